/*
 * Preference row that adds a 40dp swatch of the widget background color beside its title and
 * summary. The color is painted over a tiled alpha pattern so that transparency shows. Each bind
 * reads the current color from SettingsHelper, so the swatch follows changes.
 */
package com.drabeto.batterytools.views;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.batterytools.R;

import app.battery.SettingsHelper;

public class AWBackgroundWidgetPreference extends Preference {
    public AWBackgroundWidgetPreference(Context context, AttributeSet attributeSet) {
        // Built on the application context rather than the hosting activity's context.
        super(context.getApplicationContext(), attributeSet);
    }

    @Override
    public final void onBindView(View view) {
        TextView textView = (TextView) view.findViewById(android.R.id.title);
        TextView textView2 = (TextView) view.findViewById(android.R.id.summary);
        FrameLayout frameLayout = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        float density = getContext().getResources().getDisplayMetrics().density;
        textView.setText(getTitle());
        textView2.setText(getSummary());
        textView2.setTextColor(getContext().getResources().getColor(R.color.color_gray));
        // The tiled drawable sits under the colored ImageView, so a partly transparent color shows
        // the pattern through it.
        frameLayout.setBackgroundResource(R.drawable.alpha_tiled);
        imageView.setBackgroundColor(SettingsHelper.getWidgetBgColor());
        // The ImageView gets its layout params from this addView, which must come before the width
        // and height lines below read getLayoutParams.
        frameLayout.addView(imageView);
        ViewGroup viewGroup = (ViewGroup) view;
        // A recycled row still holds the swatch of its last bind, which this one replaces.
        viewGroup.removeView(viewGroup.findViewWithTag("swatch"));
        frameLayout.setTag("swatch");
        viewGroup.addView(frameLayout);
        // 40dp color swatch
        imageView.getLayoutParams().width = (int) (40.0f * density);
        // Density scales dp to pixels and the cast truncates: density 2.625 gives 105 px, and 1.5
        // gives 60 px.
        imageView.getLayoutParams().height = (int) (density * 40.0f);
        super.onBindView(view);
    }
}
