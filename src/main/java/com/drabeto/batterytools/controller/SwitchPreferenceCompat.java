/*
 * CheckBoxPreference shown with a SwitchCompat widget layout; each bind copies the stored checked
 * state onto the switch and installs click-handling variant 5 of PreferenceClickListener.
 */
package com.drabeto.batterytools.controller;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.drabeto.batterytools.R;

import app.dialogs.PreferenceClickListener;

public class SwitchPreferenceCompat extends CheckBoxPreference {
    public SwitchCompat switchWidget;

    public SwitchPreferenceCompat(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWidgetLayoutResource(R.layout.preference_switch_layout);
    }

    @Override
    public final void onBindView(View view) {
        super.onBindView(view);
        SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.switchWidget);
        this.switchWidget = switchCompat;
        switchCompat.setChecked(isChecked());
        // A new listener is attached on every bind and replaces the one set before.
        setOnPreferenceClickListener(new PreferenceClickListener(this, 5));
    }
}
