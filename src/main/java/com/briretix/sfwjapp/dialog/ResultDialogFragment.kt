/*
 * Shows a modal result dialog: a success layout showing the time text, or a fail layout whose red
 * notices are followed by the time. The time and the outcome are stored in the fragment arguments
 * and read back through the time and result getters when onCreateDialog builds the view. The close
 * control dismisses the dialog and then tells the optional listener, passing it that dialog.
 */
package com.briretix.sfwjapp.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.briretix.sfwjapp.R
import com.briretix.sfwjapp.listener.OnDialogFragmentListener

class ResultDialogFragment() : DialogFragment() {
    var listener: OnDialogFragmentListener? = null

    /**
     * The time and the result are kept in the fragment arguments, so the system can make the
     * dialog again with the no-argument constructor; the listener is not kept then.
     */
    constructor(time: String, result: Boolean = false, listener: OnDialogFragmentListener? = null) : this() {
        arguments = Bundle().apply {
            putString("time", time)
            putBoolean("result", result)
        }
        this.listener = listener
    }

    /**
     * This is an empty string when there are no arguments, so the text view shows nothing.
     */
    val time: String
        get() = arguments?.getString("time") ?: ""

    /**
     * This is false when there are no arguments, which picks the fail layout.
     */
    val result: Boolean
        get() = arguments?.getBoolean("result") ?: false

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view: View
        if (result) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_success_fragment_layout, null)
            val textsuccess: TextView = view.findViewById(R.id.textsuccess)
            textsuccess.text = time
        } else {
            view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_fail_fragment_layout, null)
            val textFailDetail: TextView = view.findViewById(R.id.textFailDetail)
            val textFailText: TextView = view.findViewById(R.id.textFailText)
            val fail = SpannableString("异常参数\b")
            // The span covers only the text that is already there and is exclusive at both ends,
            // so the "提交成功" appended next keeps the view's default colour.
            fail.setSpan(ForegroundColorSpan(Color.parseColor("#CCF14D51")), 0, fail.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textFailText.text = fail
            textFailText.append("提交成功")
            val introduce = SpannableString("请及时电话上报\b寻找检修人员检修\n")
            introduce.setSpan(ForegroundColorSpan(Color.parseColor("#CCF14D51")), 0, introduce.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textFailDetail.text = introduce
            textFailDetail.append(time)

        }
        view.findViewById<TextView>(R.id.resultDialogClose).setOnClickListener {
            dialog?.dismiss()
            // The listener runs after the dismiss call. If the dialog was made again by the
            // system, the listener is null and the tap only dismisses.
            listener?.onDestroy(dialog)
        }
        return Dialog(context!!, R.style.dialog_style).apply {
            // Only touches outside the dialog are blocked. The back key can still cancel it, and
            // that path never reaches the listener.
            setCanceledOnTouchOutside(false)
            setContentView(view)
        }
    }
}
