/*
 * Feeds a RecyclerView with a mixed list: ringtone rows, native ad slots placed among them, a
 * placeholder row for an empty favorites list, and then a separator followed by more-apps rows.
 * Placeholder Ringtone objects with the ids NativeAd and Favorite mark the special rows inside
 * listRingtones. getItemViewType maps ids and positions to view types, and onCreateViewHolder
 * turns those types into holders. All state lives in the companion object, so each new adapter
 * overwrites what older instances and every holder read. Ringtone rows register as listeners of
 * the RingtonePlayer singleton and redraw from its callbacks, and in favorites mode playback moves
 * to the next row through EventBus events.
 */
package com.tellavex.romantic.ringtone.ui.fragment.home.listring

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.analytics.AnalyticsHelper
import com.tellavex.romantic.ringtone.app.MainApplication
import com.tellavex.romantic.ringtone.data.model.api.MoreApp
import com.tellavex.romantic.ringtone.data.model.other.Ringtone
import com.tellavex.romantic.ringtone.databinding.AdRowItemBinding
import com.tellavex.romantic.ringtone.databinding.MoreappRowListRingtoneBinding
import com.tellavex.romantic.ringtone.databinding.RingtoneRowBinding
import com.tellavex.romantic.ringtone.databinding.RingtoneRowFavoriteBinding
import com.tellavex.romantic.ringtone.databinding.SeparatorRowBinding
import com.tellavex.romantic.ringtone.event.PlayNextFavoriteEvent
import com.tellavex.romantic.ringtone.event.PlayRingtoneEvent
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.player.PlayerControls
import com.tellavex.romantic.ringtone.player.RingtonePlayer
import com.tellavex.romantic.ringtone.repository.AppDataStore
import com.tellavex.romantic.ringtone.ui.activity.main.moreapp.MoreAppItemViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference

/**
 * init copies the constructor parameters into the shared companion state, and itemRingClick
 * receives the clicks forwarded from every ringtone row.
 */
