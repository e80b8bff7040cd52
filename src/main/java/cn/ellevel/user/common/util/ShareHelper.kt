package cn.ellevel.user.common.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View

/**
 * Shares a link through the system share sheet.
 */
class ShareHelper private constructor(private val activity: Activity, private val params: ShareParams) {

    class ShareParams(
            val title: String?,
            val content: String?,
            val thumb: Bitmap?,
            val imageUrl: String?,
            val url: String?,
            // The text used for WeChat Moments, which shows no separate description.
            val pyqContent: String?
    )

    companion object {
        @JvmStatic
        fun share(activity: Activity, params: ShareParams): ShareHelper = ShareHelper(activity, params)
    }

    /**
     * The anchor is where a share panel would open; the system sheet places itself.
     */
    fun show(anchor: View) {
        val text = listOfNotNull(params.content, params.url).joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.title)
                .putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, params.title))
    }
}
