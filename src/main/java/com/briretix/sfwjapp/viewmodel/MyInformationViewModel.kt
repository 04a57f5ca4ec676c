/*
 * Requests information from the service with no arguments, showing the loading state while it runs
 * and posting the Information payload to informationResult when the status is success.
 */
package com.briretix.sfwjapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.bean.Information
import com.briretix.sfwjapp.utils.toast
import kotlinx.coroutines.launch

class MyInformationViewModel : BaseViewModel() {

    var informationResult= MutableLiveData<Information>()

    fun getInformation(){
        viewModelScope.launch(handler){
            loading()
            val result = service.getInformation()
            // On failure informationResult keeps its previous value; fail ends the loading state
            // started above.
            if (result.status == STATUS_SUCCESS) {
                success()
                // postValue hands the update to the main thread, so observers receive it after
                // success() has run.
                informationResult.postValue(result.data)
            } else {
                fail()
                toast(result.msg)
            }
        }

    }

}
