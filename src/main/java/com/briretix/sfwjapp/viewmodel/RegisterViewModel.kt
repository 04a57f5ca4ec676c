package com.briretix.sfwjapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.bean.Merchant
import com.briretix.sfwjapp.utils.lod
import kotlinx.coroutines.launch

class RegisterViewModel:BaseViewModel() {

    val registerResult = MutableLiveData<Boolean>()

    val merchantResult = MutableLiveData<Boolean>()

    var errorMessage = ""

    var merchantList: MutableList<Merchant> = mutableListOf()


    fun register(account:String,phone:String,merchantId:String,password:String){

        viewModelScope.launch(handler) {
            val result = service.register(account, phone, merchantId, password)
            lod(Gson().toJson(result))
            if (result.status == STATUS_SUCCESS) {
                registerResult.value = true
            }else{
                // errorMessage must be assigned before registerResult fires, so observers reading
                // it on false see the current message.
                errorMessage = result.msg ?: "未知错误"
                registerResult.value = false
            }
        }
    }

    fun getCompany(){
        // An exception from getMerchant goes to the base handler, as in register.
        viewModelScope.launch(handler) {
            val result = service.getMerchant()
            if (result.status == STATUS_SUCCESS){
                // A null list becomes empty, so observers seeing true can iterate merchantList
                // without a null check.
                merchantList = result.data ?: mutableListOf()
                merchantResult.value = true
            }else {
                // errorMessage is set before merchantResult fires, so observers reading it on
                // false see the current message.
                errorMessage = result.msg ?: "未知错误"
                merchantResult.value = false
            }

        }
    }

}
