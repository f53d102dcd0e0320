/*
 * Runs a power widget button action off the UI thread, then shows a short toast naming the new
 * brightness or screen timeout state and redraws the widgets. doInBackground stores the intent and
 * hands it to Widget4x2Power.handleAction, and onPostExecute reads the button extra from that
 * stored intent. Widgets are refreshed exactly once on every path, handled or not.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.battery.AppUtils;
import app.system.ProcessLister;
import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.AppRef;
import com.drabeto.batterytools.views.Widget4x2Power;

public final class WidgetActionTask extends AsyncTask {
    public final Widget4x2Power widget;
    public Intent intent;

    public WidgetActionTask(Widget4x2Power widget)
    {
        intent = null;
        this.widget = widget;
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Intent[] args = (Intent[]) params;
        Boolean result;
        try {
            intent = args[0];
            // A null intent, a false result or any exception all count as not handled, which skips
            // the toast.
            result = intent != null ? Widget4x2Power.handleAction(widget, AppRef.appContext, intent) : Boolean.FALSE;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
        boolean handled = (Boolean) result;
        Widget4x2Power widget = this.widget;
        if (handled) {
            Context appContext;
            int messageRes;
            // The extra picks the button, and only 3 and 9 have toasts. A missing extra reads as 0
            // and refreshes the widgets without a toast.
            int widgetAction = intent.getIntExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 0);
            switch (widgetAction) {
                case 3: // brightness toggle
                    // Auto brightness takes precedence; otherwise only manual levels 25, 128 and
                    // 255 have a message, and any other level skips the toast.
                    if (ProcessLister.isAutoBrightness()) {
                        appContext = AppRef.appContext;
                        messageRes = R.string.brightness_auto;
                    } else if (!ProcessLister.isAutoBrightness() && ProcessLister.getBrightness() == 25) {
                        appContext = AppRef.appContext;
                        messageRes = R.string.brightness_10;
                    } else if (!ProcessLister.isAutoBrightness() && ProcessLister.getBrightness() == 128) {
                        appContext = AppRef.appContext;
                        messageRes = R.string.brightness_50;
                    } else if (!ProcessLister.isAutoBrightness() && ProcessLister.getBrightness() == 255) {
                        appContext = AppRef.appContext;
                        messageRes = R.string.brightness_100;
                    } else {
                        Widget4x2Power.refreshWidgets(widget, AppRef.appContext);
                        return;
                    }
                    break;
                case 9: // screen timeout toggle
                    // Timeouts are in milliseconds: 0, 30000 (30 s), 60000 (1 min) and 300000 (5
                    // min) each have a message, and any other value skips the toast.
                    if (ProcessLister.getScreenTimeout() == 0) {
                        appContext = AppRef.appContext;
                        messageRes = R.string.screen_timeout_default;
                    } else if (ProcessLister.getScreenTimeout() == 30000) {
                        appContext = AppRef.appContext;
                        messageRes = R.string.screen_timeout_30;
                    } else if (ProcessLister.getScreenTimeout() == 60000) {
                        appContext = AppRef.appContext;
                        messageRes = R.string.screen_timeout_1;
                    } else if (ProcessLister.getScreenTimeout() == 300000) {
                        appContext = AppRef.appContext;
                        messageRes = R.string.screen_timeout_5;
                    } else {
                        Widget4x2Power.refreshWidgets(widget, AppRef.appContext);
                        return;
                    }
                    break;
                default:
                    Widget4x2Power.refreshWidgets(widget, AppRef.appContext);
                    return;
            }
            // A toast needs the UI thread, which is why it is shown here in onPostExecute rather
            // than in doInBackground.
            String message = appContext.getString(messageRes);
            Toast.makeText(AppRef.appContext, message, Toast.LENGTH_SHORT).show();
        }
        // Also reached after a toast, so a handled 3 or 9 with a known state refreshes here.
        Widget4x2Power.refreshWidgets(widget, AppRef.appContext);
    }
}
