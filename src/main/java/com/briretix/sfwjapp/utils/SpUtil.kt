/*
 * Stores and reads app settings in the default MMKV instance. The encode overloads write by value
 * type, and each decode reads with a fixed default. Every call goes through the nullable mmkv
 * field, so a null instance makes writes do nothing and most reads return null. decodeBoolean
 * throws instead, because of its !!. MMKV must be initialized before this object is first used,
 * because the field is set when the object loads.
 */
package com.briretix.sfwjapp.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV
import java.util.Collections

object SpUtil{
    var mmkv: MMKV? = MMKV.defaultMMKV()

    /**
     * Only the listed types are stored; a null value or any other type, such as a Set passed as
     * Any, falls through and writes nothing.
     */
    fun encode(key: String, value: Any?) {
        when (value) {
            is String -> mmkv?.encode(key, value)
            is Boolean -> mmkv?.encode(key, value)
            is Float -> mmkv?.encode(key, value)
            is Int -> mmkv?.encode(key, value)
            is Long -> mmkv?.encode(key, value)
            is Double -> mmkv?.encode(key, value)
            is ByteArray -> mmkv?.encode(key, value)
            is Nothing -> return
        }
    }

    /**
     * 存储Parcelable
     *
     * @param key     key
     * @param t       value
     * @param T       Parcelable对象
     */
    fun <T : Parcelable?> encode(key: String, t: T?) {
        // A null value leaves any existing entry in place rather than removing it; the Set
        // overload below does the same.
        if (t == null) {
            return
        }
        mmkv?.encode(key, t)
    }

    /**
     * 存储Set
     *
     * @param key  key
     * @param sets sets
     */
    fun encode(key: String, sets: Set<String?>?) {
        if (sets == null) {
            return
        }
        mmkv?.encode(key, sets)
    }

    /**
     * A missing key reads as 0, so it cannot be told apart from a stored 0.
     */
    fun decodeInt(key: String): Int? {
        return mmkv?.decodeInt(key, 0)
    }

    fun decodeDouble(key: String): Double? {
        return mmkv?.decodeDouble(key, 0.00)
    }

    fun decodeLong(key: String): Long? {
        return mmkv?.decodeLong(key, 0)
    }

    /**
     * A missing key reads as true; TrackClockFragment relies on this for "clock".
     */
    fun decodeBoolean(key: String): Boolean {
        return mmkv!!.decodeBool(key, true)
    }

    /**
     * 解码失败则返回默认值0.0
     */
    fun decodeFloat(key: String): Float? {
        return mmkv?.decodeFloat(key, 0f)
    }

    /**
     * Unlike the other reads, no default is given, so a missing key returns null.
     */
    fun decodeByteArray(key: String): ByteArray? {
        return mmkv?.decodeBytes(key)
    }

    fun decodeString(key: String): String? {
        // A missing key gives an empty string, not null.
        return mmkv?.decodeString(key, "")
    }

    fun <T : Parcelable?> decodeParcelable(key: String, tClass: Class<T>): T? {
        return mmkv?.decodeParcelable(key, tClass)
    }

    fun decodeStringSet(key: String): Set<String>? {
        return mmkv?.decodeStringSet(key, Collections.emptySet())
    }

    fun removeKey(key: String) {
        mmkv?.removeValueForKey(key)
    }

    fun clearAll() {
        mmkv?.clearAll()
    }
}
