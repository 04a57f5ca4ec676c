/*
 * Lets the user report a device anomaly with two text fields and one image, taken by the camera or
 * chosen from the gallery, and sends it through BugDealViewModel.postBug. The device id comes from
 * a sticky "deviceId" bus event. Tapping the photo view opens a bottom sheet for choosing the
 * image source, and the result comes back in onActivityResult, which fills either bitmap or
 * mSelected. The post button checks the input, disables itself, turns the image into files and
 * posts. The postResult observer re-enables the button, and on success shows a
 * ResultDialogFragment.
 */
package com.briretix.sfwjapp.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.dialog.ResultDialogFragment
import com.briretix.sfwjapp.listener.OnDialogFragmentListener
import com.briretix.sfwjapp.utils.FileUtil
import com.briretix.sfwjapp.utils.FileUtils
import com.briretix.sfwjapp.utils.popFragment
import com.briretix.sfwjapp.viewmodel.BugDealViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import java.io.File

class BugDealFragment : BaseFragment<BugDealViewModel>() {

    /**
     * Picker result; reset to null when a camera image arrives, so it and bitmap never both hold a
     * pending image.
     */
    private var mSelected: List<Uri>? = null

    override fun getLayoutRes(): Int = R.layout.bug_deal_fragment_layout
    /**
     * Set from the sticky "deviceId" event; the post handler requires it to be non-null when it
     * sends.
     */
    private var deviceId: String? = null

    override fun onViewCreate() {
        // Sticky observation replays the last value posted before this fragment existed, so an id
        // published by an earlier screen still arrives here.
        LiveEventBus.get("deviceId", String::class.java).observeSticky(this, Observer {
            deviceId = it
        })

        // The button is restored for every result, but only STATUS_SUCCESS shows the dialog; other
        // statuses show nothing from here.
        model.postResult.observe(this, Observer {
            if (it.status == BaseViewModel.STATUS_SUCCESS) {
                msg = it.msg ?: ""
              ResultDialogFragment( msg,false,object :OnDialogFragmentListener{
                    override fun onDestroy(dialog: Dialog) {
                        // Both pops run only after the success dialog is destroyed, not when the
                        // result arrives.
                        popFragment(parentFragmentManager)
                        popFragment(parentFragmentManager)
                    }

                }).show(parentFragmentManager, "fail")

            }

            // Undoes the disabled state set on submit, so a failed post can be sent again.
            requireView().findViewById<Button>(R.id.post).isClickable = true
            requireView().findViewById<Button>(R.id.post).text = "提交"

        })


        requireView().findViewById<android.widget.ImageView>(R.id.photo)
            .setOnClickListener {

                // A new bottom sheet is built for each tap, and each option dismisses it after
                // starting its action.
                val bottomSheetDialog = BottomSheetDialog(requireContext())
                val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.bottom_sheet_chose_layout, null)
                view.findViewById<TextView>(R.id.camera).setOnClickListener {
                    openCamera()
                    bottomSheetDialog.dismiss()
                }
                view.findViewById<TextView>(R.id.piture).setOnClickListener {
                    // Started from the fragment so the picked Uri comes back to this fragment's
                    // onActivityResult under REQUEST_CODE_CHOOSE; maxSelectable(1) allows one
                    // image.
                    Matisse.from(this)
                        .choose(MimeType.ofImage(), false)
                        .countable(true)
                        .maxSelectable(1)
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)

                        .imageEngine(GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE)

                    bottomSheetDialog.dismiss()
                }
                view.findViewById<TextView>(R.id.cancel).setOnClickListener {
                    bottomSheetDialog.dismiss()
                }

