/*
 * The main screen. It shows the battery values that BatteryReceiver stored through SettingsHelper
 * and draws the battery image filled to the stored level, beneath a sliding panel that holds
 * either the killable background apps or the quick toggles. onCreate binds every view, gives click
 * handling to ToggleClickListener objects keyed by an index, registers RefreshReceiver for widget
 * updates, fills in the battery figures, starts OptimizeTask and requests consent information. The
 * fill is a fraction of batteryMaxHeight, which starts at 0, so a fill made before that is set has
 * no height. Toggle icons are read again on every resume and after each power saving change.
 */
package com.drabeto.batterytools.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.media.Helper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.AppRater;
import com.drabeto.batterytools.controller.AppSharedPreferences;
import com.drabeto.batterytools.controller.PowerSaving;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.battery.ActionClickListener;
import app.battery.AppInfo;
import app.battery.AppListAdapter;
import app.battery.AppUtils;
import app.battery.BatteryInfoStore;
import app.battery.BatteryReceiver;
import app.battery.FontUtils;
import app.battery.LocaleContextWrapper;
import app.battery.BatteryNotifier;
import app.battery.OptimizeTask;
import app.battery.QuinticOutInterpolator;
import app.battery.SettingsHelper;
import app.dialogs.AdConsentHandler;
import app.dialogs.AdFailureLogger;
import app.dialogs.AnimationCountListener;
import app.dialogs.AnimatorRestartListener;
import app.dialogs.DelayedStartRunnable;
import app.dialogs.HeightAnimation;
import app.dialogs.IntCallback;
import app.dialogs.InterstitialLoadCallback;
import app.dialogs.ProcessRemovalRunnable;
import app.dialogs.RefreshReceiver;
import app.dialogs.ToggleClickListener;
import app.system.ProcessLister;
import consent.ConsentInformation;
import consent.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the battery and its figures, and a sliding panel with either the background
 * apps to kill or the quick toggles. Its buttons lead to settings, the white list and about.
 */
public class MainActivity extends AppCompatActivity {
    public static final String NATIVE_AD_UNIT = "native-main";
    public static final String INTERSTITIAL_AD_UNIT = "interstitial-main";

    public SettingsHelper settingsStore;
    /**
     * Asked for the write-settings grant by togglePowerSaving when it is missing.
     */
    public Helper permissionHelper;
    public ActivityManager activityManager;
    /**
     * Created in onCreate on the main thread, so work posted to it, such as delayed screen starts
     * and row removals, may touch views.
     */
    public Handler handler;
    public ConsentInformation consentInformation;
    public InterstitialAd interstitialAd;
    public RefreshReceiver refreshReceiver;

    public List<AppInfo> taskItems = new ArrayList<>();
    public int taskCount;
    public AppListAdapter taskListAdapter;
    public SlidingUpPanelLayout slidingPanel;
    public View processPanel, togglesPanel, taskListLayout, adLayout2;
    public ListView taskList;
    public TextView taskListMessage, optimizeCountText, powerSavingButton;
    public ImageView optimizeIcon;
    public FrameLayout adLayout;
    public ProgressBar progressBar;
    public TextView wifiToggle, dataUsageToggle, brightnessToggle, soundModeToggle, bluetoothToggle, locationToggle,
            tetheringToggle, syncToggle, screenTimeoutToggle, rotationToggle, hapticToggle, airplaneToggle;

