/*
 * Shows a dialog listing bank options fetched from FundApi and passes the tapped entry to a
 * callback before closing. newInstance stores the callback. initView binds an adapter over the
 * shared listBank and then starts the request. A successful response refills listBank and
 * reattaches the adapter. onDestroyView disposes the request, and onResume/onPause bracket the
 * page for MobclickAgent.
 */
package cn.ellevel.user.module.fragment.dialog

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseDialogFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.superadapter.SuperAdapter
import cn.ellevel.user.common.superadapter.ViewHolder
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.BankUtils
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_banklist.*

/**
 * 选择银行卡弹窗
 */
class ChooseBankFragment : BaseDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(listener: ((BankInfo?) -> Unit)?): ChooseBankFragment {
            val fragment = ChooseBankFragment()
            // The callback may be null; a tap then only dismisses the dialog.
            fragment.listener = listener
            return fragment
        }
    }


    private var listener: ((data: BankInfo?) -> Unit)? = null
    private lateinit var adapter: SuperAdapter<BankInfo>
    private var FooterView: View? = null
    private var bankListDisposable: Disposable? = null

    private val REQUEST_ID_GetBankList = 1
    /**
     * 显示列表
     */
    private val listBank: ArrayList<BankInfo> by lazy { ArrayList<BankInfo>() }


    private fun FooterView() {
        if (FooterView != null) {
            list_view!!.removeFooterView(FooterView)
        }
    }


    /**
     * 获取银行卡列表
     */
    private fun GetBankList() {
        // This local is captured by both doOnSubscribe and doFinally, so the same loading dialog
        // is shown and later dismissed.
        var dialog: Dialog? = null
        bankListDisposable = FundApi.ApiService.getBankList()

                .doOnSubscribe {
                    // With no attached activity, no loading dialog is created and the request
                    // still runs.
                    dialog = activity?.let { it1 -> ToastUtil.showLoading(it1) }
                    dialog?.show()

                }
                .doFinally {
                    // doFinally runs after success, error or disposal, so the loader is closed in
                    // every case.
                    if (dialog?.isShowing == true) {
                        dialog!!.dismiss()

                    }
                }
                .subscribe({
                    // Clearing first makes a repeated load replace the rows instead of appending
                    // duplicates.
                    listBank.clear()
                    // the response may carry null entries
                    it?.let { it1 -> listBank.addAll(it1.filterNotNull()) }
                    // Reassigning the adapter makes the ListView rebuild its rows from the
                    // refilled list.
                    list_view.adapter = adapter
                }, {
                    // On error the list keeps its previous contents.
                    ToastUtil.showToast(activity,it.message)
                })


    }


    override fun layoutId(): Int {
        return R.layout.fragment_banklist

    }

    override fun initView(view: View) {


        action_bar.setFragment(this)
        // The adapter is lateinit, so it must exist before GetBankList's success handler assigns
        // it.
        adapter = object : SuperAdapter<BankInfo>(context, listBank, R.layout.banklist_item) {
            override fun convert(holder: ViewHolder?, position: Int, viewType: Int, item: BankInfo?) {
                holder?.findViewById<ImageView>(R.id.img_bank)?.setImageResource(BankUtils.getBankIcon(item?.bankCode))
                holder?.findViewById<TextView>(R.id.txt_bankName)?.text = item?.bankName
                holder?.findViewById<TextView>(R.id.txt_limit)?.text = "单笔${item?.singleLimitName},日累计${item?.dayLimitName}"
                holder?.itemView?.setOnClickListener {
                    // The callback receives the item before the dialog closes.
                    listener?.invoke(item)
                    dismiss()
                }
            }

        }
        list_view.adapter = adapter
        GetBankList()
    }

    override fun onDestroyView() {
        // Disposing stops a late response from touching list_view after the view is gone.
        bankListDisposable?.dispose()
        bankListDisposable = null
        super.onDestroyView()

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("选择银行")

    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("选择银行")

    }

}
