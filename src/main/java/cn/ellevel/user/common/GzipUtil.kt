/*
 * Compresses raw bytes or UTF-8 strings into gzip bytes, and expands gzip data back into text from
 * a byte array, an ISO-8859-1 string or a stream. The string helpers delegate to the byte-array
 * methods. Both decompress overloads share the same 256-byte read loop.
 */
package cn.ellevel.user.common

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GzipUtil {
    /**
     * 使用GZIPOutputStream把数据写入ByteArrayOutputStream，
     * 得到gzip格式的byte[]数组。
     */
    fun compress(data: ByteArray?): ByteArray? {
        var baos: ByteArrayOutputStream?
        var gzipos: GZIPOutputStream?
        var output: ByteArray? = null
        // Any failure while writing or finishing the stream is printed and swallowed, so the
        // caller gets null instead of an exception.
        try {
            baos = ByteArrayOutputStream()
            gzipos = GZIPOutputStream(baos)
            gzipos.write(data)
            // finish() writes the gzip trailer, so the bytes are collected only after it and after
            // close.
            gzipos.finish()
            gzipos.close()
            output = baos.toByteArray()
            baos.flush()
            baos.close()
            System.gc()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return output
    }

    /**
     * 把压缩过的byte[]转换成ByteArrayInputStream，
     * 由GZIPInputStream解压后写入ByteArrayOutputStream，再转换成String。
     */
    @Throws(IOException::class)
    fun decompress(content: ByteArray?): String {
        val `in` = ByteArray(256)
        val out = ByteArrayOutputStream()
        val `is` = ByteArrayInputStream(content)
        GZIPInputStream(`is`).use { zipin ->
        while (true) {
            val len = zipin.read(`in`)
            // read returns -1 only at end of stream; otherwise only the len bytes actually read
            // are copied from the buffer.
            if (len < 0) {
                break
            }
            out.write(`in`, 0, len)
        }
        }
        // toString() decodes the collected bytes with the platform default charset.
        return out.toString()
    }

    @Throws(IOException::class)
    fun decompressString(str: String): String {
        // Each char of the string holds one byte of the gzip stream (ISO-8859-1); other text throws.
        val content = str.toByteArray(Charset.forName("ISO-8859-1"))
        return decompress(content)
    }

    @Throws(UnsupportedEncodingException::class)
    fun compressString(str: String): ByteArray? {
        // A null result here means compress caught an error.
        val content = str.toByteArray(Charset.forName("utf-8"))
        return compress(content)
    }

    @Throws(IOException::class)
    fun decompress(stream: InputStream?): String {
        val out = ByteArrayOutputStream()
        // The constructor reads the gzip header at once, so non-gzip data throws IOException
        // before the loop starts.
        val zipin = GZIPInputStream(stream)
        val `in` = ByteArray(256)
        while (true) {
            val len = zipin.read(`in`)
            if (len < 0) {
                break
            }
            out.write(`in`, 0, len)
        }
        return out.toString()
    }

}
