/*
 * Settings screen built on PreferenceActivity. onCreate inflates the preference XML and stores the
 * current text and widget background colors as comma-joined strings. It resolves each preference
 * by key into a field, registers a shared-preference listener and attaches click-handling variants
 * 0 to 4. It then fills in summaries and swaps in a custom action-bar layout. refreshSummaries
 * builds label lookups once and maps current values to labels. updateWidgetPreference shows the
 * background color entry only for widget style 2. attachBaseContext wraps the context in the
 * chosen language before any of this.
 */
package com.drabeto.batterytools.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.SwitchPreferenceCompat;

import app.battery.ActionClickListener;
import app.battery.AppUtils;
import app.battery.LocaleContextWrapper;
import app.battery.BatteryNotifier;
import app.battery.SettingsHelper;

import app.dialogs.BatteryPrefs;
import app.dialogs.PreferenceChangeListener;
import app.dialogs.PreferenceClickListener;
import app.dialogs.PreferencesScreen;

import java.util.HashMap;
import java.util.Locale;

public class AppPreferences extends PreferenceActivity implements BatteryPrefs, PreferencesScreen {
    public PreferenceScreen aboutScreen;
    public Preference aboutPreference;
    public Handler handler;
    public BatteryNotifier notifier;
    public ListPreference languagePreference;
    public AWPreferenceCategory mainCategory;
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;
    // SharedPreferences keeps its listeners weakly, so the screen holds the one it registers.
    public PreferenceChangeListener preferenceListener;
    /**
     * Maps each stored temperature-unit value to its display label; filled once on the first
     * refreshSummaries.
     */
    public final HashMap tempUnitLabels = new HashMap();
    public ListPreference tempUnitPreference;
    /**
     * Text color as "r,g,b" decimal channels; 0xFF102030 becomes "16,32,48".
     */
    public String textColorValue = "255,255,255";
    public PreferenceScreen textColorScreen;
    /**
     * -1 is 0xFFFFFFFF, opaque white, until onCreate reads the saved color.
     */
    public int textColorInt = -1;
    public TextView titleView;
    public SwitchPreferenceCompat transparentWidgetPreference;
    public PreferenceScreen versionScreen;
    public SwitchPreferenceCompat statusBarPreference;
    public TextView subtitleView;
    public AWPreferenceScreen widgetStylePreference;
    public PreferenceScreen consentPreference;
    public ImageView upButton;
    public SettingsHelper appSettings;
    /**
     * Widget background as "a,r,g,b", alpha first, unlike the text color string.
     */
    public String widgetBgValue = "255,255,255,255";
    public int widgetBgColor;
    public AWBackgroundWidgetPreference widgetBgPreference;
    /**
     * Maps language codes to their display names.
     */
    public final HashMap languageLabels = new HashMap();
    /**
     * Maps a widget style index, as a string, to its display name.
     */
    public final HashMap widgetStyleLabels = new HashMap();

    // The background color entry is shown only for widget style 2
    public final void updateWidgetPreference() {
        int widgetStyle = SettingsHelper.getWidgetStyle();
        // Styles 0 and 1 remove the entry only if present, and style 2 adds it only if absent, so
        // repeated calls never duplicate it; any other style leaves it as it is.
        if (widgetStyle == 0 || widgetStyle == 1) {
            if (this.mainCategory.findPreference(this.widgetBgPreference.getKey()) != null) {
                // The field keeps the removed preference, which is what lets it be re-added later
                // once findPreference no longer finds it.
                this.mainCategory.removePreference(this.widgetBgPreference);
            }
        } else if (widgetStyle == 2 && this.mainCategory.findPreference(this.widgetBgPreference.getKey()) == null) {
            this.mainCategory.addPreference(this.widgetBgPreference);
        }
    }

