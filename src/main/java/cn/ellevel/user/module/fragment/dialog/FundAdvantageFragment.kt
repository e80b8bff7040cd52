/*
 * Shows a dialog that explains two fund ratings, the five-dimension model and the style triangle,
 * as HTML-formatted captions. Only the close image leads to dismissal. newInstance returns a bare
 * instance with no arguments.
 */
package cn.ellevel.user.module.fragment.dialog

import android.text.Html
import android.view.View
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseDialogFragment

class FundAdvantageFragment : BaseDialogFragment(), View.OnClickListener {
    protected override fun layoutId(): Int {
        return R.layout.fragment_fundadvantage
    }

    protected override fun initView(
        view: View
    ) {
        requireView().findViewById<View>(R.id.img_close).setOnClickListener(this)
        val tvFiveDimen = requireView().findViewById<TextView>(R.id.tv_fiveDimen)
        // Html.fromHtml turns the leading label into bold monospace text, and the explanation
        // after it stays plain.
        tvFiveDimen.text = Html.fromHtml(
            "<b><tt>五维模型：</tt></b>“示例”平台从选股能力、风控能力、超涨能力、抗跌能力以及机构持参与度五个维度评比该基金，" +
                    "每个维度分为5个等级，越接近5等级，表示该维度能力能力越强。"
        )
        val tvThreeDimens = requireView().findViewById<TextView>(R.id.tv_threeDimen)
        tvThreeDimens.text = Html.fromHtml(
            "<b><tt>基金风格：</tt></b>三角风格图表示该基金更趋向于哪种风格，数值越接近1表示越接近该风格。"
        )
        requireView().findViewById<View>(R.id.img_close).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The id check means any other view routed to this listener does nothing.
        if (v.id == R.id.img_close) {
            dismiss()
        }
    }

    companion object {
        fun newInstance(): FundAdvantageFragment {
            return FundAdvantageFragment()
        }
    }
}
