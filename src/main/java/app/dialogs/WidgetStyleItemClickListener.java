/*
 * List click handler of the widget style dialog: it saves the clicked position as the widget
 * style, asks widgets to redraw, updates the preference summary and closes the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.battery.DeferredAction;
import com.drabeto.batterytools.views.AppPreferences;

public final class WidgetStyleItemClickListener implements AdapterView.OnItemClickListener {
    public final DeferredAction host;
    public final Dialog dialog;

    public WidgetStyleItemClickListener(DeferredAction host, Dialog dialog)
    {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int item, long id) {
        DeferredAction host = this.host;
        Object target = host.target;
        ((AppPreferences) target).appSettings.putInt(item, "widget_style");
        ((AppPreferences) target).sendBroadcast(new Intent("android.appwidget.action.APPWIDGET_UPDATE"));
        ((AppPreferences) target).widgetStylePreference.setSummary((CharSequence) ((AppPreferences) target).widgetStyleLabels.get(String.valueOf(((AppPreferences) target).appSettings.getWidgetStyle())));
        ((AppPreferences) target).updateWidgetPreference();
        dialog.dismiss();
    }
}
