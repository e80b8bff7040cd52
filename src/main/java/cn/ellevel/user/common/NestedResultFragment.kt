/*
 * Routes activity results back to nested child fragments. A child whose parent is also a
 * NestedResultFragment gives its request to that parent. The parent records the request code
 * against the child's hashCode and starts the activity itself. When the result returns, the parent
 * forwards it to the matching child, or falls back to default handling.
 */
package cn.ellevel.user.common

import android.content.Intent
import android.util.SparseIntArray
import androidx.fragment.app.Fragment

open class NestedResultFragment : Fragment(){

    // 请求码 -> 发起请求的子Fragment的hashCode
    private val childRequestCodes = SparseIntArray()

    fun putChildRequest(requestCode:Int,childHash:Int) {
        childRequestCodes.put(requestCode,childHash)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!dispatchResult(requestCode,resultCode,data)){
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {

        val parent = parentFragment
        if (parent is NestedResultFragment){
            parent.putChildRequest(requestCode,hashCode())
            parent.startActivityForResult(intent, requestCode)
        } else
            super.startActivityForResult(intent, requestCode)

    }


    protected fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?) :Boolean{
        val hashCode = childRequestCodes[requestCode]

        // SparseIntArray returns 0 for unknown keys, so 0 means no child registered this code.
        if (hashCode == 0) return false

        // Removed first, so each request code is forwarded at most once.
        childRequestCodes.delete(requestCode)
        childFragmentManager.fragments?.forEach {
            if (it.hashCode() == hashCode){
                it.onActivityResult(requestCode,resultCode,data)
                return true
            }
        }
        return false
    }



    override fun onDestroyView() {

        super.onDestroyView()
    }
}
