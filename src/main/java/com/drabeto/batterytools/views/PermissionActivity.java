/*
 * Activity that shows the alert_dialog layout and, on API 31+, asks for BLUETOOTH_CONNECT at
 * runtime if it is not yet granted. It finishes as soon as it resumes after any pause, such as the
 * pause caused by the system permission dialog that requestPermissions opens. It applies the app's
 * chosen language through attachBaseContext.
 */
package com.drabeto.batterytools.views;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.AppRef;

import app.battery.AppUtils;
import app.battery.LocaleContextWrapper;
import app.battery.SettingsHelper;

import java.util.Locale;

public class PermissionActivity extends AppCompatActivity {
    /**
     * Set by onPause and cleared while views are inflated; onResume uses it to tell a return from
     * a first start.
     */
    public boolean paused = false;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alert_dialog);
        // checkSelfPermission returns 0 when granted, and it reads AppRef.appContext, which is set
        // in AppRef.onCreate. Below API 31 the SDK test stops the request; 22 is the request code
        // passed back to the result callback.
        if (ContextCompat.checkSelfPermission(AppRef.appContext, "android.permission.BLUETOOTH_CONNECT") != 0 && Build.VERSION.SDK_INT >= 31) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_CONNECT"}, 22);
        }
    }

    @Override
    public final void attachBaseContext(Context context) {
        String appLanguage = SettingsHelper.getAppLanguage();
        Locale locale = AppUtils.toLocale(appLanguage);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        super.attachBaseContext(LocaleContextWrapper.wrap(context, locale));
    }

    @Override
    public final View onCreateView(View view, String name, Context context, AttributeSet attributeSet) {
        // Called for each view inflated by setContentView, which keeps the flag false through the
        // first layout.
        this.paused = false;
        return super.onCreateView(view, name, context, attributeSet);
    }

    @Override
    public final void onPause() {
        // Marked before the system shows anything over the activity, so the next onResume closes
        // it.
        this.paused = true;
        super.onPause();
    }

    // Closes the activity when it comes back after being paused
    @Override
    public final void onResume() {
        super.onResume();
        if (this.paused) {
            finish();
        }
    }
}
