package com.briretix.sfwjapp.ui

import android.os.Bundle
import android.widget.TextView
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.base.BaseViewModel

/**
 * Shows a single block of text. The constructor keeps it in the fragment arguments, so the system
 * can make the screen again with the no-argument constructor.
 */
class ScanDetailTextFragment() : BaseFragment<BaseViewModel>() {
    constructor(text: String) : this() {
        arguments = Bundle().apply { putString("text", text) }
    }

    val text: String
        get() = arguments?.getString("text") ?: ""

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
