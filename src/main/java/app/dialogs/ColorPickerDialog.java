/*
 * Lets the user pick the widget text color with one linked seek bar and number field per red,
 * green and blue channel, plus a preview swatch. The dialog opens on a comma-separated "r,g,b"
 * string and keeps bars and fields in step through the two listener callbacks. On OK it writes the
 * packed color to the default shared preferences, updates the owner screen's string copy and asks
 * widgets to redraw. Cancel closes it without saving.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.battery.SettingsHelper;
import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.AppRef;
import com.drabeto.batterytools.views.AppPreferences;

public final class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, TextWatcher, View.OnClickListener {
    public final BatteryPrefs owner;
    /**
     * Starting color as "r,g,b" decimal text, for example "255,128,0"; onCreate splits it on
     * commas and needs at least three integer parts.
     */
    public final String colorValue;
    public Button cancelButton;
    public SeekBar redBar, greenBar, blueBar;
    public EditText redText, greenText, blueText;
    public ImageView preview;
    public Button okButton;
    public SettingsHelper prefs;

    public ColorPickerDialog(AppPreferences preferences, AppPreferences owner, String colorValue)
    {
        super(preferences);
        prefs = null;
        this.owner = owner;
        this.colorValue = colorValue;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (prefs == null) prefs = SettingsHelper.getInstance();
        setContentView(R.layout.color_picker);
        setTitle(R.string.text_color);
        if (redBar == null) redBar = findViewById(R.id.red_bar);
        if (redText == null) redText = findViewById(R.id.red_text);
        if (greenBar == null) greenBar = findViewById(R.id.green_bar);
        if (greenText == null) greenText = findViewById(R.id.green_text);
        if (blueBar == null) blueBar = findViewById(R.id.blue_bar);
        if (blueText == null) blueText = findViewById(R.id.blue_text);
        if (okButton == null) okButton = findViewById(R.id.ok);
        if (cancelButton == null) cancelButton = findViewById(R.id.cancel);
        if (preview == null) preview = findViewById(R.id.color_preview);
        // For "255,128,0" the parts are 255, 128 and 0, and the swatch, bars and fields all start
        // from these values.
        String[] parts = colorValue.split(",");
        int red = Integer.parseInt(parts[0]);
        int green = Integer.parseInt(parts[1]);
        int blue = Integer.parseInt(parts[2]);
        preview.setBackgroundColor(Color.rgb(red, green, blue));
        // Bars and fields are filled before any listener is attached, so this setup fires neither
        // onProgressChanged nor afterTextChanged.
        redBar.setProgress(red);
        greenBar.setProgress(green);
        blueBar.setProgress(blue);
        redText.setSelectAllOnFocus(true);
        greenText.setSelectAllOnFocus(true);
        blueText.setSelectAllOnFocus(true);
        redText.setText(parts[0]);
        greenText.setText(parts[1]);
        blueText.setText(parts[2]);
        redBar.setOnSeekBarChangeListener(this);
        greenBar.setOnSeekBarChangeListener(this);
        blueBar.setOnSeekBarChangeListener(this);
        redText.addTextChangedListener(this);
        greenText.addTextChangedListener(this);
        blueText.addTextChangedListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only drags by the user are copied into the number field. When afterTextChanged moves a
        // bar, fromUser is false, so the field is not rewritten and the two listeners do not call
        // each other in a loop.
        if (fromUser) {
            switch (bar.getId()) {
                case R.id.red_bar:
                    redText.setText(Integer.toString(progress));
                    break;
                case R.id.green_bar:
                    greenText.setText(Integer.toString(progress));
                    break;
                case R.id.blue_bar:
                    blueText.setText(Integer.toString(progress));
                    break;
            }
        }

        // The swatch is redrawn on every progress change, whoever made it, from the three bars'
        // current values.
        preview.setBackgroundColor(Color.rgb(redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // One watcher serves all three fields and the Editable is not matched to a field, so every
        // field is re-read on any edit. An empty field sets its bar to 0. A value above 255 is
        // replaced with "255", which runs this method again; that pass sees 255 and leaves it.
        // Typing 300 in the red field ends with text "255" and the red bar at 255.
        if (!redText.getText().toString().equals("")) {
            if ((Integer.parseInt(redText.getText().toString())) > 255)
                redText.setText("255");
            redBar.setProgress(Integer.parseInt(redText.getText().toString()));
        } else
            redBar.setProgress(0);

        if (!greenText.getText().toString().equals("")) {
            if ((Integer.parseInt(greenText.getText().toString())) > 255)
                greenText.setText("255");
            greenBar.setProgress(Integer.parseInt(greenText.getText().toString()));
        } else
            greenBar.setProgress(0);

        if (!blueText.getText().toString().equals("")) {
            if ((Integer.parseInt(blueText.getText().toString())) > 255)
                blueText.setText("255");
            blueBar.setProgress(Integer.parseInt(blueText.getText().toString()));
        } else
            blueBar.setProgress(0);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void onClick(View view) {
        // Cancel breaks out to the shared dismiss below without saving; views with any other id
        // return without closing the dialog.
        switch (view.getId()) {
            case R.id.cancel:
                break;
            case R.id.ok:
                int red = redBar.getProgress();
                int green = greenBar.getProgress();
                int blue = blueBar.getProgress();
                AppPreferences preferences = (AppPreferences) owner;
                // Color.rgb packs the bars with full alpha: red 255, green 128, blue 0 gives
                // 0xFFFF8000 under "text_color", while the string copy becomes "255,128,0".
                int rgb = Color.rgb(red, green, blue);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).edit();
                editor.putInt("text_color", rgb);
                // commit writes synchronously, so the value is stored before the broadcast below
                // asks widgets to redraw.
                editor.commit();
                preferences.textColorValue = red + "," + green + "," + blue;
                preferences.sendBroadcast(new Intent("android.appwidget.action.APPWIDGET_UPDATE"));
                break;
            default:
                return;
        }
        dismiss();
    }
}
