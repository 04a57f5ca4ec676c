/*
 * Shows the personal menu, whose three entries open the information, track clock and schedule
 * screens through startFragment with the parent fragment manager and no container id. It keeps no
 * state of its own, and each tap builds a new fragment instance.
 */
package com.briretix.sfwjapp.ui

import android.widget.TextView
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.ui.my.MyInformationFragment
import com.briretix.sfwjapp.ui.my.ScheduleFragment
import com.briretix.sfwjapp.ui.my.TrackClockFragment
import com.briretix.sfwjapp.utils.startFragment

class MyFragment : BaseFragment<BaseViewModel>() {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_my_layout
    }

    override fun onViewCreate() {
        requireView().findViewById<TextView>(R.id.myInformation).setOnClickListener {
            startFragment(MyInformationFragment(),parentFragmentManager)
        }
        requireView().findViewById<TextView>(R.id.trackClock).setOnClickListener {
            startFragment(TrackClockFragment(),parentFragmentManager)
        }
        requireView().findViewById<TextView>(R.id.Schedule).setOnClickListener {
            startFragment(ScheduleFragment(),parentFragmentManager)
        }
    }
}
