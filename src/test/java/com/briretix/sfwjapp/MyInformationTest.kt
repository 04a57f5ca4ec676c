package com.briretix.sfwjapp

import android.webkit.WebView
import com.briretix.sfwjapp.ui.LoginFragment
import com.briretix.sfwjapp.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.start.AppHost

class MyInformationTest : AppTest() {

    @Test
    fun showsTheUserAndSignsOut() {
        val (name, token) = account()
        SpUtil.encode("token", token)
        launch()
        click(R.id.myinfo_bt)
        click(R.id.myInformation)
        waitFor { text(R.id.userName) == name }
        assertEquals("13800000000", text(R.id.userPhone))
        assertEquals("华东制造厂", text(R.id.userFactory))
        assertEquals("设备部", text(R.id.department))

        click(R.id.userContract)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.web).isShown)
        ShadowDialog.getLatestDialog().dismiss()

        click(R.id.signOut)
        assertEquals("", SpUtil.decodeString("token"))
        assertTrue(activity.isFinishing)
        activity = AppHost.start(shadowOf(activity).nextStartedActivity)
        assertTrue(screen() is LoginFragment)
    }
}
