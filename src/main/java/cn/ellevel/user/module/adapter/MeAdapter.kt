/*
 * Backs a list of "me" menu rows and builds each row's view for a ListView. The seven rows are
 * fixed when the adapter is made: one header of type 0, then six entries of type 1. getView picks
 * a layout by the row's type and keeps the found child views in a ViewHolder stored in the view's
 * tag, so recycled views skip the lookups. Clicks on the header's two areas come back to this
 * adapter's onClick, which opens an activity, shows a dialog or routes by view id. upDataList
 * reloads the risk-level subtitle and redraws.
 */
package cn.ellevel.user.module.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.activity.BankCardManagerActivity
import cn.ellevel.user.activity.PasswordManagerActivity
import cn.ellevel.user.common.StyleFreedomDialog
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils

class MeAdapter(private val context: Context) : BaseAdapter(), View.OnClickListener {

    private var tv_cance_me: TextView? = null

    private var tv_open: TextView? = null

    private val list = ArrayList<MeMenu>()

    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
        // Built with all defaults, so its type is 0 and it takes the header layout.
        list.add(MeMenu())
        // Sits at index 1, which is the position upDataList writes the refreshed risk level into.
        list.add(MeMenu(R.drawable.me_left_one, 1, "风险承受能力评估", Utils.getRiskLevel(), false, true, false))
        list.add(MeMenu(R.drawable.me_left_two, 1, "安全保障", "", false, false, true))
        list.add(MeMenu(R.drawable.me_left_four, 1, "帮助中心", "", false, true, false))

        list.add(MeMenu(R.drawable.me_left_five, 1, "关于我们", "", false, true, false))
        // The version name is read once, when the adapter is made.
        list.add(MeMenu(R.drawable.me_left_six, 1, "检查更新", AppPreferences.versionName, false, true, false))
        list.add(MeMenu(R.drawable.me_left_seven, 1, "联系客服", "工作日9:00-12:00,14:00-18:00", false, true, false))

    }

    fun upDataList() {
        // init always adds seven rows, so index 1 exists whenever this check passes.
        if (list.size > 0) {
            list[1].subtitle = Utils.getRiskLevel()
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(i: Int): Any {
        return list[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * This must count every value getItemViewType returns, here 0 and 1, so that ListView hands
     * back a recycled view only to rows with the same layout.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(i: Int): Int {
        return list[i].type
    }

    /**
     * A new view is inflated only when convertView is null. Otherwise the ViewHolder comes from
     * its tag, which is safe because recycled views match the row's type.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var viewHolder: ViewHolder?
        val mMeMenu = list[position]
        if (convertView == null) {
            viewHolder = ViewHolder()
            val type = getItemViewType(position)
            when (type) {
                0 -> {
                    convertView = inflater.inflate(R.layout.antivity_me_adapter_type_one, null)
                    viewHolder!!.passwordLayout = convertView!!.findViewById<LinearLayout>(R.id.ll_password)
                    viewHolder.bankCardLayout = convertView.findViewById<LinearLayout>(R.id.ll_open_bank_card)
                }
                1 -> {
                    convertView = inflater.inflate(R.layout.antivity_me_adapter_type_two, null)
                    viewHolder!!.titleView = convertView!!.findViewById<TextView>(R.id.tv_one_left)
                    viewHolder.subtitleView = convertView.findViewById<TextView>(R.id.tv_one_right)
                    viewHolder.icon = convertView.findViewById<ImageView>(R.id.iv_one)
                    viewHolder.lineMax = convertView.findViewById(R.id.line_max)
                    viewHolder.line = convertView.findViewById(R.id.line)
                }
            }
            convertView!!.tag = viewHolder
        } else {
            viewHolder = convertView.tag as? ViewHolder
        }
        val type = getItemViewType(position)
        if (type == 0) {
            // The listeners are set on every bind, so a recycled header view still routes its
            // clicks to this adapter.
            viewHolder!!.passwordLayout!!.setOnClickListener(this)
            viewHolder.bankCardLayout!!.setOnClickListener(this)
        } else if (type == 1) {
            viewHolder!!.titleView!!.text = mMeMenu.title
            viewHolder.subtitleView!!.text = mMeMenu.subtitle
            viewHolder.icon!!.setImageResource(mMeMenu.icon)
            // isShowLineMax toggles the view from R.id.line, and isShowLine toggles the one from
            // R.id.line_max. For example, the "安全保障" row has only isShowLine true, so line_max
            // shows and line is hidden.
            if (mMeMenu.isShowLineMax) viewHolder.line!!.visibility = View.VISIBLE
            else viewHolder.line!!.visibility = View.GONE

            if (mMeMenu.isShowLine) viewHolder.lineMax!!.visibility = View.VISIBLE
            else viewHolder.lineMax!!.visibility = View.GONE

        }
        return convertView
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.ll_password) {
            val passwordIntent = Intent(context, PasswordManagerActivity::class.java)
            context.startActivity(passwordIntent)

        } else if (id == R.id.ll_open_bank_card) {
            //如果没登录,打开绑卡向导
            if (!Utils.isLogin()) {
                // The cast needs the adapter to have been made with an Activity as its context, or
                // it throws ClassCastException.
                DialogTool.showOpenAccountDialog(context as Activity)
            } else {
                val cardInent = Intent(context, BankCardManagerActivity::class.java)
                context.startActivity(cardInent)
            }

        } else if (id == R.id.tv_cance_me) {
            // This dismisses the current StyleFreedomDialog only if getInstance returns one.
            StyleFreedomDialog.getInstance()?.dismiss()

        } else if (id == R.id.tv_open) {
            // The bind-card page is opened first, and the dialog is closed after that.
            PageRouter.toRealBindCard(context)
            StyleFreedomDialog.getInstance()?.dismiss()
        }
    }

    /**
     * Holds the views of one row, for type 0 and type 1 layouts.
     */
    inner class ViewHolder {
        var passwordLayout: LinearLayout? = null
        var bankCardLayout: LinearLayout? = null
        /**
         * This and the fields below are filled only for type 1 rows and stay null in a header
         * holder.
         */
        var icon: ImageView? = null
        var titleView: TextView? = null
        var subtitleView: TextView? = null
        var lineMax: View? = null
        var line: View? = null
    }

    /**
     * One menu row; type 0 is the header row, type 1 a titled entry.
     */
    inner class MeMenu(
            var icon: Int = 0, var type: Int = 0, var title: String? = null, var subtitle: String? = null, var isShowArrow: Boolean = false, var isShowLineMax: Boolean = false, var isShowLine: Boolean = false)
}
