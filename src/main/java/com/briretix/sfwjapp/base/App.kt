/*
 * Runs once when the process starts: it keeps the application as a static context, initializes
 * MMKV storage and Bugly, then starts Koin with appModule.
 */
package com.briretix.sfwjapp.base

import android.app.Application
import android.content.Context
import com.briretix.sfwjapp.di.appModule
import com.tencent.bugly.Bugly
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // context is lateinit, so reading App.context before this line runs throws
        // UninitializedPropertyAccessException.
        context = this
        MMKV.initialize(this)
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)

        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
    }

}
