package com.ixravia.appbase.helper

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException

object CameraHelper {
    /**
     * Request codes that the onActivityResult helpers below match against, so the caller must pass
     * the received requestCode through unchanged.
     */
    private const val REQUEST_IMAGE_CAPTURE = 1888
    private const val REQUEST_TAKE_PHOTO = 1889

    /**
     * Check if device has camera
     * @param context Context
     * @return true if has camera, false otherwise
     */
    fun hasCamera(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    /**
     * Check if device has flash
     * @param context Context
     * @return true if has flash, false otherwise
     */
    fun hasFlash(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }
    /**
     * Lança o intent do android para tirar uma foto com a máquina
     */
    fun takePicture(activity: Activity, fullsize: Boolean, publicFolder: Boolean): File? {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // resolveActivity is null when no installed app handles image capture; nothing is launched
        // and null is returned.
        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            var currentPhotoFile: File? = null
            if (fullsize) {
                // Create the File where the photo should go
                try {
                    // An IOException leaves the file null, which the check below turns into a null
                    // return without launching the camera.
                    currentPhotoFile = FileHelper.createImageTempFile(activity, publicFolder)
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (currentPhotoFile == null) return null
                // A content URI from the app's FileProvider: a file URI handed to another app
                // throws from Android 7 on.
                val photoURI = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", currentPhotoFile)
                // With EXTRA_OUTPUT the camera app writes the full-size image into this file, so
                // the caller must keep the returned File to read the photo later.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            } else {
                activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
            }

            // In thumbnail mode this is null even though the intent was launched, so null alone
            // does not mean failure.
            return currentPhotoFile
        }

        return null
    }

    /**
     * Lança o intent do android para tirar uma foto com a máquina que é recebida sob a forma de thumbnail
     */
    fun takePictureThumbnail(activity: Activity) {
        takePicture(activity,false, false)
    }

    /**
     * Lança o intent do android para tirar uma foto com a máquina que é guardada num ficheiro
     */
    fun takePictureFullSize(activity: Activity, publicFolder: Boolean): File? {
        return takePicture(activity,true,publicFolder)
    }

    /**
     * Após lançar, por exemplo através do método takePictureThumbnail(), este método
     * deve ser lançado através do método onActivityResult da Activity,
     * de modo a receber o resultado em formato de Bitmap
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    fun onActivityResultGetPictureThumbnail(requestCode: Int, resultCode: Int, data: Intent): Bitmap? {
        var imageBitmap: Bitmap? = null
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            val extras = data.extras
            // The thumbnail arrives as a Bitmap under the "data" extra; the !! throws if the
            // result intent carries no extras.
            imageBitmap = extras!!.get("data") as Bitmap
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // The full-size photo is in the file; a thumbnail comes only if the camera app adds one.
            val extras = data.extras
            imageBitmap = extras?.get("data") as Bitmap?
        }
        return imageBitmap
    }

    /**
     * Após lançar, por exemplo através do método takePictureThumbnail(), este método
     * deve ser lançado através do método onActivityResult da Activity,
     * de modo a receber uma indicação se a imagem foi tirada com sucesso
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    fun onActivityResultWasPictureSuccessfull(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Only the full-size request counts, so a thumbnail result returns false even with
        // RESULT_OK.
        return if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            true
        } else false
    }
}
