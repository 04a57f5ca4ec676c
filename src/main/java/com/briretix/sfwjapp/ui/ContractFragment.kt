/*
 * Shows the user agreement by loading a fixed web page into the layout's WebView; the fragment has
 * no other logic or view model use.
 */
package com.briretix.sfwjapp.ui

import android.webkit.WebView
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.base.BaseViewModel

class ContractFragment : BaseFragment<BaseViewModel>() {
    override fun getLayoutRes(): Int=  R.layout.fragment_layout_contract

    override fun onViewCreate(){
        var webView = requireView().findViewById<WebView>(R.id.webView)
        webView.loadUrl("http://app-host.example/yingsi.html")
    }

    override fun getTitle(): String?= "用戶协议"
}
