/*
 * Swaps screens in container_fragment. Creation shows the patrol screen, and the scan and my-info
 * buttons switch between the patrol and my screens, setting the model's myTabShown flag to match.
 * Track history opens through startFragment without a container id.
 */
package com.briretix.sfwjapp.ui

import android.widget.TextView
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.ui.my.TrackHistoryFragment
import com.briretix.sfwjapp.utils.startFragment

class MainFragment: BaseFragment<BaseViewModel>() {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_main_layout
    }

    override fun onResume() {
        super.onResume()
        // Comparing with true treats a null flag, as before any tab is pressed, like false, so
        // only an explicit my-tab choice is put back.
        if(model.myTabShown.value == true){
            startFragment(MyFragment(),parentFragmentManager,R.id.container_fragment)
        }
    }

    override fun onViewCreate() {
        startFragment(PatrolFragment(),parentFragmentManager,R.id.container_fragment)

        requireView().findViewById<TextView>(R.id.scan_bt).setOnClickListener {
            model.myTabShown.value = false
            startFragment(PatrolFragment(),parentFragmentManager,R.id.container_fragment)
        }
        requireView().findViewById<TextView>(R.id.trackhistory_bt).setOnClickListener {
            startFragment(TrackHistoryFragment(),parentFragmentManager)
        }
        requireView().findViewById<TextView>(R.id.myinfo_bt).setOnClickListener {
            model.myTabShown.value = true
            startFragment(MyFragment(),parentFragmentManager,R.id.container_fragment)
        }
    }
}
