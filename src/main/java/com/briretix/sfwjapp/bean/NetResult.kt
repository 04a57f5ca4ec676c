/*
 * Wraps any payload type with an integer status; msg and data may be null.
 */
package com.briretix.sfwjapp.bean

import com.google.gson.Gson

data class NetResult<T>(val status: Int, val msg: String?, val data: T?) {

    /**
     * Renders the whole wrapper, payload included, as JSON with a new Gson per call.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
