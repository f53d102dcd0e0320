/*
 * Animation that grows the main screen's battery level image from zero to a target height,
 * recoloring the battery as it goes.
 */
package app.dialogs;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.drabeto.batterytools.views.MainActivity;

public final class HeightAnimation extends Animation {
    public final MainActivity activity;

    public HeightAnimation(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        MainActivity activity = this.activity;
        // The target is captured once at start, so later changes to animatedHeight do not affect a
        // run in progress.
        activity.animationTargetHeight = activity.animatedHeight;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        MainActivity activity = this.activity;
        // Height scales linearly with interpolatedTime: target 200 at time 0.5 gives 100, and with
        // batteryMaxHeight 400 the color percentage is round(100 / 400 * 100) = 25.
        int height = (int) (activity.animationTargetHeight * interpolatedTime);
        activity.setBatteryColor(Math.round((float) height / activity.batteryMaxHeight * 100.0F));
        activity.batteryLevelImage.getLayoutParams().height = height;
        // Changing the layout params alone does not resize the view; requestLayout applies the new
        // height.
        activity.batteryLevelImage.requestLayout();
    }
}
