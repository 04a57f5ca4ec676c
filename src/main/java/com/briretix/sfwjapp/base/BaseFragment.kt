/*
 * Base fragment that builds its view, binds a ViewModel of the subclass's type argument, and
 * passes that model's loading state to the host activity's dialog. When getTitle() returns
 * non-null, the layout is nested inside a RootView built with that title, and its back controls
 * pop through the activity's fragment manager. Otherwise the layout is inflated on its own.
 * onViewCreated binds the model before it calls onViewCreate(), so subclasses can use model there.
 * The host activity must implement FragmentProvider.
 */
package com.briretix.sfwjapp.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.utils.popFragment
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VM : BaseViewModel> : Fragment() {

    lateinit var model: VM

    lateinit var parentFragmentManager: FragmentManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Holds the activity's manager, not the fragment's own parent manager, and popFragment
        // receives it. activity!! throws if the fragment is not attached.
        parentFragmentManager = activity!!.supportFragmentManager

        return if (getTitle() != null) {
            RootView(
                context!!,
                getTitle()!!,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        popFragment(parentFragmentManager)
                    }
                }
            ).apply {
                //返回
                findViewById<ImageView>(R.id.titleBack).setOnClickListener {
                    popFragment(parentFragmentManager)
                }
                // The layout is inflated with the RelativeLayout as its parent so its layout
                // params are applied, and the wrapper is then added as the last child of RootView.
                addView(
                    RelativeLayout(requireContext()).apply {
                        val view =
                            LayoutInflater.from(requireContext())
                                .inflate(getLayoutRes(), this, false)
                        addView(view)
                    }
                )
            }
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            LayoutInflater.from(requireContext()).inflate(getLayoutRes(), container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViewModel()
        onViewCreate()
    }

    open fun getTitle(): String? {
        return null
    }

    @Suppress("UNCHECKED_CAST")
    private fun initViewModel() {
        this.model = try {
            // For class LoginFragment : BaseFragment<LoginViewModel>, actualTypeArguments[0] is
            // LoginViewModel. If the direct superclass is not parameterized, or the argument is
            // not a plain class, a cast throws and the catch falls back to BaseViewModel.
            val type: ParameterizedType = javaClass.genericSuperclass as ParameterizedType
            val modelClass: Class<BaseViewModel> =
                type.actualTypeArguments[0] as Class<BaseViewModel>
            // ViewModelProvider(this) scopes the model to this fragment, so it outlives
            // configuration changes.
            ViewModelProvider(this).get(modelClass)
        } catch (e: Exception) {
            ViewModelProvider(this).get(BaseViewModel::class.java)
        } as VM

        this.model.state.observe(this, Observer {
            when (it) {
                BaseActivity.DIALOG_SUCCESS -> loadSuccess()

                BaseActivity.DIALOG_FAIL -> loadFail()

                BaseActivity.DIALOG_LOADING -> loading()
            }
        })
    }

    /**
     * Throws if the host activity is null or does not implement FragmentProvider.
     */
    private fun loadSuccess() {
        (activity as FragmentProvider).loadingSuccess()
    }

    private fun loadFail() {
        (activity as FragmentProvider).loadingFail()
    }

    private fun loading() {
        (activity as FragmentProvider).loading()
    }

    /**
     * requireContext() throws when the fragment is not attached.
     */
    fun toast(text: String) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    abstract fun getLayoutRes(): Int

    abstract fun onViewCreate()

}
