/*
 * Writes text or Base64-decoded bytes to a content URI and can then hand that URI to another app
 * through an ACTION_VIEW intent. It also offers small file utilities: reading a display name,
 * decoding a bitmap, writing a text file and announcing it to the media scanner, and creating
 * image files. The FileProvider authority is kept in one shared field, which setup must fill
 * before openFileExternally(File) or setCameraImageUri is called. The download and open methods
 * return the caught exception, or null on success, instead of throwing, so callers must check the
 * return value.
 */
package com.ixravia.appbase.helper

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import java.io.BufferedWriter
import java.io.File
import java.io.FileDescriptor
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object FileHelper {
    /**
     * Empty until setup runs; FileProvider.getUriForFile receives this value, so it must match a
     * provider authority the app declares.
     */
    private var authorityProvider = ""
    private const val JPG_EXT = ".jpg"

    fun setup(authorityProvider: String){
        this.authorityProvider = authorityProvider
    }

    @Throws(FileNotFoundException::class)
    fun downloadFile(appCompatActivity: AppCompatActivity, fileUri: Uri, fileContent: String, mimeType: String,
                     autoOpenFile: Boolean = false): Exception? {

        var exception: Exception?  = null

        // The stream is opened outside the try, so a failure to open it reaches the caller rather
        // than being returned. A null stream means nothing is written.
        val outputStream = appCompatActivity.contentResolver.openOutputStream(fileUri)

        try {
            // Kotlin's toByteArray encodes the text as UTF-8.
            outputStream?.write(fileContent.toByteArray())
            outputStream?.flush()
            // The stream is closed before the viewer is launched, so the data is complete when
            // another app reads the URI.
            outputStream?.close()

            if (autoOpenFile) exception = openFileExternally(appCompatActivity, fileUri, mimeType)
        }
        catch (e: Exception) {
            // Any failure while writing is returned instead of thrown, and it replaces a result
            // from the open step.
            exception = e
            e.printStackTrace()
        } finally {
            outputStream?.close()
        }
        return exception

    }

    @Throws(FileNotFoundException::class)
    fun downloadEncodedFileInBase64(appCompatActivity: AppCompatActivity, fileUri: Uri, encodedBase64: String,
                                    mimeType: String, autoOpenFile: Boolean = false): Exception? {

        var exception: Exception? = null

        val outputStream = appCompatActivity.contentResolver.openOutputStream(fileUri)

        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch below
            // turns into the return value.
            outputStream?.write(Base64.decode(encodedBase64, Base64.DEFAULT))
            outputStream?.flush()
            outputStream?.close()

            if (autoOpenFile) exception = openFileExternally(appCompatActivity, fileUri, mimeType)
        }
        catch (e: Exception) {
            exception = e
            e.printStackTrace()
        } finally {
            outputStream?.close()
        }

        return exception

    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read a content URI without holding its
     * own permission, and NO_HISTORY keeps the viewer out of the history stack once the user
     * leaves it. Only ActivityNotFoundException is caught; any other error propagates.
     */
    fun openFileExternally(appCompatActivity: AppCompatActivity, fileUri: Uri, mimeType: String): Exception? {

        var exception: Exception? = null

        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(fileUri, mimeType)

            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // Send Intent
            appCompatActivity.startActivity(intent)

        } catch (e: ActivityNotFoundException) {

            e.printStackTrace()
            exception = e
        }

        return exception

    }

    /**
     * Converts the File to a content URI through authorityProvider before launching the viewer.
     * Errors thrown by getUriForFile are not caught here and reach the caller.
     */
    fun openFileExternally(appCompatActivity: AppCompatActivity, file: File, mimeType: String): Exception? {
        var exception: Exception? = null

        try {
            val intent = Intent(Intent.ACTION_VIEW)

            val fileUri = FileProvider.getUriForFile(appCompatActivity, authorityProvider, file)

            intent.setDataAndType(fileUri, mimeType)

            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // Send Intent
            appCompatActivity.startActivity(intent)

        } catch (e: ActivityNotFoundException) {

            e.printStackTrace()
            exception = e
        }

        return exception

    }

    /**
     * No MIME type or grant flag is set, so the system picks a handler from the URI alone; for
     * example, an https link opens a browser.
     */
    fun openFileFromUrl(context: Context, url: String): Exception? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)

        var exception: Exception? = null

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            exception = e
        }

        return exception
    }

    /**
     * Reads DISPLAY_NAME from the first row the provider returns. The result is "" for a null uri
     * or a null cursor, and use closes the cursor afterwards.
     */
    fun getFileName(context: Context, uri: Uri?): String {
        var result: String = ""

        if (uri != null) {
            val returnCursor: Cursor? =
                    context.contentResolver.query(uri, null, null, null, null)

            returnCursor?.use {
                val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                returnCursor.moveToFirst()

                result = returnCursor.getString(nameIndex)
            }
        }

        return result
    }

    /**
     * Prepares an empty file in the app's external DCIM folder and returns a FileProvider URI for
     * it, for example for a camera app to write into.
     */
    @Throws(IOException::class)
    fun setCameraImageUri(context: Context, fileName: String): Uri {

        val imagesFolder = File("${context.getExternalFilesDir(Environment.DIRECTORY_DCIM)}")

        //Verificamos si existe la carpeta
        imagesFolder.mkdirs()

        val file = File(imagesFolder, fileName)

        //Verificamos si el nombre del fichero ya existe
        if (file.exists())
            // Deleting and then recreating the file means the returned URI always points to an
            // empty file, even when the name was used before.
            file.delete()
        file.createNewFile()

        return FileProvider.getUriForFile(context, authorityProvider, file)

    }

    fun clearInternalCache(activity: AppCompatActivity, pathName: String) {
        val cacheDir = File(pathName)
        try {
            if (cacheDir.isDirectory) {
                // Everything under the directory is removed. A path that does not exist or is a
                // plain file is left untouched.
                cacheDir.deleteRecursively()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    fun getBitmapFromUri(context: Context, uri: Uri):Bitmap {
        val parcelFileDescriptor: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(uri, "r")
        val fileDescriptor: FileDescriptor? = parcelFileDescriptor?.fileDescriptor
        // decodeFileDescriptor returns null when the data cannot be decoded as an image, and that
        // null becomes the IOException below.
        val image: Bitmap? = BitmapFactory.decodeFileDescriptor(fileDescriptor)
        // The descriptor is closed before the null check, so it is released in both the success
        // and the failure case.
        parcelFileDescriptor?.close()

        return image ?: throw IOException("The content is not an image: $uri")
    }

    @Throws(IOException::class)
    fun writeToFile(context: Context, data: String, path: String) {
        val file = File(path)
        // If the file already exists, createNewFile just returns false; FileWriter then truncates
        // the file and overwrites it.
        file.createNewFile()

        // Make sure the path corresponds to a file
        require(file.isFile) { "Should not be a directory: " + file
        }

        // Make sure the file or directory can be written
        require(file.canWrite()) { "File cannot be written: " + file
        }

        // use FileWriter to write file
        val writer = BufferedWriter(FileWriter(file))
        try {
            writer.write(data)
        } catch (e: IOException) {
            throw e
        } finally {
            // The file is scanned only after the writer is closed, so the scanner sees complete
            // data; this happens even when the write failed. For "notes.txt" the extension "txt"
            // maps to "text/plain", while an unknown extension gives a null MIME type. Scan errors
            // are ignored.
            writer.close()
            try {
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path))

                MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath),
                        arrayOf(mimeType), null)
            } catch (e: Exception) {}
        }

    }

    fun getExtension(path: String): String {
        val start = path.lastIndexOf(".")
        // Returns the text after the last dot: "photo.jpg" gives "jpg" and "x." gives "". With no
        // dot, start is -1 and the whole path comes back, so "a/b" gives "a/b".
        return path.substring(Math.min(path.length, start + 1))
    }

    fun exists(path: String):Boolean {
        return File(path).exists()
    }

    /**
     * Create a temp File for saving an image
     */
    @Throws(IOException::class)
    fun createImageTempFile(context: Context, publicFolder: Boolean): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // createTempFile inserts a random part between this prefix and JPG_EXT, so two calls in
        // the same second still get distinct names.
        val imageFileName = "JPEG_" + timeStamp + "_"

        val storageDir: File? = PathHelper.getPictureFolder(context, publicFolder)

        // If storageDir is null, createTempFile uses the default temporary directory.
        return File.createTempFile(
                imageFileName, /* prefix */
                JPG_EXT, /* suffix */
                storageDir /* directory */
        )
    }
}
