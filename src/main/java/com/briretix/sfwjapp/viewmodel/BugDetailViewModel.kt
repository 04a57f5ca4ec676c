/*
 * Fetches one bug's detail by id in viewModelScope and publishes it through bugDetail, or shows
 * the server message as a toast when the status is not success. No loading state is signalled
 * here.
 */
package com.briretix.sfwjapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.bean.BugDetail
import com.briretix.sfwjapp.utils.toast
import kotlinx.coroutines.launch

class BugDetailViewModel : BaseViewModel() {

    val bugDetail = MutableLiveData<BugDetail>()

    fun getBugDetail(id: Int) {
        viewModelScope.launch(handler) {
            val result = service.getBugDetail(id)
            if (result.status == STATUS_SUCCESS) {
                bugDetail.value = result.data
            } else {
                toast(result.msg)
            }
        }
    }
}
