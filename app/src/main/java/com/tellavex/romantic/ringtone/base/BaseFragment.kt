package com.tellavex.romantic.ringtone.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.tellavex.romantic.ringtone.BR
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity

/**
 * Base of the screens shown in the main activity's nav host. The view model is created in onCreate,
 * with the factory the host activity holds; the binding is inflated in onCreateView.
 */
abstract class BaseFragment<DB : ViewDataBinding, VM : BaseViewModel<*>> : Fragment() {

    lateinit var binding: DB
    lateinit var viewModel: VM
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var mainActivity: MainActivity

    abstract fun getLayoutRes(): Int

    abstract fun createViewModel(): VM

    /**
     * A fragment that returns false handles back itself in goBack.
     */
    open fun canGoBack(): Boolean = true

    open fun goBack() {
        NavHostFragment.findNavController(this).navigateUp()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity<*, *>) {
            viewModelFactory = context.viewModelFactory
        }
        if (context is MainActivity) {
            mainActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false)
        // Bindings without these variables ignore them.
        binding.setVariable(BR.view, this)
        binding.setVariable(BR.viewModel, viewModel)
        return binding.root
    }
}
