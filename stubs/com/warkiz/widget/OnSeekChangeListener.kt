package com.warkiz.widget

/**
 * Stand-in for the IndicatorSeekBar library's listener: progress while seeking, and the start and
 * end of a drag.
 */
interface OnSeekChangeListener {
    fun onSeeking(seekParams: SeekParams?)

    fun onStartTrackingTouch(seekBar: IndicatorSeekBar?)

    fun onStopTrackingTouch(seekBar: IndicatorSeekBar?)
}
