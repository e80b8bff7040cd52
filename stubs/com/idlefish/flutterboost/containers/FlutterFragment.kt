// Stand-in for flutter_boost's FlutterFragment (no Flutter engine here): a plain fragment that
// shows the Flutter route it would host.
package com.idlefish.flutterboost.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class FlutterFragment : Fragment() {

    /**
     * Takes only a url, while flutter_boost's builder also accepts route params, so no params
     * reach this fragment.
     */
    class NewEngineFragmentBuilder internal constructor() {
        private var url = ""

        fun url(url: String): NewEngineFragmentBuilder {
            this.url = url
            return this
        }

        fun build(): FlutterFragment {
            val fragment = FlutterFragment()
            fragment.arguments = Bundle().apply { putString(ARG_URL, url) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(inflater.context)
        text.text = "Flutter: " + (arguments?.getString(ARG_URL) ?: "")
        return text
    }

    companion object {
        private const val ARG_URL = "url"

        @JvmStatic
        fun withNewEngine(): NewEngineFragmentBuilder = NewEngineFragmentBuilder()
    }
}
