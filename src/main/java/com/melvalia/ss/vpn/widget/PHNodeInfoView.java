/*
 * A compound view that inflates the node info layout into itself and binds six child views into
 * NodeInfoBinding. It then applies two attributes: an optional background for the info area and
 * whether the duration row shows. The setters write name, coordinates and duration text into the
 * bound views, while clearInfo and refresh have empty bodies. Each binding access checks for null
 * and throws as an unset property would.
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

import databinding.NodeInfoBinding;

import kotlin.jvm.internal.Intrinsics;

import vpn.phusa.freetools.app.R;

public final class PHNodeInfoView extends NodeInfoView {
    public NodeInfoBinding binding;

    public PHNodeInfoView(Context context, AttributeSet attrs) {
        // defStyleAttr is fixed at 0, so no theme attribute supplies a default style.
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        // Passing this as the root makes the inflated views children of this view, which is where
        // the lookups below search.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_node_info, this);
        // id always holds the id of the lookup in progress, so a null result can name the exact
        // missing view.
        int id = R.id.durationLayout;
        // Each lookup runs only if the one before it found its view. For example, if nodeLatTv is
        // absent, id is R.id.nodeLatTv when control falls to the throw.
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
                                // This view is passed as the binding's root, followed by the six
                                // views in lookup order.
                                this.binding = new NodeInfoBinding(this, durationLayout, nodeDuration, nodeInfoArea, nodeLatTv, nodeLngTv, nodeNameTv);
                                // With both default arguments at 0, values come only from attrs
                                // and the theme.
                                TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.NodeInfoView, 0, 0);
                                Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr…nfoView, defStyleAttr, 0)");
                                // With no drawable, the info area keeps the background
                                // the layout gives it.
                                Drawable drawable = obtainStyledAttributes.getDrawable(R.styleable.NodeInfoView_infoAreaBackground);
                                if (drawable != null) {
                                    setInfoAreaBg(drawable);
                                }
                                // showDuration defaults to true, so the duration row shows unless the
                                // attribute is set to false.
                                boolean showDuration = obtainStyledAttributes.getBoolean(R.styleable.NodeInfoView_showDuration, true);
                                // After recycle the TypedArray must not be read, so both
                                // attributes are read first.
                                obtainStyledAttributes.recycle();
                                NodeInfoBinding nodeInfoBinding = this.binding;
                                // binding was just assigned, so the else branch cannot run from
                                // here.
                                if (nodeInfoBinding != null) {
                                    // GONE also frees the row's layout space.
                                    nodeInfoBinding.durationLayout.setVisibility(showDuration ? View.VISIBLE : View.GONE);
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
        // Reached only when a lookup returned null. getResourceName gives the full package:id/name
        // form of the missing id for the message.
        String resourceName = getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * It changes only the info area's background and needs binding to be set.
     */
    private final void setInfoAreaBg(Drawable drawable) {
        NodeInfoBinding nodeInfoBinding = this.binding;
        if (nodeInfoBinding != null) {
            nodeInfoBinding.nodeInfoArea.setBackground(drawable);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * The empty body leaves the shown text unchanged.
     */
    @Override
    public final void clearInfo() {
    }

    @Override
    public final void refresh() {
    }

    /**
     * Only the text changes. The duration row's visibility stays as the showDuration attribute set
     * it.
     */
    @Override
    public final void setDuration(String duration) {
        NodeInfoBinding nodeInfoBinding = this.binding;
        if (nodeInfoBinding != null) {
            nodeInfoBinding.nodeDuration.setText(duration);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final void setLatLng(String lat, String lng) {
        // Latitude is written before longitude, and binding is checked again before the second
        // write.
        NodeInfoBinding nodeInfoBinding = this.binding;
        if (nodeInfoBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        nodeInfoBinding.nodeLatTv.setText(lat);
        nodeInfoBinding = this.binding;
        if (nodeInfoBinding != null) {
            nodeInfoBinding.nodeLngTv.setText(lng);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * The name goes into the XTextView found as nodeNameTv.
     */
    @Override
    public final void setName(String name) {
        NodeInfoBinding nodeInfoBinding = this.binding;
        if (nodeInfoBinding != null) {
            nodeInfoBinding.nodeNameTv.setText(name);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
