package com.briretix.sfwjapp.utils

/**
 * How long, in milliseconds, the cached patrol times are used before they are fetched again.
 */
const val trackCacheMillis:Int=1

const val Uid:Int = 100
