package com.briretix.sfwjapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.bean.Track
import com.briretix.sfwjapp.utils.toast
import kotlinx.coroutines.launch

class TrackHistoryViewModel : BaseViewModel() {

    val trackHistory = MutableLiveData<Track>()

    fun getTrackHistory() {
        viewModelScope.launch(handler) {
            loading()
            val result = service.getTrackHistory()
            if (result.status == STATUS_SUCCESS) {
                success()
                trackHistory.value = result.data
            } else {
                fail()
                toast(result.msg)
            }
        }
    }
}
