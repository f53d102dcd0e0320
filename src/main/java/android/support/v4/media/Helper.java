package android.support.v4.media;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.MainActivity;
import com.google.android.gms.common.api.Status;

import core.DialogOwner;

import app.battery.PermissionDialogListener;
import app.battery.SettingsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import tasks.OnCompleteListener;
import tasks.Task;
import tasks.TaskSource;

import util.ProcessLister;

/**
 * A multi-purpose holder. The type field records which constructor built it, and the meaning of
 * storage and owner depends on it.
 */
public final class Helper implements OnCompleteListener {
    public final int type;
    public Object storage;
    public Object owner;

    /**
     * Type 9 caches availability codes keyed by minimum APK version.
     */
    public Helper() {
        com.google.android.gms.common.e_2 availability = com.google.android.gms.common.e_2.d;
        this.type = 9;
        this.storage = new SparseIntArray();
        this.owner = availability;
    }

    /**
     * Code 2 sets only owner, code 3 leaves both fields null, and code 6 builds two maps. Every
     * other code gets settings helpers.
     */
    public Helper(int code) {
        this.type = code;
        if (code != 2) {
            if (code == 3) {
                return;
            }
            if (code != 6) {
                storage = SettingsHelper.getInstance();
                Object settingsHelper2 = new SettingsHelper(2);
                owner = settingsHelper2;
                return;
            }
            // Weak keys let entries disappear once a key is unreachable elsewhere. notifyCallbacks
            // copies each map under its own monitor.
            storage = Collections.synchronizedMap(new WeakHashMap<>());
            owner = Collections.synchronizedMap(new WeakHashMap<>());
            return;
        }
        owner = "acme_ads";
    }

    public Helper(Object instance) {
        this.type = 8;
        ProcessLister.checkNotNull(instance);
        this.owner = instance;
        this.storage = new ArrayList<>();
    }

    public Helper(IBinder iBinder, Bundle bundle) {
        this.type = 0;
        Messenger localIBinder = new Messenger(iBinder);
        this.storage = localIBinder;
        this.owner = bundle;
    }

    public Helper(Helper parent, TaskSource source) {
        this.type = 5;
        this.owner = parent;
        this.storage = source;
    }

    public Helper(TaskRunnable runnable, AlertDialog alertDialog) {
        this.type = 7;
        this.owner = runnable;
        this.storage = alertDialog;
    }


    /**
     * Purpose is a 1-based index into a string of '0' and '1'. With "1101", purpose 3 gives false
     * and purpose 5 gives false because the string is too short. A purpose below 1 makes charAt
     * throw. A null string gives false.
     */
    public static boolean hasConsentFor(int purpose, String consent) {
        if (consent == null) return false;
        return consent.length() >= purpose && consent.charAt(purpose - 1) == '1';
    }

    /**
     * Returns false on the first denied purpose. Otherwise, including for an empty list, the
     * caller's hasConsent decides.
     */
    public static boolean hasConsentForAll(ArrayList purposes, String consent, boolean hasConsent) {
        for (int purpose : (ArrayList<Integer>) purposes) {
            if (!hasConsentFor(purpose, consent)) {
                Log.i("acme_ads", "hasConsentFor: denied for purpose #" + purpose);
                return false;
            }
        }
        return hasConsent;
    }

    /**
     * Each purpose passes if its legitimate-interest bit is set with its flag, or its consent bit
     * is set with its flag. An empty list returns true whatever the flags are.
     */
    public static boolean hasConsentOrLegitimateInterestForAll(ArrayList purposes, String consent, String legitimateInterest, boolean hasConsent, boolean hasConsentOrLegitInterest) {
        for (int purpose : (ArrayList<Integer>) purposes) {
            boolean legitimateInterestAllowed = hasConsentFor(purpose, legitimateInterest) && hasConsentOrLegitInterest;
            boolean consentAllowed = hasConsentFor(purpose, consent) && hasConsent;
            if (!legitimateInterestAllowed && !consentAllowed) {
                Log.i("acme_ads", "hasConsentOrLegitimateInterestFor: denied for #" + purpose);
                return false;
            }
        }
        return true;
    }

    /**
     * Stored entries look like key=value, and toString joins them for type 8.
     */
    public final void addParam(Object paramObject, String key) {
        String str = CompatUtils.concat(key, "=", String.valueOf(paramObject));
        ((List) this.storage).add(str);
    }

