// Stand-in for ToggleSwitch (com.llollox.androidtoggleswitch), which is not served: a plain two-choice
// widget, a horizontal LinearLayout of two buttons of which one is checked (selected, full opacity; the
// other half transparent). The labels are the first two strings of the layout's android:entries (a string
// array) when it passes one, else "Option 1" and "Option 2". A tap on the unchecked button checks it and
// tells the listener; setCheckedPosition checks a button without telling it.
package com.llollox.androidtoggleswitch.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout

class ToggleSwitch(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun interface OnChangeListener {
        fun onToggleSwitchChanged(position: Int)
    }

    private val buttons: List<Button>
    private var checkedPosition = -1
    private var onChangeListener: OnChangeListener? = null

    constructor(context: Context) : this(context, null)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val labels = readLabels(attrs)
        buttons = labels.mapIndexed { position, label ->
            Button(context).apply {
                text = label
                isAllCaps = false
                setOnClickListener { onButtonClick(position) }
            }
        }
        buttons.forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
        setCheckedPosition(0)
    }

    fun setCheckedPosition(position: Int) {
        if (position !in buttons.indices) return
        checkedPosition = position
        buttons.forEachIndexed { index, button ->
            button.isSelected = index == position
            button.alpha = if (index == position) 1f else UNCHECKED_ALPHA
        }
    }

    fun setOnChangeListener(listener: OnChangeListener?) {
        onChangeListener = listener
    }

    private fun onButtonClick(position: Int) {
        if (position == checkedPosition) return
        setCheckedPosition(position)
        onChangeListener?.onToggleSwitchChanged(position)
    }

    private fun readLabels(attrs: AttributeSet?): List<CharSequence> {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries))
        val entries = try {
            array.getTextArray(0)
        } finally {
            array.recycle()
        }
        return List(2) { position -> entries?.getOrNull(position) ?: "Option ${position + 1}" }
    }

    private companion object {
        const val UNCHECKED_ALPHA = 0.5f
    }
}
