/*
 * Reacts to settings changes on the preferences screen by matching the changed key against each
 * preference's key and pushing out the effect. Depending on the key, it refreshes or removes the
 * status bar notification, tells home screen widgets to update, or restarts the screen for a new
 * language. Summaries are refreshed after every change, whatever the key.
 */
package app.dialogs;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;

import app.battery.AppUtils;
import com.drabeto.batterytools.controller.AppRef;
import com.drabeto.batterytools.views.AppPreferences;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final AppPreferences preferences;

    public PreferenceChangeListener(AppPreferences preferences)
    {
        this.preferences = preferences;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        AppPreferences screen = preferences;

        if (key.equals(screen.tempUnitPreference.getKey())) {
            // Flags that preferences changed, redraws the notification only if it is showing, and
            // asks widgets to redraw with the new unit.
            screen.appSettings.putBoolean("preferences_Changes", true);
            if (screen.appSettings.isStatusBarShown())
                screen.notifier.updateNotification();
            screen.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        }

        if (key.equals(screen.statusBarPreference.getKey())) {
            // Turning the option on redraws the notification; turning it off cancels notification
            // id 1001 through the notification service.
            if (screen.statusBarPreference.isChecked())
                screen.notifier.updateNotification();
            else {
                // removes the status bar notification
                try {
                    ((NotificationManager) AppRef.appContext.getSystemService("notification")).cancel(1001);
                } catch (Exception e) {
                }
            }
        }

        if (key.equals(screen.transparentWidgetPreference.getKey()))
            screen.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));

        if (key.equals(screen.languagePreference.getKey())) {
            AppUtils.setLocale(screen.languagePreference.getValue());
            screen.appSettings.putBoolean("lang_changed", true);
            screen.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
            // A language change relaunches the preferences screen with request code 22 and
            // finishes this one.
            screen.startActivityForResult(new Intent(screen, AppPreferences.class), 22);
            screen.finish();
        }

        // Runs for every key, even after finish above.
        screen.refreshSummaries();
    }
}
