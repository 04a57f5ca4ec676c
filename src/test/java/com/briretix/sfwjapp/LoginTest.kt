package com.briretix.sfwjapp

import android.content.Intent
import android.view.View
import com.briretix.sfwjapp.base.BaseActivity
import com.briretix.sfwjapp.ui.LoginFragment
import com.briretix.sfwjapp.ui.MainFragment
import com.briretix.sfwjapp.ui.RegisterFragment
import com.briretix.sfwjapp.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stub.start.AppHost

class LoginTest : AppTest() {

    private fun fillInANewAccount() {
        val (name, _) = account()
        launch()
        type(R.id.editTextTextPersonName, name)
        type(R.id.editTextTextPassword, "secret")
    }

    @Test
    fun goodLoginAfterAWrongOneStoresTokenAndTheNextStartSkipsLogin() {
        fillInANewAccount()
        type(R.id.editTextTextPassword, "wrong")
        click(R.id.button)
        waitForToast("密码错误")
        type(R.id.editTextTextPassword, "secret")
        click(R.id.button)
        waitFor { screen() is MainFragment }
        assertTrue(SpUtil.decodeString("token")!!.isNotEmpty())
        activity.onBackPressed()
        settle()
        assertTrue(screen() is LoginFragment)

        activity = AppHost.start(Intent(activity, MainActivity::class.java))
        assertTrue(screen() is MainFragment)
    }

    @Test
    fun emptyFieldsAndBadCredentialsAreRefused() {
        val (name, _) = account()
        launch()
        click(R.id.button)
        assertEquals(activity.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast())
        type(R.id.editTextTextPersonName, name)
        click(R.id.button)
        assertEquals(activity.getString(R.string.empty_password), ShadowToast.getTextOfLatestToast())
        type(R.id.editTextTextPassword, "wrong")
        click(R.id.button)
        waitForToast("密码错误")
        assertTrue(screen() is LoginFragment)
        assertEquals("", SpUtil.decodeString("token"))
    }

    @Test
    fun clearIconForgotPasswordAndRegisterLink() {
        launch()
        type(R.id.editTextTextPersonName, "somebody")
        click(R.id.imageView)
        assertEquals("", text(R.id.editTextTextPersonName))
        click(R.id.forgetPassword)
        assertEquals("请致电 0000－1234567", ShadowToast.getTextOfLatestToast())
        click(R.id.goRegister)
        assertTrue(screen() is RegisterFragment)
    }

    @Test
    fun loadingDialogFollowsTheRequest() {
        fillInANewAccount()
        view<View>(R.id.button).performClick()
        val dialog = (activity as BaseActivity).dialog
        assertTrue(dialog.isShowing)
        waitFor { screen() is MainFragment }
        assertFalse(dialog.isShowing)
    }
}
