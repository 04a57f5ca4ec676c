/*
 * Wraps FragmentManager transactions. The two-argument startFragment replaces R.id.container with
 * the scale animations and adds a back-stack entry named after the fragment's simple class name.
 * removeFragment pops back to that name.
 */
package com.briretix.sfwjapp.utils

import androidx.fragment.app.Fragment
import com.briretix.sfwjapp.R

fun startFragment(fragment: Fragment, manager: androidx.fragment.app.FragmentManager) {
    manager.beginTransaction().setCustomAnimations(Animation.scale.enter,Animation.scale.exit,Animation.scale.popEnter,Animation.scale.popOut).replace(R.id.container,fragment,fragment.javaClass.simpleName).addToBackStack(fragment.javaClass.simpleName).commit()
}

/**
 * This overload uses no animations and adds no back-stack entry, so Back does not undo it.
 */
fun startFragment(fragment: Fragment, manager: androidx.fragment.app.FragmentManager,container:Int) {
    manager.beginTransaction().replace(container,fragment,fragment.javaClass.simpleName).commit()
}

fun popFragment(manager: androidx.fragment.app.FragmentManager){
    manager.popBackStack()
}

fun String.removeFragment(manager: androidx.fragment.app.FragmentManager){
    // Flag 0 pops everything above the named entry but keeps that entry; if no entry has this
    // name, nothing is popped.
    manager.popBackStack(this,0)
}
