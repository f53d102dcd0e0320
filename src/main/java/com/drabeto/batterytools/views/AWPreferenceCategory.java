/*
 * PreferenceCategory header that shows its title in upper case in a fixed opaque blue, on the
 * pref_cat_bg background.
 */
package com.drabeto.batterytools.views;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drabeto.batterytools.R;

public class AWPreferenceCategory extends PreferenceCategory {
    public AWPreferenceCategory(Context context, AttributeSet attributeSet) {
        super(context.getApplicationContext(), attributeSet);
    }

    @Override
    public final void onBindView(View view) {
        super.onBindView(view);
        TextView textView = (TextView) view.findViewById(android.R.id.title);
        String charSequence = textView.getText().toString();
        // Upper-cases whatever title super.onBindView has just set, using the default locale's
        // casing rules.
        String upperCase = charSequence.toUpperCase();
        textView.setText(upperCase);
        // Parsed as ARGB with ff alpha, so fully opaque.
        textView.setTextColor(Color.parseColor("#ff4e9fc4"));
        view.setBackgroundResource(R.drawable.pref_cat_bg);
    }
}