    public View batteryLayout;
    public ImageView batteryLevelImage;
    public AWImageView batteryBody, batteryTopCap, batteryBottomCap;
    public TextView levelText, statusText, temperatureText, voltageText, healthText, technologyText, timeLeftText;
    /** The height of a full battery, the height for the current level, and that height as the running animation took it. */
    public int batteryMaxHeight, animatedHeight, animationTargetHeight;
    /** Set while the level animation runs, so RefreshReceiver waits for it. */
    public boolean levelAnimating;
    /** The hint that the panel can be pulled up, played after the level animation. */
    public AnimatorSet hintAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsStore = SettingsHelper.getInstance();
        permissionHelper = new Helper(1);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        handler = new Handler();
        // The layout must be set before any findViewById call below, which would otherwise return
        // null.
        setContentView(R.layout.activity_main);
        slidingPanel = findViewById(R.id.sliding_panel);
        processPanel = findViewById(R.id.process_panel);
        togglesPanel = findViewById(R.id.toggles_panel);
        taskListLayout = findViewById(R.id.task_list_layout);
        taskList = findViewById(R.id.task_list);
        taskListMessage = findViewById(R.id.task_list_message);
        optimizeCountText = findViewById(R.id.optimize_count);
        optimizeIcon = findViewById(R.id.img_optimize);
        adLayout = findViewById(R.id.ad_layout);
        adLayout2 = findViewById(R.id.ad_layout_2);
        progressBar = findViewById(R.id.progress);
        powerSavingButton = findViewById(R.id.btn_power_saving);
        batteryLayout = findViewById(R.id.battery_layout);
        batteryLevelImage = findViewById(R.id.battery_level);
        batteryBody = findViewById(R.id.battery_body);
        batteryTopCap = findViewById(R.id.battery_top_cap);
        batteryBottomCap = findViewById(R.id.battery_bottom_cap);
        levelText = findViewById(R.id.txt_level);
        statusText = findViewById(R.id.txt_status);
        temperatureText = findViewById(R.id.txt_temperature);
        voltageText = findViewById(R.id.txt_voltage_value);
        healthText = findViewById(R.id.txt_health);
        technologyText = findViewById(R.id.txt_technology);
        timeLeftText = findViewById(R.id.txt_time_left_value);
        wifiToggle = findViewById(R.id.toggle_wifi);
        dataUsageToggle = findViewById(R.id.toggle_data);
        brightnessToggle = findViewById(R.id.toggle_brightness);
        soundModeToggle = findViewById(R.id.toggle_ring);
        bluetoothToggle = findViewById(R.id.toggle_bluetooth);
        locationToggle = findViewById(R.id.toggle_gps);
        tetheringToggle = findViewById(R.id.toggle_tethering);
        syncToggle = findViewById(R.id.toggle_sync);
        screenTimeoutToggle = findViewById(R.id.toggle_timeout);
        rotationToggle = findViewById(R.id.toggle_rotation);
        hapticToggle = findViewById(R.id.toggle_haptic);
        airplaneToggle = findViewById(R.id.toggle_airplane);
        FontUtils.applyTypeface(slidingPanel);

        // The sizes of the battery pieces arrive once they are laid out.
        batteryBody.setOnNewSize(new IntCallback(this, 0));
        batteryTopCap.setOnNewSize(new IntCallback(this, 1));
        batteryBottomCap.setOnNewSize(new BatteryInfoStore(this, 0));

        // One listener class serves every button, with the index choosing the action. All twelve
        // quick toggles share index 4, so the listener gets no index to tell them apart and has
        // only the clicked view.
        findViewById(R.id.btn_processes).setOnClickListener(new ToggleClickListener(this, 0));
        findViewById(R.id.btn_toggles).setOnClickListener(new ToggleClickListener(this, 1));
        findViewById(R.id.btn_close_processes).setOnClickListener(new ToggleClickListener(this, 2));
        findViewById(R.id.btn_close_toggles).setOnClickListener(new ToggleClickListener(this, 3));
        for (TextView toggle : new TextView[]{wifiToggle, dataUsageToggle, brightnessToggle, soundModeToggle, bluetoothToggle,
                locationToggle, tetheringToggle, syncToggle, screenTimeoutToggle, rotationToggle, hapticToggle, airplaneToggle}) {
            toggle.setOnClickListener(new ToggleClickListener(this, 4));
        }
        findViewById(R.id.btn_kill).setOnClickListener(new ToggleClickListener(this, 5));
        findViewById(R.id.btn_battery_usage).setOnClickListener(new ToggleClickListener(this, 6));
        batteryLayout.setOnClickListener(new ToggleClickListener(this, 7));
        powerSavingButton.setOnClickListener(new ToggleClickListener(this, 8));
        // Taps on the panel header go to ActionClickListener with the sliding panel itself as its
        // target and code 0.
        findViewById(R.id.panel_header).setOnClickListener(new ActionClickListener(slidingPanel, 0));
        // Each lambda passes a screen class and an index to openScreen, which starts the screen
        // after a short delay with the progress bar showing.
        findViewById(R.id.btn_settings).setOnClickListener(view -> openScreen(AppPreferences.class, 1));
        findViewById(R.id.btn_white_list).setOnClickListener(view -> openScreen(WhiteListActivity.class, 0));
        findViewById(R.id.btn_about).setOnClickListener(view -> openScreen(AboutActivity.class, 2));

