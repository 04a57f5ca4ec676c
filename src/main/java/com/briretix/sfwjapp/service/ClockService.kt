/*
 * While the service runs, it polls the server once a minute for clock times and sounds an alarm
 * when the next one is near. onCreate sends message 300 to ClockHandler. On each message,
 * ClockHandler starts a background fetch and posts message 300 again 60 seconds later, until
 * onDestroy removes it. getTrackList collects each TimeData's today value. getMinutesLeft then
 * uses convert to find the first time that is not yet past. play runs when at least 1 but fewer
 * than 3 whole minutes remain.
 */
package com.briretix.sfwjapp.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Vibrator

import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseViewModel
import com.briretix.sfwjapp.bean.NetResult
import com.briretix.sfwjapp.bean.TimeData
import com.briretix.sfwjapp.network.AppService
import com.briretix.sfwjapp.network.ServiceCreator
import com.briretix.sfwjapp.utils.SpUtil
import com.briretix.sfwjapp.utils.lod
import com.briretix.sfwjapp.utils.toast
import com.briretix.sfwjapp.utils.transToString
import com.briretix.sfwjapp.utils.transToTimeStamp

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @name ClockService
 * @comment 时钟服务
 */
class ClockService : Service() {

    val service  = ServiceCreator.create(AppService::class.java)

    var mMediaPlayer: MediaPlayer? = null

    private val clockHandler = ClockHandler()

    // A failed minute poll, such as no network, is printed instead of ending the app.
    private val handler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    }

    override fun onCreate() {
        super.onCreate()
        clockHandler.sendEmptyMessage(300)
    }

    override fun onDestroy() {
        // Ends the check loop with the service.
        clockHandler.removeMessages(300)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? = null

    @SuppressLint("HandlerLeak")
    inner class ClockHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            getTrackList()
            lod("闹钟检测中")
            // The repost happens whether or not the fetch succeeds, because the fetch runs on its
            // own coroutine. Reusing code 300 lets onDestroy cancel it.
            sendEmptyMessageDelayed(300, 60000)
        }
    }

    /**
     * @subzt:时间数据
     */
    fun getTrackList() {

        GlobalScope.launch(handler) {
            val trackTimeList = ArrayList<String>()
            val result: NetResult<List<TimeData>> = service.getTrackList()
            if (result.status == BaseViewModel.STATUS_SUCCESS) {
                if (result.data != null && result.data.isNotEmpty()) {
                    for (datum in result.data) {
                        trackTimeList.add(datum.today)
                    }
                    val minutes = getMinutesLeft(trackTimeList)
                    // A value of 0 also covers the case where every time has passed. For example,
                    // 90 seconds left gives 1 and plays, while 200 seconds gives 3 and plays
                    // nothing.
                    if (minutes < 1) return@launch
                    if (minutes < 3) {
                        play()
                    }
                }
            } else {
                toast(result.msg)
            }
        }
    }

    var nextClock = 0L

    fun getMinutesLeft(list: List<String>): Int {
        //1、时间数据转化为时间戳
        val convertTimeList = list.convert()
        //2、取最新时间戳（未过去的）
        nextClock = 0L
        // Picks the first time at or after now in list order. This is the soonest time only when
        // the list is ascending.
        for (it in convertTimeList) {
            if (it >= System.currentTimeMillis()) {
                nextClock = it
                break
            }
        }
        if (nextClock == 0L) return 0
        //3、时间戳转为 倒计时 分钟
        val countDown = nextClock - System.currentTimeMillis()
        // Integer division truncates, so 5 minutes 59 seconds left gives 5.
        return (countDown / 1000 / 60).toInt()
    }

    fun List<String>.convert(): List<Long> {
        val firstSegment = System.currentTimeMillis().transToString()  //获取当前时间
        val timeCover = mutableListOf<String>()
        val timeList = mutableListOf<Long>()
        for (time in this) {
            // Each entry gets the text that transToString returns for the current time in front of
            // it and :00 after it, and then transToTimeStamp parses it.
            timeCover.add("$firstSegment $time:00")
        }
        for (temp in timeCover) {
            timeList.add(temp.transToTimeStamp())
        }
        return timeList
    }

    fun play() {
        // Nothing plays unless the stored clock flag is true.
        if (!SpUtil.decodeBoolean("clock")) return
        // The player of an earlier alarm is released before the next one is made.
        mMediaPlayer?.release()
        mMediaPlayer = MediaPlayer.create(this, R.raw.music_clock)
        mMediaPlayer?.start()
        //获取vibrator对象
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        //设置振动数组，单位为毫秒
        val pattern = longArrayOf(200, 2000, 2000, 200, 200, 200)
        // In the pattern, values alternate between wait and vibrate, starting with a 200 ms wait.
        // An index of -1 plays the pattern once.
        vibrator.vibrate(pattern, -1)//不重复
    }
}
