/*
 * Shows a bottom dialog with a province list and a city list, and returns the city the user picks
 * to a listener. Building the dialog sets up both adapters, then requests provinces; a province
 * row tap, or the first province once provinces arrive, requests that province's cities for the
 * bank's code. Tapping a city sets areaOK, and the confirm button passes selectedCity to the
 * listener only when areaOK is set. selProvince and selCity hold row positions that choose which
 * row is highlighted, and every request is held in disposables until the view is destroyed.
 */
package cn.ellevel.user.module.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseDialogFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.superadapter.SuperAdapter
import cn.ellevel.user.common.superadapter.ViewHolder
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.CityBankInfo
import cn.ellevel.user.entity.ProvinceInfo
import cn.ellevel.user.extend.getCompatColor
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.ArrayList

class CitySelectFragment : BaseDialogFragment(), View.OnClickListener {

    private var bank: BankInfo? = null
    private var listener: GetCityListener? = null

    var customDialog: Dialog? = null
    private var btnAreaOk: Button? = null
    private var oneList: ListView? = null
    private var twoList: ListView? = null
    private var progressLayout: LinearLayout? = null
    private var layContent: RelativeLayout? = null
    /**
     * Filled in the pre-draw callback with the measured height of main_layout, then used as the
     * dialog window's height.
     */
    private var height = 0
    /**
     * Becomes true only after a city row tap and goes back to false on a province tap, so a city
     * from an earlier province cannot be confirmed.
     */
    var areaOK = false

    private val provinceListLazy by lazy { ArrayList<ProvinceInfo>() }
    /**
     * The city adapter is built on this same list instance, and loadCities clears and refills it
     * in place, so the adapter sees each change.
     */
    private var cityList = ArrayList<CityBankInfo>()
    private var selectedProvinceCode: String? = null // 选中的省份Id
    private var selectedCity: CityBankInfo? = null // 选中的城市
    private val disposables = CompositeDisposable()

    /**
     * Compared with each row's position during binding. null matches no row, so nothing is
     * highlighted before the first tap, and -1 likewise clears the city highlight.
     */
    var selProvince: Int? = null
    var selCity: Int? = null

    /**
     * Set in initAdapters through also. Row click handlers and both load callbacks use them, so
     * initAdapters must run before loadProvinces.
     */
    private lateinit var provinceAdapter: SuperAdapter<ProvinceInfo>
    private lateinit var cityAdapter: SuperAdapter<CityBankInfo>

    companion object {
        /**
         * @param info 银行
         * @return CitySelectFragment
         */
        @JvmStatic
        fun create(info: BankInfo?, listener: GetCityListener?): CitySelectFragment {
            val fragment = CitySelectFragment()
            fragment.listener = listener
            fragment.bank = info
            return fragment
        }
    }

    /**
     * The content view is inflated by hand in onCreateDialog instead.
     */
    override fun layoutId(): Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If activity is null here, customDialog stays null and the non-null return at the end
        // throws.
        customDialog = activity?.let { Dialog(it, R.style.BottomDialog) }
        val view =
            LayoutInflater.from(activity).inflate(R.layout.bank_city_pop, null)

        layContent = view?.findViewById(R.id.main_layout)
        btnAreaOk = view?.findViewById(R.id.btnarea_ok)
        oneList = view?.findViewById(R.id.onelist)
        twoList = view?.findViewById(R.id.twolist)
        progressLayout = view?.findViewById(R.id.progressLay)