        // The header hint: hintAnimator lifts the header 30 px in 300 ms, and its listener is
        // given hintBack, the matching 300 ms move from -30 back to 0.
        View header = findViewById(R.id.panel_header);
        AnimatorSet hintBack = new AnimatorSet();
        hintBack.play(ObjectAnimator.ofFloat(header, "translationY", -30f, 0f).setDuration(300));
        hintAnimator = new AnimatorSet();
        hintAnimator.play(ObjectAnimator.ofFloat(header, "translationY", 0f, -30f).setDuration(300));
        hintAnimator.addListener(new AnimatorRestartListener(hintBack));

        // RECEIVER_NOT_EXPORTED, available from API 33, stops other apps from delivering the
        // widget update action to this receiver.
        refreshReceiver = new RefreshReceiver(this);
        IntentFilter filter = new IntentFilter("android.appwidget.action.APPWIDGET_UPDATE");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }
        // Fills the screen from the stored values straight away, without waiting for a broadcast.
        updateBatteryInfo();
        new OptimizeTask(this).execute();
        new AppRater().app_launched(this);
        // consentInformation must be set before requestConsentUpdate runs, because that method
        // calls it.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        requestConsentUpdate();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(context, AppUtils.toLocale(SettingsHelper.getAppLanguage())));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings can change while the screen is hidden, so the icons are read again each time it
        // returns.
        updateToggleIcons();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate and must receive the same instance.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Settings return with request code 10; a language change there recreates this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared before recreate, so a later return from settings with no language
        // change does not recreate the screen again.
        if (requestCode == 10 && SettingsHelper.getBoolean("lang_changed", false)) {
            SettingsHelper.putBoolean("lang_changed", false);
            recreate();
        }
    }

    public final void openScreen(Class<?> screen, int index) {
        // The progress bar shows at once, and DelayedStartRunnable starts the screen 150 ms later
        // with the given index; hideProgress hides the bar again.
        progressBar.setVisibility(View.VISIBLE);
        handler.postDelayed(new DelayedStartRunnable(this, new Intent(this, screen), index), 150);
    }

    public static void hideProgress(MainActivity activity) {
        activity.progressBar.setVisibility(View.GONE);
    }

    public final void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the values that BatteryReceiver stored, and the battery filled to the stored level.
     */
    public final void updateBatteryInfo() {
        int level = SettingsHelper.getBatteryLevel();
        levelText.setText(level + "%");
        int status = SettingsHelper.getStatus();
        // Statuses 1 to 5 follow BatteryManager's BATTERY_STATUS values from unknown to full and
        // are looked up at status - 1; any other value leaves the label empty. Example: status 2
        // gives R.string.charging.
        int[] statusLabels = {R.string.unknown, R.string.charging, R.string.discharging, R.string.not_charging, R.string.full};
        statusText.setText(getString(R.string.status) + ": "
                + (status >= 1 && status <= 5 ? getString(statusLabels[status - 1]) : ""));
        // The stored temperature is shown in °C when the unit setting is 1 and otherwise converted
        // through AppUtils.toFahrenheit; String.format uses the default locale, so the decimal
        // mark follows it.
        float temperature = SettingsHelper.getTempThreshold();
        temperatureText.setText(getString(R.string.temperature) + ": " + (SettingsHelper.getTempUnit() == 1
                ? String.format("%.1f", temperature) + "°C" : String.format("%.1f", AppUtils.toFahrenheit(temperature)) + "°F"));
        voltageText.setText(getString(R.string.voltage) + ": " + String.format("%.2f", SettingsHelper.getVoltageThreshold()) + "V");
        // Health values 1 to 7 follow BatteryManager's BATTERY_HEALTH values: unknown, good,
        // overheat, dead, over voltage, unspecified failure, cold. The default -1 or any other
        // value leaves the label blank.
        int health = SettingsHelper.getInt(-1, "health");
        int[] healthLabels = {R.string.unknown, R.string.good, R.string.over_heat, R.string.dead, R.string.over_voltage,
                R.string.failure, R.string.cold};
        healthText.setText(getString(R.string.health) + ": "
                + (health >= 1 && health <= 7 ? getString(healthLabels[health - 1]) : ""));
        technologyText.setText(SettingsHelper.getString("technology"));
        // Charging uses the charging estimate, full gives 0:0 because no time is left, and every
        // other status uses the discharge estimate.
        String timeLeft = status == BatteryManager.BATTERY_STATUS_CHARGING ? SettingsHelper.getTimeLeftCharging()
                : status == BatteryManager.BATTERY_STATUS_FULL ? "0:0" : SettingsHelper.getTimeLeft();
        // A value with a colon prints as hours and minutes, so 3:25 shows 3H:25M; a value without
        // a colon shows the estimating text.
        String[] parts = timeLeft.split(":");
        timeLeftText.setText(getString(R.string.time_left) + ": "
                + (parts.length > 1 ? parts[0] + "H:" + parts[1] + "M" : getString(R.string.estimating)));
        // Passing false sets the height straight away instead of growing it from empty.
        animateBatteryLevel(level, false);
    }

    /**
     * Fills the battery image to the level, growing from empty when animate is set.
     */
    public final void animateBatteryLevel(int level, boolean animate) {
        // The multiplication happens in int and the division by 100f keeps the fraction. Example:
        // a 400 px maximum at level 37 gives 14800 / 100f = 148.0, rounded to 148.
        animatedHeight = Math.round(batteryMaxHeight * level / 100f);
        if (!animate) {
            batteryLevelImage.getLayoutParams().height = animatedHeight;
            // Changing the layout params alone does not lay the view out again, hence
            // requestLayout.
            batteryLevelImage.requestLayout();
            // The colour is set only on this path; the animated path below does not call
            // setBatteryColor.
            setBatteryColor(level);
            return;
        }
        HeightAnimation animation = new HeightAnimation(this);
        animation.setDuration(1500);
        animation.setInterpolator(new QuinticOutInterpolator());
        animation.setAnimationListener(new AnimationCountListener(this, hintAnimator));
        batteryLevelImage.startAnimation(animation);
    }

    /**
     * The same colour bands as the widgets: up to 25 red, up to 50 orange, above blue.
     */
    public final void setBatteryColor(int percent) {
        // Example: 25 is red, 26 and 50 are orange, 51 is blue.
        batteryLevelImage.setImageResource(percent <= 25 ? R.drawable.red_body_repeater_l
                : percent <= 50 ? R.drawable.orange_body_repeater_l : R.drawable.blue_body_repeater_l);
    }

    /**
     * The top cap overlaps the body by half its height, as the widgets' caps overlap the body.
     */
    public static void applyBatteryCapMargins(MainActivity activity, View cap, int capHeight) {
        ((ViewGroup.MarginLayoutParams) cap.getLayoutParams()).bottomMargin = -capHeight / 2;
        // The new negative margin takes effect only after this relayout. Example: a 40 px cap
        // gives a bottom margin of -20.
        cap.requestLayout();
    }

    /**
     * The bottom cap overlaps the body by half its height as well.
     */
    public static void setBottomPadding(MainActivity activity, View cap, int capHeight) {
        ((ViewGroup.MarginLayoutParams) cap.getLayoutParams()).topMargin = -capHeight / 2;
        // Integer division truncates, so a 41 px cap gives a top margin of -20, the same as a 40
        // px cap.
        cap.requestLayout();
    }

    /**
     * Slides the row at position out, then ProcessRemovalRunnable kills and removes it.
     */
    public static void animateTaskRemoval(MainActivity activity, int position) {
        // Created before the row lookup so that both paths below run the same removal.
        ProcessRemovalRunnable removal = new ProcessRemovalRunnable(position, 0, activity);
        // getChildAt counts only the visible rows, so the adapter position is offset by the first
        // visible one. Example: position 7 with row 5 first visible gives child 2; a row scrolled
        // off screen gives null.
        View row = activity.taskList.getChildAt(position - activity.taskList.getFirstVisiblePosition());
        if (row == null) {
            // With no visible row to slide, the removal is posted to run straight away.
            activity.handler.post(removal);
            return;
        }
        // The row slides right by its own width over 200 ms. Its translation is reset before
        // removal because list rows are reused and would otherwise appear shifted.
        row.animate().translationX(row.getWidth()).setDuration(200).withEndAction(() -> {
            row.setTranslationX(0);
            removal.run();
        });
    }

    public static void spinOptimizeIcon(MainActivity activity) {
        // rotationBy adds to the current rotation, so repeated spins need no reset between them.
        activity.optimizeIcon.animate().rotationBy(360f).setDuration(600);
    }

    public static void openPowerUsageSummary(MainActivity activity) {
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        // Not every device has a screen for this action, and resolving it first avoids
        // ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            activity.showMessage(activity.getString(R.string.battery_usage_unavailable));
        }
    }

    /**
     * On: saves the current settings, then applies the reductions that the power saving settings
     * ask for. Off: puts the saved settings back. Both need the write-settings grant.
     */
    public static void togglePowerSaving(MainActivity activity) {
        // Below API 23 the write-settings grant comes with installation, so only API 23 and up are
        // checked. Without the grant the helper asks for it and nothing is changed.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(activity)) {
            activity.permissionHelper.onPermissionResult(activity, 1);
            return;
        }
        AppSharedPreferences pref = AppSharedPreferences.getInstance();
        PowerSaving powerSaving = new PowerSaving();
        // The current values are saved before anything is switched, so turning power saving off
        // can put back even the settings this branch then changes.
        if (!pref.isPowerSavingOn()) {
            pref.setCurrentTimeout(powerSaving.getScreenTimeout());
            pref.setCurrentBrightness(powerSaving.getBrightness());
            pref.setCurrentAutoBrightness(powerSaving.isAutoBrightness());
            pref.setCurrentWifi(powerSaving.isWifiOn());
            pref.setCurrentBluetooth(ProcessLister.isBluetoothOn());
            pref.setCurrentAutoSync(powerSaving.isAutoSync());
            pref.setCurrentMobileData(powerSaving.isMobileDataOn());
            pref.setCurrentHaptic(powerSaving.getHaptic());
            // The reductions are a 30000 ms timeout and brightness 25 on the 0 to 255 scale, which
            // is also the upper bound for the low-brightness icon.
            if (pref.reduceTimeout()) powerSaving.setScreenTimeout(30000);
            if (pref.lowerBrightness()) powerSaving.setBrightness(25);
            if (pref.autoBrightness()) powerSaving.setBrightnessMode(true);
            if (pref.hapticOff()) powerSaving.setHaptic(0);
            if (pref.wifiOff()) powerSaving.setWifiState(false);
            // Bluetooth goes through ProcessLister so its permission and settings-screen paths
            // apply; on API 33 and up this opens the Bluetooth settings instead of switching it.
            if (pref.bluetoothOff()) ProcessLister.setBluetooth(false, false);
            if (pref.autoSyncOff()) powerSaving.turnAutoSync(false);
            if (pref.mobileDataOff()) powerSaving.setMobileData(false);
            if (pref.manageLocation()) powerSaving.manageLocationSource();
            // A fresh BatteryReceiver is created only to be passed to the static kill helper.
            if (pref.killApps()) BatteryReceiver.killBackgroundApps(new BatteryReceiver());
            pref.setPowerSavingOn(true);
            // From API 26 notifications need a channel, hence the separate call.
            if (Build.VERSION.SDK_INT >= 26) {
                BatteryNotifier.showChannelPowerSavingNotification();
            } else {
                BatteryNotifier.showPowerSavingNotification();
            }
        } else {
            // Only settings whose power saving option is set now are restored; the options are
            // read at this point, so changing one while power saving is on changes what is put
            // back.
            if (pref.reduceTimeout()) powerSaving.setScreenTimeout(pref.getCurrentTimeout());
            if (pref.lowerBrightness()) powerSaving.setBrightness(pref.getCurrentBrightness());
            if (pref.autoBrightness() || pref.lowerBrightness()) powerSaving.setBrightnessMode(pref.getCurrentAutoBrightness());
            if (pref.hapticOff()) powerSaving.setHaptic(pref.getCurrentHaptic());
            if (pref.wifiOff()) powerSaving.setWifiState(pref.getCurrentWifiOn());
            if (pref.bluetoothOff()) ProcessLister.setBluetooth(pref.getCurrentBluetoothOn(), false);
            if (pref.autoSyncOff()) powerSaving.turnAutoSync(pref.getCurrentAutoSync());
            if (pref.mobileDataOff()) powerSaving.setMobileData(pref.getCurrentMobileDataOn());
            pref.setPowerSavingOn(false);
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1002);
        }
        // Both branches end here so the power saving button and the changed toggles show their new
        // state.
        activity.updateToggleIcons();
    }

    /**
     * Each toggle's icon shows the current state of its setting.
     */
    public final void updateToggleIcons() {
        // The power saving icon follows the stored power_saving_on flag, not any live setting.
        setToggleIcon(powerSavingButton, SettingsHelper.getBoolean("power_saving_on", false)
                ? R.drawable.power_saving_on : R.drawable.power_saving_off);
        setToggleIcon(wifiToggle, ProcessLister.isWifiOn() ? R.drawable.btn_wifi_on : R.drawable.btn_wifi_off);
        int brightness = ProcessLister.getBrightness();
        // Auto mode takes priority over the level. Example: brightness 25 shows low, 26 to 128
        // mid, and 129 and above high.
        setToggleIcon(brightnessToggle, ProcessLister.isAutoBrightness() ? R.drawable.screen_auto : brightness <= 25
                ? R.drawable.screen_low : brightness <= 128 ? R.drawable.screen_mid : R.drawable.screen_high);
        int ringMode = ProcessLister.getRingMode();
        setToggleIcon(soundModeToggle, ringMode == 0 ? R.drawable.ring_off : ringMode == 1 ? R.drawable.vibrate_on : R.drawable.ring_on);
        setToggleIcon(bluetoothToggle, ProcessLister.isBluetoothOn() ? R.drawable.bluetooth_on : R.drawable.bluetooth_off);
        boolean gpsEnabled = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        setToggleIcon(locationToggle, gpsEnabled ? R.drawable.gps_on : R.drawable.gps_off);
        setToggleIcon(tetheringToggle, ProcessLister.isTetheringOn() ? R.drawable.tethering_on : R.drawable.tethering_off);
        setToggleIcon(syncToggle, ContentResolver.getMasterSyncAutomatically() ? R.drawable.sync_on : R.drawable.sync_off);
        int timeout = ProcessLister.getScreenTimeout();
        // Only 30 s, 1 min and 5 min have their own icons; any other timeout, such as 120000 ms,
        // shows the default icon.
        setToggleIcon(screenTimeoutToggle, timeout == 30000 ? R.drawable.screentimeout_30s : timeout == 60000
                ? R.drawable.screentimeout_1m : timeout == 300000 ? R.drawable.screentimeout_5m : R.drawable.screen_timeout_default);
        setToggleIcon(rotationToggle, SettingsHelper.isAutoRotateOn() ? R.drawable.rotation_on : R.drawable.rotation_off);
        setToggleIcon(hapticToggle, ProcessLister.getHapticMode() == 1 ? R.drawable.haptic_feedback_on : R.drawable.haptic_feedback_off);
        // Read with a default of 0, so a missing value shows airplane mode as off.
        boolean airplaneOn = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        setToggleIcon(airplaneToggle, airplaneOn ? R.drawable.airplane_on : R.drawable.airplane_off);
    }

    public final void setToggleIcon(TextView toggle, int drawable) {
        // The drawable goes in the top slot, above the toggle's text.
        toggle.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
    }

    public final void loadNativeAd() {
        // The native ad callback is an AdConsentHandler bound to this activity, the same class
        // that requestConsentUpdate uses for its listeners.
        new AdLoader.Builder(this, NATIVE_AD_UNIT).forNativeAd(new AdConsentHandler(this))
                .withAdListener(new AdFailureLogger()).build().loadAd(new AdRequest.Builder().build());
    }

    public final void loadInterstitialAd() {
        InterstitialAd.load(this, INTERSTITIAL_AD_UNIT, new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
    }

    public final void requestConsentUpdate() {
        // One handler object acts as both the success and the failure listener of the consent
        // update. Inside this method its name hides the activity's handler field.
        AdConsentHandler handler = new AdConsentHandler(this);
        consentInformation.requestConsentInfoUpdate(this, handler, handler);
    }
}
