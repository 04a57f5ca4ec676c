/*
 * Pairs a TrackHistory list with a count stored apart from the list's size.
 */
package com.briretix.sfwjapp.bean

data class Track(val list: List<TrackHistory>, val count: Int)
