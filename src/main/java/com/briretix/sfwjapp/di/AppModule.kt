/*
 * Declares the Koin module: ServiceCreator is handed out as one shared object, and each of the
 * three view models is built through its no-argument constructor.
 */
package com.briretix.sfwjapp.di

import com.briretix.sfwjapp.network.ServiceCreator
import com.briretix.sfwjapp.viewmodel.LoginViewModel
import com.briretix.sfwjapp.viewmodel.MyInformationViewModel
import com.briretix.sfwjapp.viewmodel.PatrolViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin 依赖注入
 */
val appModule = module {
    single { ServiceCreator }
    viewModel { LoginViewModel() }
    viewModel { MyInformationViewModel() }
    viewModel { PatrolViewModel() }
}
