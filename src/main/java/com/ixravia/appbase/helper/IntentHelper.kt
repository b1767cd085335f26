/*
 * Builds and launches platform intents for common outside actions: app settings, sharing a URL or
 * a map link, email, opening a URL, map directions, dialing, location settings, saving a document
 * and picking or capturing an image. Most actions come in pairs: a create... method that only
 * builds the Intent, and an ...IntentAction method that builds the same Intent and starts it from
 * the given Context, Activity or Fragment. Overloads taking @StringRes ids resolve them through
 * getText and forward to the String versions. Several launchers catch ActivityNotFoundException
 * (the location-settings ones catch any Exception) and show a short Toast instead, while the
 * app-settings, share-directions, document and image-chooser launchers let failures propagate.
 * Document and image results come back through the caller's onActivityResult under the given
 * request code, and the object keeps no state between calls.
 */
package com.ixravia.appbase.helper

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.ixravia.appbase.enumeration.MediaLocation

/**
 * Stateless singleton: every method takes the Context, Activity or Fragment it needs as a
 * parameter, so calls are independent and may come in any order.
 */
object IntentHelper {
    /**
     * Starts the app-details settings screen for this package; the NEW_TASK flag set in
     * createApplicationSettingsIntent lets a non-Activity Context launch it, and no exception is
     * caught here.
     */
    fun openApplicationSettingsIntentAction(context: Context) {
        context.startActivity(createApplicationSettingsIntent(context))
    }

    /**
     * Resolves both ids through getText and forwards to the Intent overload; the four String/id
     * combinations differ only in which arguments need resolving first.
     */
    fun shareUrlIntentAction(context: Context,
                             @StringRes chooserTitleResId: Int,
                             url: String,
                             @StringRes noClientInstalledResId: Int) {
        shareUrlIntentAction(context, createShareUrlIntent(getText(context, chooserTitleResId), url),  getText(context, noClientInstalledResId))
    }

    fun shareUrlIntentAction(context: Context,
                             chooserTitle: String,
                             url: String,
                             @StringRes noClientInstalledResId: Int) {
        shareUrlIntentAction(context, createShareUrlIntent(chooserTitle, url),  getText(context, noClientInstalledResId))
    }

    fun shareUrlIntentAction(context: Context,
                             @StringRes chooserTitleResId: Int,
                             url: String,
                             noClientInstalledMessage: String) {
        shareUrlIntentAction(context, createShareUrlIntent(getText(context, chooserTitleResId), url), noClientInstalledMessage)
    }

    fun shareUrlIntentAction(context: Context,
                             chooserTitle: String,
                             url: String,
                             noClientInstalledMessage: String) {
        shareUrlIntentAction(context, createShareUrlIntent(chooserTitle, url), noClientInstalledMessage)
    }

    /**
     * Every share-URL overload ends here, normally with the chooser from createShareUrlIntent; if
     * no activity can handle it, the given message is shown as a short Toast.
     */
    fun shareUrlIntentAction(context: Context,
                             intent: Intent,
                             noClientInstalledMessage: String) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalledMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each nullable id is resolved only when non-null, so a null id becomes a null subject, body,
     * chooser title or Toast text in the String overload; the recipient id is required.
     */
    fun sendEmailIntentAction(context: Context,
                              @StringRes toResxId: Int,
                              @StringRes subjectResxId: Int?,
                              @StringRes contentResxId: Int?,
                              @StringRes chooserTitleResxId: Int?,
                              @StringRes noClientInstalledResxId: Int?) {
        sendEmailIntentAction(context,
                getText(context, toResxId),
                if (subjectResxId == null) null else getText(context, subjectResxId),
                if (contentResxId == null) null else getText(context, contentResxId),
                if (chooserTitleResxId == null) null else getText(context, chooserTitleResxId),
                if (noClientInstalledResxId == null) null else getText(context, noClientInstalledResxId))
    }

