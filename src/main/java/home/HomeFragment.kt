package home

import androidx.fragment.app.Fragment
import fragments.CloseListener

/** A page over the home screen; the shared click handlers take its back control. */
open class HomeFragment : Fragment() {
    @JvmField
    var closeListener: CloseListener? = null
}
