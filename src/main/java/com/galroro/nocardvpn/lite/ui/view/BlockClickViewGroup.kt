/*
 * A FrameLayout that reports every touch reaching its own onTouchEvent as handled, so when it lies
 * over other content it swallows any tap its children leave unhandled instead of letting it fall
 * through.
 */
package com.galroro.nocardvpn.lite.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class BlockClickViewGroup : FrameLayout {
    /**
     * The style attribute and style resource both default to zero through this constructor chain.
     */
    constructor(context: Context, attrs: AttributeSet?)
        : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    )
            : this(context, attrs, defStyleAttr, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    )
            : super(context, attrs, defStyleAttr, defStyleRes)

    // Consumes every touch so clicks never reach views underneath
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
