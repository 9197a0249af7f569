package com.ss.vpn.tsev.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.melvalia.ss.vpn.feature.home.DurationHelper
import vpn.phusa.freetools.app.R

/** A node's info panel: flag and name, coordinates and, while connected, the connected time. */
abstract class NodeInfoView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {
    private var durationHelper: DurationHelper? = null

    init {
        orientation = VERTICAL
    }

    abstract fun clearInfo()

    abstract fun refresh()

    abstract fun setDuration(duration: String)

    abstract fun setLatLng(lat: String, lng: String)

    abstract fun setName(name: String)

    /** Fills the panel from a node; while [running] the duration row counts the connected time. */
    fun setNodeInfo(
        icon: Drawable?, label: String, ip: String?, latitude: String?, longitude: String?, isp: String?,
        running: Boolean,
    ) {
        setName(label)
        findViewById<TextView>(R.id.nodeNameTv)?.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        setLatLng(latitude.orEmpty(), longitude.orEmpty())
        val owner = findViewTreeLifecycleOwner() ?: context as? LifecycleOwner
        if (running && durationHelper == null && owner != null) {
            durationHelper = DurationHelper(this, owner)
        }
    }
}
