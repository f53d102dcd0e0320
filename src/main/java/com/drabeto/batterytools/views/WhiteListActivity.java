/*
 * Shows a screen with a message text and a list view, both localised to the app language from
 * SettingsHelper. Once the views are found, it starts an OptimizeTask with this activity.
 * attachBaseContext wraps the base context in the chosen locale before onCreate runs, and falls
 * back to the device default when the setting gives no locale. The action-bar up arrow closes the
 * screen.
 */
package com.drabeto.batterytools.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drabeto.batterytools.R;

import app.battery.LocaleContextWrapper;
import app.battery.OptimizeTask;
import app.battery.SettingsHelper;
import app.battery.AppUtils;
import app.battery.FontUtils;

import java.util.List;
import java.util.Locale;

public class WhiteListActivity extends AppCompatActivity
{
    public SettingsHelper settings;
    public Handler handler;
    public ProgressDialog progressDialog;
    public LinearLayout listLayout;
    public TextView msgView;
    public ListView taskList;
    public List whiteList;
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each field is assigned only while it is still null, so a value set before onCreate is
        // kept.
        if(settings==null)
            settings = SettingsHelper.getInstance();
        AppUtils.setLocale(settings.getAppLanguage());
        // The layout must be set before the findViewById lookups below, otherwise they return
        // null.
        setContentView(R.layout.activity_white_list);
        if(handler==null)
            handler=new Handler();
        if(progressDialog==null)
            progressDialog=new ProgressDialog(this);
        if(msgView==null)
            msgView=findViewById(R.id.list_msg);
        if(taskList==null)
            taskList=findViewById(R.id.list_tasks);
        if(listLayout==null)
            listLayout=findViewById(R.id.list_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FontUtils.applyTypeface(listLayout);
        // The task is started last, after every field above has been assigned, because it is
        // handed this activity.
        new OptimizeTask(this).execute();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        SettingsHelper settings = SettingsHelper.getInstance();
        Locale locale = AppUtils.toLocale(settings.getAppLanguage());
        // toLocale may return null, and the device default locale is used in that case.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, locale == null ? Locale.getDefault() : locale));
    }
    @Override
    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // This is the up arrow enabled in onCreate; it closes the screen rather than
            // navigating to a parent.
            case android.R.id.home :
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
