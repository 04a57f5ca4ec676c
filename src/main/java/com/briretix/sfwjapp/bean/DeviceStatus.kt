/*
 * Groups an integer record id with four text fields, distance included.
 */
package com.briretix.sfwjapp.bean

data class DeviceStatus(
    val record_id: Int,
    val merchant_name: String,
    val mer_name: String,
    val distance: String,
    val ins_project: String
)
