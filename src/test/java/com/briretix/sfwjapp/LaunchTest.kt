package com.briretix.sfwjapp

import android.content.Intent
import android.widget.TextView
import com.briretix.sfwjapp.ui.LoginFragment
import com.briretix.sfwjapp.utils.SpUtil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stub.start.AppHost

class LaunchTest : AppTest() {

    @Test
    fun splashLeadsToMainWithAgreementUntilConfirmed() {
        activity = AppHost.launch()
        assertTrue(activity is MainActivity)
        assertTrue((activity as MainActivity).supportFragmentManager.fragments.single() is LoginFragment)
        val agreement = ShadowDialog.getLatestDialog()
        assertTrue(agreement.isShowing)
        agreement.findViewById<TextView>(R.id.confirm).performClick()
        assertFalse(agreement.isShowing)
        assertFalse(SpUtil.decodeBoolean("contract"))

        AppHost.start(Intent(activity, MainActivity::class.java))
        assertSame(agreement, ShadowDialog.getLatestDialog())
    }

    @Test
    fun cancellingTheAgreementClosesTheApp() {
        activity = AppHost.launch()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.cancel).performClick()
        assertTrue(activity.isFinishing)
        assertTrue(SpUtil.decodeBoolean("contract"))
    }
}
