/*
 * Callback that receives an int measurement for the main screen and applies it according to kind.
 */
package app.dialogs;

import app.battery.SettingsHelper;
import com.drabeto.batterytools.views.MainActivity;

public final class IntCallback implements ValueCallback {
    public final int kind;
    public final MainActivity activity;

    public IntCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onValue(int value) {
        MainActivity activity = this.activity;
        switch (kind) {
            // Kind 0 takes value as the full battery height, animates the current battery level
            // against it and sizes the battery layout to the display height divided by 3.5, for
            // example 1400 / 3.5 = 400 pixels.
            case 0:
                activity.batteryMaxHeight = value;
                activity.animateBatteryLevel(SettingsHelper.getBatteryLevel(), true);
                activity.batteryLayout.getLayoutParams().height = (int) (activity.getWindowManager().getDefaultDisplay().getHeight() / 3.5F);
                return;
            default:
                // Any other kind hands value to applyBatteryCapMargins for the top cap view.
                MainActivity.applyBatteryCapMargins(activity, activity.batteryTopCap, value);
                return;
        }
    }
}
