/*
 * Routes startActivityForResult through a retained headless fragment, looked up by tag or added
 * once per activity. Each start stores its listener in that fragment under the request code. The
 * fragment's onActivityResult finds the listener, removes it and calls it. The Observable form
 * wraps such a listener around a PublishSubject and starts the activity only when subscribed.
 */
package cn.ellevel.user.common.avoidonresult

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.util.SparseArray
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Starts an activity for a result without the caller overriding onActivityResult: a headless
 * fragment added to the activity receives the result and hands it back.
 */
class ActivityResultRequester(activity: Activity) {

    interface OnActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    /**
     * Resolved in the constructor, so the fragment is attached before any start call reaches it.
     */
    private val fragment: ResultFragment = findOrAdd(activity)

    /**
     * Emits the one result, then completes. The activity starts on subscribe.
     */
    fun startForResult(intent: Intent, requestCode: Int): Observable<ActivityResult> {
        val subject = PublishSubject.create<ActivityResult>()
        // Each subscription starts the activity again. A PublishSubject does not replay, so a
        // subscriber arriving after the result sees nothing.
        return subject.doOnSubscribe {
            fragment.start(intent, requestCode, object : OnActivityResultListener {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    subject.onNext(ActivityResult(requestCode, resultCode, data))
                    subject.onComplete()
                }
            })
        }
    }

    fun startForResult(intent: Intent, requestCode: Int, listener: OnActivityResultListener) {
        fragment.start(intent, requestCode, listener)
    }

    private fun findOrAdd(activity: Activity): ResultFragment {
        val manager = activity.fragmentManager
        var found = manager.findFragmentByTag(TAG) as ResultFragment?
        if (found == null) {
            found = ResultFragment()
            manager.beginTransaction().add(found, TAG).commitAllowingStateLoss()
            // Runs the queued add right away so the fragment is attached before
            // startActivityForResult is called on it; a later lookup by tag also finds it.
            manager.executePendingTransactions()
        }
        return found
    }

    class ResultFragment : Fragment() {
        private val listeners = SparseArray<OnActivityResultListener>()

        init {
            retainInstance = true
        }

        fun start(intent: Intent, requestCode: Int, listener: OnActivityResultListener) {
            // A second start with the same request code replaces the earlier listener, which then
            // never hears back.
            listeners.put(requestCode, listener)
            startActivityForResult(intent, requestCode)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Results with no stored listener, including a second delivery for a code already
            // handled, are dropped.
            val listener = listeners[requestCode] ?: return
            listeners.remove(requestCode)
            listener.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val TAG = "ActivityResultRequester"
    }
}
