/*
 * Shows a vertical list of Information items: each item is inflated from jisecret_item_list into
 * one inner vertical container, and a tapped row hands its item to a lambda. The constructor
 * creates that container. setData stores the list and builds every row through getItem. getItem
 * reads the stored list by index, so the list is assigned before the loop runs. Each row carries
 * its Information as a tag under R.id.jisecret_list, and onClick reads that tag back, ignoring
 * taps that Utils.isFastClick rejects.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.entity.Information
import cn.ellevel.user.extend.load
import cn.ellevel.user.module.common.Utils

class JiSecretListLay(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Holds every row, so clearing it in setData leaves the outer layout itself untouched.
     */
    private var contentLay: LinearLayout? = null
    private var Listinfo: List<Information>? = null
    private var onItemClickListener: ((info: Information?) -> Unit?)? = null

    companion object {
        private const val IMAGE_SIZE_SUFFIX = "_100x100"
    }

    init {
        init()
    }

    /**
     * 初始化容器的大布局
     */
    private fun init() {
        orientation = VERTICAL
        contentLay = initParentLay()
        addView(contentLay)
    }

    /**
     * 初始化容器
     */
    private fun initParentLay(): LinearLayout {
        val layout = LinearLayout(context)
        val outParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layout.layoutParams = outParams
        layout.orientation = VERTICAL
        return layout
    }

    fun setOnItemClickListener(listener: ((info: Information?) -> Unit?)) {
        onItemClickListener = listener
    }

    override fun onClick(v: View) {
        if (Utils.isFastClick())return
        // The tag is cast as nullable, so a row without a tag invokes the listener with null
        // rather than failing.
        onItemClickListener?.invoke(v.getTag(R.id.jisecret_list) as Information?)
    }

    /**
     * 设置数据
     */
    fun setData(Listinfo: List<Information>?) {
        // The list must be non-null, because the !! here throws before any view changes.
        LogHelper.infoTagged("lei", "setData>>>" + Listinfo!!.size)
        // An empty list hides the widget but does not clear it, so rows from an earlier call stay
        // in place, hidden.
        if (Listinfo.isEmpty()) {
            this.visibility = View.GONE
        } else {
            contentLay!!.removeAllViews()
            this.Listinfo = Listinfo
            this.visibility = View.VISIBLE
            val size = Listinfo.size
            for (i in 0 until size) {
                contentLay!!.addView(getItem(i))
            }
        }
    }

    /**
     * 获得每一项视图
     */
    private fun getItem(i: Int): View {
        val view = inflater.inflate(R.layout.jisecret_item_list, null)
        val info = Listinfo!![i]
        view.setTag(R.id.jisecret_list, info)
        view.findViewById<TextView>(R.id.tv_top).text = info.messageTitle
        view.findViewById<TextView>(R.id.tv_bottom).text = info.messageSummary
        val imageView = view.findViewById<ImageView>(R.id.iv_pic)
        val line = view.findViewById<View>(R.id.line_bottom)
        // Only the last row hides its bottom line: with 3 items, index 2 is INVISIBLE, which keeps
        // the line's space, while indexes 0 and 1 stay VISIBLE.
        if (i == Listinfo!!.size - 1) {
            line.visibility = View.INVISIBLE
        } else {
            line.visibility = View.VISIBLE
        }
        val imgUrl = info.messageImgSmall
        // With no small image URL, the ImageView keeps whatever the item layout gives it.
        if (imgUrl != null) {
            imageView.load(imgUrl, R.drawable.img_null_small, R.drawable.img_null_small)
        }
        view.setOnClickListener(this)
        return view
    }

}