                bottomSheetDialog.setContentView(view)
                bottomSheetDialog.setDismissWithAnimation(true)
                bottomSheetDialog.show()


            }
        requireView().findViewById<Button>(R.id.post).setOnClickListener {

            //3s之内重复点击节省冗余的请求
            var temp: Long = System.currentTimeMillis()
            // Example: with currTime = 10_000, a tap at 12_500 gives 2_500 < 3000 and is ignored,
            // while a tap at 13_000 passes. currTime 0 means no earlier tap was accepted.
            if (temp - currTime < 3000 && currTime != 0L) {
                return@setOnClickListener
            }
            // The window starts before validation, so a tap rejected for missing text or image
            // also blocks taps for the next 3 s.
            currTime = System.currentTimeMillis()

            var message1 = requireView().findViewById<EditText>(R.id.message1).text
            var message2 = requireView().findViewById<EditText>(R.id.message2).text


            // The post is refused only when both fields are empty; one filled field is enough.
            if (message1.isNullOrEmpty() && message2.isNullOrEmpty()) {
                toast("请完善信息")
                return@setOnClickListener
            }

            // Either source counts as an image: a non-empty pick list or a camera bitmap.
            if ((mSelected == null || mSelected!!.isEmpty()) && bitmap == null) {
                toast("请选择故障图片")
                return@setOnClickListener
            }

            // Stays disabled until postResult delivers a result.
            requireView().findViewById<Button>(R.id.post).isClickable = false
            requireView().findViewById<Button>(R.id.post).text = "提交中..."
            val imageList = ArrayList<File>()
            // The camera thumbnail is written straight to a compressed file.
            if (bitmap!=null){
                imageList.add(FileUtils.compressImage(bitmap))
            }
            if (mSelected!=null){
                mSelected?.forEach {
                    // Before Android 10 (Q) FileUtils.uriToFile converts each Uri; from Q on
                    // FileUtil.uriToFileQ does. Either way each Uri becomes one File.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        imageList.add(FileUtils.uriToFile(it, requireContext()))
                    } else {
                        imageList.add(FileUtil().uriToFileQ(requireContext(),it)!!)
                    }

                }
                //压缩第一张选中的图片
                val filePath = imageList[0].path
                // Since bitmap is null whenever mSelected is set, imageList[0] is the picked file
                // here; it is decoded and replaced by its compressed copy.
                val bitmap = BitmapFactory.decodeFile(filePath)
                imageList[0] = FileUtils.compressImage(bitmap)

            }
            // The Editables are sent as strings, so an empty field is sent as an empty string.
            model.postBug("2", message1.toString(), message2.toString(), deviceId!!, imageList)

        }
    }

    var msg = ""
    /**
     * Time in ms of the last tap that passed the 3 s check; 0 until the first one.
     */
    var currTime: Long = 0L;
    val REQUEST_CODE_TAKE_PICTURE = 1057

    fun openCamera() {
        // Without EXTRA_OUTPUT the capture intent returns only a small thumbnail Bitmap in the
        // "data" extra, which onActivityResult reads.
        val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PICTURE)
    }

    override fun getTitle(): String? = "异常处理"
    private var bitmap: Bitmap? = null;
    /**
     * Differs from REQUEST_CODE_TAKE_PICTURE, so onActivityResult can tell the two sources apart.
     */
    internal val REQUEST_CODE_CHOOSE = 210;
    /**
     * A new image from either source replaces the other one; a cancelled pick keeps the previous
     * image, which the preview still shows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK counts here; Glide previews the first picked Uri in the photo view.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            bitmap = null
            mSelected = Matisse.obtainResult(data)
            Glide.with(requireContext()).load(
                mSelected!![0]
            ).into(requireView().findViewById<android.widget.ImageView>(R.id.photo))

        }
        // There is no resultCode check: a cancelled capture carries no data, so image is null and
        // the earlier image stays.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            val image: Any? = data?.getExtras()?.get("data")
            if (image != null) {
                mSelected = null
                bitmap = image as Bitmap
                requireView().findViewById<android.widget.ImageView>(R.id.photo)
                    .setImageBitmap(bitmap)
            }
        }


    }
}
