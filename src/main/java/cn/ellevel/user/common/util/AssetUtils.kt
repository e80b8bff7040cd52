/*
 * Reads a bundled asset as UTF-8 text through the application singleton, and looks up plain or
 * formatted string resources from a supplied context.
 */
package cn.ellevel.user.common.util

import android.content.Context
import cn.ellevel.user.ShijiApplication
import java.io.InputStream
import org.apache.http.util.EncodingUtils

object AssetUtils {
  fun readAssetAsString(fileName: String): String? {
    // Starts empty, so a missing application instance, a missing asset or any read error returns
    // an empty string rather than null.
    var text = ""
    try {
      val inputStream: InputStream? = ShijiApplication.getInstance()?.resources?.assets?.open(fileName)
      inputStream.use {
        // The buffer is sized from available(), and then one read call fills it.
        val length: Int = inputStream?.available() ?: 0
        val buffer = ByteArray(length)
        inputStream?.read(buffer)
        text = EncodingUtils.getString(buffer, "UTF-8")
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return text
  }


  fun getStringRes(context: Context,resId:Int): String? {
    val resource = context.resources
    return resource.getString(resId)
  }

  fun getStringRes(context: Context,resId:Int,params:Any?): String? {
    val resource = context.resources
    return resource.getString(resId, params)
  }
}
