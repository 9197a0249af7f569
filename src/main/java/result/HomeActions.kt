package result

import android.view.View

/** The home screen's own actions: the settings button (layout onClick) and choosing a node. */
interface HomeActions {
    fun onSettingsClick(view: View)

    fun onChooseNode()
}
