/*
 * Listens to a view animation and keeps the activity's levelAnimating flag true from its start to
 * its end, which RefreshReceiver checks before refreshing. When the animation ends, the flag is
 * cleared and battery info refreshed. A follow-up animator set is then started, counted through
 * the stored "animation_count" setting.
 */
package app.dialogs;

import android.animation.AnimatorSet;
import android.view.animation.Animation;

import com.drabeto.batterytools.views.MainActivity;

import app.battery.SettingsHelper;

public final class AnimationCountListener implements Animation.AnimationListener {
    public final MainActivity activity;
    public final AnimatorSet animatorSet;

    public AnimationCountListener(MainActivity activity, AnimatorSet animatorSet) {
        this.activity = activity;
        this.animatorSet = animatorSet;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        MainActivity activity = this.activity;
        activity.levelAnimating = false;
        activity.updateBatteryInfo();
        // The follow-up animation is only played for the first few runs
        if (SettingsHelper.getInt(0, "animation_count") < 3) {
            this.animatorSet.start();
            // Re-reads the count and writes it back plus one, so the set plays at counts 0, 1 and
            // 2 and stops playing once the count reaches 3.
            SettingsHelper.putInt(SettingsHelper.getInt(0, "animation_count") + 1, "animation_count");
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.activity.levelAnimating = true;
    }
}
