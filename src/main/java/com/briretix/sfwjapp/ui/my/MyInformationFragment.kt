/*
 * Shows the profile that the view model loads into four text fields. It also offers sign-out and a
 * page displayed in a dialog. The observer is registered before getInformation is called, and each
 * emission overwrites all four fields. Sign-out clears SpUtil, starts MainActivity and finishes
 * the host activity.
 */
package com.briretix.sfwjapp.ui.my

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.briretix.sfwjapp.MainActivity
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.utils.SpUtil
import com.briretix.sfwjapp.viewmodel.MyInformationViewModel

class MyInformationFragment : BaseFragment<MyInformationViewModel>() {
    override fun getLayoutRes(): Int {
        return R.layout.myinformation_fragment_layout
    }

    override fun onViewCreate() {
        model.informationResult.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.userName).text = it.real_name
            requireView().findViewById<TextView>(R.id.userPhone).text = it.phone
            requireView().findViewById<TextView>(R.id.userFactory).text = it.merchant_name
            requireView().findViewById<TextView>(R.id.department).text = it.remarks
        })
        model.getInformation()

        requireView().findViewById<TextView>(R.id.signOut).setOnClickListener {
            // All values kept by SpUtil are cleared before MainActivity starts, so that screen
            // does not find the old stored data.
            SpUtil.clearAll()
            this@MyInformationFragment.startActivity(Intent(this@MyInformationFragment.activity, MainActivity::class.java))
            // Finishing the host activity stops the back button from returning to this profile
            // after sign-out.
            this@MyInformationFragment.activity?.finish()
        }

        requireView().findViewById<TextView>(R.id.userContract).setOnClickListener {
            showContract()
        }
    }

    /**
     * Builds a one-off dialog that shows a fixed page in a WebView. Cancel and confirm are hidden,
     * so the dialog offers no buttons. Because it is cancelable, the back button closes it.
     */
    private fun showContract() {
        val dialog = Dialog(this.activity!!, R.style.dialog_style)
        val contentView =
            LayoutInflater.from(this.activity!!).inflate(R.layout.dialog_contract_layout, null)
        contentView.findViewById<WebView>(R.id.web).loadUrl("http://policy.example/yingsi.html")
        contentView.findViewById<TextView>(R.id.cancel).visibility = View.GONE
        contentView.findViewById<TextView>(R.id.confirm).visibility = View.GONE
        dialog.setContentView(contentView)
        dialog.setCancelable(true)
        dialog.show()
    }
    override fun getTitle(): String {
        return "个人资料"
    }
}
