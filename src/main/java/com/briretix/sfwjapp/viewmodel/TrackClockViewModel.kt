/*
 * Finds the first track time not yet past and counts down to it, posting zero-padded hours,
 * minutes and seconds on each tick; if no such time exists, it sets timeOver instead. calculation
 * converts the strings off the main thread, then starts the timer on the main thread. When the
 * timer finishes it calls getTrackList(false), and onCleared cancels any running timer.
 */
package com.briretix.sfwjapp.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.utils.lod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackClockViewModel : BaseViewModel() {

    private var countDownTimer:CountDownTimer?=null

    val nextTrackDay = MutableLiveData<String>()

    val nextTrackHour = MutableLiveData<String>()

    val nextTrackMinutes = MutableLiveData<String>()

    val nextTrackSecond = MutableLiveData<String>()

    fun calculation(trackList: List<String>) {
        viewModelScope.launch(Dispatchers.Default + handler) {
            lod(Gson().toJson(trackList))
            val convertTimeList = convert(trackList.toMutableList())
            // Reset to 0 so a value from an earlier call isn't reused; 0 then marks that no
            // upcoming time was found.
            nextClock = 0
            // pick the first clock time that is not yet past
            for (clock in convertTimeList) {
                if (clock >= System.currentTimeMillis()){
                    nextClock = clock
                    break
                }
            }

            // LiveData.value and CountDownTimer must be used on the main thread, so the code
            // switches back from Default here.
            withContext(Dispatchers.Main){
                if (nextClock != 0L) {
                    val countDown = nextClock - System.currentTimeMillis()
                    // Any earlier countDownTimer is cancelled first, so one timer ticks at a time.
                    countDownTimer?.cancel()
                    countDownTimer = NextTrackCountDown(countDown).start()
                }else{
                    timeOver.value = true
                }
            }

        }
    }

    override fun onCleared() {
        super.onCleared()
        countDownTimer?.cancel()
    }

    /**
     * 倒计时
     * */

    inner class NextTrackCountDown(countDown:Long):CountDownTimer(countDown,1000) {
        override fun onFinish() {
            getTrackList(false)
        }

        override fun onTick(millisUntilFinished: Long) {
            // With 3,725,000 ms left, second is 3725, so hours is 1 ("01"), minutes is 125/60 = 2
            // ("02") and seconds is 5 ("05").
            val second = millisUntilFinished / 1000
            val hours = second / 60 / 60
            nextTrackHour.value = if (hours<10) "0$hours" else "$hours"
            val minutes = second % (60*60) / 60
            nextTrackMinutes.value = if (minutes<10) "0$minutes" else "$minutes"
            val seconds = second % (60*60) % 60
            nextTrackSecond.value = if (seconds<10) "0$seconds" else "$seconds"
        }
    }

}
