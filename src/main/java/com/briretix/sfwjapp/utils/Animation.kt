/*
 * Holds the four fragment transition animations; scale is one shared config with the defaults,
 * which startFragment uses.
 */
package com.briretix.sfwjapp.utils

import com.briretix.sfwjapp.R

class Animation {
    companion object {
        val scale = AnimationConfig()
    }

    class AnimationConfig
        (
        val enter:Int = R.anim.scale_enter,
        val exit:Int = R.anim.slide_exit,
        val popEnter:Int = R.anim.slide_pop_enter,
        val popOut:Int = R.anim.scale_pop_out
    )
}
