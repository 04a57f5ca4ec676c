package com.briretix.sfwjapp

import android.app.Activity
import com.briretix.sfwjapp.ui.ScanDetailFragment
import com.briretix.sfwjapp.ui.ScanDetailTextFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ScanTest : AppTest() {

    @Test
    fun scannedDeviceShowsItsStatusAndItems() {
        startPatrol()
        scan("""{"id":"1002","type":"1"}""")
        waitFor { screen() is ScanDetailFragment }
        settle()
        assertEquals("设备名称：2号冷却塔", text(R.id.name))
        assertEquals("所在厂区：二号厂区", text(R.id.factory))
        assertEquals("距离:237米", text(R.id.test))
        click(R.id.insProject)
        assertTrue(screen() is ScanDetailTextFragment)
        assertTrue(text(R.id.detail).startsWith("1. 水位正常"))
    }

    @Test
    fun cancelledScanAndUnknownDeviceToast() {
        startPatrol()
        click(R.id.c1)
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals("扫描失败，请重试!", ShadowToast.getTextOfLatestToast())
        scan("""{"id":"9999","type":"1"}""")
        waitForToast("未找到该设备")
    }
}
