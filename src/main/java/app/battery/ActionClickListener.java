/*
 * Click handler whose behaviour is fixed at construction by kind. Kind 0 toggles a
 * SlidingUpPanelLayout open or collapsed. Kind 1 opens this app's store page from an
 * AboutActivity. Any other value finishes an AppPreferences screen. The target is cast to the type
 * that kind needs, so a mismatched pair throws ClassCastException on click.
 */
package app.battery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.drabeto.batterytools.views.AboutActivity;
import com.drabeto.batterytools.views.AppPreferences;

@SuppressWarnings("ALL")
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;

    public final KeyEvent.Callback target;

    public ActionClickListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        KeyEvent.Callback target = this.target;
        switch (kind) {
            case 0:
                SlidingUpPanelLayout layout = (SlidingUpPanelLayout) target;
                // Clicks do nothing while the layout is disabled or its touch handling is off.
                if (layout.isEnabled() && layout.isTouchEnabled()) {
                    // Open the panel when it is closed, otherwise collapse it
                    PanelState state = layout.getPanelState();
                    if (state != PanelState.EXPANDED && state != PanelState.ANCHORED) {
                        // An anchor point below 1.0, such as 0.5, opens the panel to the anchored
                        // height. At 1.0 it expands fully.
                        if (layout.getAnchorPoint() < 1.0F) {
                            layout.setPanelState(PanelState.ANCHORED);
                            return;
                        }
                        layout.setPanelState(PanelState.EXPANDED);
                        return;
                    }
                    layout.setPanelState(PanelState.COLLAPSED);
                }
                return;
            case 1:
                Context context = (AboutActivity) target;
                String packageName = context.getPackageName();
                // The market: scheme is tried first. If no app handles it, startActivity throws
                // ActivityNotFoundException, and the web store URL for the same package is opened
                // instead.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                return;
            default:
                ((AppPreferences) target).finish();
                return;
        }
    }
}
