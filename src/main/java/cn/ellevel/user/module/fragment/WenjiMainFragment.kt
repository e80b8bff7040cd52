/*
 * Landing screen for the steady fund category. Its three intro controls slide in
 * WenjiMainOpenFragment over this screen, and the search bar launches WenjiSearchActivity.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.activity.WenjiSearchActivity
import cn.ellevel.user.common.BaseFragment
import kotlinx.android.synthetic.main.fragment_wenji_main.*

//稳健类基金首页
class WenjiMainFragment : BaseFragment(), View.OnClickListener {
    override fun layout(): Int {
        return R.layout.fragment_wenji_main
    }

    override fun initView() {
        initBase()
        tv_wenjiNext.setOnClickListener(this)
        tv_wenjiJieShao.setOnClickListener(this)
        layoutSearch!!.setOnClickListener(this)
        img_open!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.tv_wenjiNext, R.id.img_open, R.id.tv_wenjiJieShao ->{
                // The replacement goes on the back stack, so Back returns to this screen;
                // fragmentManager!! throws if the fragment is no longer attached.
                val transaction = fragmentManager!!.beginTransaction()
                // The two-argument form sets only enter and exit animations, so popping back plays
                // none.
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.alpha_in)
                transaction.replace(R.id.fragment_content_wenji, WenjiMainOpenFragment())
                transaction.addToBackStack(null)
                transaction.commit()
            }
            R.id.layoutSearch ->{
                startActivity(Intent(activity, WenjiSearchActivity::class.java))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