class RingtoneListAdapter(
    context: Context,
    ringtones: MutableList<Ringtone>,
    itemRingClick: Injectable,
    favoritesMode: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The preferences are read before addRingtones because supportNative and nativeAdInterval
     * decide whether ad slots get inserted.
     */
    init {
        // WeakReference does not stop the context from being collected, even though the companion
        // outlives any one adapter.
        contextRef = WeakReference<Context?>(context)
        val preferences = AppPreferencesHelper.getInstance()
        supportNative = preferences
            .getPref("supportNative", Boolean::class.java, false)
        nativeAdInterval = preferences
            .getPref("native_ad_count", Int::class.java, 10)
        itemClickListener = itemRingClick
        RingtoneListAdapter.favoritesMode = favoritesMode
        // A fresh list per adapter drops the rows of any earlier adapter, and any older adapter
        // still alive now sees this list too.
        listRingtones = ArrayList<Ringtone>()
        // Resetting the shared counter restarts the ad reload cycle in NativeAdViewHolder.loadAd
        // for each new adapter.
        adCounter = 0
        addRingtones(ringtones)
        // Registration lets onPlayNextFavoriteEvent receive events, and unregisterBus is the
        // matching call.
        EventBus.getDefault().register(this)
    }

    /**
     * Builds listRingtones from the input and sets ringtoneCount to the number of rows before the
     * separator.
     */
    private fun addRingtones(ringtones: MutableList<Ringtone>) {
        if (listRingtones.isEmpty()) {
            listRingtones = ArrayList()
        }
        // An empty favorites list becomes one placeholder row, which getItemViewType reports as
        // VIEW_TYPE_FAVORITE and getItemCount shows alone.
        if (favoritesMode && ringtones.size == 0) {
            val sampleRingtone: Ringtone = Ringtone()
            sampleRingtone.setId("Favorite")
            sampleRingtone.setName("Favorite")
            listRingtones.add(sampleRingtone);
        } else {
            if (supportNative) {
                for (index in ringtones.indices) {
                    val ringtone: Ringtone = ringtones.get(index)
                    // Insert a native ad slot at regular intervals
                    if (index > 1 && (index + nativeAdInterval - 3) % nativeAdInterval == 0) {
                        val ad: Ringtone = Ringtone()
                        ad.setId("NativeAd")
                        ad.setName("NativeAd")
                        listRingtones.add(ad)
                    }
                    listRingtones.add(ringtone)
                }
            } else {
                if (listRingtones.size == 0) {
                    // This assigns the caller's list itself, so later changes the caller makes to
                    // that list show up here.
                    listRingtones = ringtones
                } else {
                    listRingtones.addAll(ringtones)
                }
            }
        }
        // The count includes ad slots and the Favorite placeholder, and it is the position where
        // the separator row goes.
        ringtoneCount = listRingtones.size
    }


    /**
     * Positions at or past itemCount are stepped down to itemCount - 1, or to 0 for an empty
     * count. For example, itemCount 5 and pos 7 give index 4.
     */
    private fun getRingtoneAt(pos: Int): Ringtone {
        var tmp = pos
        while (tmp >= this.itemCount && tmp > 0) {
            tmp--
        }
        return listRingtones.get(tmp)
    }

    fun unregisterBus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * With 20 list rows and 3 more apps this returns 20 + 3 + 1 = 24, where the extra 1 is the
     * separator.
     */
    override fun getItemCount(): Int {
        if (favoritesMode == true) {
            // The favorites placeholder shows alone, with no separator or more-apps section after
            // it.
            if ("Favorite" == listRingtones.get(0).getId()) {
                return ringtoneCount;
            }
        }

        // With no more apps there is also no separator row.
        return if (moreApps.size == 0) ringtoneCount else ringtoneCount + moreApps.size + 1
    }

    /**
     * With ringtoneCount 20 and 3 apps, positions 0 to 19 map to list rows, 20 is the separator
     * and 21 to 23 are more-apps rows. The final branch is a fallback for positions beyond that
     * range.
     */
    override fun getItemViewType(position: Int): Int {
        // Ringtone rows first, then a separator and the more-apps rows
        val pos = position
        return if (pos < ringtoneCount) {
            val ringtone = getRingtoneAt(pos)
            when (ringtone.getId()) {
                "NativeAd" -> VIEW_TYPE_AD
                "Favorite" -> VIEW_TYPE_FAVORITE
                else -> VIEW_TYPE_DEFAULT
            }
        } else if (pos == ringtoneCount) {
            VIEW_TYPE_SEPARATOR
        } else if (pos < ringtoneCount + moreApps.size + 1) {
            VIEW_TYPE_MORE
        } else {
            VIEW_TYPE_SEPARATOR
        }
    }

    @Subscribe
    fun onPlayNextFavoriteEvent(event: PlayNextFavoriteEvent) {
        // The event position is an index into listRingtones, and it matches the adapter position
        // because list rows come first.
        notifyItemChanged(event.position)
        EventBus.getDefault().post(PlayRingtoneEvent(event.position))
    }

    /**
     * Favorite and separator holders get nothing bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RingtoneViewHolder) {
            // The data-binding variable is set and flushed before bind, which then reads the
            // player state for the same ringtone.
            holder.binding.setRingtone(this.getRingtoneAt(position))
            holder.binding.executePendingBindings()
            holder.bind(this.getRingtoneAt(position), position)
        } else if (holder is NativeAdViewHolder) {
            holder.bind()
        } else if (holder is MoreAppViewHolder) {
            holder.bind(position)
        }
    }


    /**
     * Any type other than the four listed falls through to a separator row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_DEFAULT) {
            val itemBinding: RingtoneRowBinding = RingtoneRowBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent, false
            )
            return RingtoneViewHolder(itemBinding)
        } else if (viewType == VIEW_TYPE_MORE) {
            val moreAppRowBinding: MoreappRowListRingtoneBinding = MoreappRowListRingtoneBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent, false
            )
            return MoreAppViewHolder(moreAppRowBinding)
        } else if (viewType == VIEW_TYPE_AD) {
            val binding: AdRowItemBinding = AdRowItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent, false
            )
            return NativeAdViewHolder(binding)
        } else if (viewType == VIEW_TYPE_FAVORITE) {
            val favoriteRowBinding: RingtoneRowFavoriteBinding = RingtoneRowFavoriteBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent, false
            )
            return FavoriteViewHolder(favoriteRowBinding)
        } else {
            val separatorRowBinding: SeparatorRowBinding = SeparatorRowBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent, false
            )
            return SeparatorViewHolder(separatorRowBinding)
        }
    }

     class SeparatorViewHolder(separatorRowBinding: SeparatorRowBinding) :
        RecyclerView.ViewHolder(separatorRowBinding.root)


     /**
      * Shows the static empty-favorites layout. onBindViewHolder binds nothing to it.
      */
     class FavoriteViewHolder(favBinding: RingtoneRowFavoriteBinding) : RecyclerView.ViewHolder(favBinding.root)


    /**
     * Acts both as a RingtonePlayer listener (PlayerControls) and as the click target handed to
     * RingtoneItemModel (Injectable).
     */
    class RingtoneViewHolder(val binding: RingtoneRowBinding) :
        RecyclerView.ViewHolder(binding.root), PlayerControls, Injectable {
        /**
         * Must be set by bind before any player callback runs, because isCurrentRingtonePlaying
         * and resetRowState read it.
         */
        lateinit var itemRingtone: Ringtone
        private var itemBinding: RingtoneRowBinding

        init {
            itemBinding = binding
        }

        /**
         * A recycled holder redraws from the player state. Only the row whose ringtone the player
         * reports as current re-registers as a listener.
         */
        fun bind(ringtone: Ringtone, position: Int) {
            this.itemRingtone = ringtone
            binding.setItemModel(RingtoneItemModel(ringtone, this))
            binding.executePendingBindings()
            val isRintonePlaying = isCurrentRingtonePlaying
            if (!isRintonePlaying) {
                resetRowState();
            } else {
                RingtonePlayer.getInstance().addListener(this)
                // The !! throws if the player reports no playback state while it claims this
                // ringtone is current.
                val state: RingtonePlayer.PlaybackState = RingtonePlayer.getInstance().getPlaybackState()!!
                if (state == RingtonePlayer.PlaybackState.PLAY) {
                    showPlayingState()
                    itemBinding.iconFavoriteStatus.setVisibility(View.VISIBLE);
                } else {
                    resetRowState()
                    itemBinding.equalizerRow.showIdle()
                    itemBinding.iconFavoriteStatus.setVisibility(if (ringtone.getFavorite()) View.VISIBLE else View.GONE);
                }
            }
            // These lines run after the state branch, so the favorite flag decides the right-hand
            // view even when showPlayingState has just made it visible.
            itemBinding.viewRightItemRing.setVisibility(if (ringtone.getFavorite()) View.VISIBLE else View.GONE);
            itemBinding.iconFavoriteStatus.setImageResource(if (ringtone.getFavorite()) R.drawable.img_favorited_status else R.drawable.img_favorite_status)
        }

        /**
         * In favorites mode this callback advances to the next favorite. Otherwise it reaches
         * onPlayClick, which sees this ringtone as current and toggles playback.
         */
        override fun play() {
            val isRintonePlaying = isCurrentRingtonePlaying
            if (!isRintonePlaying) {
                return
            }
            resetRowState()
            if (favoritesMode) {
                playNextRingtone(itemRingtone)
            } else {
                onPlayClick()
            }
        }

        override fun pause() {
            val isRintonePlaying = isCurrentRingtonePlaying
            if (!isRintonePlaying) {
                return
            }
            itemBinding.playButton.setImageResource(R.drawable.img_play_ringtone)
            itemBinding.equalizerRow.stopAnimation()
        }

        /**
         * Shows the loading spinner while the player prepares this row's ringtone.
         */
        override fun setSource(ringName: String) {
            val isRintonePlaying = isCurrentRingtonePlaying
            if (!isRintonePlaying) {
                return
            }
            resetRowState()
            itemBinding.progressLoadingRingtone.setVisibility(View.VISIBLE)
        }

        /**
         * Hides the spinner and switches the row to its playing look.
         */
        override fun stop() {
            val isRintonePlaying = isCurrentRingtonePlaying
            if (!isRintonePlaying) {
                return
            }
            itemBinding.progressLoadingRingtone.setVisibility(View.GONE)
            showPlayingState()
        }

        /**
         * Unlike the other callbacks, this one has no current-ringtone check, so it updates any
         * row registered as a listener.
         */
        override fun seekTo(position: Int) {
            itemBinding.progressBarTimeRingDetail.setProgress(position)
        }

        override fun next() {
            val isRintonePlaying = isCurrentRingtonePlaying
            if (!isRintonePlaying) {
                return
            }
            itemBinding.progressLoadingRingtone.setVisibility(View.GONE)
            itemBinding.equalizerRow.stopAnimation()
            itemBinding.equalizerRow.setVisibility(View.GONE)
        }

        override fun previous() {
            val isCurrentRingtone = isCurrentRingtonePlaying
            if (!isCurrentRingtone) {
                return
            }
            itemBinding.playButton.setImageResource(R.drawable.img_pause_ringtone)
            itemBinding.equalizerRow.startAnimation()
        }

        override fun prepare() {
        }

        /**
         * Looping is turned off before the shared listener handles the click. The listener gets
         * this holder's own binding, not the rowBinding argument.
         */
        override fun onRingtoneClick(ringtone: Ringtone, rowBinding: RingtoneRowBinding?) {
            RingtonePlayer.getInstance().setLooping(false);
            itemBinding.iconOpenDetail.setVisibility(View.VISIBLE);
            itemBinding.viewRightItemRing.setVisibility(View.VISIBLE);
            itemBinding.iconFavoriteStatus.setVisibility(View.VISIBLE);
            itemClickListener.onRingtoneClick(ringtone, this.itemBinding)
        }

        override fun onRingtoneLongClick(ringtone: Ringtone, rowBinding: RingtoneRowBinding?) {
            itemClickListener.onRingtoneLongClick(ringtone, itemBinding)
        }

        override fun reset() {
            resetRowState()
        }

        /**
         * The answer comes from the player singleton, so it stays correct after the holder has
         * been recycled to another position.
         */
        private val isCurrentRingtonePlaying: Boolean
            get() = RingtonePlayer.getInstance().isPlaying(this.itemRingtone)

        /**
         * Finds the current ringtone by id, picks the following row and wraps to 0 after the last
         * row. It skips one ad slot, then plays the result and posts its index.
         */
        private fun playNextRingtone(currentRintone: Ringtone) {
            // With one row or fewer there is nothing to advance to, and that single row may be the
            // placeholder.
            if (ringtoneCount <= 1) {
                return
            }
            var currentIndex = -1
            var currentRingItemSelected = false
            // Only the first row with a matching id counts. If no row matches, nothing plays.
            for (index in RingtoneListAdapter.listRingtones.indices) {
                val item = RingtoneListAdapter.listRingtones.get(index)
                if (item.getId() == currentRintone.getId()) {
                    currentRingItemSelected = true
                    currentIndex = index
                    break
                }
            }

            if (currentRingItemSelected) {
                val nextSongIndex =
                    if (currentIndex == ringtoneCount - 1) 0 else currentIndex + 1
                var nextRingtone: Ringtone =
                    RingtoneListAdapter.listRingtones.get(nextSongIndex)
                var currentItemPlayedIndex = nextSongIndex

                // Skip the native ad slot, wrapping to the start at the end of the list
                if ("NativeAd" == nextRingtone.getId()) {
                    // With ringtoneCount 12 and an ad at index 3, current index 2 leads to index
                    // 4. With the ad at index 11, current index 10 gives 12, which equals the
                    // count, so playback wraps to 0.
                    val otherItemPlayedIndex =
                        currentItemPlayedIndex + 1
                    var newItemPlayedIndex = 0
                    if (otherItemPlayedIndex != ringtoneCount) {
                        newItemPlayedIndex = otherItemPlayedIndex
                    }
                    currentItemPlayedIndex = newItemPlayedIndex
                    nextRingtone =
                        RingtoneListAdapter.listRingtones.get(newItemPlayedIndex)
                }
                // This holder stays the listener even though the next ringtone may be shown by a
                // different row.
                RingtonePlayer.getInstance().play(nextRingtone, this)

                // The adapter handles this event by refreshing that row and posting
                // PlayRingtoneEvent with the same index.
                val playNextEvent: PlayNextFavoriteEvent =
                    PlayNextFavoriteEvent(currentItemPlayedIndex)
                EventBus.getDefault().post(playNextEvent)
            }
        }

        /**
         * This is the idle look. The right-hand view and the favorite icon stay visible only for
         * favorites.
         */
        private fun resetRowState() {
            itemBinding.equalizerRow.stopAnimation()
            itemBinding.equalizerRow.setVisibility(View.GONE)
            itemBinding.progressLoadingRingtone.setVisibility(View.GONE)
            itemBinding.progressBarTimeRingDetail.setProgress(0)
            itemBinding.progressBarTimeRingDetail.setVisibility(View.GONE)
            itemBinding.playButton.setImageResource(R.drawable.img_play_ringtone)
            itemBinding.iconOpenDetail.setVisibility(View.GONE)
            itemBinding.viewRightItemRing.setVisibility(if (itemRingtone.getFavorite()) View.VISIBLE else View.GONE)
            itemBinding.iconFavoriteStatus.setVisibility(if (itemRingtone.getFavorite()) View.VISIBLE else View.GONE)
        }

        private fun showPlayingState() {
            itemBinding.playButton.setImageResource(R.drawable.img_pause_ringtone)
            itemBinding.progressBarTimeRingDetail.setVisibility(View.VISIBLE)
            itemBinding.viewRightItemRing.setVisibility(View.VISIBLE)
            itemBinding.equalizerRow.setVisibility(View.GONE)
            itemBinding.equalizerRow.startAnimation()
            itemBinding.iconOpenDetail.setVisibility(View.VISIBLE)
            itemBinding.iconFavoriteStatus.setVisibility(View.VISIBLE)
        }

        /**
         * Tapping the current ringtone pauses or resumes it. Tapping any other ringtone logs an
         * analytics event named after its id and starts it, with this row as the listener.
         */
        override fun onPlayClick() {
            val isCurrentSongPlaying = isCurrentRingtonePlaying
            if (isCurrentSongPlaying) {
                RingtonePlayer.getInstance().togglePlayback()
            } else {
                AnalyticsHelper.getInstance()
                    .logEvent("PlayRingtoneId_" + itemRingtone.getId(), 1)
                RingtonePlayer.getInstance().play(this.itemRingtone, this)
            }
        }
    }

    class MoreAppViewHolder(moreAppBinding: MoreappRowListRingtoneBinding) : RecyclerView.ViewHolder(moreAppBinding.root) {
        private var itemBinding: MoreappRowListRingtoneBinding = moreAppBinding

        fun bind(position: Int) {
            // The first app sits just after the separator. With ringtoneCount 20, position 21
            // reads app 0.
            val app = moreApps.get(position - ringtoneCount - 1)
            val viewModel: MoreAppItemViewModel =
                MoreAppItemViewModel(itemBinding.root.getContext(), app)
            itemBinding.setViewModel(viewModel)
            itemBinding.executePendingBindings()
        }
    }

    /**
     * All ad holders share one cached NativeAd in the companion, and each holder shows it in its
     * own adContainer.
     */
    class NativeAdViewHolder(val nativeBinding: AdRowItemBinding) :
        RecyclerView.ViewHolder(nativeBinding.getRoot()) {
        /**
         * Set in bind before loadAd, which uses it to inflate layouts and build the AdLoader.
         */
        lateinit var context: Context

        /**
         * True when the response came through the Facebook mediation adapter. That choice selects
         * native_ad_fan_unified over native_ad_unified.
         */
        private val isMeta: Boolean
            private get() {
                if (nativeAd != null && nativeAd!!.getResponseInfo() != null && nativeAd!!.getResponseInfo()!!
                        .getMediationAdapterClassName() != null
                )
                    return nativeAd!!.getResponseInfo()!!.getMediationAdapterClassName()!!
                        .contains("com.google.ads.mediation.facebook")
                return false
            }

        /**
         * With the shared counter, binds at counts 0, 4, 8 and so on up to 40 request a new ad.
         * Counts 1 to 3, 5 to 7 and so on, plus every count from 41 up, reuse the cached ad.
         */
        private fun loadAd() {
            // Request a fresh ad on the first bind and on every fourth one up to 40, otherwise reuse the cached ad
            if (adCounter != 0 && (adCounter <= 0 || adCounter % 4 != 0 || adCounter >= 41)) {
                // Without a cached ad the slot keeps its current content and the counter does not
                // advance.
                if (nativeAd != null) {
                    adCounter++
                    val layout: FrameLayout = nativeBinding.adContainer
                    val layoutAd: Int =
                        if (isMeta) R.layout.native_ad_fan_unified else R.layout.native_ad_unified
                    val adView: NativeAdView =
                        LayoutInflater.from(context).inflate(layoutAd, null) as NativeAdView
                    populateNativeAdView(nativeAd, adView)
                    layout.removeAllViews()
                    layout.addView(adView)
                }
            } else {
                adCounter++
                val adUnitId: String = context.getString(R.string.admod_ad_native_id)
                val builder: AdLoader.Builder = AdLoader.Builder(context, adUnitId)
                builder.forNativeAd(object : NativeAd.OnNativeAdLoadedListener {
                    override fun onNativeAdLoaded(nativeAdLoaded: NativeAd) {
                        // The previous shared ad is destroyed before the new one replaces it.
                        // Later reuse binds then show the new ad.
                        if (nativeAd != null) {
                            nativeAd!!.destroy()
                        }
                        nativeAd = nativeAdLoaded
                        val layout: FrameLayout = nativeBinding.adContainer
                        val layoutAd: Int =
                            if (isMeta) R.layout.native_ad_fan_unified else R.layout.native_ad_unified
                        val adView: NativeAdView =
                            LayoutInflater.from(context).inflate(layoutAd, null) as NativeAdView
                        populateNativeAdView(nativeAdLoaded, adView)
                        layout.removeAllViews()
                        layout.addView(adView)
                    }
                })

                // Video ads start muted.
                val videoOptions: VideoOptions =
                    VideoOptions.Builder().setStartMuted(true).build();
                val adOptions: NativeAdOptions =
                    NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

                builder.withNativeAdOptions(adOptions);
                val adLoader: AdLoader =
                    builder.withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            AppLogger
                                .log("load native failed: " + loadAdError.getMessage())
                            // A failed load hides the container. bind makes it visible again on
                            // the next bind.
                            nativeBinding.adContainer.setVisibility(View.GONE)
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            AppLogger.log("load native ad success")
                            nativeBinding.adContainer.setVisibility(View.VISIBLE)
                        }
                    }).build()
                val extras = Bundle()
                if (!AppPreferencesHelper.getInstance().isFullDataEnabled()) {
                    extras.putString("max_ad_content_rating", "PG")
                }
                // The request comes from MainApplication.createAdRequest.
                adLoader.loadAd(MainApplication.getInstance().createAdRequest())
            }
        }

        /**
         * Exits early without changes when the inflated layout has no ad_media view or no ad is
         * given. Each optional asset (call to action, icon, star rating, advertiser) is hidden
         * when the ad lacks it.
         */
        private fun populateNativeAdView(nativeAd: NativeAd?, adView: NativeAdView) {
            val mediaView: MediaView? = adView.findViewById(R.id.ad_media)
            if (mediaView == null || nativeAd == null) {
                return
            }

            adView.setMediaView(mediaView)
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline))
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
            adView.setIconView(adView.findViewById(R.id.ad_app_icon))
            (adView.getHeadlineView() as TextView).setText(nativeAd.getHeadline())
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars))
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser))

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE)
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE)
                (adView.getCallToActionView() as TextView).setText(nativeAd.getCallToAction())
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE)
            } else {
                (adView.getIconView() as ImageView).setImageDrawable(nativeAd.getIcon().getDrawable())
                adView.getIconView().setVisibility(View.VISIBLE)
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE)
            } else {
                (adView.getStarRatingView() as RatingBar).setRating(nativeAd.getStarRating()
                    .toFloat())
                adView.getStarRatingView().setVisibility(View.VISIBLE)
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE)
            } else {
                (adView.getAdvertiserView() as TextView).setText(nativeAd.getAdvertiser())
                adView.getAdvertiserView().setVisibility(View.VISIBLE)
            }
            // Runs after the asset views are registered and filled, which is the order the Google
            // Mobile Ads native API expects for binding.
            adView.setNativeAd(nativeAd)

            val mediaContent: MediaContent = nativeAd.getMediaContent()
            val vc: VideoController = mediaContent.getVideoController()
            // The minimum media height, in pixels, is 120 for video ads and 100 for all other ads.
            if (vc.hasVideoContent()) {
                mediaView.setMinimumHeight(120)
                vc.setVideoLifecycleCallbacks(NativeAdVideoCallback())
            } else {
                mediaView.setMinimumHeight(100)
            }
        }

        fun bind() {
            val layout: FrameLayout = nativeBinding.adContainer
            // Clears a GONE left by an earlier failed load on this recycled holder.
            layout.setVisibility(View.VISIBLE)
            nativeBinding.executePendingBindings()
            context = nativeBinding.getRoot().getContext()
            loadAd()
        }

        /**
         * Overrides no callbacks, so the defaults of VideoLifecycleCallbacks apply.
         */
        private class NativeAdVideoCallback : VideoController.VideoLifecycleCallbacks()
    }

    /**
     * This state is shared by every adapter instance and every holder, and each constructor call
     * overwrites it.
     */
    companion object {
        private const val VIEW_TYPE_DEFAULT = 0
        private const val VIEW_TYPE_MORE = 1
        private const val VIEW_TYPE_SEPARATOR = 2
        private const val VIEW_TYPE_AD = 3
        private const val VIEW_TYPE_FAVORITE = 4
        private var contextRef: WeakReference<Context?>? = null
        /**
         * Drives the reload cycle in NativeAdViewHolder.loadAd. It returns to 0 only in the
         * adapter constructor.
         */
        private var adCounter = 0
        private var ringtoneCount = 0
        private var supportNative = false
        /**
         * Public so RingtoneViewHolder.playNextRingtone can search it. It is only initialized by
         * the adapter constructor.
         */
        lateinit var listRingtones: MutableList<Ringtone>
        private lateinit var itemClickListener: Injectable
        private var favoritesMode = false
        private var nativeAd: NativeAd? = null
        private var nativeAdInterval = 10
        /**
         * Read once, when the companion is first initialized. Its size sets how many rows follow
         * the separator.
         */
        private var moreApps: MutableList<MoreApp.App?> =
            AppDataStore.getInstance().getMoreApps()
    }
}
