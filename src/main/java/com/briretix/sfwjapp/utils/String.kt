/*
 * Extensions converting epoch-millisecond timestamps to and from date text, plus a formatter for a
 * second count as zero-padded hours:minutes:seconds.
 */
package com.briretix.sfwjapp.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.isEmpty(): Boolean {
    return this.length <= 0
}

/**
 * 时间戳转日期
 */
fun Long.transToString(): String {
    // Uses the default locale and time zone and drops the time of day.
    return SimpleDateFormat("yyyy-MM-dd").format(this)
}

/**
 * 日期转时间戳
 */
fun String.transToTimeStamp(): Long {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    val dateFormat: Date? = simpleDateFormat.parse(this)
    // A string not matching the pattern makes parse throw before this line.
    val ts = dateFormat!!.time
    return ts
}

/**
 * Hours are not wrapped at 24: 90061 gives 25:01:01.
 */
fun secondToString(seconds: Long): String {
    val sb = StringBuffer()
    //时
    sb.append(if (seconds / 3600 < 10) {
        "0" + seconds / 3600 + ":"
    } else {
        (seconds / 3600).toString() + ":"
    })

    //分
    sb.append(if (seconds % 3600 / 60 < 10) {
        "0" + seconds % 3600 / 60 + ":"
    } else {
        (seconds % 3600 / 60).toString() + ":"
    })

    //秒
    sb.append(if (seconds % 3600 % 60 < 10) {
        "0" + seconds % 3600 % 60
    } else {
        seconds % 3600 % 60
    })

    return sb.toString()
}
