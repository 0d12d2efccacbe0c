package kdev.tafseriraman.screen.base

import android.animation.AnimatorListenerAdapter

/**
 * Animator listener whose callbacks do nothing; subclasses override onAnimationEnd.
 */
abstract class AnimatorEndListener : AnimatorListenerAdapter()
