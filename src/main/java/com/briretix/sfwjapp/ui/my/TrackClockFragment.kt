/*
 * Shows a countdown to the next patrol time, lets the user toggle a stored "clock" flag, and
 * copies patrol times into the system alarm app. onViewCreate sets up the two buttons and all
 * observers, then calls getTrackList(false) to start the first load. When trackList delivers, the
 * fragment asks the model to calculate from trackTimeList. The four nextTrack values then fill the
 * day, hour, minute and second labels, and timeOver reveals the empty-state view. The sync button
 * calls getTrackList(true). Each time string from syncedTrackTimes then becomes one alarm intent.
 */
package com.briretix.sfwjapp.ui.my

import android.content.Intent
import android.provider.AlarmClock
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.briretix.sfwjapp.MainActivity
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.bean.TimeData
import com.briretix.sfwjapp.utils.SpUtil
import com.briretix.sfwjapp.utils.lod
import com.briretix.sfwjapp.viewmodel.TrackClockViewModel
import java.util.Calendar

class TrackClockFragment:BaseFragment<TrackClockViewModel>() {
    override fun getTitle(): String = "巡检提醒"
    override fun getLayoutRes(): Int = R.layout.trackclock_fragment_layout
    /**
     * Passing all seven Calendar day constants as EXTRA_DAYS makes each alarm repeat every day of
     * the week.
     */
    val alarmDays = intArrayOf(Calendar.SUNDAY,Calendar.MONDAY,Calendar.TUESDAY,Calendar.WEDNESDAY,Calendar.THURSDAY,Calendar.FRIDAY,Calendar.SATURDAY)
    override fun onViewCreate() {
        // decodeBoolean returns true for a missing key, so on a fresh install the flag counts as
        // on and the button offers to close the alarm.
        if(SpUtil.decodeBoolean("clock")){
            view!!.findViewById<TextView>(R.id.closeClock).text = "关闭闹钟"
        }else{
            view!!.findViewById<TextView>(R.id.closeClock).text = "打开闹钟"
        }
        view!!.findViewById<TextView>(R.id.closeClock).setOnClickListener({
            var act = this@TrackClockFragment.activity as MainActivity
            // Turning the flag off also stops a running alarm, but only when MainActivity reports
            // one through isClockPlaying; turning it on starts nothing here.
            if(SpUtil.decodeBoolean("clock")){
                SpUtil.encode("clock",false)
                view!!.findViewById<TextView>(R.id.closeClock).text = "打开闹钟"
                if(act.isClockPlaying()){
                    act.stop()
                }
            }else{
                SpUtil.encode("clock",true)
                view!!.findViewById<TextView>(R.id.closeClock).text = "关闭闹钟"
            }
        })
        // The button is disabled until syncedTrackTimes delivers, which re-enables it, so
        // repeated taps cannot queue overlapping syncs.
        view!!.findViewById<TextView>(R.id.updateClock).setOnClickListener{
            view!!.findViewById<TextView>(R.id.updateClock).text = "同步中。。。"
            view!!.findViewById<TextView>(R.id.updateClock).isClickable = false
            model.getTrackList(true)
        }

        model.syncedTrackTimes.observe(viewLifecycleOwner, Observer {
           it.forEach { time ->
               lod("当前时间:${time}")
               // Each entry must be "hour:minute" with numeric parts; a missing colon or
               // non-numeric text throws here.
               var times = time.split(":")
               var hour = times[0].toInt()
               var minute = times[1].toInt()
               // 闹钟提前两分钟
               if (minute >= 2) {
                   minute -= 2
               } else {
                   hour = (hour + 23) % 24
                   minute += 58
               }
               // This logs the original parts, not the shifted values sent to the alarm.
               lod("当前时间:时=${times[0]}分=${times[1]}")
               // SKIP_UI asks the clock app to save the alarm without showing its screen; one
               // startActivity per time sets one alarm each.
               val intent = Intent(AlarmClock.ACTION_SET_ALARM)
                   .putExtra(AlarmClock.EXTRA_HOUR, hour)
                   .putExtra(AlarmClock.EXTRA_MINUTES, minute)
                   .putExtra(AlarmClock.EXTRA_MESSAGE,"巡检时间${time}")
                   .putExtra(AlarmClock.EXTRA_VIBRATE,true)
                   .putExtra(AlarmClock.EXTRA_DAYS,alarmDays)
                   .putExtra(AlarmClock.EXTRA_SKIP_UI,true)
               startActivity(intent)
           }
           // This runs after the loop even for an empty list, so the button is always restored
           // once syncedTrackTimes delivers.
           view!!.findViewById<TextView>(R.id.updateClock).text = "同步闹钟"
           view!!.findViewById<TextView>(R.id.updateClock).isClickable = true
        })
        // The delivered list is ignored; calculation reads model.trackTimeList instead.
        model.trackList.observe(viewLifecycleOwner, Observer<List<TimeData>> {
            model.calculation(model.trackTimeList)
        })
        model.nextTrackDay.observe(viewLifecycleOwner, Observer {
            // Each next-time value needs at least two entries, shown with a space between them;
            // the same holds for the three labels below.
            view!!.findViewById<TextView>(R.id.tian).text = StringBuilder().append(it[0]).append(" ").append(it[1])
        })
        model.nextTrackHour.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<TextView>(R.id.shi).text = StringBuilder().append(it[0]).append(" ").append(it[1])
        })
        model.nextTrackMinutes.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<TextView>(R.id.fen).text = StringBuilder().append(it[0]).append(" ").append(it[1])
        })
        model.nextTrackSecond.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<TextView>(R.id.miao).text = StringBuilder().append(it[0]).append(" ").append(it[1])
        })
        model.timeOver.observe(viewLifecycleOwner, Observer {
            // A false value does nothing, so once shown the empty-state view stays visible for
            // this view's lifetime.
            if (it) {
                view!!.findViewById<TextView>(R.id.emptyClock).visibility = View.VISIBLE
            }
        })
        model.getTrackList(false)
    }


}
