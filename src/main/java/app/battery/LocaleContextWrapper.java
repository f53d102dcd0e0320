/*
 * Builds a context whose resources follow a chosen locale. wrap copies the given context's
 * configuration and sets the locale on that copy, leaving the original untouched. It then wraps
 * the configuration context created from the copy.
 */
package app.battery;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources use the given locale, so a screen shows the chosen app language.
 */
public final class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static LocaleContextWrapper wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
