/*
 * Holds the node info panel's root and six child views, passed in by whoever inflates the layout.
 * Unlike FragmentIpInfoBinding it does not implement ViewBinding, and its root is typed as a plain
 * View.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scott.xwidget.widget.XTextView;

/** View binding of layout_node_info, written by hand (no binding generator runs here). */
public final class NodeInfoBinding {
    public final View rootView;
    public final FrameLayout durationLayout;
    public final TextView nodeDuration;
    public final LinearLayout nodeInfoArea;
    public final TextView nodeLatTv;
    public final TextView nodeLngTv;
    public final XTextView nodeNameTv;

    /**
     * The constructor only stores its arguments and looks nothing up, so the caller must pass
     * views taken from one inflated layout.
     */
    public NodeInfoBinding(View rootView, FrameLayout durationLayout, TextView nodeDuration, LinearLayout nodeInfoArea,
                           TextView nodeLatTv, TextView nodeLngTv, XTextView nodeNameTv) {
        this.rootView = rootView;
        this.durationLayout = durationLayout;
        this.nodeDuration = nodeDuration;
        this.nodeInfoArea = nodeInfoArea;
        this.nodeLatTv = nodeLatTv;
        this.nodeLngTv = nodeLngTv;
        this.nodeNameTv = nodeNameTv;
    }
}
