/*
 * Fragment base that records its host Activity during attachment and exposes it as hostActivity,
 * falling back to requireActivity() when none was recorded. The Context overload records it
 * whenever the context is an Activity. The Activity overload records it only on API 22 and below.
 */
package kdev.tafseriraman.screen.base

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    private var activity: Activity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            activity = context
        }
    }

    protected val hostActivity: Activity get() {
        // Falls back to requireActivity() when no activity was recorded from either onAttach.
        return activity ?: requireActivity()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return
        }

        this.activity = activity
    }
}
