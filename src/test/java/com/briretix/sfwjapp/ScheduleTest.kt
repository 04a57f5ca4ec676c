package com.briretix.sfwjapp

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test

class ScheduleTest : AppTest() {

    @Test
    fun scheduleListsEachRoundTodayAndTomorrow() {
        launch(loggedIn = true)
        click(R.id.myinfo_bt)
        click(R.id.Schedule)
        val list = view<RecyclerView>(R.id.scheduleRc)
        waitFor { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("12:00", row.findViewById<android.widget.TextView>(R.id.time).text)
        assertEquals("12:30", row.findViewById<android.widget.TextView>(R.id.tomorrow).text)
    }
}
