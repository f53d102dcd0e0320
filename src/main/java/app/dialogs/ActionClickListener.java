/*
 * Click handler whose action is fixed at construction by an integer type. For type 0, it opens a
 * fixed privacy-policy web address through the target activity using a VIEW intent.
 */
package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.MainActivity;

/**
 * Shared click handler whose target type depends on type. Type 0 needs a MainActivity; a wrong
 * pairing throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public ActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        // Any type other than 0 falls through the switch, so the click does nothing.
        switch (type) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.startActivity(
                        new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("https://privacy.example/PrivacyPolicy")));
                return;
        }
    }
}
