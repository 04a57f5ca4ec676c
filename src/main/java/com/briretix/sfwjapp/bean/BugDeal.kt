/*
 * Holds one time value, kept as a plain string.
 */
package com.briretix.sfwjapp.bean

data class BugDeal(
    val time: String,
)
