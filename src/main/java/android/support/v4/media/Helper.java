/*
 * Groups several unrelated helpers around one class whose meaning depends on the integer type
 * chosen at construction. The type decides what storage and owner hold: a Messenger and Bundle
 * (type 0), a dialog and runnable (type 7), a pair of synchronized weak maps (type 6), settings
 * objects (the default branch) or only a tag string (type 2). Instance methods cast storage to
 * whatever their caller expects, so each one is only valid on a Helper built with the matching
 * constructor. The static consent checks read per-purpose flags from strings of '1' characters and
 * need no instance.
 */
package android.support.v4.media;

import android.app.AlertDialog;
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

import app.battery.PermissionDialogListener;
import app.battery.SettingsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

public final class Helper {
    public final int type;
    public Object storage;
    public Object owner;

    /**
     * Type 3 leaves both fields null. Type 6 uses weak keys so entries vanish once keys are
     * collected. Every code other than 2, 3 and 6 falls through to the settings pair that
     * onPermissionResult relies on.
     */
    public Helper(int code) {
        this.type = code;
        if (code != 2) {
            if (code == 3) {
                return;
            }
            if (code != 6) {
                storage = SettingsHelper.getInstance();
                owner = new SettingsHelper(2);
                return;
            }
            storage = Collections.synchronizedMap(new WeakHashMap<>());
            owner = Collections.synchronizedMap(new WeakHashMap<>());
            return;
        }
        owner = "acme_ads";
    }

    public Helper(IBinder iBinder, Bundle bundle) {
        this.type = 0;
        this.storage = new Messenger(iBinder);
        this.owner = bundle;
    }

    public Helper(TaskRunnable runnable, AlertDialog alertDialog) {
        this.type = 7;
        this.owner = runnable;
        this.storage = alertDialog;
    }


    /**
     * Purposes are 1-based positions in the consent string; for example purpose 3 with consent
     * "1101" reads charAt(2), which is '0', so the result is false. A string shorter than the
     * purpose also yields false.
     */
    public static boolean hasConsentFor(int purpose, String consent) {
        if (consent == null) return false;
        return consent.length() >= purpose && consent.charAt(purpose - 1) == '1';
    }

    /**
     * Stops at the first purpose without a '1' and logs it. If every purpose passes, or the list
     * is empty, the result is just the hasConsent flag.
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
     * A purpose passes if either its legitimate-interest bit is set while
     * hasConsentOrLegitInterest is true, or its consent bit is set while hasConsent is true. An
     * empty list returns true.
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
     * Needs storage to be the Messenger set by the IBinder constructor. replyTo lets the receiving
     * side answer through serviceMessenger, and arg1 is always 1.
     */
    public final void sendMessage(int what, Bundle bundle, Messenger serviceMessenger) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = 1;
        msg.setData(bundle);
        msg.replyTo = serviceMessenger;
        ((Messenger) this.storage).send(msg);
    }

    /**
     * Storage must be a SettingsHelper, as set by the default constructor branch. Request 1 first
     * records the current time and battery level and blanks both time-left strings, so later
     * estimates restart from this point. Request 2 only shows the dialog, and any other code does
     * nothing.
     */
    public final void onPermissionResult(MainActivity activity, int requestCode) {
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
        // A code other than 1 or 2 builds a dialog with a title but no message.
        if (requestCode == 1) {
            builder.setMessage(Html.fromHtml(activity.getString(R.string.write_settings_permission_body)));
        } else if (requestCode == 2) {
            builder.setMessage(Html.fromHtml(activity.getString(R.string.dont_disturb_settings_permission_body)));
        }
        // The listener receives this helper, the request code, the builder and the activity, so
        // the OK handler can act on the same request.
        builder.setPositiveButton(activity.getString(R.string.ok), new PermissionDialogListener(this, requestCode, builder, activity));
        builder.show();
    }


    /**
     * Only valid when storage holds a SparseIntArray.
     */
    public final void clearCache() {
        ((SparseIntArray) storage).clear();
    }

    @Override
    public final String toString() {
        switch (this.type) {
            // Expects storage to be a List of String. For example, an owner of class Foo with
            // items "a" and "b" gives "Foo{a, b}", with the separator written only between items.
            case 8:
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