    public final void refreshSummaries() {
        // Stays empty if the package lookup fails, so the summary shows only the version label.
        String versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (Exception unused) {
        }
        try {
            this.aboutPreference.setSummary(getString(R.string.version) + versionName);
            // Each map is built only while empty, so the string arrays are read once per activity
            // instance.
            if (this.tempUnitLabels.isEmpty()) {
                String[] unitLabels = getResources().getStringArray(R.array.tempUnit);
                String[] unitValues = getResources().getStringArray(R.array.tempUnitValues);
                int unitCount = unitValues.length;
                // Labels and values are paired by index, so both arrays must list entries in the
                // same order. If the labels array is shorter, the exception is caught below and
                // every later summary is left unset.
                for (int i = 0; i < unitCount; i++) {
                    this.tempUnitLabels.put(unitValues[i], unitLabels[i]);
                }
            }
            if (this.languageLabels.isEmpty()) {
                String[] languageNames = getResources().getStringArray(R.array.appLanguages);
                String[] languageCodes = getResources().getStringArray(R.array.appLanguagesCodes);
                int languageCount = languageCodes.length;
                for (int j = 0; j < languageCount; j++) {
                    this.languageLabels.put(languageCodes[j], languageNames[j]);
                }
            }
            if (this.widgetStyleLabels.isEmpty()) {
                String[] styleNames = getApplicationContext().getResources().getStringArray(R.array.widgetStyles);
                int styleCount = styleNames.length;
                for (int k = 0; k < styleCount; k++) {
                    // Keys are the array indices, so style 2 is looked up as "2" and shows the
                    // third name.
                    this.widgetStyleLabels.put(String.valueOf(k), styleNames[k]);
                }
            }
            // A value missing from the map yields null, which clears the summary.
            this.tempUnitPreference.setSummary((CharSequence) this.tempUnitLabels.get(this.tempUnitPreference.getValue()));
            this.languagePreference.setSummary((CharSequence) this.languageLabels.get(this.languagePreference.getValue()));
            Preference preference = this.widgetStylePreference;
            preference.setSummary((CharSequence) this.widgetStyleLabels.get(String.valueOf(SettingsHelper.getWidgetStyle())));
            // Each summary refresh also brings the background color entry's visibility into line
            // with the current widget style.
            updateWidgetPreference();
        } catch (Exception unused2) {
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.appSettings == null) {
            this.appSettings = SettingsHelper.getInstance();
        }
        // Must come before every findPreference below, which can only find what this inflates.
        addPreferencesFromResource(R.layout.preferences);
        setTitle(R.string.action_settings);
        int textColor = SettingsHelper.getTextColor();
        this.textColorInt = textColor;
        // Alpha is dropped here; only the RGB channels go into the string.
        this.textColorValue = Color.red(textColor) + "," + Color.green(this.textColorInt) + "," + Color.blue(this.textColorInt);
        int widgetBgColor2 = SettingsHelper.getWidgetBgColor();
        this.widgetBgColor = widgetBgColor2;
        this.widgetBgValue = Color.alpha(widgetBgColor2) + "," + Color.red(this.widgetBgColor) + "," + Color.green(this.widgetBgColor) + "," + Color.blue(this.widgetBgColor);
        if (this.handler == null) {
            this.handler = new Handler();
        }
        if (this.notifier == null) {
            this.notifier = new BatteryNotifier();
        }
        if (this.prefs == null) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        if (this.mainCategory == null) {
            // These casts assume the XML declares these exact types at these keys; any other type
            // throws ClassCastException.
            this.mainCategory = (AWPreferenceCategory) findPreference("mainPrefScreen");
        }
        if (this.textColorScreen == null) {
            this.textColorScreen = (PreferenceScreen) findPreference("text_color");
        }
        if (this.versionScreen == null) {
            this.versionScreen = (PreferenceScreen) findPreference("scrVersion");
        }
        if (this.aboutScreen == null) {
            this.aboutScreen = (PreferenceScreen) findPreference("about");
        }
        if (this.tempUnitPreference == null) {
            this.tempUnitPreference = (ListPreference) findPreference("temp_unit");
        }
        if (this.aboutPreference == null) {
            // Same key as aboutScreen, so both fields refer to one preference: one carries the
            // click listener and the other the version summary.
            this.aboutPreference = findPreference("about");
        }
        if (this.statusBarPreference == null) {
            this.statusBarPreference = (SwitchPreferenceCompat) findPreference("show_in_status_bar");
        }
        if (this.transparentWidgetPreference == null) {
            this.transparentWidgetPreference = (SwitchPreferenceCompat) findPreference("transparent_widget");
        }
        if (this.languagePreference == null) {
            this.languagePreference = (ListPreference) findPreference("app_lang");
        }
        if (this.widgetBgPreference == null) {
            this.widgetBgPreference = (AWBackgroundWidgetPreference) findPreference("widget_bg_color");
        }
        if (this.widgetStylePreference == null) {
            this.widgetStylePreference = (AWPreferenceScreen) findPreference("btnSetWidgetStyle");
        }
        if (this.consentPreference == null) {
            this.consentPreference = (PreferenceScreen) findPreference("consentAnswer");
        }
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
        }
        PreferenceChangeListener preferenceListener = new PreferenceChangeListener(this);
        this.preferenceListener = preferenceListener;
        SharedPreferences sharedPreferences = this.prefs;
        // Registered once per onCreate and kept in a field.
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        // Each screen gets its own PreferenceClickListener variant, from 0 to 4, bound to this
        // activity.
        this.aboutScreen.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
        this.textColorScreen.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
        this.widgetBgPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 2));
        this.widgetStylePreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 3));
        this.consentPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 4));
        // Runs only after every preference field is resolved, since it reads several of them.
        refreshSummaries();
        // The findViewById calls below come after this because the action-bar views exist only
        // once this layout is set.
        setContentView(R.layout.settings_action_bar);
        if (this.upButton == null) {
            this.upButton = (ImageView) findViewById(R.id.img_up);
        }
        if (this.titleView == null) {
            this.titleView = (TextView) findViewById(R.id.action_bar_title);
        }
        if (this.subtitleView == null) {
            this.subtitleView = (TextView) findViewById(R.id.action_bar_subtitle);
        }
        TextView textView = this.titleView;
        textView.setText(getTitle());
        ImageView imageView = this.upButton;
        // The up arrow gets ActionClickListener variant 2.
        imageView.setOnClickListener(new ActionClickListener(this, 2));
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Runs before onCreate, so the wrapped locale already governs the resources used by
        // addPreferencesFromResource and getString.
        String appLanguage = SettingsHelper.getAppLanguage();
        Locale locale = AppUtils.toLocale(appLanguage);
        if (locale == null) {
            // An unrecognized language setting falls back to the device's default locale.
            locale = Locale.getDefault();
        }
        super.attachBaseContext(LocaleContextWrapper.wrap(context, locale));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home (up) item is handled here; it closes the screen and reports the event as
        // consumed.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
