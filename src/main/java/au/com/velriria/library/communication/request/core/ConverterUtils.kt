/*
 * Reads a whole InputStream into one String using a single-token Scanner, returning an empty
 * string for empty input.
 */
package au.com.velriria.library.communication.request.core

import java.io.InputStream
import java.util.Scanner

interface ConverterUtils {

    fun convertStreamToString(inputStream: InputStream): String {
        return inputStream
            .let { Scanner(it).useDelimiter("""\A""") }
            .takeIf { it.hasNext() }
            ?.next()
            ?: ""
    }
}
