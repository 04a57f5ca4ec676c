/*
 * Shows a short toast with the given message through App.context.
 */
package com.briretix.sfwjapp.utils

import android.widget.Toast
import com.briretix.sfwjapp.base.App

fun toast(msg: String?) {
    Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show()
}
