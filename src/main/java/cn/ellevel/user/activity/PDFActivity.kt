/*
 * Downloads a PDF from a URL passed in the intent and shows it with MuPDF. initIntentData reads
 * the URL and title using the keys held in the companion object, and initView subscribes to the
 * download. The success callback builds the MuPDFCore, then createUI adds a ReaderView to the
 * container. onDestroy disposes the pending download and releases the core.
 */
package cn.ellevel.user.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.api.ApiModel
import com.artifex.mupdf.viewer.MuPDFCore
import com.artifex.mupdf.viewer.PageAdapter
import com.artifex.mupdf.viewer.ReaderView
import io.reactivex.disposables.Disposable

class PDFActivity : BaseActivity() {
    override fun layout(): Int =
        R.layout.activity_pdf1

    private var mUrl: String? = null
    private var mTitle: String? = null
    private var mDocView: ReaderView? = null



    private var core: MuPDFCore? = null
    private var mDownload: Disposable? = null
    private val mFileName: String? = null
    override fun initIntentData(intent: Intent?) {
        intent?.let {
            mUrl = it.getStringExtra(urlExtraKey)
            mTitle = it.getStringExtra(titleExtraKey)
        }
    }

    override fun initView() {
        setStatusBarLightMode(false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_funds_name).text = mTitle

        mUrl?.let {
            // A null or empty URL starts no download and leaves the container empty.
            if (it.isEmpty()) return@let
            ApiModel.downloadFileUrl(it)?.run {
                mDownload = subscribe({
                    // On success the result is opened as "application/pdf"; a failure only shows a
                    // toast.
                    core = MuPDFCore(it, "application/pdf");
                    createUI();
                }, {
                    //下载失败
                    Toast.makeText(this@PDFActivity,"协议下载失败",Toast.LENGTH_SHORT).show()

                })

            }
        }


    }
    override fun onDestroy() {
        // Disposing first keeps a late download result from building a new core after the activity
        // is gone.
        mDownload?.dispose()
        core?.onDestroy()
        core = null
        super.onDestroy()
    }

    private fun createUI() {
        if (core == null) return
        // Now create the UI.
        // First create the document view

        mDocView = ReaderView(this)

        mDocView?.let {
            it.adapter = PageAdapter(this, core)

            val preferences = getPreferences(Context.MODE_PRIVATE)
            // The escaped dollar makes the key the literal text "page$mFileName" rather than an
            // interpolation, so this is one fixed key.
            val page = preferences.getInt("page\$mFileName", 0)

            // A negative stored value falls back to the first page, e.g. -1 becomes 0 while 4
            // stays 4.
            it.displayedViewIndex = if (page > 0) page else 0

            findViewById<FrameLayout>(R.id.pdfContainer) .apply {
                addView(it)
            }


        }


    }
    companion object {

        private var urlExtraKey = "H5_URL"
        private var titleExtraKey = "H5_TITLE"

        /**
         * These keys are shared mutable state read by both start and initIntentData, so they must
         * not change between launching the activity and reading its intent.
         */
        var urlKey: String
            get() = urlExtraKey
            set(key) {
                urlExtraKey = key
            }

        var titleKey: String
            get() = titleExtraKey
            set(key) {
                titleExtraKey = key
            }

        fun start(context: Activity, url: String?, title: String?) {
            val intent = Intent(context, PDFActivity::class.java)
            intent.putExtra(PDFActivity.urlKey, url)
            intent.putExtra(PDFActivity.titleKey, title)
            context.startActivity(intent)
        }
    }
}
