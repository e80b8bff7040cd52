/*
 * Shows a full-screen, swipeable series of four guide images and closes with RESULT_OK when the
 * user taps either the skip button or the OK button on the last page. The inner adapter feeds the
 * ViewPager one ImageView per drawable in the array. A page-change listener toggles the OK button
 * so that it appears only on the final page.
 */
package cn.ellevel.user

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : AppCompatActivity() {

    // Page order follows this array. Its size drives both the adapter's page count and the
    // last-page check in onPageSelected.
    private val guideImages = intArrayOf(
        R.drawable.guide_1,
        R.drawable.guide_2,
        R.drawable.guide_3,
        R.drawable.guide_4
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_guide)
        guideViewPager.adapter = GuidePagerAdapter()
        guideViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // With four images, the OK button is visible only at position 3. Swiping back to
                // an earlier page hides it again.
                tvOk.visibility = if (position == guideImages.size - 1) View.VISIBLE else View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Both buttons return RESULT_OK, so the caller cannot tell skipping from finishing the
        // guide.
        btn_ad.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        tvOk.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Back is consumed here, so the guide can only be left through the two buttons.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    inner class GuidePagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return guideImages.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // An identity match works because instantiateItem returns the ImageView itself as the
            // page key.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            // Each call builds a fresh view, with the image set as its background.
            imageView.setBackgroundResource(guideImages[position])
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as? View)
        }
    }
}
