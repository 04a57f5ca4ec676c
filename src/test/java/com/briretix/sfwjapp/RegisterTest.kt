package com.briretix.sfwjapp

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.briretix.sfwjapp.ui.ContractFragment
import com.briretix.sfwjapp.ui.LoginFragment
import com.briretix.sfwjapp.ui.RegisterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.start.AppHost

class RegisterTest : AppTest() {

    private fun openRegister(): RegisterFragment {
        launch()
        click(R.id.goRegister)
        return screen() as RegisterFragment
    }

    private fun chooseCompany(fragment: RegisterFragment) {
        waitFor { fragment.model.merchantList.isNotEmpty() }
        click(R.id.register_company)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.bottom_rc)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.performClick())
        settle()
        assertEquals("华东制造厂", text(R.id.register_company))
    }

    private fun fill(name: String, again: String) {
        type(R.id.register_name, name)
        type(R.id.register_password, "secret")
        type(R.id.register_phone, "13900000000")
        type(R.id.register_password_again, again)
    }

    @Test
    fun registersWithACompanyFromTheServer() {
        chooseCompany(openRegister())
        fill("newcomer" + System.nanoTime(), "secret")
        view<CheckBox>(R.id.checkBt).isChecked = true
        click(R.id.button)
        waitForToast("注册成功！")
        settle()
        assertTrue(screen() is LoginFragment)
    }

    @Test
    fun checksRunInOrderAndTheServerMayRefuse() {
        val fragment = openRegister()
        click(R.id.button)
        assertEquals("清完善以上信息", ShadowToast.getTextOfLatestToast())
        chooseCompany(fragment)
        fill(account().first, "other")
        click(R.id.button)
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast())
        type(R.id.register_password_again, "secret")
        click(R.id.button)
        assertEquals("请勾选同意用户协议按钮", ShadowToast.getTextOfLatestToast())
        view<CheckBox>(R.id.checkBt).isChecked = true
        click(R.id.button)
        waitForToast("该账号已被注册")
        click(R.id.userContract)
        assertTrue(screen() is ContractFragment)
    }

    @Test
    fun aRefusedCompanyListShowsTheServerMessageAndALostOneEndsNothing() {
        useData { it["companies"] = emptyList<Any>() }
        openRegister()
        waitForToast("暂无可注册的公司")

        activity.onBackPressed()
        failing("/api/merchant")
        val asked = AppHost.server.requestCount
        assertEquals(emptyList<Throwable>(), uncaught {
            click(R.id.goRegister)
            waitFor { AppHost.server.requestCount > asked }
            AppHost.idleUntil(2) { false }
        })
        assertTrue(screen() is RegisterFragment)
    }
}
