/*
 * Preference whose title and summary colors follow its enabled state. Enabled rows show a white
 * title over a gray summary, and disabled rows a gray title over a dark gray summary.
 */
package com.drabeto.batterytools.views;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drabeto.batterytools.R;

public class AWPreferenceScreen extends Preference {
    public AWPreferenceScreen(Context context, AttributeSet attributeSet) {
        super(context.getApplicationContext(), attributeSet);
    }

    @Override
    public final void onBindView(View view) {
        // The summary view comes first here, so textView is the summary and textView2 the title.
        TextView textView = (TextView) view.findViewById(android.R.id.summary);
        TextView textView2 = (TextView) view.findViewById(android.R.id.title);
        if (isEnabled()) {
            textView.setTextColor(getContext().getApplicationContext().getResources().getColor(R.color.color_gray));
            textView2.setTextColor(getContext().getApplicationContext().getResources().getColor(R.color.color_white));
        } else {
            textView.setTextColor(getContext().getApplicationContext().getResources().getColor(R.color.color_dark_gray));
            textView2.setTextColor(getContext().getApplicationContext().getResources().getColor(R.color.color_gray));
        }
        // The colors are set before the base class binds the text.
        super.onBindView(view);
    }
}
