/*
 * One click listener class serves several views of the activity, with the behaviour chosen by the
 * index given at construction. Indexes 0 to 3 expand or collapse the sliding panel and pick which
 * of its two inner panels shows. Index 4 handles the quick-setting toggles: it tells them apart by
 * comparing the clicked view with the activity's toggle fields, reads or changes the setting
 * through ProcessLister or SettingsHelper, and swaps the view's top drawable. Index 5 starts
 * removing tasks, 6 and 7 open the power usage summary, and 8 and any other index toggle power
 * saving.
 */
package app.dialogs;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.AppRef;
import com.drabeto.batterytools.views.MainActivity;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import app.battery.SettingsHelper;
import app.system.ProcessLister;

public final class ToggleClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; it is fixed per instance, so each view needs its own listener
     * built with the right value.
     */
    public final int index;
    public final MainActivity activity;

    public ToggleClickListener(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        MainActivity activity = this.activity;
        switch (index) {
            case 0:
                // Only acts when the panel is not already expanded, so clicking an open panel
                // leaves both it and the ad untouched.
                if (activity.slidingPanel.getPanelState() != PanelState.EXPANDED) {
                    activity.slidingPanel.setPanelState(PanelState.EXPANDED);
                    activity.processPanel.setVisibility(View.VISIBLE);
                    activity.togglesPanel.setVisibility(View.GONE);
                    // ProcessRemovalRunnable makes the message view visible once the list is
                    // emptied; the interstitial is shown here only while that view is showing and
                    // an ad has loaded.
                    if (activity.taskListMessage.getVisibility() == View.VISIBLE && activity.interstitialAd != null) {
                        activity.interstitialAd.show(activity);
                    }

                }
                return;
            case 1:
                // Same expansion as case 0, but the toggles panel is shown instead of the process
                // panel, and no ad is offered.
                if (activity.slidingPanel.getPanelState() != PanelState.EXPANDED) {
                    activity.slidingPanel.setPanelState(PanelState.EXPANDED);
                    activity.processPanel.setVisibility(View.GONE);
                    activity.togglesPanel.setVisibility(View.VISIBLE);
                }
                return;
            case 2:
                // Cases 2 and 3 are identical: they collapse the panel only if it is expanded, so
                // clicking a collapsed panel does nothing.
                if (activity.slidingPanel.getPanelState() == PanelState.EXPANDED) {
                    activity.slidingPanel.setPanelState(PanelState.COLLAPSED);
                }
                return;
            case 3:
                if (activity.slidingPanel.getPanelState() == PanelState.EXPANDED) {
                    activity.slidingPanel.setPanelState(PanelState.COLLAPSED);
                }
                return;
            case 4:

                // A case-4 listener on a view that isn't a TextView throws ClassCastException
                // here. The view is matched by identity against the activity's toggle fields, and
                // a view matching none of them only triggers the widget broadcast at the end.
                TextView textView = (TextView) view;
                if (textView == activity.wifiToggle) {

                    // From API 29 the connectivity settings panel is opened with request code 333
                    // instead of toggling here, and the icon is left as it was.
                    if (android.os.Build.VERSION.SDK_INT >= 29) {

                        Intent intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                        activity.startActivityForResult(intent, 333);

                    } else {
                        // Below API 29 the state is flipped directly and the icon set to the new
                        // state.
                        if (ProcessLister.isWifiOn()) {
                            ProcessLister.setWifiEnabled(false);
                            activity.wifiToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.btn_wifi_off), null, null);
                        } else {
                            ProcessLister.setWifiEnabled(true);
                            activity.wifiToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.btn_wifi_on), null, null);
                        }
                    }
                } else if (textView == activity.dataUsageToggle) {
                    SettingsHelper.openDataUsageSettings();

                } else if (textView == activity.brightnessToggle) {
                    // From API 23, writing system settings needs the user's grant, checked with
                    // Settings.System.canWrite. Without it, permissionHelper is called with 1, the
                    // same value the timeout, rotation and haptic toggles pass.
                    if (android.os.Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(activity)) {
                        // Brightness cycles from auto to manual 25, then 128, then 255, then back
                        // to auto; a manual level other than 25 or 128 (say 200) goes straight to
                        // auto through the last branch.
                        if (ProcessLister.isAutoBrightness()) {
                            ProcessLister.setAutoBrightness(false);
                            ProcessLister.setBrightness(25);
                            activity.showMessage(activity.getString(R.string.brightness_10));

                            activity.brightnessToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.screen_low), null, null);
                        } else if (!ProcessLister.isAutoBrightness() && ProcessLister.getBrightness() == 25) {
                            ProcessLister.setBrightness(128);
                            activity.showMessage(activity.getString(R.string.brightness_50));

                            activity.brightnessToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.screen_mid), null, null);
                        } else if (!ProcessLister.isAutoBrightness() && ProcessLister.getBrightness() == 128) {
                            ProcessLister.setBrightness(255);
                            activity.showMessage(activity.getString(R.string.brightness_100));

                            activity.brightnessToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.screen_high), null, null);
                        } else {
                            if (!ProcessLister.isAutoBrightness()) {
                                ProcessLister.getBrightness();
                            }
                            ProcessLister.setBrightness(128);
                            ProcessLister.setAutoBrightness(true);
                            activity.showMessage(activity.getString(R.string.brightness_auto));

                            activity.brightnessToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.screen_auto), null, null);
                        }
                    } else {
                        activity.permissionHelper.onPermissionResult(activity, 1);
                    }
                } else if (textView == activity.soundModeToggle) {
                    // From API 23 the ringer mode can only be changed with notification policy
                    // access; without it, permissionHelper is called with 2.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
                        // Cycles ring -> silent -> vibrate (when available) -> ring
                        if (ProcessLister.getRingMode() == 2) {
                            ProcessLister.setRingMode(0);
                            activity.soundModeToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.ring_off), null, null);

                        } else {
                            boolean hasVibrator = false;
                            // From mode 0 the next step is 1 when the device reports a vibrator,
                            // otherwise 2; any mode other than 0 or 2 also goes to 2.
                            if ((ProcessLister.getRingMode() == 0)) {
                                // A failed vibrator lookup is ignored and leaves hasVibrator
                                // false, so the cycle skips mode 1.
                                try {
                                    Vibrator vibrator = (Vibrator) AppRef.appContext.getSystemService(Context.VIBRATOR_SERVICE);
                                    hasVibrator = vibrator.hasVibrator();
                                } catch (Exception ignored) {
                                }
                                if (hasVibrator) {
                                    ProcessLister.setRingMode(1);
                                    activity.soundModeToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.vibrate_on), null, null);
                                } else {
                                    ProcessLister.setRingMode(2);
                                    activity.soundModeToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.ring_on), null, null);
                                }
                            } else {
                                ProcessLister.setRingMode(2);
                                activity.soundModeToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.ring_on), null, null);
                            }
                        }
                    } else {
                        activity.permissionHelper.onPermissionResult(activity, 2);
                    }
                } else if (textView == activity.bluetoothToggle) {
                    // From API 33 the same call is made whatever the current state, and the icon
                    // is not changed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ProcessLister.setBluetooth(false, false);
                    } else {
                        if (ProcessLister.isBluetoothOn()) {
                            ProcessLister.setBluetooth(false, false);
                            activity.bluetoothToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.bluetooth_off), null, null);
                        } else {
                            ProcessLister.setBluetooth(true, false);
                            activity.bluetoothToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.bluetooth_on), null, null);
                        }
                    }
                } else if (textView == activity.locationToggle) {
                    SettingsHelper.openLocationSettings();

                } else if (textView == activity.tetheringToggle) {
                    // Below API 23 the state is read before toggleTethering so the icon can show
                    // the opposite of it; from API 23 the tether settings screen is opened
                    // instead.
                    if (android.os.Build.VERSION.SDK_INT < 23) {
                        boolean isOn = ProcessLister.isTetheringOn();
                        ProcessLister.toggleTethering();
                        if (isOn) {
                            activity.tetheringToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.tethering_off), null, null);
                        } else {
                            activity.tetheringToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.tethering_on), null, null);
                        }
                    } else {
                        SettingsHelper.openTetherSettings();

                    }

                } else if (textView == activity.syncToggle) {
                    // If reading the sync flag throws, setSync stays false and the branch below
                    // turns sync on.
                    boolean setSync = false;
                    try {
                        setSync = ContentResolver.getMasterSyncAutomatically();
                    } catch (Exception ignored) {
                    }
                    // Failures of the set calls are swallowed and the icon is changed either way,
                    // so it shows the requested state rather than a confirmed one.
                    if (setSync) {
                        try {
                            ContentResolver.setMasterSyncAutomatically(false);
                        } catch (Exception ignored) {
                        }
                        activity.syncToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.sync_off), null, null);

                    } else {
                        try {
                            ContentResolver.setMasterSyncAutomatically(true);
                        } catch (Exception ignored) {
                        }
                        activity.syncToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.sync_on), null, null);

                    }
                } else if (textView == activity.screenTimeoutToggle) {
                    // Uses the same write-settings check and permission call as the brightness
                    // toggle.
                    if (android.os.Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(activity)) {
                        // Timeout cycles 0, 30000, 60000, 300000 and back to 0; any other value,
                        // such as 120000, resets to 0.
                        if (ProcessLister.getScreenTimeout() == 0) {
                            ProcessLister.setScreenTimeout(30000);
                            activity.showMessage(activity.getString(R.string.screen_timeout_30));

                            activity.screenTimeoutToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.screentimeout_30s), null, null);
                        } else if (ProcessLister.getScreenTimeout() == 30000) {
                            ProcessLister.setScreenTimeout(60000);
                            activity.showMessage(activity.getString(R.string.screen_timeout_1));

                            activity.screenTimeoutToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.screentimeout_1m), null, null);
                        } else if (ProcessLister.getScreenTimeout() == 60000) {
                            ProcessLister.setScreenTimeout(300000);
                            activity.showMessage(activity.getString(R.string.screen_timeout_5));

                            activity.screenTimeoutToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.screentimeout_5m), null, null);
                        } else {
                            ProcessLister.setScreenTimeout(0);
                            activity.showMessage(activity.getString(R.string.screen_timeout_default));

                            activity.screenTimeoutToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.screen_timeout_default), null, null);
                        }
                    } else {
                        activity.permissionHelper.onPermissionResult(activity, 1);
                    }
                } else if (textView == activity.rotationToggle) {
                    // Same write-settings check; auto-rotate is flipped and the icon set to the
                    // new state.
                    if (android.os.Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(activity)) {
                        if (SettingsHelper.isAutoRotateOn()) {
                            SettingsHelper.setAutoRotate(false);
                            activity.rotationToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.rotation_off), null, null);
                        } else {
                            SettingsHelper.setAutoRotate(true);
                            activity.rotationToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.rotation_on), null, null);
                        }
                    } else {
                        activity.permissionHelper.onPermissionResult(activity, 1);
                    }
                } else if (textView == activity.hapticToggle) {
                    if (android.os.Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(activity)) {
                        // Mode 1 turns to 0, and any other value turns to 1.
                        if (ProcessLister.getHapticMode() == 1) {
                            ProcessLister.setHapticMode(0);
                            activity.hapticToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.haptic_feedback_off), null, null);

                        } else {
                            ProcessLister.setHapticMode(1);
                            activity.hapticToggle.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.haptic_feedback_on), null, null);

                        }
                    } else {
                        activity.permissionHelper.onPermissionResult(activity, 1);
                    }
                } else if (textView == activity.airplaneToggle) {
                    SettingsHelper.openAirplaneSettings();
                }

                // Sent after every case-4 click, including the permission paths, the
                // settings-screen paths and unmatched views. The intent carries only the widget
                // update action, with no target component or widget ids.
                activity.sendBroadcast(new Intent("android.appwidget.action.APPWIDGET_UPDATE"));
                return;
            case 5:
                // Nothing is removed unless taskCount is positive; removal then starts at
                // position 0.
                if (activity.taskCount > 0) {
                    MainActivity.animateTaskRemoval(activity, 0);
                } else {
                    activity.showMessage(activity.getString(R.string.no_processes));
                }
                return;
            // Cases 6 and 7 do the same thing.
            case 6:
                MainActivity.openPowerUsageSummary(activity);
                return;
            case 7:
                MainActivity.openPowerUsageSummary(activity);
                return;
            // Index 8 and every index not listed above toggle power saving.
            case 8:
                MainActivity.togglePowerSaving(activity);
                return;
            default:
                MainActivity.togglePowerSaving(activity);

        }
    }
}
