/*
 * Groups a note, a solution text and an integer status.
 */
package com.briretix.sfwjapp.bean

data class BugDetail(
    val abnormal_note: String,
    val abnormal_solve: String,
    val status: Int,
)
