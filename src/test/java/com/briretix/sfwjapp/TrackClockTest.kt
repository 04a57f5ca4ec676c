/*
 * Checks the reminder screen: a countdown to the next patrol time, the alarm switch stored under
 * "clock", and syncing, which must start one set-alarm intent per time; with no time left today,
 * the empty view shows.
 */
package com.briretix.sfwjapp

import android.provider.AlarmClock
import android.view.View
import com.briretix.sfwjapp.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TrackClockTest : AppTest() {

    private fun openReminder() {
        launch(loggedIn = true)
        click(R.id.myinfo_bt)
        click(R.id.trackClock)
    }

    @Test
    fun countdownSwitchAndSync() {
        val times = timesFromNow(3, 4)
        useTimes(times)
        openReminder()
        waitFor { text(R.id.fen) == "0 2" }
        assertEquals("0 0", text(R.id.shi))
        assertEquals(View.GONE, view<View>(R.id.emptyClock).visibility)

        assertEquals("关闭闹钟", text(R.id.closeClock))
        click(R.id.closeClock)
        assertEquals("打开闹钟", text(R.id.closeClock))
        assertFalse(SpUtil.decodeBoolean("clock"))

        click(R.id.updateClock)
        waitFor { text(R.id.updateClock) == "同步闹钟" }
        assertTrue(view<View>(R.id.updateClock).isClickable)
        // Drains every started activity until none is left, keeping only set-alarm intents.
        val alarms = generateSequence { shadowOf(activity).nextStartedActivity }
            .filter { it.action == AlarmClock.ACTION_SET_ALARM }.toList()
        // Adding 1438 modulo 1440 sets each alarm two minutes early, wrapping past midnight:
        // "00:01" is minute 1, giving 1439, so 23:59.
        val early = times.map { (it.substring(0, 2).toInt() * 60 + it.substring(3).toInt() + 1438) % 1440 }
        assertEquals(early.sorted(), alarms.map {
            it.getIntExtra(AlarmClock.EXTRA_HOUR, -1) * 60 + it.getIntExtra(AlarmClock.EXTRA_MINUTES, -1)
        }.sorted())
    }

    @Test
    fun noTimeLeftTodayShowsTheEmptyView() {
        // Only midnight is listed, and it has already passed today.
        useTimes(listOf("00:00"))
        openReminder()
        waitFor { view<View>(R.id.emptyClock).visibility == View.VISIBLE }
    }
}
