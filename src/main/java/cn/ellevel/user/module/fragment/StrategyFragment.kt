/*
 * Switches among three child screens under a segment control, keyed by integer codes that also
 * serve as fragment tags. TurnNewFragment reuses a child found by tag or creates one, hides the
 * previous child, and shows or adds the new one. newInstance can preset a code, which onVisible
 * applies to both the segment and the child. Without a preset, onVisible adds the first child
 * once. Each onVisible then asks the current child to refresh.
 */
package cn.ellevel.user.module.fragment

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.widget.SegmentControl
import kotlinx.android.synthetic.main.fragment_strategy.*

class StrategyFragment: BaseFragment() {

	companion object {
		/**
		 * Each code's string form is the tag its child is added under.
		 */
		const val CODE_JI_SECRET = 100
		const val CODE_JI_WAR = 101
		const val CODE_JI_YU = 102

		fun newInstance(code:Int): StrategyFragment {
			LogHelper.infoTagged("Dev","$code newInstance()")
			val fragment = StrategyFragment()
			// The preset code is set right after construction, before the fragment is attached.
			fragment.ChildCode = code
			return fragment
		}
	}

	// -1 means no preset; onVisible then falls back to the first child.
	var ChildCode = -1

	//Child Fragment
	private var lastChildFragment: BaseFragment? = null

	override fun layout(): Int {
		return R.layout.fragment_strategy
	}

	private fun GetChildFragment(Code:Int) : BaseFragment? {
		var fragment:BaseFragment? = null
		fragment = when(Code){
			CODE_JI_SECRET -> {
				JiSecretFragment()
			}
			CODE_JI_WAR -> {
				JiWarFragment()
			}
			CODE_JI_YU -> {
				InformationListFragment()
			}
			else ->{
				// An unknown code gives null, so TurnNewFragment makes no transaction.
				null
			}
		}
		return fragment
	}

	fun TurnNewFragment(Code: Int) {
		LogHelper.infoTagged("Dev","$Code turnNewFragment()")
		//判断Fragment是否已经存在
		var newFragment = childFragmentManager.findFragmentByTag(Code.toString()) as BaseFragment?
		val isExitsts = newFragment != null
		// A child already added under this code's tag is reused and shown, not created again.
		if (!isExitsts) {
			newFragment = GetChildFragment(Code)
		}

		val transaction = childFragmentManager.beginTransaction()
		if (newFragment != null) {
			// Identity check: choosing the current child again builds no transaction.
			if (lastChildFragment !== newFragment) {
				//隐藏上一个Fragment
				if (lastChildFragment != null) {
					transaction.hide(lastChildFragment!!)
				}
				// An existing child was hidden earlier and only needs showing. A new one is added
				// with its code as tag so later lookups find it.
				if (isExitsts) {
					//显示新Fragment
					transaction.show(newFragment!!)
				} else {
					//添加一个Fragment
					transaction.add(R.id.fragmentchild_content, newFragment, Code.toString())
				}
				transaction.commit()
				// Updated right away, although commit runs asynchronously, so the next switch
				// hides this child.
				lastChildFragment = newFragment
			}
		}
	}

	override fun initView() {
		hideKeyboard()
		segment_control!!.setOnSegmentControlClickListener(object: SegmentControl.OnSegmentControlClickListener{
			override fun onSegmentControlClick(index: Int) {	//SegmentControl
				// Segment indices 0, 1 and 2 map to CODE_JI_SECRET, CODE_JI_WAR and CODE_JI_YU;
				// other indices do nothing.
				when (index){
					0 -> {
						TurnNewFragment(CODE_JI_SECRET)
					}
					1 -> {
						TurnNewFragment(CODE_JI_WAR)
					}
					2 -> {
						TurnNewFragment(CODE_JI_YU)
					}
				}
			}
		})

		LogHelper.infoTagged("Dev","$ChildCode " + "ChildCode")
	}

	override fun onVisible() {
		super.onVisible()

		LogHelper.infoTagged("Dev","$ChildCode" + "onVisible()")

		// A code from newInstance is applied on every onVisible, resetting both the segment and
		// the child.
		if (ChildCode != -1) {
			when (ChildCode) {
				CODE_JI_SECRET -> {
					segment_control!!.setSelectedIndex(0)
				}
				CODE_JI_WAR -> {
					segment_control!!.setSelectedIndex(1)
				}
				CODE_JI_YU -> {
					segment_control!!.setSelectedIndex(2)
				}
			}
			// If the preset child is already current, TurnNewFragment does nothing and only the
			// refresh below runs.
			TurnNewFragment(Code = ChildCode)
		} else {
			if (lastChildFragment == null) {
				//初始化显示Fragment1
				val transaction = childFragmentManager.beginTransaction()
				lastChildFragment = JiSecretFragment()
				// Tagged with CODE_JI_SECRET's string, so choosing segment 0 later finds and shows
				// this same instance rather than adding a second one.
				transaction.add(R.id.fragmentchild_content, lastChildFragment!!, CODE_JI_SECRET.toString())
				transaction.commit()
			}
		}

		// Refreshes whichever child is current each time this fragment becomes visible, passing
		// false to each refresh call.
		when (lastChildFragment) {
			is JiSecretFragment -> {
				LogHelper.infoTagged("Dev","JiSecretFragment ")
				// 绝密
				val jiFragment = lastChildFragment as JiSecretFragment
				jiFragment.initGetData(false)
			}
			is JiWarFragment -> {
				LogHelper.infoTagged("Dev","JiWarFragment ")
				val warFragment = lastChildFragment as JiWarFragment
				warFragment.initGetData(false)
			}
			is InformationListFragment -> {
				LogHelper.infoTagged("Dev","JiYuFragment ")
				val yuFragment = lastChildFragment as InformationListFragment
				yuFragment.reload(false)
			}
		}
	}


	override fun onDestroyView() {
		super.onDestroyView()
	}
}
