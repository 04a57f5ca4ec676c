/*
 * A shared base view model for screens that show a loading dialog and a daily list of track times.
 * Subclasses publish their progress through state, which holds one of the DIALOG_* codes, and
 * launch runs a network call between loading and success or fail. getTrackList reads the track
 * list from a Room row while it is still fresh, and otherwise downloads and caches it. It fills
 * trackTimeList before publishing trackList. getMinutesLeft then turns those day times into
 * timestamps through convert and records the next one in nextClock.
 */
package com.briretix.sfwjapp.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.briretix.sfwjapp.bean.NetResult
import com.briretix.sfwjapp.bean.TimeData
import com.briretix.sfwjapp.network.AppService
import com.briretix.sfwjapp.network.ServiceCreator
import com.briretix.sfwjapp.room.RoomAgent
import com.briretix.sfwjapp.room.entry.Track
import com.briretix.sfwjapp.utils.Uid
import com.briretix.sfwjapp.utils.isEmpty
import com.briretix.sfwjapp.utils.toast
import com.briretix.sfwjapp.utils.trackCacheMillis
import com.briretix.sfwjapp.utils.transToString
import com.briretix.sfwjapp.utils.transToTimeStamp

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {
    val service = ServiceCreator.create(AppService::class.java)
    /**
     * Holds one of the DIALOG_* codes and starts at DIALOG_SUCCESS, so no loading dialog shows
     * before the first request.
     */
    var state=MutableLiveData<Int>(DIALOG_SUCCESS)
    val myTabShown=MutableLiveData<Boolean>()
    protected val handler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    }
    /**
     * success, fail and loading assign LiveData.value directly, so they must be called on the main
     * thread.
     */
    fun success(){
        state.value = DIALOG_SUCCESS
    }
    fun fail(){
        state.value = DIALOG_FAIL
    }
    fun loading(){
        state.value = DIALOG_LOADING
    }
    protected fun <T> launch(
        block: suspend () -> NetResult<T>, success: () -> Unit, fail: () -> Unit
    ): Job {
        // The block runs on the IO dispatcher while the surrounding coroutine stays on Main, so
        // the success and fail callbacks can touch UI state. It stays a child of viewModelScope,
        // so clearing the view model cancels it.
        return viewModelScope.launch(handler + Dispatchers.Main) {
            try {
                loading()
                val result = withContext(Dispatchers.IO) { block() }
                // Only a status equal to STATUS_SUCCESS (200) counts as success, so a body
                // carrying 500 goes to fail even though the call itself returned.
                if (result.status == STATUS_SUCCESS) {
                    success()
                } else {
                    fail()
                }
            } catch (e: Throwable) {
                // Any exception from block lands here, including one thrown on the IO dispatcher,
                // and is reported as fail.
                e.printStackTrace()
                fail()
            }
        }
    }
    val trackList= MutableLiveData<List<TimeData>>()
    val syncedTrackTimes= MutableLiveData<List<String>>()
    /**
     * The list object published in syncedTrackTimes is this same one, so clearing it in a later
     * getTrackList call also empties what observers already hold.
     */
    val trackTimeList=mutableListOf<String>()
    val timeOver=MutableLiveData<Boolean>()
    fun getTrackList(sync:Boolean) {
        viewModelScope.launch(handler) {
            loading()
            // Clearing first keeps repeated calls from appending duplicate times.
            trackTimeList.clear()
            val track= RoomAgent.DB.getTrack()
            // The track cache is a single row under the fixed id Uid, and every fresh download
            // overwrites it.
            val trackDB=track.getFromId(Uid)
            var now=System.currentTimeMillis()
            var lastTime=trackDB?.dataTime
            // reuse the cached list only while it is still fresh
            if(trackDB!=null&&lastTime!=null&&now-lastTime<=trackCacheMillis){
                // A cached row whose trackList is null sets trackList to null and adds no times.
                trackList.value=trackDB.trackList?.let {
                    Gson().fromJson(it,Array<TimeData>::class.java).toMutableList()
                }
                trackList.value?.forEach {
                    trackTimeList.add(it.today)
                }
                if(sync){
                    syncedTrackTimes.value=trackTimeList
                }
                success()
            }else{
                val result = service.getTrackList()
                if (result.status == STATUS_SUCCESS) {
                    if(result.data!=null&&result.data.isNotEmpty()){
                        result.data.let {
                            var json=Gson().toJson(it)
                            val lastTime=System.currentTimeMillis()
                            val trackEntry=Track(Uid,json,lastTime)
                            track.insert(trackEntry)
                        }
                        // The times are listed before trackList fires, as its observers read
                        // trackTimeList.
                        result.data.forEach {
                            trackTimeList.add(it.today)
                        }
                        trackList.value = result.data
                        if(sync){
                            syncedTrackTimes.value=trackTimeList
                        }
                        success()
                    } else {
                        // A successful response with null or empty data caches nothing and flags
                        // timeOver, but still closes the dialog through success.
                        timeOver.value=true
                        success()
                    }
                } else {
                    // On a non-200 status only the message is shown; trackList and the cache stay
                    // untouched, and success is set so the dialog closes.
                    toast(result.msg)
                    success()
                }
            }

        }

    }
    /**
     * Set by getMinutesLeft; 0 means no entry today is at or after now.
     */
    var nextClock=0L
    // minutes part of the countdown to the next upcoming time of the day
    fun getMinutesLeft(it: MutableList<String>): Int {
        val dataList=convert(it)
        nextClock = 0L
        // Takes the first entry at or after now in list order, so it is only the nearest upcoming
        // time when the list is ascending.
        for (time in dataList) {
            if (time >=  System.currentTimeMillis()) {
                nextClock = time
                break
            }
        }
        if (nextClock == 0L) {
            return 0
        }
        var time = nextClock - System.currentTimeMillis()
        // Hours are dropped; with 1 h 25 min 30 s left, 5130000 ms gives 5130 s, 5130 % 3600 =
        // 1530, 1530 / 60 = 25.
        var minute = ((time/1000) % 3600)/60
        return minute.toInt()
    }
    fun convert(list: MutableList<String>):MutableList<Long>{
        // Today's date text from transToString is prefixed to each entry, and ":00" is appended
        // before transToTimeStamp parses it.
        var temp = System.currentTimeMillis().transToString()
        val dataList =mutableListOf<String>()
        val dataLong=mutableListOf<Long>()
        list.forEach {
            // Empty entries are skipped, so the result can be shorter than the input and indices
            // need not line up.
            if(!it.isEmpty()){
                dataList.add("$temp $it:00")
            }
        }
        dataList.forEach {
            dataLong.add(it.transToTimeStamp())
        }
        return dataLong
    }
    companion object{
        const val DIALOG_SUCCESS = 0
        const val DIALOG_FAIL = 1
        const val DIALOG_LOADING = 2
        const val STATUS_SUCCESS = 200
    }
}
