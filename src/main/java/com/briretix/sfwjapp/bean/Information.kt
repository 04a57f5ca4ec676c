/*
 * Bundles five non-null strings, such as name, phone and user type.
 */
package com.briretix.sfwjapp.bean

data class Information(
    val real_name: String,
    val phone: String,
    val merchant_name: String,
    val user_type: String,
    val remarks : String
)
