/*
 * A FrameLayout that shows one of three child layouts, chosen by the connection state. setState
 * inflates each state's layout the first time that state is seen and caches it in stateViews. It
 * then swaps that layout in as the only child and fills its text, passing it through the optional
 * textMapper first. The starting state comes from the XML state attribute: 1 maps to LOADING, 2 to
 * CONNECTED, and any other value, or no value, to DISCONNECTED.
 */
package com.melvalia.ss.vpn.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import connection.ConnectionStateHandler
import vpn.phusa.freetools.app.R

@SuppressLint("CustomViewStyleable")
class PHPowerButton : FrameLayout, ConnectionStateHandler {
    /**
     * The layout is inflated once, when the object is built, so each cached instance reuses the
     * same view every time its state returns.
     */
    abstract class StateView(
        context: Context,
        layoutResId: Int,
    ) {
        val view: View = LayoutInflater.from(context).inflate(layoutResId, null)

        /**
         * Fills the view's text. When textMapper is given, it receives the default string resource and its
         * result is shown instead. When textMapper is null, the resource text is shown as is.
         */
        open fun bindView(
            view: View,
            textMapper: ((String) -> String)?,
        ) { }
    }

    class DisconnectedStateView(
        context: Context,
    ) : StateView(context, R.layout.layout_power_button_disconnected) {
        override fun bindView(
            view: View,
            textMapper: ((String) -> String)?,
        ) {
            var text = view.context.getString(R.string.main_circle_disconnected_text)
            // For example, a mapper { it.uppercase() } turns the resource text into upper case
            // before it is shown.
            textMapper?.let { text = it.invoke(text) }
            // If the layout has no TextView with this id, the text is silently not set.
            view.findViewById<TextView>(R.id.disconnectedTv)?.text = text
        }
    }

    class ConnectedStateView(
        context: Context,
    ) : StateView(context, R.layout.layout_power_button_connected) {
        override fun bindView(
            view: View,
            textMapper: ((String) -> String)?,
        ) {
            var text = view.context.getString(R.string.main_circle_connected_text)
            textMapper?.let { text = it.invoke(text) }
            view.findViewById<TextView>(R.id.connectedTv)?.text = text
        }
    }

    class ConnectingStateView(
        context: Context,
    ) : StateView(context, R.layout.layout_power_button_connecting) {
        override fun bindView(
            view: View,
            textMapper: ((String) -> String)?,
        ) {
            var text = view.context.getString(R.string.main_circle_connecting_text)
            textMapper?.let { text = it.invoke(text) }
            view.findViewById<TextView>(R.id.connectingTv)?.text = text
        }
    }

    /**
     * Holds at most one StateView per state; entries are never removed.
     */
    private val stateViews = HashMap<ConnectionStateHandler.ConnectionState, StateView>()

    var state = ConnectionStateHandler.ConnectionState.DISCONNECTED
        private set

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        0,
        0,
    ) {
        // The typed array is recycled only after setState has run, since getInt reads from it.
        context.obtainStyledAttributes(attrs, R.styleable.PHPowerButton, 0, 0).apply {
            val initialState =
                when (getInt(R.styleable.PHPowerButton_state, -1)) {
                    1 -> ConnectionStateHandler.ConnectionState.LOADING
                    2 -> ConnectionStateHandler.ConnectionState.CONNECTED
                    else -> ConnectionStateHandler.ConnectionState.DISCONNECTED
                }
            // Called with a null mapper, so the plain resource text is shown.
            setState(initialState, null)
            recycle()
        }
    }

    override fun setState(
        state: ConnectionStateHandler.ConnectionState,
        textMapper: ((String) -> String)?,
    ) {
        val oldState = this.state
        val oldStateView = stateViews[oldState]
        this.state = state
        var stateView = stateViews[state]
        // Built only on the first visit to a state; for example, DISCONNECTED to CONNECTED to
        // DISCONNECTED reuses the first view that was inflated.
        if (stateView == null) {
            stateView =
                when (state) {
                    ConnectionStateHandler.ConnectionState.DISCONNECTED -> DisconnectedStateView(context)
                    ConnectionStateHandler.ConnectionState.LOADING -> ConnectingStateView(context)
                    ConnectionStateHandler.ConnectionState.CONNECTED -> ConnectedStateView(context)
                }
            stateViews[state] = stateView
        }
        // The current view must be detached before it is added again, because addView throws for a
        // view that already has a parent.
        this.removeAllViews()
        val stateRealView = stateView.view
        this.addView(stateRealView)
        // Runs on every call, even when the state is unchanged, so a new textMapper still updates
        // the text.
        stateView.bindView(stateRealView, textMapper)
    }

    override fun start() {
        stateViews[state]?.let {
        }
    }

    override fun stop() {
        stateViews[state]?.let {
        }
    }
}
