package com.briretix.sfwjapp

import androidx.recyclerview.widget.RecyclerView
import com.briretix.sfwjapp.ui.BugDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HistoryTest : AppTest() {

    @Test
    fun historyShowsTheReportedRecordAndItsDetails() {
        openFaultReport()
        type(R.id.message1, "压力过高")
        type(R.id.message2, "已停机检修")
        cameraPhoto()
        click(R.id.post)
        closeResult("fail")
        click(R.id.trackhistory_bt)
        val list = view<RecyclerView>(R.id.historyRc)
        waitFor { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("1号空压机", text(R.id.unitName))
        assertEquals("异常", text(R.id.insStatus))
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.performClick())
        settle()
        assertTrue(screen() is BugDetailFragment)
        waitFor { text(R.id.bugParams) == "压力过高" }
        assertEquals("已停机检修", text(R.id.bugMethod))
    }
}
