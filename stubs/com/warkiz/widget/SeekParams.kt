package com.warkiz.widget

/**
 * Stand-in for the IndicatorSeekBar library's seek parameters: the progress being sought.
 */
class SeekParams(@JvmField val progress: Int)
