/*
 * Static helpers that build this app's broadcast action strings, check whether a configured
 * interval has passed since the stored last_opti time, convert Celsius to Fahrenheit, format
 * timestamps, and turn language tags into locales. toLocale and setLocale parse a tag the same
 * way. setLocale also makes the result the default locale and pushes it into the app's resource
 * configuration, so resources loaded afterwards follow it. shouldOptimize reads both its interval
 * and the last run time through SettingsHelper.
 */
package app.battery;

import android.content.res.Configuration;

import com.drabeto.batterytools.controller.AppRef;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public abstract class AppUtils
{
    public static final String ACTION_WAKEUP;

    public static final String ACTION_WIDGET_BUTTON_EXTRA;
    public static final String ACTION_WIDGET;

    static {
        // Runs once, when the class first loads, so AppRef.appContext must already be set by then.
        // Prefixing each action with the package name keeps it tied to this app.
        String packageName = AppRef.appContext.getPackageName();
        ACTION_WAKEUP = packageName + ".pfx.WAKEUP";
        ACTION_WIDGET_BUTTON_EXTRA = packageName + ".pfx.WIDGET_BUTTON_EXTRA";
        ACTION_WIDGET = packageName + ".pfx.WIDGET_ACTION";
    }

    /**
     * Both values are in minutes. Example: an interval of 30 with last_opti 45 minutes ago gives
     * 45 >= 30, so the result is true. A missing last_opti reads as 0, which makes the difference
     * huge and the result true.
     */
    public static boolean shouldOptimize() {
        boolean result = false;
        try {
            int opti_interval = SettingsHelper.getInstance().getUpdateInterval();
            if (opti_interval == 0) return false;
            int diff_time = (int) ((System.currentTimeMillis() - SettingsHelper.getLong("last_opti", 0)) / 60000);
            if (diff_time >= opti_interval) {
                result = true;
            }
        } catch (Exception e) {
            // Any failure gives false, for instance when a non-numeric interval string makes
            // parseInt throw.
            result = false;
        }
        return result;
    }

    // convert Celsius to Fahrenheit
    public static float toFahrenheit(float value) {
        // Rounds to at most two decimals by formatting and parsing back. English symbols keep the
        // separator a dot. Example: 36.6 gives 65.88 + 32 = 97.88.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        DecimalFormatSymbols decimalSumbols = new DecimalFormatSymbols(Locale.ENGLISH);
        decimalFormat.setDecimalFormatSymbols(decimalSumbols);
        //f = (9/5)*cT + 32
        String sFh = decimalFormat.format(1.8f * value + 32);
        // Stays 0 when the formatted text can't be parsed.
        float fF = 0;
        try {
            fF = Float.parseFloat(sFh.replace(",", "."));
        } catch (NumberFormatException numberFormatException) {
        }
        return fF;
    }

    /**
     * Null or blank input gives the default locale, and so does a tag equal to the default
     * language, ignoring case. A tag with a dash becomes language plus country, and a country
     * longer than two characters loses its first character: "pt-rBR" gives pt_BR, while "en-US"
     * gives en_US.
     */
    public static Locale toLocale(String language) {
        if (language != null && !language.trim().equals("")) {
            Locale locale = Locale.getDefault();
            if (locale.getLanguage().equalsIgnoreCase(language)) {
                return locale;
            }
            locale = new Locale(language);
            if (language.contains("-")) {
                try {
                    String[] params = language.split("\\-");
                    if (params.length > 1) {
                        String lang = params[0];
                        String locale_country = params[1];
                        if (locale_country.length() > 2) {
                            locale_country = locale_country.substring(1);
                        }
                        locale = new Locale(lang, locale_country);
                    }
                } catch (Exception e) {
                    locale = new Locale(language);
                }
            } else {
                locale = new Locale(language);
            }
            return locale;
        }
        return Locale.getDefault();
    }

    /**
     * Uses the device time zone and a 12-hour clock. MONTH is zero-based, hence the +1, and HOUR 0
     * is shown as 12. Example: 14:07 on 5 March gives "(5/3)|2:7 PM", because minutes are printed
     * as a plain integer.
     */
    public static String formatDateTime(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return "(" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + ")|" + ((calendar.get(Calendar.HOUR) == 0) ? 12 : calendar.get(Calendar.HOUR)) + ":" + calendar.get(Calendar.MINUTE) + " " + ((calendar.get(Calendar.AM_PM) == 1) ? "PM" : "AM");
    }

    /**
     * The same "(day/month)" text that formatDateTime starts with.
     */
    public static String formatDate(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return "(" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + ")";
    }

    /**
     * Only the Arabic and Kurdish language codes count as right-to-left here.
     */
    public static boolean isRtlLanguage() {
        return Locale.getDefault().getLanguage().equalsIgnoreCase("ar") || Locale.getDefault().getLanguage().equalsIgnoreCase("ku");
    }

    /**
     * Does nothing on null, on blank input, or on a tag equal to the current default language.
     * Otherwise it parses the tag exactly like toLocale.
     */
    public static void setLocale(String language) {
        if (language != null && !language.trim().equals("")) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase(language)) {
                return;
            }
            Locale locale = new Locale(language);
            if (language.contains("-")) {
                try {
                    String[] params = language.split("\\-");
                    if (params.length > 1) {
                        String lang = params[0];
                        String country = params[1];
                        if (country.length() > 2) {
                            country = country.substring(1);
                        }
                        locale = new Locale(lang, country);
                    }
                } catch (Exception e) {
                    locale = new Locale(language);
                }
            } else {
                locale = new Locale(language);
            }

            // Sets the process default first, then puts the same locale into the application
            // resources' configuration so later string lookups use it.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            AppRef.appContext.getResources().updateConfiguration(config, AppRef.appContext.getResources().getDisplayMetrics());
        }
    }


}
