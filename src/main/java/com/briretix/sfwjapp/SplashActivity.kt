/*
 * Shows the splash layout for two seconds, then opens MainActivity and closes itself. Its location
 * and track overrides return empty values.
 */
package com.briretix.sfwjapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import com.briretix.sfwjapp.base.BaseActivity

class SplashActivity :BaseActivity(){
    override fun provideLocation()=""

    override fun openTrackTik() {
    }

    override fun closeTrackTik() = ""


    private val countShut = CountShut(this)

    override fun onCreate() {

        countShut.start()


    }

    override fun onDestroy() {
        // Leaving the splash before the timer ends cancels it, so no main screen opens afterwards.
        countShut.cancel()
        super.onDestroy()
    }

    override fun getLayoutRes()= R.layout.activity_splash

    /**
     * The timer runs for 2000 ms and ticks every 1000 ms, with nothing done on a tick. onFinish
     * casts context to Activity, so it must be given an Activity.
     */
    class CountShut(val context: Context) : CountDownTimer(2000, 1000) {
        override fun onFinish() {
            context.startActivity(Intent(context, MainActivity::class.java))
            (context as Activity).finish()
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }
}
