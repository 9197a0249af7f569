/*
 * A plain Toolbar; @JvmOverloads adds Java constructors taking context alone or context with
 * attrs.
 */
package com.ss.vpn.xview.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

class EToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Toolbar(context, attrs)
