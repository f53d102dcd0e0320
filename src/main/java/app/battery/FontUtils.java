/*
 * Loads the WorkSans-Light asset font once through the application context and serves it from a
 * static cache. applyTypeface walks a view tree and sets that font on it.
 */
package app.battery;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeto.batterytools.controller.AppRef;

import java.util.Hashtable;

public abstract class FontUtils {

    public static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface getTypeface() {
        // Locking on the cache makes the check and the creation one step, so concurrent callers
        // create the Typeface only once.
        synchronized (cache) {
            if (!cache.containsKey("WorkSans-Light.ttf")) {
                Typeface t = Typeface
                        .createFromAsset(AppRef.appContext.getAssets(), "WorkSans-Light.ttf");
                cache.put("WorkSans-Light.ttf", t);
            }
            return cache.get("WorkSans-Light.ttf");
        }
    }

    /**
     * Recurses depth-first through ViewGroups and sets the font on each TextView, including
     * subclasses such as Button. Other leaf views are left unchanged.
     */
    public static void applyTypeface(final View view) {
        if (view instanceof TextView)
            ((TextView) view).setTypeface(getTypeface());
        else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i));
            }
        }
    }

}
