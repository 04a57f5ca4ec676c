package com.briretix.sfwjapp

import android.app.Activity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.briretix.sfwjapp.ui.ScanDetailFragment
import com.briretix.sfwjapp.ui.ScanDetailTextFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ScanTest : AppTest() {

    /** What AMap hands the app's listener for a fix it could not make: an error code and no position. */
    private fun failedFix() {
        // Reads MainActivity's private listener by reflection, so renaming that field breaks this
        // helper.
        val listener = MainActivity::class.java.getDeclaredField("mLocationListener")
            .apply { isAccessible = true }.get(activity) as AMapLocationListener
        listener.onLocationChanged(AMapLocation("").apply { errorCode = 13 })
    }

    @Test
    fun scannedDeviceShowsItsStatusAndItems() {
        startPatrol()
        scan("""{"id":"1002","type":"1"}""") { failedFix() }
        waitFor { screen() is ScanDetailFragment }
        settle()
        assertEquals("设备名称：2号冷却塔", text(R.id.name))
        assertEquals("所在厂区：二号厂区", text(R.id.factory))
        assertEquals("距离:237米", text(R.id.test))
        click(R.id.insProject)
        assertTrue(screen() is ScanDetailTextFragment)
        assertTrue(text(R.id.detail).startsWith("1. 水位正常"))

        recreate()
        assertTrue(screen() is ScanDetailTextFragment)
        assertTrue(text(R.id.detail).startsWith("1. 水位正常"))
    }

    @Test
    fun cancelledScanAndUnknownDeviceToast() {
        startPatrol()
        click(R.id.c1)
        // The scanner is started for a result; answering it as cancelled, with no data, must yield
        // the scan-failure toast.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals("扫描失败，请重试!", ShadowToast.getTextOfLatestToast())
        scan("""{"id":"1001","type":"1"}""") {
            ShadowDialog.getLatestDialog().cancel() // back on the loading dialog, then away within the 3 s
            click(R.id.myinfo_bt)
        }
        click(R.id.scan_bt)
        scan("""{"id":"9999","type":"1"}""")
        waitForToast("未找到该设备")
    }
}
