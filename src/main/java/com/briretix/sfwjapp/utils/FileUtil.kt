/*
 * Turns a Uri into a File. A file-scheme Uri converts directly. A content-scheme Uri has its first
 * row's display name read and its stream copied into a new file in the external cache directory.
 * Other schemes, a null or empty cursor, or a null input stream all give null.
 */
package com.briretix.sfwjapp.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.FileUtils
import android.provider.MediaStore
import androidx.core.net.toFile
import java.io.File
import java.io.FileOutputStream
import kotlin.random.Random

class FileUtil {

    fun uriToFileQ(context: Context, uri: Uri) = when {
        uri.scheme == ContentResolver.SCHEME_FILE -> uri.toFile()
        uri.scheme == ContentResolver.SCHEME_CONTENT -> {
            val contentResolver = context.contentResolver
            val cursor = contentResolver.query(uri, null, null, null, null)
            // The cursor is closed when this block ends, on every path.
            if (cursor != null) cursor.use {
                if (cursor.moveToFirst()) {
                    val  ois = context.contentResolver.openInputStream(uri)
                    // If the display name is null, string concatenation below inserts "null", so
                    // the file becomes, for example, "4821null".
                    val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                        ?.substringAfterLast('/')
                    if (ois != null) {
                        val extCacheDir =  context.externalCacheDir!!.absolutePath
                        // The random prefix runs from 0 to 9998. It keeps two copies of "a.jpg"
                        // apart, as "12a.jpg" and "907a.jpg". A file with the same name is
                        // overwritten, because FileOutputStream truncates it.
                        val file = File(extCacheDir, Random.nextInt(0, 9999).toString() + displayName)
                        // FileUtils.copy needs API 29 or later; both streams are closed even if it
                        // fails.
                        ois.use { FileOutputStream(file).use { fos -> FileUtils.copy(ois, fos) } }
                        file
                    } else null
                } else null
            } else null
        }
        else -> {
            null
        }
    }
}
