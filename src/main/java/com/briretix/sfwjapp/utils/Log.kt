/*
 * Level-filtered wrappers over Log.println with the default tag "patrol". Each lo function passes
 * its level to checkLevel, which prints only at or above LogLevel. With LogLevel at VERBOSE, every
 * call prints.
 */
package com.briretix.sfwjapp.utils

import android.util.Log

val V = Log.VERBOSE

val D = Log.DEBUG

val I = Log.INFO

val W = Log.WARN

val E = Log.ERROR

val A = Log.ASSERT

// 输出的最低日志等级
val LogLevel = V

val dTag = "patrol"

/**
 * Here the tag comes first, so content must be passed by name when the default tag is kept.
 */
fun lov(tag:String = dTag,content:String?){
    checkLevel(V,tag,content)
}

fun lod(content:String?,tag:String = dTag){
    checkLevel(D,tag,content)
}

fun loi(content:String?,tag:String = dTag){
    checkLevel(I,tag,content)
}

fun low(content:String?,tag:String = dTag){
    checkLevel(W,tag,content)
}
//日志等级高，显示的日志少,信息越重要
fun loe(content:String?,tag:String = dTag){
    checkLevel(E,tag,content)
}

fun loa(content:String?,tag:String = dTag){
    checkLevel(A,tag,content)
}

/**
 * A null content is printed as "NULL".
 */
fun checkLevel(level:Int,tag:String, content: String?)  {
    if(level>= LogLevel){
        Log.println(level,tag,content?:"NULL")
    }
}
