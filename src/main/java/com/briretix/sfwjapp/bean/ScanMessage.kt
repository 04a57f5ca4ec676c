/*
 * Pairs two strings, an id and a type.
 */
package com.briretix.sfwjapp.bean

data class ScanMessage(val id: String, val type: String)
