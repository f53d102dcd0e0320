/*
 * Packs one of four deferred jobs into a Runnable chosen by kind, with target and payload cast
 * according to that kind. Kind 1 starts an activity, kinds 2 and 3 refresh every placed instance
 * of a home-screen widget, and kind 4 passes the job on to the power widget. Any other kind does
 * nothing.
 */
package android.support.v4.media;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.drabeto.batterytools.views.AppPreferences;
import com.drabeto.batterytools.views.Widget2x1;
import com.drabeto.batterytools.views.Widget4x2;
import com.drabeto.batterytools.views.Widget4x2Power;
import app.battery.AppUtils;
import app.battery.SettingsHelper;


public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public Object payload;

    /**
     * The caller must pair kind with matching objects: target is the activity or widget and
     * payload is the Intent or Context. Otherwise run fails with a ClassCastException.
     */
    public TaskRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ((AppPreferences) this.target).startActivity((Intent) this.payload);
                return;
            case 2:
                Widget2x1 widget = (Widget2x1) this.target;
                Context context = (Context) this.payload;
                try {
                    ComponentName widgetComponent = new ComponentName(context, Widget2x1.class);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);
                    // Skips the update when no instance of this widget is on the home screen. Any
                    // exception during lookup or update is swallowed, so a failed refresh is
                    // silent.
                    if (appWidgetIds.length != 0) {
                        widget.updateWidget(context, appWidgetManager, appWidgetIds);
                    }
                } catch (Exception ignored) {
                }
                return;
            case 3:
                Widget4x2 widget4x2 = (Widget4x2) this.target;
                Context context2 = (Context) this.payload;
                try {
                    // The locale is set before updating so the widget text uses the app's chosen
                    // language and not the system default.
                    AppUtils.setLocale(SettingsHelper.getAppLanguage());
                    ComponentName widgetComponent2 = new ComponentName(context2, Widget4x2.class);
                    AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context2);
                    int[] appWidgetIds2 = appWidgetManager2.getAppWidgetIds(widgetComponent2);
                    if (appWidgetIds2.length != 0) {
                        widget4x2.updateWidget(context2, appWidgetManager2, appWidgetIds2);
                    }
                } catch (Exception ignored) {
                }
                return;
            case 4:
                // Unlike kinds 2 and 3, this call is not wrapped in a try block, so its exceptions
                // reach the caller.
                Widget4x2Power.refreshWidgets((Widget4x2Power) this.target, (Context) this.payload);
                return;
        }
    }
}
