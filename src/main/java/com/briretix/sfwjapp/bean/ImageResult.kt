/*
 * Pairs a name with a url; neither can be null.
 */
package com.briretix.sfwjapp.bean

data class ImageResult(val name: String,
                       val url: String)
