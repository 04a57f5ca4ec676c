package com.briretix.sfwjapp.bean

/**
 * The time, unit name and status text are nullable, so a record can arrive without any of them.
 */
data class TrackHistory (
    //ID
    val id: Int,
    //巡查记录状态
    val status: Int,
    //添加时间
    val add_time: String?,
    //单位名称
    val ins_name: String?,
    //记录状态文本
    val ins_status: String?
)
