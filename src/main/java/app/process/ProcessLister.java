/*
 * Builds lists of AppInfo entries from the package manager and the stored white list.
 * getRunningApps and getRunningAppsLegacy both send each candidate through addApp, which drops
 * this app, white-listed packages and entries already listed. getWhiteListApps instead keeps
 * white-listed apps and marks them checked. Package names are compared in lower case, and the
 * white list itself is lowered when it is read.
 */
package app.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.drabeto.batterytools.controller.AppRef;

import app.battery.AppInfo;
import app.battery.LabelComparator;
import app.battery.SettingsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the apps the optimiser may kill and the apps the white list offers. This app and the
 * white-listed apps ("apps_white_list", "|"-separated) are never offered for killing.
 */
public abstract class ProcessLister {

    /**
     * From API 26 other apps' processes can't be read, so the installed user apps that are not
     * stopped stand for the apps that may run in the background.
     */
    public static List<AppInfo> getRunningApps() {
        PackageManager packageManager = AppRef.appContext.getPackageManager();
        List<String> whiteList = getWhiteList();
        List<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // Both flags are tested in one mask, and an app passes only when neither is set, so
            // system apps and force-stopped apps are left out.
            if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_STOPPED)) == 0) {
                addApp(apps, packageManager, info, whiteList);
            }
        }
        return apps;
    }

    /**
     * Before API 26: the packages of the running processes that are not in the foreground.
     */
    public static List<AppInfo> getRunningAppsLegacy() {
        PackageManager packageManager = AppRef.appContext.getPackageManager();
        ActivityManager activityManager = (ActivityManager) AppRef.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> whiteList = getWhiteList();
        List<AppInfo> apps = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            // Importance numbers grow as a process matters less, so this skips foreground and
            // visible processes and keeps those ranked below them.
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || process.pkgList == null) {
                continue;
            }
            // One process may host several packages. Each is looked up, and a name the package
            // manager no longer knows is skipped.
            for (String packageName : process.pkgList) {
                try {
                    addApp(apps, packageManager, packageManager.getApplicationInfo(packageName, 0), whiteList);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return apps;
    }

    /**
     * The launcher apps sorted by label, each checked when it is in the white list.
     */
    public static List<AppInfo> getWhiteListApps() {
        PackageManager packageManager = AppRef.appContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launcherApps = packageManager.queryIntentActivities(intent, 0);
        // Sorting comes before filtering, so the result keeps label order.
        Collections.sort(launcherApps, new LabelComparator());
        List<String> whiteList = getWhiteList();
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo resolveInfo : launcherApps) {
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = resolveInfo.activityInfo.packageName;
            appInfo.whitelistKey = appInfo.packageName;
            appInfo.label = resolveInfo.loadLabel(packageManager).toString();
            appInfo.icon = resolveInfo.loadIcon(packageManager);
            appInfo.checked = whiteList.contains(appInfo.packageName.toLowerCase());
            if (!appInfo.packageName.equals(AppRef.appContext.getPackageName()) && !apps.contains(appInfo)) {
                apps.add(appInfo);
            }
        }
        return apps;
    }

    public static List<String> getWhiteList() {
        // Lowering the whole stored string lets every lookup compare lower-case names, e.g.
        // "Com.A|com.b" gives [com.a, com.b].
        return Arrays.asList(SettingsHelper.getString("apps_white_list").toLowerCase().split("\\|"));
    }

    public static void addApp(List<AppInfo> apps, PackageManager packageManager, ApplicationInfo info, List<String> whiteList) {
        AppInfo appInfo = new AppInfo();
        appInfo.packageName = info.packageName;
        appInfo.whitelistKey = info.packageName;
        // The exclusion checks run before the label and icon are loaded, so a skipped app costs no
        // lookups.
        if (appInfo.packageName.equals(AppRef.appContext.getPackageName())
                || whiteList.contains(appInfo.packageName.toLowerCase()) || apps.contains(appInfo)) {
            return;
        }
        appInfo.label = packageManager.getApplicationLabel(info).toString();
        appInfo.icon = packageManager.getApplicationIcon(info);
        apps.add(appInfo);
    }
}
