package app.dialogs;

import android.animation.TypeEvaluator;

public final class IntegerEvaluator implements TypeEvaluator {
    // Linear interpolation between two integers, rounded to the nearest whole value
    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer start = (Integer) startValue;
        Integer end = (Integer) endValue;
        float startFloat = start.intValue();
        // Example: start 10, end 20, fraction 0.25 gives 12.5, which rounds to 13.
        return Math.round((((float) (end.intValue() - start.intValue())) * fraction) + startFloat);
    }
}
