/*
 * Builds resolution-specific variants of an image path by inserting a size folder before the file
 * name; for example, "img/a.png" becomes "img/720p/a.png". It picks the variant that suits the
 * device from the shorter side of the screen in pixels. The screen size is read once and cached in
 * a shared field for the life of the process, so later display changes are not picked up.
 * getScreenLayoutSize maps the configuration's screen-size bucket to the same folder names.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.WindowManager
import kotlin.math.min

object ImageSizeHelper {
    private const val IMAGES_1080P = "1080p/"
    private const val IMAGES_720P = "720p/"
    private const val IMAGES_480P = "480p/"
    private const val IMAGES_240P = "240p/"
    private const val IMAGES_100P = "100p/"
    private const val IMAGES_THUMBNAIL = "thumbnail/"

    private const val SIZE_1080P_LOWER_THRESHOLD:Int = 1080
    /**
     * These are lower bounds on the screen's shorter side. getOptimalImagePath gives 240p below
     * 360, 480p below 600, 720p below 900 and 1080p otherwise; it never returns the 100p or
     * thumbnail folders.
     */
    private const val SIZE_720P_LOWER_THRESHOLD:Int = 900
    private const val SIZE_480P_LOWER_THRESHOLD:Int = 600
    private const val SIZE_240P_LOWER_THRESHOLD:Int = 360

    private var screenSize: Point? = null

    fun get1080pImagePath(imagePath: String): String? {
        return getResImagePath(imagePath, IMAGES_1080P)
    }

    fun get720pImagePath(imagePath: String): String? {
        return getResImagePath(imagePath, IMAGES_720P)
    }

    fun get480pImagePath(imagePath: String): String? {
        return getResImagePath(imagePath, IMAGES_480P)
    }

    fun get240pImagePath(imagePath: String): String? {
        return getResImagePath(imagePath, IMAGES_240P)
    }

    fun get100pImagePath(imagePath: String): String? {
        return getResImagePath(imagePath, IMAGES_100P)
    }

    fun getThumbnailImagePath(imagePath: String): String? {
        return getResImagePath(imagePath, IMAGES_THUMBNAIL)
    }

    fun getOptimalImagePath(context: Context, imagePath: String): String? {

        getPathArray(imagePath)

        val screenSizeX:Int

        val screenSize = getScreenSize(context)

        //Calculamos la comparación a partir del valor minimo
        screenSizeX = min(screenSize.x, screenSize.y)

        // Example: a 720x1280 screen gives 720, which is not below 360 or 600 but is below 900, so
        // the 720p path is returned. A 1080x1920 screen gives 1080, so the 1080p path is returned.
        return when {
            screenSizeX < SIZE_240P_LOWER_THRESHOLD -> get240pImagePath(imagePath)
            screenSizeX < SIZE_480P_LOWER_THRESHOLD -> get480pImagePath(imagePath)
            screenSizeX < SIZE_720P_LOWER_THRESHOLD -> get720pImagePath(imagePath)
            else -> get1080pImagePath(imagePath)
        }
    }

    /**
     * Splits at the last slash, and the folder part keeps that slash: "a/b/c.jpg" gives ["a/b/",
     * "c.jpg"]. With no slash, lastIndexOf is -1, so the folder is "" and the name is the whole
     * string. Null or empty input gives null.
     */
    private fun getPathArray(imagePath: String?): Array<String?>? {
        if (imagePath == null || imagePath.isEmpty()) {
            return null
        }

        val pathArray = arrayOfNulls<String>(2)
        pathArray[0] = imagePath.substring(0, imagePath.lastIndexOf("/") + 1)
        pathArray[1] = imagePath.substring(imagePath.lastIndexOf("/") + 1)

        return pathArray
    }

    private fun getResImagePath(imagePath: String, imageSize: String): String? {
        val pathArray: Array<String?>? = getPathArray(imagePath)

        return if (pathArray != null && pathArray.isNotEmpty()) {
            // Both array slots are always filled by getPathArray. An empty folder part gives just
            // the size folder plus the name, so "c.jpg" becomes "720p/c.jpg".
            getCorrectPath(pathArray[0]!!) + imageSize + pathArray[1]
        } else {
            null
        }
    }

    private fun getCorrectPath(path: String): String {
        // An empty folder part (a file name with no slash) stays empty.
        return if(path.isNotEmpty() && !path[path.length - 1].toString().equals("/", true)) {
            path + "/"
        } else {
            path
        }
    }

    fun getScreenSize(context:Context):Point {
        // The first caller's context fixes the cached value, and every later call returns it
        // unchanged.
        if (screenSize==null) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay

            val size = Point()

            display.getSize(size)

            screenSize = size
        }

        return screenSize!!
    }

    fun getScreenLayoutSize(context: Context): String {
        // SMALL or NORMAL gives 480p, LARGE gives 720p, XLARGE gives 1080p, and an undefined size
        // falls back to 720p. The result is a folder name with a trailing slash, not a full path.
        return when (context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_SMALL,
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> IMAGES_480P
            Configuration.SCREENLAYOUT_SIZE_LARGE -> IMAGES_720P
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> IMAGES_1080P
            else -> IMAGES_720P
        }
    }

    private fun getResText(context: Context, textResx: Int?): String {
        var str: CharSequence? = null

        if (textResx != null) {
            str = context.resources.getText(textResx)
        }
        return str as String
    }
}
