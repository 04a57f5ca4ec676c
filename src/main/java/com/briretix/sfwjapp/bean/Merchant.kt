/*
 * Pairs a numeric id with a merchant name string.
 */
package com.briretix.sfwjapp.bean

data class Merchant(val id: Int, val merchant_name: String)
