/*
 * Inflates fragment_forget_password and adds no behaviour; onViewCreate leaves the layout as it
 * is.
 */
package com.briretix.sfwjapp.ui

import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.base.BaseViewModel

class ForgetPasswordFragment : BaseFragment<BaseViewModel>() {
    override fun getLayoutRes(): Int=  R.layout.fragment_forget_password

    override fun onViewCreate() {

    }
}
