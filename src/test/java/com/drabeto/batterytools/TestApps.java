/*
 * Fakes other apps on the Robolectric package manager and records which packages the app asks to
 * kill. install registers a package with a launcher activity named package + ".Main", the same
 * name that resolveInfo builds. RecordingActivityManager replaces killBackgroundProcesses when a
 * test lists it among its shadows.
 */
package com.drabeto.batterytools;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps installed on the Robolectric host, and the packages the app asked to kill.
 */
public final class TestApps {

    /** Installs a user app with a launcher activity. */
    public static void install(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is the label returned as it is when the app's name is loaded.
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(packageInfo);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter is what makes the package show up in queries for launchable
        // apps.
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /** An activity of another app that resolves an intent. */
    public static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        return resolveInfo;
    }

    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        /**
         * The list is static, so it outlives any single shadow instance and is shared by every
         * test; BackgroundUpdateTest clears it in setUp. Order and repeats are kept, so a package
         * killed twice appears twice.
         */
        public static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Records the package name and kills nothing.
            killed.add(packageName);
        }
    }
}
