/*
 * Runnable that does deferred work on an AppPreferences screen when run. For kind 1 it builds a
 * dialog that outside touches do not close, listing the widgetStyles string array through
 * WidgetStyleAdapter. Item clicks go to a WidgetStyleItemClickListener given this runnable and the
 * dialog, and cancelling is handled by DismissOnCancelListener.
 */
package app.battery;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import app.dialogs.DismissOnCancelListener;
import app.dialogs.WidgetStyleItemClickListener;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.AppPreferences;

/**
 * kind picks the work: 0 refreshes an AppPreferences, 1 opens the widget style chooser on an
 * AppPreferences. target must match that type.
 */
@SuppressWarnings("ALL")
public final class DeferredAction implements Runnable {
	
	public final Object target;
		
	public final int kind;

	public DeferredAction(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}
		
	@Override
	public final void run() {
		int kind = this.kind;
		Object target = this.target;
		switch (kind) {
		case 0:
			AppPreferences activity = (AppPreferences) target;
			activity.refreshSummaries();
			return;
		case 1:
			AppPreferences prefs = (AppPreferences) target;
			Dialog dialog = new Dialog(prefs);
			dialog.setContentView(R.layout.widget_style_selector);
			dialog.setTitle(prefs.getApplicationContext().getString(R.string.widget_style));
			dialog.setCanceledOnTouchOutside(false);
						
			ListView list = dialog.findViewById(R.id.widget_style_list);
			Context context = prefs.getApplicationContext();
			String[] styles = context.getResources().getStringArray(R.array.widgetStyles);
			WidgetStyleAdapter adapter = new WidgetStyleAdapter(prefs, styles);
			list.setAdapter(adapter);
			WidgetStyleItemClickListener listener = new WidgetStyleItemClickListener(this, dialog);
			list.setOnItemClickListener(listener);
			dialog.setOnCancelListener(new DismissOnCancelListener());
			
			// Showing a dialog on a finishing activity can throw a window token error, so the
			// dialog is only shown while the activity is still alive.
			if (!prefs.isFinishing())
				dialog.show();
			return;
		default:
			// Any other kind throws NullPointerException.
			throw null;
		}
	}
}
