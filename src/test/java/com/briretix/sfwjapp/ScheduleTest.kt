package com.briretix.sfwjapp

import androidx.recyclerview.widget.RecyclerView
import com.briretix.sfwjapp.bean.TimeData
import com.briretix.sfwjapp.room.RoomAgent
import com.briretix.sfwjapp.room.entry.Track
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ScheduleTest : AppTest() {

    @Test
    fun scheduleListsEachRoundTodayAndTomorrow() {
        launch(loggedIn = true)
        click(R.id.myinfo_bt)
        click(R.id.Schedule)
        val list = view<RecyclerView>(R.id.scheduleRc)
        // Waiting for the row's view holder as well as the count makes sure row 1 is laid out
        // before it is read.
        waitFor { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("12:00", row.findViewById<android.widget.TextView>(R.id.time).text)
        assertEquals("12:30", row.findViewById<android.widget.TextView>(R.id.tomorrow).text)
    }

    @Test
    fun aFreshCachedListIsShownAgain() {
        // Stamped a minute ahead, as a download is after the clock is set back, so it counts as fresh.
        val cached = Track(100, Gson().toJson(listOf(TimeData("09:15", "09:45"))), System.currentTimeMillis() + 60_000)
        val dao = RoomAgent.DB.getTrack()
        // Deleting first clears a row with the same key left by an earlier run, so the insert
        // cannot clash with it.
        runBlocking { dao.delete(cached); dao.insert(cached) }
        try {
            launch(loggedIn = true)
            click(R.id.myinfo_bt)
            click(R.id.Schedule)
            val list = view<RecyclerView>(R.id.scheduleRc)
            waitFor { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
            assertEquals("09:15", text(R.id.time))
        } finally {
            // Removed again so that later tests get the server's list.
            runBlocking { dao.delete(cached) }
        }
    }
}
