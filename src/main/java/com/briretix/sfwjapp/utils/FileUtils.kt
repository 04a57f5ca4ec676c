package com.briretix.sfwjapp.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.briretix.sfwjapp.base.App
import java.io.File
import java.io.FileOutputStream

/**
 * Turns the fault report's photo into a file that can be uploaded.
 */
object FileUtils {

    /**
     * Writes the bitmap as a JPEG at quality 80 into a new file in the app's cache dir.
     */
    fun compressImage(bitmap: Bitmap?): File {
        val file = File.createTempFile("patrol", ".jpg", App.context.cacheDir)
        FileOutputStream(file).use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file
    }

    /**
     * Copies what the Uri points at into a new file in the cache dir.
     */
    fun uriToFile(uri: Uri, context: Context): File {
        val file = File.createTempFile("picked", ".jpg", context.cacheDir)
        context.contentResolver.openInputStream(uri)!!.use { input ->
            FileOutputStream(file).use { input.copyTo(it) }
        }
        return file
    }
}
