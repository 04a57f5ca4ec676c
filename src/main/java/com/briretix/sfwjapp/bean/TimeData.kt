/*
 * Holds two strings named for today and tomorrow, both unparsed.
 */
package com.briretix.sfwjapp.bean

data class TimeData(val today: String,
                    val tomorrow: String)
