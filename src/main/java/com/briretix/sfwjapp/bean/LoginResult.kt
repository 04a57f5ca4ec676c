/*
 * Pairs a token with its expiry time, kept as unparsed text.
 */
package com.briretix.sfwjapp.bean

data class LoginResult(val token: String, val expires_time: String)
