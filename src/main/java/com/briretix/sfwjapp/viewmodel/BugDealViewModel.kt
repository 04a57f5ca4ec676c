package com.briretix.sfwjapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.bean.BugDeal
import com.briretix.sfwjapp.bean.ImageResult
import com.briretix.sfwjapp.bean.NetResult
import com.briretix.sfwjapp.utils.lod
import com.briretix.sfwjapp.utils.toast
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class BugDealViewModel : BaseViewModel() {

    var postResult = MutableLiveData<NetResult<BugDeal>>()

    fun postBug(status: String,
                note: String,
                solve: String,
                id: String,
                imageList: ArrayList<File>?) {

        viewModelScope.launch(handler) {
            loading()

            //先异步上传图片
            var url = ""
            // Starts as a 200 result so the status check below passes when no image is uploaded.
            var postImage = NetResult<ImageResult>(STATUS_SUCCESS, "", null)
            if (!imageList.isNullOrEmpty()) {
                // The server-side file name is the current time in milliseconds plus ".jpg".
                val fileNameByTimeStamp: String = System.currentTimeMillis().toString() + ".jpg"
                // Only the first file in the list is uploaded; any others are ignored.
                val file = imageList[0]
                val requestFile = RequestBody.create(MediaType.parse("image/jpg"), file)
                val body = MultipartBody.Part.createFormData("file", fileNameByTimeStamp, requestFile)
                postImage = service.postImage(body)
                url = postImage.data?.url ?: ""
                lod("内容=" + Gson().toJson(postImage))
            }
            // A failed upload ends here, so no report is saved without its image.
            if (postImage.status != STATUS_SUCCESS) {
                toast(postImage.msg)
                success()
                return@launch
            }

            // Runs after a successful upload, so url holds the uploaded image's address, or ""
            // when there was none.
            val result = service.postBugDeal(status, note, solve, id, url)

            // Both calls must report 200; the upload succeeded here, so a failure is the report's
            // and its message is shown.
            if (result.status == STATUS_SUCCESS && postImage.status == STATUS_SUCCESS) {
                postResult.value = result
            } else {
                toast(result.msg)
            }
            // Called on both the success and failure paths to end the loading state.
            success()
        }
    }
}
