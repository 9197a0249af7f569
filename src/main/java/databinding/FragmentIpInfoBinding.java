/*
 * Holds the IP-info page's root and three child views, all passed in by the caller. getRoot
 * returns that root LinearLayout, as ViewBinding requires.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melvalia.ss.vpn.widget.PHNodeInfoViewSmall;

/** The views of R.layout.activity_ip_info that IpInfoFragment binds. */
public final class FragmentIpInfoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final FrameLayout adContainer;
    public final FrameLayout mapContainer;
    public final PHNodeInfoViewSmall nodeInfoView;

    /**
     * Each field is final and set only here, so a binding keeps the same views for its whole life.
     */
    public FragmentIpInfoBinding(LinearLayout rootView, FrameLayout adContainer, FrameLayout mapContainer,
            PHNodeInfoViewSmall nodeInfoView) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.mapContainer = mapContainer;
        this.nodeInfoView = nodeInfoView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
