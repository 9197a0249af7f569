package base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ss.vpn.xview.widget.EToolbar
import vpn.phusa.freetools.app.R

/** A page with [contentLayoutId] as its view (0: the page makes its own view). */
open class BaseFragment(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId) {
    /** The page's toolbar once looked up by [toolbarId]. */
    protected var toolbar: EToolbar? = null

    protected val toolbarId: Int = R.id.toolbar
}
