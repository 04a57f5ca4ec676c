/*
 * Logs in with name and password in viewModelScope, bracketing the request with the base loading
 * state and publishing the LoginResult on success.
 */
package com.briretix.sfwjapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.bean.LoginResult
import com.briretix.sfwjapp.utils.toast
import kotlinx.coroutines.launch

class LoginViewModel : BaseViewModel() {

    var loginResult = MutableLiveData<LoginResult>()

    fun login(name: String, password: String) {
        viewModelScope.launch(handler) {
            loading()
            val result = service.login(name, password)
            if (result.status == STATUS_SUCCESS) {
                // The loading state ends before the result is posted, so observers see it after
                // loading has ended.
                success()
                loginResult.postValue(result.data)
            } else {
                fail()
                toast(result.msg)
            }

        }
    }
}
