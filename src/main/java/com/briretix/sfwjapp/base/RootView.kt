/*
 * A vertical LinearLayout that inflates title_layout as a title bar, sets its text and click
 * listener, and adds it as the first child.
 */
package com.briretix.sfwjapp.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.briretix.sfwjapp.R

@SuppressLint("ViewConstructor")
class RootView(context: Context, title: String?, listener: View.OnClickListener) : LinearLayout(context) {
    init {
        orientation=VERTICAL
        // attachToRoot is false, so the inflated view is returned and added by addView; later
        // children stack below it.
        val view=LayoutInflater.from(context).inflate(R.layout.title_layout,this,false)
        view.setOnClickListener(listener)
        view.findViewById<TextView>(R.id.title).text=title
        addView(view)
    }
}
