/*
 * Plays a timed, scripted "checking" animation for one fund, then opens
 * WenjiCheckingSuccessActivity with that fund. Each onResume starts two timers: a plain thread
 * that steps a progress bar to 100, and a single-thread scheduled executor whose CheckingTask
 * counts totleTime down. At set values of that countdown, CheckingTask changes the label, the
 * radar text and which WenjiLoadingView shows loading or done. onStop shuts the executor down. The
 * fund passes in and out through the extraCheckingFund key.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.widget.RadarView
import cn.ellevel.user.widget.WenjiLoadingView

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class WenjiCheckingActivity : BaseActivity() , View.OnClickListener {
    companion object{
        /**
         * The same key is used to read the fund in initIntentData and to pass it on to the success
         * screen.
         */
        const val extraCheckingFund = "CheckingFund"
    }
    private var checkingFund: FundItem? = null
    /**
     * The while check in showConent reads this outside the lock, so the field is marked volatile
     * to make increments from other threads visible there.
     */
    @Volatile
    private var mProgress = 0
    private var scheduledExecutorService : ScheduledExecutorService? = null
    /**
     * Milliseconds left in the countdown. startTask never resets it, so after onStop and onResume
     * the countdown picks up from what is left.
     */
    private var totleTime = 4000

    override fun layout(): Int {
        return R.layout.activity_wenji_checking
    }

    override fun initView() {
        setStatusBarLightMode(false)
        findViewById<RadarView>(R.id.radarView).setSearching(true)
        findViewById<RadarView>(R.id.radarView).setTextList("基金业绩")
        findViewById<TextView>(R.id.checkingText).text = "正在诊断：基金业绩"
        // The !! needs checkingFund to be set by initIntentData before this runs. A missing extra
        // throws here.
        findViewById<TextView>(R.id.tv_funds_name).text = checkingFund!!.fundName
        findViewById<WenjiLoadingView>(R.id.loadingYeji).showLoading()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    /**
     * Raises mProgress by one about every 40 ms until it reaches num. mProgress is never reset, so
     * a later call with the same num starts a thread that exits at once.
     */
    fun showConent(num:Int) {
        Thread(Runnable {
            run {
                while (mProgress < num) {
                    try {
                        synchronized(this@WenjiCheckingActivity) {
                            // This check is repeated inside the lock so that two threads from
                            // repeated onResume calls cannot push the value past num.
                            if (mProgress < num) {
                                mProgress++
                                updateProgress(mProgress)
                            }
                        }
                        // 40 ms per step times 100 steps is about 4000 ms, roughly matching the
                        // 4000 ms countdown of CheckingTask.
                        Thread.sleep(40)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }).start()
    }

    private fun updateProgress(progress: Int) {
        // ProgressBar is set on the UI thread because showConent's thread calls this.
        runOnUiThread(Runnable {
            findViewById<ProgressBar>(R.id.check_progressBar).progress =
                progress

        })
    }

    override fun onClick(v: View) {
        when(v.id)
        {
            R.id.iv_back -> {
                finish()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        showConent(100)
        startTask()
    }

    private fun startTask() {
        // The old executor is shut down first so that only one CheckingTask schedule runs at a
        // time.
        stopTask()
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        scheduledExecutorService?.scheduleAtFixedRate(CheckingTask(),0,10,TimeUnit.MILLISECONDS)
    }

    override fun onStop() {
        super.onStop()
        stopTask()
    }

    private fun stopTask() {
        // shutdown() stops later periodic runs. Setting the field to null makes a second stopTask
        // call do nothing.
        scheduledExecutorService?.shutdown()
        scheduledExecutorService = null
    }

    override fun initIntentData(intent: Intent?) {
        // The safe call and nullable cast give null when the intent or the extra is absent.
        checkingFund = intent?.getSerializableExtra(extraCheckingFund) as FundItem?
    }

    // Runs every 10 ms, counting totleTime down and switching the shown step at fixed marks
    private inner class CheckingTask : Runnable{
        override fun run() {
            // The check comes before the subtraction. Trace: at 0 the tick lowers the value to -10
            // and posts mark(-10), which matches nothing, and the next tick stops the executor.
            if (totleTime < 0) {
                stopTask()
                return
            }
            totleTime -= 10
            // The value is copied so the posted block uses this tick's number, not a later one.
            val time = totleTime
            // The ticks run on the executor's thread; the views change on the main thread.
            runOnUiThread { mark(time) }
        }

        private fun mark(time: Int) {
            // Values count down from 3900, so the branches run from the bottom up. For example,
            // 3900 comes 100 ms after start and 0 comes 4000 ms after start.
            when(time){
                // On the last mark, the fund is forwarded and this screen finishes so it is not
                // left in the back stack.
                0 ->{
                    findViewById<WenjiLoadingView>(R.id.loadingFundManager).showDone()
                    val intent = Intent(this@WenjiCheckingActivity, WenjiCheckingSuccessActivity::class.java)
                    intent.putExtra(extraCheckingFund,checkingFund)
                    startActivity(intent)
                    finish()
                }
                150 ->{
                    findViewById<TextView>(R.id.checkingText).text = "正在搜索：最大盈利"
                }
                300 ->{
                    findViewById<TextView>(R.id.checkingText).text = "正在搜索：最大回撤"
                }
                450 ->{
                    findViewById<TextView>(R.id.checkingText).text = "正在搜索：管理规模"
                }
                600 ->{
                    findViewById<WenjiLoadingView>(R.id.loadingFenggeWenDingDu).showDone()
                    findViewById<WenjiLoadingView>(R.id.loadingFundManager).showLoading()
                    findViewById<RadarView>(R.id.radarView).setTextList("基金经理")
                    findViewById<TextView>(R.id.checkingText).text = "正在搜索：管理经验"
                }
                1400 ->{
                    findViewById<WenjiLoadingView>(R.id.loadingFengge).showDone()
                    findViewById<WenjiLoadingView>(R.id.loadingFenggeWenDingDu).showLoading()
                    findViewById<RadarView>(R.id.radarView).setTextList("风格特点")
                    findViewById<TextView>(R.id.checkingText).text = "正在搜索：风格特点"
                }
                1700 ->{
                    // When fundType is "5", this mark and the ones at 2100 and 2400 show a
                    // different set of labels.
                    if(checkingFund!!.fundType == "5"){
                        findViewById<TextView>(R.id.checkingText).text = "正在搜索：中证转债"
                    }
                    else{
                        findViewById<TextView>(R.id.checkingText).text = "正在搜索：沪深300偏向"
                    }
                }
                2100 ->{
                    if(checkingFund!!.fundType == "5"){
                        findViewById<TextView>(R.id.checkingText).text = "正在搜索：中证信用"
                    }
                    else{
                        findViewById<TextView>(R.id.checkingText).text = "正在搜索：中小板偏向"
                    }
                }
                2400 ->{
                    findViewById<WenjiLoadingView>(R.id.loadingTouzi).showDone()
                    findViewById<WenjiLoadingView>(R.id.loadingFengge).showLoading()
                    findViewById<RadarView>(R.id.radarView).setTextList("基金风格")
                    if(checkingFund!!.fundType == "5"){
                        findViewById<TextView>(R.id.checkingText).text = "正在搜索：中证国债"
                    }
                    else{
                        findViewById<TextView>(R.id.checkingText).text = "正在搜索：创业偏向"
                    }
                }
                2700 ->{
                    findViewById<TextView>(R.id.checkingText).text = "正在搜索：机构参与度"
                }
                3000 ->{
                    findViewById<TextView>(R.id.checkingText).text = "正在搜索：抗跌能力"
                }
                3300->{
                    findViewById<TextView>(R.id.checkingText).text = "正在搜索：超涨能力"
                }
                3600->{
                    findViewById<TextView>(R.id.checkingText).text = "正在搜索：风控能力"
                }
                // Each stage change marks the running loader as done and starts the next one. The
                // order is loadingYeji → loadingTouzi (3800) → loadingFengge (2400) →
                // loadingFenggeWenDingDu (1400) → loadingFundManager (600), which is marked done
                // at 0.
                3800 ->{
                    findViewById<WenjiLoadingView>(R.id.loadingYeji).showDone()
                    findViewById<WenjiLoadingView>(R.id.loadingTouzi).showLoading()
                    findViewById<RadarView>(R.id.radarView).setTextList("投资能力")
                    findViewById<TextView>(R.id.checkingText).text = "正在搜索：选股能力"
                }
                3900 ->{
                    findViewById<TextView>(R.id.checkingText).text = "正在搜索：基金得分"
                }
            }
        }
    }
}
