/*
 * Shows the app's version after a localised label and wires the rate button to ActionClickListener
 * with code 1. attachBaseContext wraps the context in the stored app language before any resources
 * load, so every string follows that language. The Up arrow appears only when the intent carried
 * fromPref, and tapping it finishes the activity.
 */
package com.drabeto.batterytools.views;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drabeto.batterytools.R;

import app.battery.ActionClickListener;
import app.battery.AppUtils;
import app.battery.LocaleContextWrapper;
import app.battery.SettingsHelper;

/**
 * The about screen: the version and a button that rates the app. Opened from settings with
 * "fromPref", Up leads back there.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("fromPref", false));
        // Stays as it is if the package info can't be read, so the label then shows without a
        // version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        ((TextView) findViewById(R.id.txt_version)).setText(getString(R.string.version) + version);
        findViewById(R.id.btn_rate).setOnClickListener(new ActionClickListener(this, 1));
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Runs before onCreate, so the locale has to come from the static SettingsHelper rather
        // than from anything this activity sets up.
        super.attachBaseContext(LocaleContextWrapper.wrap(context, AppUtils.toLocale(SettingsHelper.getAppLanguage())));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
