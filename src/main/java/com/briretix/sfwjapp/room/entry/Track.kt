package com.briretix.sfwjapp.room.entry

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * @className: Track
 *  @description: 轨迹
 */
@Entity(tableName = "entry")
data class Track(
    @PrimaryKey val uid: Int,
    @ColumnInfo(name = "trackList") val trackList: String,
    @ColumnInfo(name = "dataTime") val dataTime: Long?
)
