/*
 * Shows a scrolling list of ringtones, either the full catalogue or the favorites, depending on
 * the "Favorite" argument read in onCreate. onCreate fixes that mode and registers with EventBus,
 * and onViewCreated attaches the view model, builds the list and starts the matching load. Results
 * arrive through showRingtones, which marks each ringtone as local or online and installs a fresh
 * adapter. Taps hand playback to the view model, long presses open a detail screen with a
 * shared-element transition, and a PlayRingtoneEvent scrolls the list to a given row.
 */
package com.tellavex.romantic.ringtone.ui.fragment.home.listring

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.base.BaseFragment
import com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo
import com.tellavex.romantic.ringtone.data.model.other.Ringtone
import com.tellavex.romantic.ringtone.databinding.HomeListBinding
import com.tellavex.romantic.ringtone.databinding.RingtoneRowBinding
import com.tellavex.romantic.ringtone.event.PlayRingtoneEvent
import com.tellavex.romantic.ringtone.utils.AnimationHelper
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.player.RingtonePlayer
import com.tellavex.romantic.ringtone.repository.AppDataStore
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ListRingFragment : BaseFragment<HomeListBinding, ListRingViewModel>(), ListRingView, Injectable {

    /**
     * Running sum of every vertical scroll delta since the listener was added; a positive total
     * means the list sits below where it started.
     */
    private var scrollOffset = 0
    private var fabOpenAnimation: Animation? = null
    private var fabCloseAnimation: Animation? = null
    /**
     * Set only in onCreate, before any view exists; it then picks the navigation icon, the drawer
     * lock, which load runs and how the adapter behaves.
     */
    private var favoritesMode = false
    lateinit var ringtonesAdapter: RingtoneListAdapter
    lateinit var layoutManager: LinearLayoutManager

    override fun getLayoutRes(): Int = R.layout.fragment_home_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.attachView(this)

        mainActivity.updateNavigationIcons(if (favoritesMode) 3 else 2)
        mainActivity.updateTitle(R.string.app_name)
        // Clears the shared player's playing flag before the list is rebuilt.
        RingtonePlayer.getInstance().isPlaying = false

        setupViews()

        // Only the full-list path shows the progress bar; the favorites path locks the drawer and
        // loads without it.
        if (favoritesMode) {
            mainActivity.lockDrawer()
            viewModel.loadFavorites()
        } else {
            loadData()
        }
    }

    private fun loadData() {
        showProgress()
        viewModel.loadRingtones()
    }

    private fun setupViews() {
        fabCloseAnimation = AnimationUtils.loadAnimation(requireMainActivity(), R.anim.fab_close)
        fabOpenAnimation = AnimationUtils.loadAnimation(requireMainActivity(), R.anim.fab_open)

        layoutManager = LinearLayoutManager(requireMainActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        // The jump-to-top button shows only while scrolling up away from the first item
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollOffset += dy
                // After scrolling down 300 and then up by 20, the offset is 280 and dy is -20, so
                // the button shows unless row 0 is already the first visible one; any downward
                // scroll hides it.
                if (scrollOffset > 100 && dy <= 0) {
                    if (layoutManager.findFirstVisibleItemPosition() != 0) {
                        showJumpTop()
                    } else {
                        hideJumpTop()
                    }
                } else {
                    hideJumpTop()
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        binding.recyclerView.layoutManager = layoutManager

        binding.imgJumpTop.setOnClickListener {
            (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        }
    }

    override fun showRingtones(ringtones: MutableList<Ringtone>) {
        val downloadedFiles = AppDataStore.getInstance().getListRingDownload()
        // Ringtones already downloaded play from their local file
        for (ringtone in ringtones) {
            // Ids missing from the download map are online with an empty file path. Ids found with
            // a non-null path use that local file. A key mapped to null leaves the ringtone
            // unchanged.
            if (!downloadedFiles.keys.contains(ringtone.id)) {
                ringtone.isOnline = true; ringtone.file = ""
            } else {
                downloadedFiles[ringtone.id]?.let { ringtone.isOnline = false; ringtone.file = it }
            }
        }
        // Each call replaces the previous adapter, and assigning the adapter runs the fall-down
        // layout animation.
        ringtonesAdapter = RingtoneListAdapter(requireMainActivity(), ringtones, this, favoritesMode)

        val controller = AnimationUtils.loadLayoutAnimation(requireMainActivity(), R.anim.layout_animation_fall_down)

        binding.recyclerView.layoutAnimation = controller
        binding.recyclerView.adapter = ringtonesAdapter

        // The progress bar stays up for 800 ms after the adapter is set.
        Handler(Looper.getMainLooper()).postDelayed({
            hideProgress()
        }, 800)
    }

    override fun requireMainActivity(): MainActivity {
        return mainActivity
    }

    /**
     * The row binding must be non-null, because the !! throws otherwise. The destination must use
     * the ringtone's name as its transition name for the shared element to match.
     */
    override fun onRingtoneLongClick(ringtone: Ringtone, item: RingtoneRowBinding?) {
        val extras = FragmentNavigator.Extras.Builder()
            .addSharedElement(item!!.imgThumb, ringtone.name)
            .build()

        // Errors from finding the nav controller or navigating are logged, so a bad action or an
        // unready host does not crash the list.
        try {
            val action = ListRingFragmentDirections.actionDetailRingtone(ringtone)
            Navigation.findNavController(mainActivity, R.id.my_nav_host_fragment)
                .navigate(action, extras)
        } catch (e: IllegalStateException) {
            AppLogger.logError("onClickItemOpenDetail error: ${e.message}")
        } catch (e: IllegalArgumentException) {
            AppLogger.logError("onClickItemOpenDetail error: ${e.message}")
        }
    }

    override fun onRingtoneClick(ringtone: Ringtone, item: RingtoneRowBinding?) {
        viewModel.playRingtone(ringtone, item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument must be a FunnyRingInfo, or the cast throws. The mode is favorites only
        // when its cateId equals "Favorite".
        if (context != null && requireArguments().containsKey("Favorite")) {
            val category = requireArguments().getSerializable("Favorite") as FunnyRingInfo
            favoritesMode = category.cateId.equals("Favorite")
        }
        // Paired with the unregister in onDestroy, so events keep arriving while the view is torn
        // down and rebuilt.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        RingtonePlayer.getInstance().isPlaying = false
        EventBus.getDefault().unregister(this)
        // The adapter exists only if showRingtones has run at least once.
        if (::ringtonesAdapter.isInitialized) {
            ringtonesAdapter.unregisterBus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Puts the row at event.position at the top of the list.
     */
    @Subscribe
    fun onScrollNextItemEvent(event: PlayRingtoneEvent) {
        (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(event.position, 0)
    }

    /**
     * Scoped to this fragment, so the model lives as long as the fragment and not just its view.
     */
    override fun createViewModel(): ListRingViewModel {
        return ViewModelProvider(this, viewModelFactory)[ListRingViewModel::class.java]
    }

    /**
     * Runs the close animation only while the button is visible, and sets it to GONE when the
     * animation ends. A call made during the animation restarts it, because visibility stays
     * VISIBLE until the end.
     */
    fun hideJumpTop() {

        if (binding.imgJumpTop.visibility == View.VISIBLE) {
            binding.imgJumpTop.startAnimation(fabCloseAnimation)
            fabCloseAnimation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    binding.imgJumpTop.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })

        }
    }

    override fun hideProgress() {
        binding.progressBar.visibility = View.GONE
    }

    /**
     * The GONE check keeps the bounce from replaying on every scroll tick while the button is
     * already showing.
     */
    fun showJumpTop() {
        if (binding.imgJumpTop.visibility == View.GONE) {
            binding.imgJumpTop.visibility = View.VISIBLE
            AnimationHelper.bounce(binding.imgJumpTop)
        }
    }

    override fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

}
