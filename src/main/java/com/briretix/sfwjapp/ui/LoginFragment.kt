/*
 * Logs the user in. The fields are checked first, then LoginViewModel.login is called, and
 * loginObserver saves the returned token with SpUtil and opens MainFragment. The observer is
 * attached on each valid click, not at view creation. The other controls clear the name field,
 * show a contact toast for a forgotten password, or open RegisterFragment.
 */
package com.briretix.sfwjapp.ui

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.bean.LoginResult
import com.briretix.sfwjapp.utils.SpUtil
import com.briretix.sfwjapp.utils.isEmpty
import com.briretix.sfwjapp.utils.startFragment
import com.briretix.sfwjapp.viewmodel.LoginViewModel
import java.util.Calendar

class LoginFragment : BaseFragment<LoginViewModel>() {
    /**
     * Runs for every LoginResult delivered and checks no status; the token is saved under "token"
     * before navigating.
     */
    private val loginObserver = Observer<LoginResult> {
        SpUtil.encode("token", it.token)
        startFragment(MainFragment(), parentFragmentManager)
    }

    override fun getLayoutRes(): Int = R.layout.fragment_login_layout

    override fun onViewCreate() {
        requireView().findViewById<Button>(R.id.button).setOnClickListener {

            val username = requireView().findViewById<EditText>(R.id.editTextTextPersonName)
            // The name is checked first, so with both fields empty only the name toast shows.
            if (username.text.toString().isEmpty()) {
                toast(getString(R.string.empty_name))
            } else if (requireView().findViewById<EditText>(R.id.editTextTextPassword).text.toString().isEmpty()) {
                toast(getString(R.string.empty_password))
            } else {
                // The same observer each click: LiveData adds it once per fragment.
                model.loginResult.observe(this, loginObserver)
           model.login(requireView().findViewById<EditText>(R.id.editTextTextPersonName).text.toString(),requireView().findViewById<EditText>(R.id.editTextTextPassword).text.toString())

            }
        }

        // Clears only the name field; the password keeps its text.
        requireView().findViewById<ImageView>(R.id.imageView).setOnClickListener {
            requireView().findViewById<EditText>(R.id.editTextTextPersonName).setText("")
        }
        requireView().findViewById<TextView>(R.id.forgetPassword).setOnClickListener {
            Toast.makeText(requireContext(), "请致电 0000－1234567", Toast.LENGTH_LONG).show()

        }
        requireView().findViewById<TextView>(R.id.goRegister).setOnClickListener {
            startFragment(RegisterFragment(), parentFragmentManager)

        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    val AlarmDays = intArrayOf(Calendar.SUNDAY,Calendar.MONDAY,Calendar.TUESDAY,Calendar.WEDNESDAY,Calendar.THURSDAY,Calendar.FRIDAY,Calendar.SATURDAY)
}
