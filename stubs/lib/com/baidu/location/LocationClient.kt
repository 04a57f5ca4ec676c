/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. It is a
 * location device, so it is not rebuilt: the client takes its listener and options, starts and
 * stops, and reports nothing. The app's positions come from the AMap client beside it.
 */
package com.baidu.location

import android.content.Context

class BDLocation

abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(it: BDLocation)
}

class LocationClientOption {
    fun setIsNeedAddress(need: Boolean) {}

    fun setNeedNewVersionRgc(need: Boolean) {}

    fun setScanSpan(span: Int) {}
}

class LocationClient(val context: Context) {
    var locOption: LocationClientOption? = null

    fun registerLocationListener(listener: BDAbstractLocationListener) {}

    fun unRegisterLocationListener(listener: BDAbstractLocationListener) {}

    fun start() {}

    fun stop() {}
}