        if (view != null) {
            customDialog?.setContentView(view)
        }
        // 在首次绘制前按内容高度把对话框固定在底部
        view?.viewTreeObserver?.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first means the sizing runs once, and returning true lets
                // that first draw go ahead.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                height = layContent!!.measuredHeight
                val dialogWindow = customDialog!!.window
                val lp = dialogWindow?.attributes
                if (lp != null) {
                    lp.gravity = Gravity.BOTTOM
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    lp.height = height
                    dialogWindow.attributes = lp
                }
                return true
            }
        })
        // This order matters because the province success callback calls provinceAdapter, which
        // must already be assigned.
        initAdapters()
        loadProvinces()

        return customDialog!!
    }

    private fun initAdapters() {
        btnAreaOk!!.setOnClickListener(this)

        oneList?.adapter = object : SuperAdapter<ProvinceInfo>(context, provinceListLazy, R.layout.slide_list_item) {
            override fun convert(holder: ViewHolder?, viewType: Int, position: Int, item: ProvinceInfo?) {
                val layout = holder?.getView<LinearLayout>(R.id.layout)
                val view = holder?.getView<TextView>(R.id.text)
                view?.text = item?.provinceName
                //drawable背景
                layout?.setBackgroundResource(
                    if (position == selProvince) R.color.color_f4f4f4 else R.color.color_ffffff
                )
                if (holder != null) {
                    // Rows are reused, so the listener is attached again on each bind and captures
                    // the position and item of the current bind.
                    holder.convertView?.setOnClickListener {
                        selectedProvinceCode = item?.provinceCode
                        selProvince = position
                        // This clears the city highlight. Both adapters are then refreshed so the
                        // old highlights are redrawn.
                        selCity = -1
                        provinceAdapter.notifyDataSetChanged()
                        cityAdapter.notifyDataSetChanged()
                        // Posting defers the request until after the click is handled. If bank or
                        // its bankCode is null, no cities are requested and the spinner stays
                        // hidden.
                        holder.itemView.post {
                            bank?.bankCode?.let {
                                progressLayout!!.visibility = View.VISIBLE
                                loadCities(selectedProvinceCode, it)
                            }
                        }
                        areaOK = false
                    }
                }
            }
        }.also { provinceAdapter = it }

        twoList?.adapter = object : SuperAdapter<CityBankInfo>(context, cityList, R.layout.slide_list_item) {
            override fun convert(holder: ViewHolder?, viewType: Int,
                                 position: Int, item: CityBankInfo?) {

                val layout = holder?.getView<LinearLayout>(R.id.layout)
                val view = holder?.getView<TextView>(R.id.text)

                view?.text = item?.cityName
                //drawable背景
                layout?.setBackgroundColor(
                    getCompatColor(if (position == selCity) R.color.color_f4f4f4 else R.color.color_ffffff)
                )
                holder?.convertView?.setOnClickListener {
                    selectedCity = item
                    selCity = position
                    // The province code is taken from the chosen city itself, overwriting the
                    // value set by the province tap.
                    selectedProvinceCode = item?.provinceCode
                    cityAdapter.notifyDataSetChanged()
                    areaOK = true
                }
            }
        }.also { cityAdapter = it }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnarea_ok -> {
                // For example, province tap, then city tap, then confirm delivers the city. A
                // province tap after the city tap makes confirm show the toast instead.
                if (areaOK) {
                    //根据选中结果，返回城市信息
                    listener?.onCitySelected(selectedCity)

                    dismiss() //去掉对话框
                } else {
                    ToastUtil.showToast("请选择城市")
                }
            }
        }
    }


    private fun loadProvinces() {
        disposables.add(FundApi.apiService.getProvinces()
            .subscribe(Consumer { list: List<ProvinceInfo>? ->
            provinceListLazy.clear()
            provinceListLazy.addAll(list!!.toList())
            oneList?.adapter = provinceAdapter
            provinceAdapter.notifyDataSetChanged()

            // Cities for the first province load at once, so the city list is filled before any
            // tap. selProvince is not set, so no province row is highlighted.
            if (provinceListLazy.isNotEmpty()) {
                bank?.bankCode?.let {
                    progressLayout!!.visibility = View.VISIBLE
                    loadCities(provinceListLazy[0].provinceCode, it)
                }
            }
        }, Consumer { e -> if (!StringUtil.isEmpty(e.message)) {
            ToastUtil.showToast(activity, e.message)
        } }))
    }

    private fun loadCities(provinceCode: String?, bankNo: String?) {
        disposables.add(FundApi.apiService.getCities(provinceCode, bankNo)
                .subscribe(Consumer { banks: List<CityBankInfo>? ->
                cityList.clear()
                cityList.addAll(banks!!.toList())
                cityAdapter.notifyDataSetChanged()
                // Either response hides the spinner shown before the request.
                progressLayout!!.visibility = View.GONE

        }, Consumer { e ->
            cityList.clear()
            cityAdapter.notifyDataSetChanged()
            progressLayout!!.visibility = View.GONE
            if (!StringUtil.isEmpty(e.message)) {
            ToastUtil.showToast(activity, e.message)
        } }))
    }

    override fun onDestroyView() {
        // Clearing disposes pending requests so their callbacks no longer touch the lists or
        // spinner. A CompositeDisposable cleared this way still accepts new disposables.
        disposables.clear()
        super.onDestroyView()
    }

    override fun initView(view: View) {}

    interface GetCityListener {
        /**
         * Receives the item from the most recent city tap.
         */
        fun onCitySelected(info: CityBankInfo?)
    }
}
