/*
 * Declares the Room database for the Track table at schema version 1, and gives access to it
 * through the TrackDao from getTrack.
 */
package com.briretix.sfwjapp.room.compat

import androidx.room.Database
import androidx.room.RoomDatabase

import com.briretix.sfwjapp.room.dao.TrackDao
import com.briretix.sfwjapp.room.entry.Track

/**
 * @className: RoomClient
 *  @description: 数据库
 */
@Database(
    entities = [Track::class],
    version = 1,
    exportSchema = false
)
abstract class RoomClient : RoomDatabase() {
    abstract fun getTrack(): TrackDao
}
