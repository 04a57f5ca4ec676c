/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. It is a
 * location device, so it is not rebuilt: the client keeps its listener and options and reports
 * nothing. The app's positions come from the AMap client beside it.
 */
package com.baidu.location

import android.content.Context

class BDLocation

abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(it: BDLocation)
}

class LocationClientOption {
    private var needAddress = false
    private var newVersionRgc = false
    private var span = 0

    fun setIsNeedAddress(need: Boolean) {
        needAddress = need
    }

    fun setNeedNewVersionRgc(need: Boolean) {
        newVersionRgc = need
    }

    fun setScanSpan(span: Int) {
        this.span = span
    }
}

class LocationClient(val context: Context) {
    var locOption: LocationClientOption? = null
    private var started = false
    private val listeners = mutableListOf<BDAbstractLocationListener>()

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        listeners.add(listener)
    }

    fun start() {
        started = true
    }
}
