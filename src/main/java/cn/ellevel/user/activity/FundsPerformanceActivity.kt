/*
 * Shows a fund's performance ranking for each period in a list, with a ranking-table fragment for
 * the same fund below it. The fund code comes from the launching intent. initView then builds an
 * adapter over a shared list, adds the fragment and starts the ranking request. When the request
 * succeeds, the shared list is refilled in place and the adapter is reattached so the rows are
 * rebuilt. initIntentData must have run before initView, because both the fragment and the request
 * read fundCode.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.superadapter.SuperAdapter
import cn.ellevel.user.common.superadapter.ViewHolder
import cn.ellevel.user.entity.IncreaseRank
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.fragment.FundRankingTableFragment
import cn.ellevel.user.widget.LoadingView
import cn.ellevel.user.widget.ScrollListView

class FundsPerformanceActivity : BaseActivity() {

    companion object {
        const val FUND_CODE_EXTRA = "FundCode"

    }

    private var fundCode: String? = null

    /**
     * Created on first access; the adapter receives this same instance, so the clear and addAll
     * calls in fetchRankData change what it shows.
     */
    private val increaseRankListLazy = lazy {
        arrayListOf<IncreaseRank>()
    }
    private  val  rankList :ArrayList<IncreaseRank>
        get() {
            return  increaseRankListLazy.value
        }


    private lateinit var adapter : SuperAdapter<IncreaseRank>

    private var fundRankingTableFragment:FundRankingTableFragment ?= null



    /**
     * The loading view appears on subscribe and is hidden in doFinally, so it is removed after
     * both success and error; an error only shows a toast with the throwable's message.
     */
    private fun fetchRankData(){
        FundApi.getIncreaseRank(fundCode!!)
                .doOnSubscribe{
                    findViewById<LoadingView>(R.id.loadingView)?.showLoading()
                }
                .doFinally{
                    findViewById<LoadingView>(R.id.loadingView)?.hideLoading()
                }
                .subscribe ({
                    // Clearing first makes a repeated fetch replace the rows instead of adding to
                    // them.
                    rankList.clear()
                    rankList.addAll(it.toMutableList())

                    val listview = findViewById<ScrollListView>(R.id.list_view)

                    // Setting the adapter again makes the list view rebuild its rows from the
                    // refilled list.
                    listview.adapter =adapter

                    // An empty result still leaves the list cleared; the toast only tells the user
                    // there is no ranking data.
                    if(rankList.isEmpty()){
                        ToastUtil.showToast(this,"排名数据为空")
                    }
                },{
                    ToastUtil.showToast(this,it.message)
                })
    }



    override fun initIntentData(intent: Intent?) {
        fundCode =  intent?.getStringExtra(FUND_CODE_EXTRA)
    }

    override fun initView() {

        setStatusBarLightMode(true)

        adapter =  object :SuperAdapter<IncreaseRank>(this,rankList,R.layout.item_fundsperformance){
            override fun convert(holder: ViewHolder?, type: Int, position: Int, item: IncreaseRank?) {
                val dateTypeTxt = holder?.findViewById(R.id.textView17) as TextView?
                val increseTxt = holder?.findViewById(R.id.tv_increase) as TextView?
                val rankTxt = holder?.findViewById(R.id.tv_rank) as TextView?
                val tv_rank = holder?.findViewById(R.id.tv_rankorder) as TextView?
                item?.let {
                    // Maps the period code to a Chinese label, for example "D30" to the one-month
                    // label; a null dateType becomes "" and, like any unknown code, gives an empty
                    // label.
                    var s = when(it.dateType ?: ""){
                        "D7"->{
                            "近一周"
                        }

                        "DD"->{
                            "成立以来"
                        }
                        "D30"->{
                            "近一月"
                        }
                        "D90"->{
                            "近三月"
                        }
                        "D180"->{
                            "近半年"
                        }
                        "D365"->{
                            "近一年"
                        }
                        "DYEAR"->{
                            "今年以来"
                        }
                        else->{
                            ""
                        }
                    }

                    dateTypeTxt!!.setText(s)
                    increseTxt!!.setText(it.increase)

                    // The entity works out the colour from its own value and the adapter's
                    // context; the rank text is coloured the same way below.
                    increseTxt.setTextColor(it.getIncreaseColor(context))

                    rankTxt!!.setText(it.rank)
                    rankTxt.setTextColor(it.getRankColor(context))
                    // Shows the position over the total, for example ranking 5 and count 120 gives
                    // "5/120".
                    tv_rank!!.setText("${it.ranking}/${it.count}")
                }


            }
        }
        val listView = findViewById<ScrollListView>(R.id.list_view)
        listView.adapter = adapter

        // The fragment gets the same fund code, which may be null if the intent had no extra.
        fundRankingTableFragment = FundRankingTableFragment.newInstance(fundCode)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_content_splinetable,fundRankingTableFragment!!)
        transaction.commit()

        fetchRankData()

    }

    override fun layout(): Int {
        return R.layout.activity_funds_performance
    }




}
