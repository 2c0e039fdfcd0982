package com.jaldedex.customcomponents.Loading.WaitingDots;

import android.animation.TypeEvaluator;

/**
 * An Evaluator for Number type that creates the sine wave to be used as an easing function.
 */
public class SinTypeEvaluator implements TypeEvaluator<Number> {
    @Override
    public Number evaluate(float fraction, Number startValue, Number endValue) {
        // Generate a sine wave in the range [0,1]
        final double interval = 2.0 * Math.PI * fraction;
        final double sin = Math.sin(interval);
        // Negative half-wave is clamped, so fractions 0.5–1 give 0 and only the first half moves
        // (0.25 peaks at full range).
        final double result = Math.max(0.0, sin);
        return result * (endValue.floatValue() - startValue.floatValue());
    }
}
