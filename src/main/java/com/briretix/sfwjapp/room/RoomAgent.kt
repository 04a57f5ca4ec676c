/*
 * Builds one Room database on the file patrol_db from the app context and keeps it in DB for
 * shared use.
 */
package com.briretix.sfwjapp.room

import androidx.room.Room

import com.briretix.sfwjapp.base.App
import com.briretix.sfwjapp.room.compat.RoomClient

object RoomAgent {
    val DB: RoomClient = Room.databaseBuilder(
        App.context,
        RoomClient::class.java, "patrol_db"
    ).build()

}
