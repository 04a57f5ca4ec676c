/*
 * Fetches one device's status and posts it to deviceResult on success, or toasts the server
 * message on failure, calling loading() first and then success() or fail().
 */
package com.briretix.sfwjapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.bean.DeviceStatus
import com.briretix.sfwjapp.utils.toast
import kotlinx.coroutines.launch

class PatrolViewModel: BaseViewModel() {

    val deviceResult = MutableLiveData<DeviceStatus>()

    fun getDeviceStatus(id: String, type: String, location: String) {
        // If the service call throws, the base handler takes the exception, and neither success()
        // nor fail() runs.
        viewModelScope.launch(handler) {
            loading()
            val result = service.getDeviceStatus(id, type, location)

            if (result.status == STATUS_SUCCESS) {
                success()
                deviceResult.value = result.data
            }else{
                fail()
                toast(result.msg)
            }
        }
    }

}
