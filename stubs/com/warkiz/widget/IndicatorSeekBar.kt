package com.warkiz.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * Stand-in for the IndicatorSeekBar library widget, which no registry serves here: a plain SeekBar
 * that reports progress changes and touch tracking through OnSeekChangeListener.
 */
class IndicatorSeekBar(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs) {

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        setOnSeekBarChangeListener(if (listener == null) null else object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                listener.onSeeking(SeekParams(progress))

            override fun onStartTrackingTouch(seekBar: SeekBar) = listener.onStartTrackingTouch(this@IndicatorSeekBar)

            override fun onStopTrackingTouch(seekBar: SeekBar) = listener.onStopTrackingTouch(this@IndicatorSeekBar)
        })
    }
}
