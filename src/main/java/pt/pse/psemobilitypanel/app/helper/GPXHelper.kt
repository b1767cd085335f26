/*
 * Turns a list of Location fixes into a GPX 1.1 XML document and stores it as a file in the shared
 * Documents folder through MediaStore. buildGpxFileUri builds the whole DOM in memory on the IO
 * dispatcher, with one track holding one segment. It then hands the DOM to saveDocumentToFile,
 * which inserts a MediaStore entry, writes the DOM into it with indentation, and returns the
 * entry's Uri, or null when the insert fails.
 */
package pt.pse.psemobilitypanel.app.helper

import android.content.ContentValues
import android.content.Context
import android.location.Location
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import com.ixravia.appbase.helper.DateHelper

import java.util.Date

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.w3c.dom.Document

object GPXHelper {

    /**
     * The block's last expression is the save call, so callers receive its Uri?. Because this is a
     * suspend function, it must be called from a coroutine.
     */
    suspend fun buildGpxFileUri(context: Context, positions: List<Location>) = withContext(Dispatchers.IO) {
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()
        val document = builder.newDocument()

        val gpxElement = document.createElement("gpx")
        gpxElement.setAttribute("xmlns", "http://www.topografix.com/GPX/1/1")
        gpxElement.setAttribute("version", "1.1")
        gpxElement.setAttribute("creator", "PseMobilityPanel")
        document.appendChild(gpxElement)

        val trkElement = document.createElement("trk")
        gpxElement.appendChild(trkElement)

        val trksegElement = document.createElement("trkseg")
        trkElement.appendChild(trksegElement)

        // Points keep the list's order, and an empty list still yields a file with an empty
        // trkseg.
        positions.forEach { position ->
            val trkptElement = document.createElement("trkpt")
            trkptElement.setAttribute("lat", position.latitude.toString())
            trkptElement.setAttribute("lon", position.longitude.toString())

            val eleElement = document.createElement("ele")
            // Location reports 0.0 when it has no altitude, so such points get an ele of 0.0.
            eleElement.textContent = position.altitude.toString()
            trkptElement.appendChild(eleElement)

            val timeElement = document.createElement("time")
            // Location.time is milliseconds since the epoch, which Date takes directly.
            timeElement.textContent = DateHelper.formatDate(Date(position.time))
            trkptElement.appendChild(timeElement)

            trksegElement.appendChild(trkptElement)
        }

        saveDocumentToFile(context, document, "positions.gpx")
    }

    private fun saveDocumentToFile(context: Context, document: Document, fileName: String): Uri? {
        val contentResolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS)
        }
        val uri = contentResolver.insert(MediaStore.Files.getContentUri("external_primary"), values)
        uri?.let {
            contentResolver.openOutputStream(it)?.use { outputStream ->
                val transformerFactory = TransformerFactory.newInstance()
                val transformer = transformerFactory.newTransformer()
                transformer.setOutputProperty(OutputKeys.INDENT, "yes")
                transformer.transform(DOMSource(document), StreamResult(outputStream))
            }
        }
        return uri
    }
}
