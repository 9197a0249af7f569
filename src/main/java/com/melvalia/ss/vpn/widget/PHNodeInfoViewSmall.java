/*
 * A compound view that inflates the small node info layout into itself and binds its six child
 * views into NodeInfoSmallBinding. After binding, it reads two attributes from the shared
 * NodeInfoView styleable: a background for the info area and whether the duration row shows. The
 * setters write name, coordinates and duration text into the bound views, while clearInfo and
 * refresh do nothing. Every binding read checks for null and throws as an unset property would.
 */
package com.melvalia.ss.vpn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.scott.xwidget.widget.XTextView;
import com.ss.vpn.tsev.widget.NodeInfoView;

import databinding.NodeInfoSmallBinding;

import kotlin.jvm.internal.Intrinsics;

import vpn.phusa.freetools.app.R;

public final class PHNodeInfoViewSmall extends NodeInfoView {
    public NodeInfoSmallBinding binding;

    public PHNodeInfoViewSmall(Context context, AttributeSet attrs) {
        // defStyleAttr is passed as 0, so no theme attribute gives a default style.
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        // this is the root, so the inflated views become children of this view and can be found
        // below.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_node_info_small, this);
        // id tracks the id currently being looked up, so the thrown message names whichever view is
        // absent.
        int id = R.id.durationLayout;
        // Each lookup is nested inside the success of the one before it. If nodeInfoArea is
        // absent, id is still R.id.nodeInfoArea when the throw is reached.
        FrameLayout durationLayout = ViewBindings.findChildViewById(this, R.id.durationLayout);
        if (durationLayout != null) {
            id = R.id.nodeDuration;
            TextView nodeDuration = ViewBindings.findChildViewById(this, R.id.nodeDuration);
            if (nodeDuration != null) {
                id = R.id.nodeInfoArea;
                LinearLayout nodeInfoArea = ViewBindings.findChildViewById(this, R.id.nodeInfoArea);
                if (nodeInfoArea != null) {
                    id = R.id.nodeLatTv;
                    TextView nodeLatTv = ViewBindings.findChildViewById(this, R.id.nodeLatTv);
                    if (nodeLatTv != null) {
                        id = R.id.nodeLngTv;
                        TextView nodeLngTv = ViewBindings.findChildViewById(this, R.id.nodeLngTv);
                        if (nodeLngTv != null) {
                            id = R.id.nodeNameTv;
                            XTextView nodeNameTv = ViewBindings.findChildViewById(this, R.id.nodeNameTv);
                            if (nodeNameTv != null) {
                                // The root argument is this view, followed by the six found views
                                // in lookup order.
                                this.binding = new NodeInfoSmallBinding(this, durationLayout, nodeDuration, nodeInfoArea, nodeLatTv, nodeLngTv, nodeNameTv);
                                // This reuses the NodeInfoView styleable, so the same attributes
                                // work on both views. Default style and resource are 0.
                                TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.NodeInfoView, 0, 0);
                                Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr…nfoView, defStyleAttr, 0)");
                                // A null drawable leaves the layout's own info area
                                // background untouched.
                                Drawable drawable = obtainStyledAttributes.getDrawable(R.styleable.NodeInfoView_infoAreaBackground);
                                if (drawable != null) {
                                    setInfoAreaBg(drawable);
                                }
                                // showDuration defaults to true, so the duration row is shown unless
                                // the attribute is explicitly false.
                                boolean showDuration = obtainStyledAttributes.getBoolean(R.styleable.NodeInfoView_showDuration, true);
                                // Both attributes are read before recycle, since the array must
                                // not be read after it.
                                obtainStyledAttributes.recycle();
                                NodeInfoSmallBinding nodeInfoSmallBinding = this.binding;
                                // binding was assigned a few lines up, so the throwing branch is
                                // not taken here.
                                if (nodeInfoSmallBinding != null) {
                                    // View.GONE removes the row from layout entirely.
                                    nodeInfoSmallBinding.durationLayout.setVisibility(showDuration ? View.VISIBLE : View.GONE);
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup found nothing. getResourceName gives the missing id as
        // package:id/name for the message.
        String resourceName = getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * It sets only the info area's background and requires binding.
     */
    private final void setInfoAreaBg(Drawable drawable) {
        NodeInfoSmallBinding nodeInfoSmallBinding = this.binding;
        if (nodeInfoSmallBinding != null) {
            nodeInfoSmallBinding.nodeInfoArea.setBackground(drawable);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * The empty body leaves the shown text as it is.
     */
    @Override
    public final void clearInfo() {
    }

    @Override
    public final void refresh() {
    }

    /**
     * Only the text changes. The row's visibility keeps whatever showDuration set.
     */
    @Override
    public final void setDuration(String duration) {
        NodeInfoSmallBinding nodeInfoSmallBinding = this.binding;
        if (nodeInfoSmallBinding != null) {
            nodeInfoSmallBinding.nodeDuration.setText(duration);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Latitude is set first. binding is read and checked again before longitude.
     */
    @Override
    public final void setLatLng(String lat, String lng) {
        NodeInfoSmallBinding nodeInfoSmallBinding = this.binding;
        if (nodeInfoSmallBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        nodeInfoSmallBinding.nodeLatTv.setText(lat);
        nodeInfoSmallBinding = this.binding;
        if (nodeInfoSmallBinding != null) {
            nodeInfoSmallBinding.nodeLngTv.setText(lng);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * The name text goes into the nodeNameTv XTextView.
     */
    @Override
    public final void setName(String name) {
        NodeInfoSmallBinding nodeInfoSmallBinding = this.binding;
        if (nodeInfoSmallBinding != null) {
            nodeInfoSmallBinding.nodeNameTv.setText(name);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
