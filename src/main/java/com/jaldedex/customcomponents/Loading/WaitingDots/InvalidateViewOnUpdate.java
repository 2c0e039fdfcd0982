package com.jaldedex.customcomponents.Loading.WaitingDots;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Simple AnimatorUpdateListener that just calls View.invalidate(). To be used to make sure the view
 * is invalidated on each animation frame.
 */
public class InvalidateViewOnUpdate implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Weak reference so a still-running animator does not keep the view from being garbage
     * collected.
     */
    private final WeakReference<View> viewRef;

    public InvalidateViewOnUpdate(View view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final View view = viewRef.get();
        // Frames after the view is collected are skipped.
        if (view == null) {
            return;
        }
        view.invalidate();
    }
}
