/*
 * A view holder for a draggable or swipeable row that stores the view that moves and the view
 * revealed under it. reset moves the moved view back to translationX 0, either at once or with a
 * 200 ms linear animation. The animator is stored on the view under R.id.animator, so a new smooth
 * reset cancels one that is still running.
 */
package com.dalvatra.framework.ktx.widgetcomponent.recyclerview

import android.animation.ObjectAnimator
import android.databinding.adapters.ListenerUtil
import android.view.View
import android.view.animation.LinearInterpolator

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvatra.framework.ktx.R

open class IDragAndSwipeViewHolder(
    view: View,
    val dragOrSwipeView: View,
    val swipeToShowView: View
) :
    BaseViewHolder(view) {

    fun reset(smooth: Boolean) {
        // When the view is already at rest, no animator is created.
        if (dragOrSwipeView.translationX != 0f) {
            if (smooth) translationToDistance(dragOrSwipeView)
            else dragOrSwipeView.translationX = 0f

        }
    }

    private fun translationToDistance(view: View) {
        // Giving a single target value animates from the current translationX to 0.
        val animator = ObjectAnimator.ofFloat(view, "translationX", *floatArrayOf(0f))
        animator.duration = 200L
        animator.interpolator = LinearInterpolator()
        // keep the new animator on the view and stop the one stored before
        val previousAnimator = ListenerUtil.trackListener(view, animator, R.id.animator)
        // Listeners are removed before cancel, so the old animation's end and cancel callbacks do
        // not run.
        if (previousAnimator != null) {
            previousAnimator.removeAllListeners()
            previousAnimator.cancel()
        }
        animator.start()
    }
}
