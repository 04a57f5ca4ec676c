/*
 * Declares suspend calls that read and write the entry table, using the Track primary key uid.
 */
package com.briretix.sfwjapp.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.briretix.sfwjapp.room.entry.Track

/**
 * @className: TrackDao
 *  @description: 轨迹
 */
@Dao
interface TrackDao {
    /**
     * If a row with this uid already exists, the insert is skipped and the stored row stays
     * unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(track: Track)

    @Delete
    suspend fun delete(track: Track)

    /**
     * Returns null when no row has this uid.
     */
    @Query("select * from entry where uid = :id")
    suspend fun getFromId(id: Int): Track?

    @Update
    suspend fun update(track:Track)
}
