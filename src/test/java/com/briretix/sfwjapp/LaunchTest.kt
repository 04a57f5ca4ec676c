package com.briretix.sfwjapp

import android.content.Intent
import android.widget.TextView
import com.briretix.sfwjapp.ui.LoginFragment
import com.briretix.sfwjapp.utils.SpUtil
import com.briretix.sfwjapp.viewmodel.LoginViewModel
import com.briretix.sfwjapp.viewmodel.MyInformationViewModel
import com.briretix.sfwjapp.viewmodel.PatrolViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.shadows.ShadowDialog
import stub.start.AppHost

class LaunchTest : AppTest() {

    @Test
    fun splashLeadsToMainWithAgreementUntilConfirmed() {
        activity = AppHost.launch()
        assertTrue(activity is MainActivity)
        assertTrue((activity as MainActivity).supportFragmentManager.fragments.single() is LoginFragment)
        val koin = KoinContextHandler.get()
        koin.get<LoginViewModel>()
        koin.get<MyInformationViewModel>()
        koin.get<PatrolViewModel>()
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
