package com.briretix.sfwjapp.utils

/**
 * Despite the name, the value is 1.
 */
const val tenMintues:Int=1

const val Uid:Int = 100