    fun sendEmailIntentAction(context: Context,
                              to: String,
                              subject: String?,
                              content: String?,
                              chooserTitle: String?,
                              noClientInstalled: String?) {
        val i = Intent(Intent.ACTION_SEND)
        // The MIME type limits the chooser to apps that accept text/html for ACTION_SEND.
        i.type = "text/html"
        // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in a
        // one-element array.
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        i.putExtra(Intent.EXTRA_SUBJECT, subject)
        i.putExtra(Intent.EXTRA_TEXT, content)
        try {
            // The chooser makes the system show the app picker on every call, using chooserTitle
            // as its header when it is non-null.
            context.startActivity(Intent.createChooser(i, chooserTitle))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resolves the URL id and passes the optional message id through unchanged.
     */
    fun openUrlIntentAction(context: Context, @StringRes urlResx: Int, @StringRes noClientInstalledResxId: Int?) {
        openUrlIntentAction(context, getText(context, urlResx), noClientInstalledResxId)
    }

    fun openUrlIntentAction(context: Context, url: String, @StringRes noClientInstalledResxId: Int?) {
        // The message id is resolved up front so the catch block only has to show it.
        val noClientInstalled : String? = if (noClientInstalledResxId == null) null else getText(context, noClientInstalledResxId)
        val intent = Intent(Intent.ACTION_VIEW)
        // Uri.parse does not validate the string; its scheme decides which apps match ACTION_VIEW,
        // for example an https string reaches browsers.
        intent.data = Uri.parse(url)
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a maps query URL with an optional start point and a required destination, then opens
     * it with ACTION_VIEW.
     */
    fun directionsIntentAction(context: Context,
                               sourceLat: Double?,
                               sourceLong: Double?,
                               destinationLat: Double,
                               destinationLong: Double,
                               noClientInstalled: String) {
        var urlPath = "http://maps.google.com/maps?"
        // The start point is added only when both coordinates are present; with one of them null
        // the map routes from wherever the app handling the URL chooses.
        if (sourceLat != null && sourceLong != null) {
            // Double values print through %s as their toString form, so 1.5 and 2.5 give
            // "saddr=1.5,2.5&", and the trailing & joins it to the destination part.
            urlPath += String.format("saddr=%s,%s&", sourceLat, sourceLong)
        }
        // With the example start and a destination of 3.0, 4.0 the query becomes
        // "saddr=1.5,2.5&daddr=3.0,4.0"; without a start it is just "daddr=3.0,4.0".
        urlPath += String.format("daddr=%s,%s", destinationLat, destinationLong)
        val gmmIntentUri = Uri.parse(urlPath)
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        try {
            context.startActivity(mapIntent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same URL building as the String overload; only the Toast message is given as a resource id.
     */
    fun directionsIntentAction(context: Context,
                               sourceLat: Double?,
                               sourceLong: Double?,
                               destinationLat: Double,
                               destinationLong: Double,
                               @StringRes noClientInstalledResId: Int) {
        var urlPath = "http://maps.google.com/maps?"
        if (sourceLat != null && sourceLong != null) {
            urlPath += String.format("saddr=%s,%s&", sourceLat, sourceLong)
        }
        urlPath += String.format("daddr=%s,%s", destinationLat, destinationLong)
        val gmmIntentUri = Uri.parse(urlPath)
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        try {
            context.startActivity(mapIntent)
        } catch (ex: ActivityNotFoundException) {
            // Toast.makeText has an overload taking a string resource id, so no getText call is
            // needed here.
            Toast.makeText(context, noClientInstalledResId, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the system document-creation picker so the user chooses where a new file of mimeType
     * is saved, with fileName offered as the suggested name.
     */
    fun openFileDownloadIntentAction(
        appCompatActivity: AppCompatActivity,
        fileName: String,
        mimeType: String,
        requestCode: Int
    ) {
        Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            type = mimeType
            putExtra(Intent.EXTRA_TITLE, fileName)
            // Launched inside apply, where this is the configured Intent; the chosen destination
            // Uri arrives in the Activity's onActivityResult under requestCode, and the caller
            // writes the file content there.
            appCompatActivity.startActivityForResult(this, requestCode)
        }
    }

    /**
     * Fragment variant of the same picker; the result is delivered to the Fragment's
     * onActivityResult.
     */
    fun openFileDownloadIntentAction(
        fragment: Fragment,
        fileName: String,
        mimeType: String,
        requestCode: Int
    ) {
        Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            type = mimeType
            putExtra(Intent.EXTRA_TITLE, fileName)
            fragment.startActivityForResult(this, requestCode)
        }
    }

    /**
     * Lets the user take a photo, pick existing media of mimeType, or choose between both,
     * depending on mediaLocation; the result arrives in onActivityResult under requestCode.
     */
    fun openChooserIntentAction(
        appCompatActivity: AppCompatActivity,
        imageUri: Uri,
        intentTitle: String,
        requestCode: Int,
        mediaLocation: MediaLocation,
        mimeType: String = "image/*",
    ) {
        // Holds only the capture intent and is read only in the Both branch.
        var cameraIntentList = ArrayList<Intent>()
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // EXTRA_OUTPUT tells the camera app to write the full-size image to imageUri, so the
        // caller reads the photo from that Uri rather than from the returned Intent.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        cameraIntentList.add(captureIntent)
        val pickIntent = Intent()
        pickIntent.type = mimeType
        pickIntent.action = Intent.ACTION_GET_CONTENT

        // The when covers every MediaLocation value, so it yields a chooser in each case.
        val chooserIntent = when (mediaLocation) {
            MediaLocation.Camera -> {
                Intent.createChooser(captureIntent, intentTitle)
            }
            MediaLocation.FileExplorer -> {
                Intent.createChooser(pickIntent, intentTitle)
            }
            MediaLocation.Both -> {
                // For Both, the picker is the chooser's main target and the camera capture is
                // added through EXTRA_INITIAL_INTENTS, so it appears as an extra entry in the same
                // list.
                Intent.createChooser(pickIntent, intentTitle).apply {
                    putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntentList.toTypedArray())
                }
            }
        }
        appCompatActivity.startActivityForResult(chooserIntent, requestCode)
    }

    /**
     * Fragment variant with the same three modes; imageUri may be null, in which case EXTRA_OUTPUT
     * is put with a null value.
     */
    fun openChooserIntentAction(fragment: Fragment,
                                imageUri: Uri? = null,
                                intentTitle: String,
                                requestCode: Int,
                                mediaLocation: MediaLocation,
                                mimeType: String = "image/*",) {
         var cameraIntentList = ArrayList<Intent>()
         val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
         captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
         cameraIntentList.add(captureIntent)
         val pickIntent = Intent()
         pickIntent.type = mimeType
         pickIntent.action = Intent.ACTION_GET_CONTENT

         val chooserIntent = when (mediaLocation) {
             MediaLocation.Camera -> Intent.createChooser(captureIntent, intentTitle)
             MediaLocation.FileExplorer -> Intent.createChooser(pickIntent, intentTitle)
             MediaLocation.Both -> Intent.createChooser(pickIntent, intentTitle).apply {
                 putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntentList.toTypedArray())
             }
         }
        fragment.startActivityForResult(chooserIntent, requestCode)
     }

    /**
     * Like the Fragment variant above, but can narrow the picker to several MIME types at once.
     */
    fun openChooserIntentAction(fragment: Fragment,
                                imageUri: Uri? = null,
                                intentTitle: String,
                                requestCode: Int,
                                mediaLocation: MediaLocation,
                                mimeType: String = "image/*",
                                extraMimeTypes:Array<String>? = null) {
        var cameraIntentList = ArrayList<Intent>()
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        cameraIntentList.add(captureIntent)
        val pickIntent = Intent()
        pickIntent.type = mimeType
        if(extraMimeTypes != null){
            pickIntent.putExtra(Intent.EXTRA_MIME_TYPES,extraMimeTypes)
        }
        pickIntent.action = Intent.ACTION_GET_CONTENT

        val chooserIntent = when (mediaLocation) {
            MediaLocation.Camera -> Intent.createChooser(captureIntent, intentTitle)
            MediaLocation.FileExplorer -> Intent.createChooser(pickIntent, intentTitle)
            MediaLocation.Both -> Intent.createChooser(pickIntent, intentTitle).apply {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntentList.toTypedArray())
            }
        }
        fragment.startActivityForResult(chooserIntent, requestCode)
    }

    /**
     * Shares a map search link as plain text through a chooser; unlike the other launchers, no
     * exception is caught.
     */
    fun shareDirectionsIntentAction(context: Context,
                                    destinationLat: Double,
                                    destinationLong: Double,
                                    intentChooserTitle: String) {
        // Coordinates are interpolated with their toString form, so 3.0 and 4.0 give
        // "query=3.0,4.0".
        val shareBody = "https://www.google.com/maps/search/?api=1&query=$destinationLat,$destinationLong"

        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)

        context.startActivity(Intent.createChooser(sharingIntent, intentChooserTitle))
    }

    /**
     * Resolves the chooser title id and forwards to the String overload.
     */
    fun shareDirectionsIntentAction(context: Context,
                                    destinationLat: Double,
                                    destinationLong: Double,
                                    @StringRes intentChooserTitleResX: Int) {
        shareDirectionsIntentAction(context, destinationLat, destinationLong, getText(context, intentChooserTitleResX))
    }

    /**
     * Opens the dialer with the number filled in; ACTION_DIAL does not place the call itself.
     */
    fun dialIntentAction(context: Context, phoneNumber: String, noClientInstalled: String) {
        // Strips spaces and control characters (code 32 and below) from both ends only, so "\t12
        // 34 " becomes "12 34" and the inner space is kept.
        val cleanPhoneNumber = phoneNumber
                .trimStart { it.code <= 32 }
                .trimEnd { it.code <= 32 }
        // The trimmed text follows "tel:" directly, giving "tel:12 34" in the example above.
        val uri = "tel:$cleanPhoneNumber"
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(uri)
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Same number cleanup and launch as the String overload; only the Toast message is a resource
     * id.
     */
    fun dialIntentAction(context: Context, phoneNumber: String, @StringRes noClientInstalledResId: Int) {
        val cleanPhoneNumber = phoneNumber
                .trimStart { it.code <= 32 }
                .trimEnd { it.code <= 32 }
        val uri = "tel:$cleanPhoneNumber"
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(uri)
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, noClientInstalledResId, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Catches any Exception, not only ActivityNotFoundException, so every launch failure ends in
     * the Toast.
     */
    fun locationSettingsIntentAction(context: Context, noClientInstalled: String) {
        try {
            context.startActivity(createLocationSettingsIntent())
        } catch (ex: Exception) {
            Toast.makeText(context, noClientInstalled, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resource-id variant; any exception again leads to the Toast.
     */
    fun locationSettingsIntentAction(context: Context, @StringRes noClientInstalledResId: Int) {
        try {
            context.startActivity(createLocationSettingsIntent())
        } catch (ex: Exception) {
            Toast.makeText(context, noClientInstalledResId, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reports whether at least one activity resolves an Intent built from the action alone, with
     * no data or type set.
     */
    fun isIntentAvailable(context: Context, action: String): Boolean {
        val packageManager = context.packageManager
        val intent = Intent(action)
        // MATCH_DEFAULT_ONLY counts only activities that accept the DEFAULT category, which is the
        // set startActivity can reach with an implicit Intent.
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }

    /**
     * Returns the chooser, not the inner ACTION_SEND Intent, so launching it always shows the
     * picker.
     */
    fun createShareUrlIntent(chooserTitle: String, url: String) : Intent {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, url)

        return Intent.createChooser(sharingIntent, chooserTitle)
    }

    /**
     * Resolves the ids as the matching sendEmailIntentAction overload does, with null ids becoming
     * null values.
     */
    fun createEmailIntent(context: Context,
                          @StringRes toResxId: Int,
                          @StringRes subjectResxId: Int?,
                          @StringRes contentResxId: Int?,
                          @StringRes chooserTitleResxId: Int?): Intent {
        return createEmailIntent(context,
                getText(context, toResxId),
                if (subjectResxId == null) null else getText(context, subjectResxId),
                if (contentResxId == null) null else getText(context, contentResxId),
                if (chooserTitleResxId == null) null else getText(context, chooserTitleResxId))
    }

    /**
     * Builds the same text/html send Intent as sendEmailIntentAction and returns it wrapped in a
     * chooser without launching it.
     */
    fun createEmailIntent(context: Context,
                          to: String,
                          subject: String?,
                          content: String?,
                          chooserTitle: String?) : Intent {
        val i = Intent(Intent.ACTION_SEND)
        i.type = "text/html"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        i.putExtra(Intent.EXTRA_SUBJECT, subject)
        i.putExtra(Intent.EXTRA_TEXT, content)
        return Intent.createChooser(i, chooserTitle)
    }

    /**
     * Resolves the URL id through getText and forwards to the String overload.
     */
    fun createUrlIntent(context: Context, @StringRes urlResx: Int): Intent {
        return createUrlIntent(context, getText(context, urlResx))
    }

    /**
     * The context parameter is not read; the Intent depends only on the parsed URL.
     */
    fun createUrlIntent(context: Context, url: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        return intent
    }

    /**
     * Applies the same edge trimming and "tel:" prefix as dialIntentAction, without launching.
     */
    fun createDialIntent(context: Context, phoneNumber: String): Intent {
        val cleanPhoneNumber = phoneNumber
                .trimStart { it.code <= 32 }
                .trimEnd { it.code <= 32 }
        val uri = "tel:$cleanPhoneNumber"
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(uri)
        return intent
    }

    /**
     * Builds the same directions URL as directionsIntentAction, with the start point included only
     * when both coordinates are non-null.
     */
    fun createDirectionsIntent(context: Context,
                               sourceLat: Double?,
                               sourceLong: Double?,
                               destinationLat: Double,
                               destinationLong: Double) : Intent {
        var urlPath = "http://maps.google.com/maps?"
        if (sourceLat != null && sourceLong != null) {
            urlPath += String.format("saddr=%s,%s&", sourceLat, sourceLong)
        }
        urlPath += String.format("daddr=%s,%s", destinationLat, destinationLong)
        val gmmIntentUri = Uri.parse(urlPath)
        return Intent(Intent.ACTION_VIEW, gmmIntentUri)
    }

    /**
     * Returns the bare ACTION_SEND Intent, not a chooser, unlike shareDirectionsIntentAction.
     */
    fun createShareDirectionsIntent(context: Context,
                                    destinationLat: Double,
                                    destinationLong: Double) : Intent {
        val shareBody = "https://www.google.com/maps/search/?api=1&query=$destinationLat,$destinationLong"

        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)

        return sharingIntent
    }

    /**
     * Targets the system details screen for this app, identified by a "package:" Uri.
     */
    fun createApplicationSettingsIntent(context: Context) : Intent {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Uri.fromParts builds the Uri from scheme and package name, so the name needs no manual
        // escaping.
        intent.data = Uri.fromParts("package", AppHelper.getPackage(context), null)
        return intent
    }

    /**
     * Names an explicit component of a vendor system app and passes this package and its label as
     * extras; starting it on a device without that component throws ActivityNotFoundException, and
     * nothing here catches it.
     */
    fun createXiaomiBatterySettingsIntent(context: Context, appName: String) : Intent {
        val intent = Intent()
        intent.component = ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
        intent.putExtra("package_name", AppHelper.getPackage(context))
        intent.putExtra("package_label", appName)
        return intent
    }

    /**
     * Opens the system list of battery optimization settings, where the user can exempt apps.
     */
    fun createIgnoreBatteryOptimizationIntent() : Intent {
        return Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
    }

    /**
     * Opens the system location settings; locationSettingsIntentAction launches it inside its
     * catch-all try.
     */
    fun createLocationSettingsIntent() : Intent {
        return Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    }
}
