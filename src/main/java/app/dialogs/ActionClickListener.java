package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.MainActivity;
import com.google.android.material.datepicker.MaterialDatePicker;

/**
 * Shared click handler whose target type depends on type. Type 0 needs a MainActivity, and any
 * other type needs a MaterialDatePicker; a wrong pairing throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public ActionClickListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            // Opens the privacy policy link in whatever app handles a VIEW intent.
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                int flag = MainActivity.defaultFlag;
                mainActivity.getClass();
                mainActivity.startActivity(
                        new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("https://privacy.example/PrivacyPolicy")));
                return;
            default:
                MaterialDatePicker materialDatePicker = (MaterialDatePicker) obj;
                materialDatePicker.C.setEnabled(materialDatePicker.c().f());
                materialDatePicker.A.toggle();
                int i2 = 1;
                // Switch between the two input modes
                int i3 = materialDatePicker.p == 1 ? 0 : 1;
                materialDatePicker.p = i3;
                // Worked example: p going from 1 to 0 leaves i2 at 1 and picks the text-input
                // string. p going from 0 to 1 sets i2 to 0 and picks the calendar string.
                if (i3 == 1) {
                    i2 = 0;
                }
                materialDatePicker.A.setContentDescription(
                        materialDatePicker.A
                                .getContext()
                                .getString(
                                        i2 != 0
                                                ? R.string.mtrl_picker_toggle_to_text_input_mode
                                                : R.string
                                                        .mtrl_picker_toggle_to_calendar_input_mode));
                materialDatePicker.g();
                return;
        }
    }
}
