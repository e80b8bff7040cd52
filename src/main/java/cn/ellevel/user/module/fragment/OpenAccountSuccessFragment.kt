/*
 * Shows the account-opening success screen, with highlighted text, a button that opens the
 * risk-assessment web page, and a back button. The back button posts an OpenAccountSucceed event
 * on the default EventBus and then finishes the host activity.
 */
package cn.ellevel.user.module.fragment

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.extend.loadUncached
import cn.ellevel.user.module.common.PageRouter
import kotlinx.android.synthetic.main.fragment_openaccountsuccess.*
import org.greenrobot.eventbus.EventBus

class OpenAccountSuccessFragment : BaseFragment(), View.OnClickListener {

    companion object {

        fun newInstance(): OpenAccountSuccessFragment {
            return OpenAccountSuccessFragment()
        }
    }

    override fun layout() = R.layout.fragment_openaccountsuccess

    private fun getBottomPic(url: String, iv_bottom: ImageView) {
        iv_bottom.loadUncached(url,null, null)
    }

    /**
     * Both colour ranges are measured from the end of the string. For a 100-character string,
     * characters 60–63 and 96–98 are tinted, and the final character is not. The string needs at
     * least 40 characters, or the start index is negative.
     */
    private fun generateCenterSpannableText(): SpannableString {
        val span_text = resources.getString(R.string.txt_opensuccess)
        val text4 = SpannableString(span_text)
        text4.setSpan(ForegroundColorSpan(Color.parseColor("#CCA25D"))
            ,text4.length-40,text4.length-36,0)
        text4.setSpan(ForegroundColorSpan(Color.parseColor("#CCA25D"))
            ,text4.length-4,text4.length-1,0)
        return text4
    }

    override fun initView() {
        btn_pc!!.setOnClickListener(this)
        btn_back!!.setOnClickListener(this)
        tv_risk!!.setText(generateCenterSpannableText())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> OpenSuccessAction()
            R.id.btn_pc -> {
                PageRouter.openPageByUrl(activity, "https://app.service.example/web-h5/#/riskAssessment", "风险承受能力评估", 2, null)
            }
        }
    }

    /**
     * The event is posted before the activity finishes, so subscribers receive it while this
     * screen is closing.
     */
    fun OpenSuccessAction() {
        EventBus.getDefault().post(EventBusType.OpenAccountSucceed())
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