    /**
     * arg1 is always 1. The replyTo messenger lets the service answer. A RemoteException from send
     * propagates to the caller.
     */
    public final void sendMessage(int what, Bundle bundle, Messenger serviceMessenger) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = 1;
        msg.setData(bundle);
        msg.replyTo = serviceMessenger;
        ((Messenger) this.storage).send(msg);
    }

    public final void onPermissionResult(MainActivity activity, int requestCode) {
        // Code 1 resets the stored battery baseline and clears both time-left strings before
        // prompting. Code 2 only prompts, and any other code does nothing.
        if (requestCode == 1) {
            ((SettingsHelper) storage).putLong("old_level_time", System.currentTimeMillis());
            ((SettingsHelper) storage).putInt(((SettingsHelper) storage).getBatteryLevel(), "old_battery_level");
            ((SettingsHelper) storage).putString("time_left_charging", "");
            ((SettingsHelper) storage).putString("time_left", "");
            showPermissionDialog(activity, requestCode);
        } else if (requestCode != 2) {
            return;
        } else {
            showPermissionDialog(activity, requestCode);
        }
    }

    public final void showPermissionDialog(MainActivity activity, int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null));
        builder.setTitle(activity.getString(R.string.write_settings_permission_title));
        // A code other than 1 or 2 shows the title with no message.
        if (requestCode == 1) {
            builder.setMessage(Html.fromHtml(activity.getString(R.string.write_settings_permission_body)));
        } else if (requestCode == 2) {
            builder.setMessage(Html.fromHtml(activity.getString(R.string.dont_disturb_settings_permission_body)));
        }
        builder.setPositiveButton(activity.getString(R.string.ok), new PermissionDialogListener(this, requestCode, builder, activity));
        builder.show();
    }


    public final void fail() {
        ((DialogOwner) ((TaskRunnable) owner).target).getClass();
        throw null;
    }

    public final int getAvailabilityCode(Context context, com.google.android.gms.common.api.e_2 apiClient) {
        int clientSetDefaultBufferSize;
        ProcessLister.checkNotNull(context);
        ProcessLister.checkNotNull(apiClient);
        boolean requiresGooglePlayServices = apiClient.requiresGooglePlayServices();
        // A client that does not need Play services reports 0 without a check or any caching.
        if (!requiresGooglePlayServices)
            return 0;
        int minApkVersion = apiClient.getMinApkVersion();
        int storedAvailabilityCode = ((SparseIntArray) storage).get(minApkVersion, -1);
        // -1 marks a version with no cached code.
        if (storedAvailabilityCode != -1) {
            return storedAvailabilityCode;
        }
        // A newer version already known to be available makes a new check unnecessary.
        int preservedAvailabilityCodeClientValue = -1;
        // For example, with cache {20: 0} and a minimum of 15, 0 is returned and cached under 15.
        // A nonzero code at 20 still forces a fresh check.
        for (int i = 0; i < ((SparseIntArray) storage).size(); i++) {
            int key = ((SparseIntArray) storage).keyAt(i);
            if (key > minApkVersion && ((SparseIntArray) storage).get(key) == 0) {
                preservedAvailabilityCodeClientValue = 0;
                break;
            }
        }
        if (preservedAvailabilityCodeClientValue == -1) {
            clientSetDefaultBufferSize = ((com.google.android.gms.common.f_2) owner).c(context, minApkVersion);
        } else {
            clientSetDefaultBufferSize = preservedAvailabilityCodeClientValue;
        }
        ((SparseIntArray) storage).put(minApkVersion, clientSetDefaultBufferSize);
        return clientSetDefaultBufferSize;
    }

    /**
     * After clearing, the next lookup for every version runs a fresh check.
     */
    public final void clearCache() {
        ((SparseIntArray) storage).clear();
    }

    public final void notifyCallbacks(boolean clearCallbacks, Status status) {
        HashMap copy;
        // Each copy is taken under its map's monitor, so iteration holds no lock and later changes
        // do not disturb it.
        synchronized ((Map) this.storage) {
            copy = new HashMap((Map) this.storage);
        }
        HashMap resultCopy;
        synchronized ((Map) this.owner) {
            resultCopy = new HashMap((Map) this.owner);
        }
        for (Map.Entry entry : (Set<Map.Entry>) copy.entrySet()) {
            if (clearCallbacks || ((Boolean) entry.getValue()).booleanValue()) {
                CompatUtils.castKey(entry.getKey());
                throw null;
            }
        }
        // With clearCallbacks, every source fails with the status. Otherwise only entries whose
        // value is true fail.
        for (Map.Entry entry : (Set<Map.Entry>) resultCopy.entrySet()) {
            if (clearCallbacks || ((Boolean) entry.getValue()).booleanValue()) {
                ((TaskSource) entry.getKey()).setException(new com.google.android.gms.common.api.h_2(status));
            }
        }
    }

    /**
     * Drops this source from the parent's map on completion, whatever the outcome, so a later
     * notifyCallbacks cannot fail it.
     */
    @Override
    public final void onComplete(Task task) {
        ((Map) ((Helper) this.owner).owner).remove((TaskSource) this.storage);
    }

    @Override
    public final String toString() {
        switch (this.type) {
            case 8:
                // For example, this gives Name{a=1, b=2}, with the separator only between entries.
                StringBuilder valueBuilder = new StringBuilder(100);
                valueBuilder.append(this.owner.getClass().getSimpleName());
                valueBuilder.append('{');
                int i = ((List) this.storage).size();
                for (int i2 = 0; i2 < i; i2++) {
                    valueBuilder.append((String) ((List) this.storage).get(i2));
                    if (i2 < i - 1) {
                        valueBuilder.append(", ");
                    }
                }
                return valueBuilder.append('}').toString();
            default:
                return super.toString();
        }
    }
}
