/*
 * Runs the registration form. When the view is made it asks the model for merchants, lets the user
 * pick one from a bottom sheet and, on submit, checks the fields before calling model.register.
 * The picked merchant's id is kept in merchantId and its name is shown in register_company. The
 * sheet and its list stay in bottomSheetDialog and rc. Results come back through the
 * merchantResult and registerResult observers, which toast model.errorMessage on failure, and a
 * successful registration pops this screen.
 */
package com.briretix.sfwjapp.ui

import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.base.BaseFragment
import com.briretix.sfwjapp.bean.Merchant
import com.briretix.sfwjapp.utils.popFragment
import com.briretix.sfwjapp.utils.startFragment
import com.briretix.sfwjapp.viewmodel.RegisterViewModel

class RegisterFragment : BaseFragment<RegisterViewModel>() {
    var bottomSheetDialog: BottomSheetDialog? = null
    var rc: RecyclerView? = null
    /**
     * Empty until a row is tapped in the sheet; the submit handler treats the empty string as no
     * company chosen.
     */
    var merchantId = ""
    override fun getLayoutRes(): Int {
        return R.layout.fragment_register
    }

    override fun onViewCreate() {
        // Only failures are reported; a successful load fills model.merchantList, which the
        // bottom sheet reads.
        model.merchantResult.observe(this, {
            if(!it){
                toast(model.errorMessage)
            }
        })
        model.registerResult.observe(this, {
            if(it){
                toast("注册成功！")
                popFragment(parentFragmentManager)
            }else{
                toast(model.errorMessage)
            }
        })
        // Loads the merchants the sheet lists; a failure is only toasted, and opening the sheet
        // afterwards shows whatever merchantList holds.
        model.getCompany()
        requireView().findViewById<ImageView>(R.id.register_back).setOnClickListener {
            popFragment(parentFragmentManager)
        }
        requireView().findViewById<Button>(R.id.button).setOnClickListener {
            // Checks run in the order merchant, name, password, phone, repeated password, match,
            // agreement, and they stop at the first failure. Every missing field gives the same
            // message, and register is called only when all checks pass.
            if (merchantId != ""){
                if (!isEmpty(requireView().findViewById<EditText>(R.id.register_name))){
                    if (!isEmpty(requireView().findViewById<EditText>(R.id.register_password))){
                        if (!isEmpty(requireView().findViewById<EditText>(R.id.register_phone))){
                            if (!isEmpty(requireView().findViewById<EditText>(R.id.register_password_again))){
                                // Compared as exact strings, so "abc" and "abc " differ and give
                                // the mismatch message.
                                if (requireView().findViewById<EditText>(R.id.register_password).text.toString()
                                    == requireView().findViewById<EditText>(R.id.register_password_again).text.toString()){
                                    if (requireView().findViewById<CheckBox>(R.id.checkBt).isChecked){
                                        model.register(requireView().findViewById<EditText>(R.id.register_name).text.toString(),
                                            requireView().findViewById<EditText>(R.id.register_phone).text.toString(),
                                            merchantId,
                                            requireView().findViewById<EditText>(R.id.register_password).text.toString()
                                            )
                                    }else{
                                        toast("请勾选同意用户协议按钮")
                                    }
                                }else{
                                    toast("两次输入密码不一致")
                                }
                            }else{
                                toast("清完善以上信息")
                            }
                        }else{
                            toast("清完善以上信息")
                        }
                    }else{
                        toast("清完善以上信息")
                    }
                }else{
                    toast("清完善以上信息")
                }
            }else{
                toast("清完善以上信息")
            }
        }
        requireView().findViewById<TextView>(R.id.register_company).setOnClickListener {
            showBottomView()
        }
        requireView().findViewById<TextView>(R.id.userContract).setOnClickListener {
            showContract()
        }
    }

    fun showBottomView() {
        // If the sheet is open, only its adapter gets the current merchant list, and the method
        // returns. Otherwise, whether the sheet was never made or has been dismissed, a new dialog
        // and RecyclerView are built below.
        if (bottomSheetDialog == null || !bottomSheetDialog!!.isShowing) {

        } else {
            (rc?.adapter as RcAdapter).setNewInstance(model.merchantList)
            return
        }
        bottomSheetDialog = BottomSheetDialog(requireContext())
        bottomSheetDialog!!.setDismissWithAnimation(true)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.bottom_layout, null)
        rc = view.findViewById(R.id.bottom_rc)
        rc?.adapter = RcAdapter(model.merchantList)
        rc?.layoutManager = LinearLayoutManager(requireContext())
        (rc?.adapter as RcAdapter).setOnItemClickListener { adapter, view, position ->
            merchantId = model.merchantList[position].id.toString()
            requireView().findViewById<TextView>(R.id.register_company).apply {
                text = model.merchantList[position].merchant_name
            }
            // Dismissing leaves bottomSheetDialog set, so the next tap finds it not showing and
            // builds a fresh sheet.
            hideBottomView()
        }
        bottomSheetDialog!!.setContentView(view)
        bottomSheetDialog!!.show()
    }

    fun hideBottomView() {
        bottomSheetDialog?.dismiss()
    }
    fun showContract() {
        startFragment(
            ContractFragment(),  parentFragmentManager
        )
    }

    private
    fun isEmpty(editText: EditText): Boolean {
        return editText.text.toString().isEmpty()
    }

    /**
     * Binds each row by putting the merchant's merchant_name in bottom_text, over the list passed
     * in or later set with setNewInstance.
     */
    class RcAdapter(data: MutableList<Merchant>) : BaseQuickAdapter<Merchant, BaseViewHolder>(
        R.layout.bottom_child_layout, data
    ) {
        override
        fun convert(holder: BaseViewHolder, item: Merchant) {
            holder.setText(R.id.bottom_text, item.merchant_name)
        }
    }
}
