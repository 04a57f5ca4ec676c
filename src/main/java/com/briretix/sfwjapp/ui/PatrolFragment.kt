package com.briretix.sfwjapp.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.king.zxing.CaptureActivity
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.base.FragmentProvider
import com.briretix.sfwjapp.bean.DeviceStatus
import com.briretix.sfwjapp.bean.ScanMessage
import com.briretix.sfwjapp.utils.lod
import com.briretix.sfwjapp.utils.startFragment
import com.briretix.sfwjapp.viewmodel.PatrolViewModel
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class PatrolFragment : BaseFragment<PatrolViewModel>() {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_patrol_layout
    }

    override fun onViewCreate() {
        // The device status is posted on the bus before ScanDetailFragment starts, so that screen
        // gets the value from the "device_status" channel and not from this model.
        model.deviceResult.observe(this, {
            // Only while this screen is shown: made again by the system beneath another screen, it
            // still holds the last result in its model and must not open that device again.
            if (!isVisible) return@observe
            LiveEventBus
                .get("device_status", DeviceStatus::class.java)
                .post(it)
            startFragment(
                ScanDetailFragment(), parentFragmentManager
            )
        })

        requireView().findViewById<RelativeLayout>(R.id.c1).setOnClickListener {
            checkCameraPermissions()
        }
    }

    companion object {
        /**
         * Same code as passed to requestPermissions, so the annotated method runs again once the
         * camera permission is granted.
         */
        const val RC_CAMERA = 1
    }

    @AfterPermissionGranted(RC_CAMERA)
    private fun checkCameraPermissions() {
        if (EasyPermissions.hasPermissions(
                requireContext(),
                Manifest.permission.CAMERA
            )
        ) {
            // The request code 1234 must match the check in onActivityResult.
            startActivityForResult(
                Intent(requireContext(), CaptureActivity::class.java),
                1234
            )
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_camera),
                RC_CAMERA,
                Manifest.permission.CAMERA
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234) {
            // Any result other than RESULT_OK, cancel included, shows the retry message.
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.getStringExtra("SCAN_RESULT")
                // A null or empty scan result is ignored silently, with no message.
                if (!result.isNullOrEmpty()) {
                    try {
                        // Malformed JSON throws here and lands in the catch below, so the tracking
                        // session is never opened and the retry message is shown.
                        val info = Gson().fromJson(result, ScanMessage::class.java)
                        lod("当前信息=$info")
                        // The host activity must implement FragmentProvider, or the cast fails
                        // with an exception that is also caught below.
                        val provider = activity as FragmentProvider
                        provider.openTrackTik()
                        // Tracking runs for 3000 ms before it is closed, and the location it
                        // returns goes with the id and type in the device-status request. The
                        // activity is read again when the delay ends; if the user has left this
                        // screen by then, there is none and nothing is sent.
                        Handler().postDelayed({
                           val  location  =  (activity as? FragmentProvider ?: return@postDelayed).closeTrackTik()
                            lod("提交位置=$location")
                        model.getDeviceStatus(info.id,info.type,location)

                        }, 3000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toast("扫描失败，请重试!")
                    }
                }
            } else {
                toast("扫描失败，请重试!")
            }

        }
    }
}
