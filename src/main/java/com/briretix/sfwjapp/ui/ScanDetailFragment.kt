/*
 * Shows the details of a scanned device and lets the user mark it as passing or failing. A sticky
 * "device_status" observer fills the labels and stores the record id that both buttons use, so a
 * press before any event arrives has no id. The pass button sends a report through the view model,
 * and a successful postResult opens a result dialog whose dismissal pops this screen. The fail
 * button puts the record id on the "deviceId" bus and then opens BugDealFragment.
 */
package com.briretix.sfwjapp.ui

import android.app.Dialog
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.bean.DeviceStatus
import com.briretix.sfwjapp.dialog.ResultDialogFragment
import com.briretix.sfwjapp.listener.OnDialogFragmentListener
import com.briretix.sfwjapp.utils.popFragment
import com.briretix.sfwjapp.utils.startFragment
import com.briretix.sfwjapp.viewmodel.BugDealViewModel

class ScanDetailFragment : BaseFragment<BugDealViewModel>() {
    // Record id of the scanned device, taken from the sticky "device_status" event
    private var recordId: Int? = null
    /**
     * Keeps the message from the last successful postResult, or an empty string when the server
     * sent none.
     */
    var msg: String = ""

    override fun getLayoutRes(): Int {
        return R.layout.scan_detail_fragment_layout
    }

    override fun onViewCreate() {
        val deviceStatus = LiveEventBus.get<DeviceStatus>("device_status")
        // With observeSticky, the last DeviceStatus posted on the bus is delivered even if it was
        // posted before this fragment subscribed.
        deviceStatus.observeSticky(viewLifecycleOwner, Observer {
            recordId = it.record_id
            requireView().findViewById<TextView>(R.id.name).text = "设备名称：${it.merchant_name}"
            requireView().findViewById<TextView>(R.id.factory).text = "所在厂区：${it.mer_name}"
            requireView().findViewById<TextView>(R.id.test).text = "距离:${it.distance}"
            // The listener is bound again on every event, so the detail screen always opens with
            // the ins_project of the newest event.
            requireView().findViewById<TextView>(R.id.insProject).setOnClickListener { _ ->
                startFragment(ScanDetailTextFragment(it.ins_project), parentFragmentManager)
            }
        })
        requireView().findViewById<Button>(R.id.success).setOnClickListener {
            // This sends the pass report. Its outcome arrives through postResult below, not as a
            // return value.
            model.postBug("1", "", "", recordId.toString(),null)
        }
        requireView().findViewById<Button>(R.id.fail).setOnClickListener {
            // The id is posted before the new fragment is opened.
            LiveEventBus.get<String>("deviceId").post(recordId.toString())
            startFragment(BugDealFragment(), parentFragmentManager)
        }
        model.postResult.observe(viewLifecycleOwner, Observer {
            // Any status other than success shows nothing on this screen.
            if (it.status == BaseViewModel.STATUS_SUCCESS) {
                msg = it.msg ?: ""
                ResultDialogFragment(msg, true, object : OnDialogFragmentListener {
                    override fun onDestroy(dialog: Dialog) {
                        // The screen pops only after the dialog is destroyed, so the user sees the
                        // message before returning.
                        popFragment(parentFragmentManager)
                    }

                }).show(parentFragmentManager, "success")
            }
        })
    }

    override fun getTitle(): String {
        return "当前设备"
    }
}
