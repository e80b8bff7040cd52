/*
 * Shows a dialog with the same two fund-rating explanations, each with a bold HTML label, and a
 * close icon. newInstance builds it without arguments.
 */
package cn.ellevel.user.module.fragment.dialog

import android.text.Html
import android.view.View
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseDialogFragment

class FundsAdvantageTipsFragment : BaseDialogFragment(), View.OnClickListener {
    protected override fun layoutId(): Int {
        return R.layout.fragment_funds_advantage_tips
    }

    protected override fun initView(
        view: View
    ) {
        requireView().findViewById<View>(R.id.iv_close).setOnClickListener(this)
        val content = requireView().findViewById<TextView>(R.id.content)
        // Html.fromHtml makes only the label before the colon bold.
        content.text = Html.fromHtml(
            "<b>五维模型：</b>“示例”平台从选股能力、风控能力、超涨能力、抗跌能力以及机构持参与度五个维度评比该基金，" +
                    "每个维度分为5个等级，越接近5等级，表示该维度能力越强。"
        )
        val content1 = requireView().findViewById<TextView>(R.id.content1)
        content1.text =
            Html.fromHtml("<b>基金风格：</b>三角风格图表示该基金更趋向于哪种风格，数值越接近1表示越接近该风格。")
    }

    override fun onClick(v: View) {
        // There is no id check, because only the close icon is given this listener.
        dismiss()
    }

    companion object {
        fun newInstance(): FundsAdvantageTipsFragment {
            return FundsAdvantageTipsFragment()
        }
    }
}
