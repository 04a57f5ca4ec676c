package com.briretix.sfwjapp.ui

import android.widget.TextView
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.base.BaseViewModel

/**
 * Shows a single block of text, passed in through the constructor rather than fragment arguments.
 */
class ScanDetailTextFragment(val text: String) : BaseFragment<BaseViewModel>() {
    override fun getLayoutRes(): Int {
        return R.layout.scan_detail_text_fragment_layout
    }

    override fun onViewCreate() {
        // The text is set once when the view is created and never refreshed afterwards.
        requireView().findViewById<TextView>(R.id.detail).text = text
    }

    override fun getTitle(): String {
        return "详情"
    }
}
