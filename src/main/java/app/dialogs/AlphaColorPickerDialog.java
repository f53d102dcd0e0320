/*
 * Lets the user pick the widget background colour, including alpha, and stores it. onCreate sets
 * the app language, inflates the layout, and loads the starting "alpha,red,green,blue" string into
 * the bars and fields before it attaches any listener. From then on, a bar drag writes its field,
 * any field edit resets every bar, and every bar change repaints the preview from all four bars.
 * OK reads the bars, saves the packed int and the comma string, and broadcasts a widget update. It
 * also re-adds the preference so the settings screen shows the change. The screen passed in must
 * be an AppPreferences, because OK casts it back.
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

import androidx.core.content.ContextCompat;

import app.battery.AppUtils;
import app.battery.SettingsHelper;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.AppRef;
import com.drabeto.batterytools.views.AppPreferences;

/**
 * Color picker for the widget background with four 0–255 channels (alpha, red, green, blue). Each
 * channel has a seek bar and a text field that are kept in step. Five swatches preset all
 * channels, and OK stores the result in two formats.
 */
public final class AlphaColorPickerDialog extends Dialog
    implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, TextWatcher {

    /**
     * The bars hold the colour state: OK and the preview read only them.
     */
    public SeekBar alphaBar;
    public SeekBar redBar;
    public SeekBar greenBar;
    public SeekBar blueBar;

    /**
     * Text mirrors of the bars; afterTextChanged copies each one into its bar and treats an empty
     * field as 0.
     */
    public EditText alphaText;
    public EditText redText;
    public EditText greenText;
    public EditText blueText;

    public Button okButton;
    public Button cancelButton;

    /**
     * Shows the current colour. colorBg1 to colorBg5 are the preset swatches handled in onClick.
     */
    public ImageView colorPreview;
    public ImageView colorBg1;
    public ImageView colorBg2;
    public ImageView colorBg3;
    public ImageView colorBg4;
    public ImageView colorBg5;

    /**
     * Filled in onCreate with the shared instance; the language itself is read through a static
     * call.
     */
    public SettingsHelper settingsHelper = null;
    /**
     * Cast back to AppPreferences on OK so its stored value and preference list can be updated.
     */
    public final PreferencesScreen preferencesScreen;
    /**
     * Starting colour string, parsed once in onCreate.
     */
    public final String bgValue;

    /**
     * bgValue must hold four comma-separated integers in "alpha,red,green,blue" order. onCreate
     * parses it and throws if there are fewer than four parts or a part is not a number.
     */
    public AlphaColorPickerDialog(
            AppPreferences activity, AppPreferences preferencesScreen, String bgValue) {
        // activity only serves as the dialog's context; OK updates preferencesScreen.
        super(activity);
        this.preferencesScreen = preferencesScreen;
        this.bgValue = bgValue;
    }

    /**
     * Splits a packed ARGB int into its channels, e.g. 0x80FF0000 gives alpha 128, red 255, green
     * 0, blue 0. Called from the swatch clicks, after onCreate has attached the listeners.
     */
    public final void setColor(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Whenever a bar value changes, setProgress also reaches onProgressChanged, which paints
        // the same preview again from the bars.
        colorPreview.setBackgroundColor(Color.argb(alpha, red, green, blue));
        alphaBar.setProgress(alpha);
        redBar.setProgress(red);
        greenBar.setProgress(green);
        blueBar.setProgress(blue);
        // Each setText fires afterTextChanged, which resets all four bars from all four fields.
        // The bars only match the new color once the last field below is written.
        alphaText.setText(String.valueOf(alpha));
        redText.setText(String.valueOf(red));
        greenText.setText(String.valueOf(green));
        blueText.setText(String.valueOf(blue));
    }

    /**
     * The editable argument is ignored: every change re-syncs all four bars from their fields, so
     * it does not matter which field was edited.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        if (!alphaText.getText().toString().equals("")) {
            // Values over 255 are clamped, e.g. typing "300" leaves "255" and a bar at 255. The
            // setText re-enters this method once, and that nested call sees 255 and stops.
            if (Integer.parseInt(alphaText.getText().toString()) > 255) {
                alphaText.setText("255");
            }
            // The field is read again after a possible clamp, so the bar gets 255 instead of the
            // typed value.
            alphaBar.setProgress(Integer.parseInt(alphaText.getText().toString()));
        } else {
            alphaBar.setProgress(0);
        }
        // Red, green and blue follow the same clamp-and-copy steps as alpha.
        if (!redText.getText().toString().equals("")) {
            if (Integer.parseInt(redText.getText().toString()) > 255) {
                redText.setText("255");
            }
            redBar.setProgress(Integer.parseInt(redText.getText().toString()));
        } else {
            redBar.setProgress(0);
        }
        if (!greenText.getText().toString().equals("")) {
            if (Integer.parseInt(greenText.getText().toString()) > 255) {
                greenText.setText("255");
            }
            greenBar.setProgress(Integer.parseInt(greenText.getText().toString()));
        } else {
            greenBar.setProgress(0);
        }
        if (!blueText.getText().toString().equals("")) {
            if (Integer.parseInt(blueText.getText().toString()) > 255) {
                blueText.setText("255");
            }
            blueBar.setProgress(Integer.parseInt(blueText.getText().toString()));
        } else {
            blueBar.setProgress(0);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // ignored
    }

    /**
     * Swatch clicks return early and keep the dialog open. Cancel and OK break out to the dismiss
     * at the end. Unknown ids return without dismissing.
     */
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                break;
            case R.id.color_bg1:
                // Each swatch goes through setColor, which rewrites both the bars and the fields,
                // so the fields also show the preset.
                setColor(ContextCompat.getColor(getContext(), R.color.color_wg_bg_blue));
                return;
            case R.id.color_bg2:
                setColor(ContextCompat.getColor(getContext(), R.color.color_wg_bg_green));
                return;
            case R.id.color_bg3:
                setColor(ContextCompat.getColor(getContext(), R.color.color_wg_bg_red));
                return;
            case R.id.color_bg4:
                setColor(ContextCompat.getColor(getContext(), R.color.color_wg_bg_magenta));
                return;
            case R.id.color_bg5:
                setColor(ContextCompat.getColor(getContext(), R.color.color_wg_bg_yello));
                return;
            case R.id.ok:
                // The bars, not the text fields, are the source of the saved value.
                // afterTextChanged has already pushed any typed value into its bar.
                int alpha = alphaBar.getProgress();
                int red = redBar.getProgress();
                int green = greenBar.getProgress();
                int blue = blueBar.getProgress();
                AppPreferences appPreferences = (AppPreferences) preferencesScreen;
                // Color.argb packs alpha into the top byte, e.g. 128,255,0,0 becomes 0x80FF0000,
                // the int stored just below.
                int argb = Color.argb(alpha, red, green, blue);
                SharedPreferences.Editor editor =
                        PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).edit();
                editor.putInt("widget_bg_color", argb);
                // commit writes synchronously, so the new color is stored before the widget update
                // broadcast below is sent.
                editor.commit();
                // Kept in the same "alpha,red,green,blue" form that bgValue is parsed from, e.g.
                // 255,0,128,255 becomes "255,0,128,255".
                appPreferences.widgetBgValue =
                        alpha
                                + ","
                                + red
                                + ","
                                + green
                                + ","
                                + blue;
                // Sent from the screen as a plain APPWIDGET_UPDATE action with no widget ids
                // attached.
                appPreferences.sendBroadcast(
                        new Intent("android.appwidget.action.APPWIDGET_UPDATE"));
                // Re-add the preference so that it shows the new color
                if (appPreferences.mainCategory.findPreference(appPreferences.widgetBgPreference.getKey()) != null) {
                    appPreferences.mainCategory.removePreference(appPreferences.widgetBgPreference);
                }
                // After the removal above, this adds the preference back; it also adds it when it
                // was not in the category at all.
                if (appPreferences.mainCategory.findPreference(appPreferences.widgetBgPreference.getKey()) == null) {
                    appPreferences.mainCategory.addPreference(appPreferences.widgetBgPreference);
                }
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (settingsHelper == null) {
            settingsHelper = SettingsHelper.getInstance();
        }
        String appLanguage = SettingsHelper.getAppLanguage();
        // The locale is set before the layout is inflated and the title and button strings are
        // read.
        AppUtils.setLocale(appLanguage);
        setContentView(R.layout.color_picker_with_alpha);
        setTitle(getContext().getApplicationContext().getString(R.string.background));
        // Each view is looked up only while its field is null, so a view assigned before onCreate
        // is kept.
        if (alphaBar == null) {
            alphaBar = (SeekBar) findViewById(R.id.alpha_bar);
        }
        if (alphaText == null) {
            alphaText = (EditText) findViewById(R.id.alpha_text);
        }
        if (redBar == null) {
            redBar = (SeekBar) findViewById(R.id.red_bar);
        }
        if (redText == null) {
            redText = (EditText) findViewById(R.id.red_text);
        }
        if (greenBar == null) {
            greenBar = (SeekBar) findViewById(R.id.green_bar);
        }
        if (greenText == null) {
            greenText = (EditText) findViewById(R.id.green_text);
        }
        if (blueBar == null) {
            blueBar = (SeekBar) findViewById(R.id.blue_bar);
        }
        if (blueText == null) {
            blueText = (EditText) findViewById(R.id.blue_text);
        }
        if (okButton == null) {
            okButton = (Button) findViewById(R.id.ok);
        }
        // Button labels are set from code here, after the locale call, rather than taken from the
        // layout text.
        okButton.setText(getContext().getApplicationContext().getString(R.string.ok));
        if (cancelButton == null) {
            cancelButton = (Button) findViewById(R.id.cancel);
        }
        cancelButton.setText(getContext().getApplicationContext().getString(R.string.strBtnCancel));
        if (colorPreview == null) {
            colorPreview = (ImageView) findViewById(R.id.color_preview);
        }
        if (colorBg1 == null) {
            colorBg1 = (ImageView) findViewById(R.id.color_bg1);
        }
        if (colorBg2 == null) {
            colorBg2 = (ImageView) findViewById(R.id.color_bg2);
        }
        if (colorBg3 == null) {
            colorBg3 = (ImageView) findViewById(R.id.color_bg3);
        }
        if (colorBg4 == null) {
            colorBg4 = (ImageView) findViewById(R.id.color_bg4);
        }
        if (colorBg5 == null) {
            colorBg5 = (ImageView) findViewById(R.id.color_bg5);
        }
        // bgValue holds "alpha,red,green,blue"
        String[] parts = bgValue.split(",");
        // Initial values are applied before any listener is attached below. That is why the
        // preview is set directly here instead of through onProgressChanged, and why these setText
        // calls do not reach afterTextChanged.
        int alpha = Integer.parseInt(parts[0]);
        // A part with spaces, such as " 0" in "255, 0,0,0", fails Integer.parseInt. Parts past the
        // fourth are ignored.
        int red = Integer.parseInt(parts[1]);
        int green = Integer.parseInt(parts[2]);
        int blue = Integer.parseInt(parts[3]);
        colorPreview.setBackgroundColor(Color.argb(alpha, red, green, blue));
        alphaBar.setProgress(alpha);
        redBar.setProgress(red);
        greenBar.setProgress(green);
        blueBar.setProgress(blue);
        alphaText.setText(String.valueOf(alpha));
        redText.setText(String.valueOf(red));
        greenText.setText(String.valueOf(green));
        blueText.setText(String.valueOf(blue));
        // Select-all on focus lets a typed value replace the old one instead of being appended to
        // it.
        alphaText.setSelectAllOnFocus(true);
        redText.setSelectAllOnFocus(true);
        greenText.setSelectAllOnFocus(true);
        blueText.setSelectAllOnFocus(true);
        alphaBar.setOnSeekBarChangeListener(this);
        redBar.setOnSeekBarChangeListener(this);
        greenBar.setOnSeekBarChangeListener(this);
        blueBar.setOnSeekBarChangeListener(this);
        alphaText.addTextChangedListener(this);
        redText.addTextChangedListener(this);
        greenText.addTextChangedListener(this);
        blueText.addTextChangedListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Only the buttons close the dialog; a tap outside it does not.
        setCanceledOnTouchOutside(false);
        // The swatches share onClick with the buttons, and their view ids pick the preset.
        colorBg1.setOnClickListener(this);
        colorBg2.setOnClickListener(this);
        colorBg3.setOnClickListener(this);
        colorBg4.setOnClickListener(this);
        colorBg5.setOnClickListener(this);
    }

    /**
     * Called both for user drags and for setProgress from code. Either way the preview is rebuilt
     * from all four bars.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write the text field. Progress set from afterTextChanged does not write
        // back, so text and bar updates do not loop.
        if (fromUser) {
            // A bar with any other id writes no field but still repaints the preview below.
            switch (seekBar.getId()) {
                case R.id.alpha_bar:
                    // This setText fires afterTextChanged, which sets every bar from its field.
                    // The dragged bar already holds progress, so its value does not change.
                    alphaText.setText(Integer.toString(progress));
                    break;
                case R.id.blue_bar:
                    blueText.setText(Integer.toString(progress));
                    break;
                case R.id.green_bar:
                    greenText.setText(Integer.toString(progress));
                    break;
                case R.id.red_bar:
                    redText.setText(Integer.toString(progress));
                    break;
            }
        }
        // The preview always uses all four bars, e.g. 128,255,0,0 paints 0x80FF0000, whichever bar
        // triggered the call.
        colorPreview.setBackgroundColor(
                Color.argb(alphaBar.getProgress(), redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // ignored
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // ignored
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // ignored
    }
}
