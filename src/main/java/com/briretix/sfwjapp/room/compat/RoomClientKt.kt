/*
 * Each call to getRoom builds a new RoomClient on the same patrol_db file. This instance is
 * separate from the one that RoomAgent holds.
 */
@file:JvmName("RoomClientKt")

package com.briretix.sfwjapp.room.compat

import android.annotation.SuppressLint

import androidx.room.Room

import com.briretix.sfwjapp.base.App

/**
 * @msg : 获取room
 */
@SuppressLint("StaticFieldLeak")
fun getRoom(): RoomClient{
    val room = Room.databaseBuilder(
        App.context,
        RoomClient::class.java, "patrol_db"
    ).build()
    return room
}
