/*
 * Resolves either the shared public Pictures folder or the app-specific external one, and turns a
 * file into a file URI string.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File

object PathHelper {

    /**
     * The app-specific directory can be null when external storage is unavailable, hence the
     * nullable result.
     */
    fun getPictureFolder(context: Context, publicFolder: Boolean): File? {
        return if (publicFolder)
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        else
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    }

    fun getFileActionViewPath(file: File): String {
        return Uri.fromFile(file).toString()
    }
}
