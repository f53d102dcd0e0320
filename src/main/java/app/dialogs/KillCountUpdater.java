/*
 * Update listener for a counting animator that copies each animated value into a text view and
 * calls spinOptimizeIcon once the shown number equals the kill count. Positive values are shown as
 * text and zero or below blank the view. A value that can't be parsed leaves the view as it was.
 */
package app.dialogs;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.MainActivity;

public final class KillCountUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final MainActivity activity;
    public final int killedCount;
    /**
     * The constructor always sets this to true, so every update takes the comparison path below.
     */
    public final boolean exactMatch;
    public final TextView textView;

    public KillCountUpdater(int killedCount, TextView textView, MainActivity activity) {
        this.activity = activity;
        this.textView = textView;
        this.exactMatch = true;
        this.killedCount = killedCount;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        TextView textView = this.textView;
        try {
            if (Integer.parseInt(String.valueOf(valueAnimator.getAnimatedValue())) > 0) {
                textView.setText(String.valueOf(valueAnimator.getAnimatedValue()));
            } else {
                textView.setText("");
            }
        } catch (Exception ignored) {
        }
        try {
            if (!this.exactMatch) {
                if (!textView.getText().equals("")) {
                    return;
                }
                MainActivity activity = this.activity;
                activity.showMessage(String.valueOf(this.killedCount) + " " + activity.getString(R.string.apps_killed));
                MainActivity.spinOptimizeIcon(activity);
                return;
            }
            // A blank view makes parseInt throw NumberFormatException, which is ignored; with
            // killedCount 5 the icon spins on a frame whose shown text is "5", and a count of 0
            // never spins it.
            if (Integer.parseInt((String) textView.getText()) != this.killedCount || this.killedCount <= 0) {
                return;
            }
            MainActivity.spinOptimizeIcon(this.activity);
        } catch (NumberFormatException ignored) {
        }
    }
}
