/*
 * Runs as a single JUnit method with no assertions. It sends a battery broadcast, sets up each
 * screen, then creates the three widgets through the shadow AppWidgetManager and sizes them as a
 * launcher would. show prints every visible non-empty text in a view tree and saves a PNG of it;
 * collectTexts and dropRecycledBitmaps each walk the tree recursively. The main looper is idled
 * after each broadcast and each activity, so queued work has run before anything is read or drawn.
 */
package com.drabeto.batterytools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.batterytools.views.AboutActivity;
import com.drabeto.batterytools.views.AppPreferences;
import com.drabeto.batterytools.views.MainActivity;
import com.drabeto.batterytools.views.WhiteListActivity;
import com.drabeto.batterytools.views.Widget2x1;
import com.drabeto.batterytools.views.Widget4x2;
import com.drabeto.batterytools.views.Widget4x2Power;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric: the application, a battery broadcast as a device would send it,
 * each screen and the three widgets. Prints what each shows and draws it to target/start/*.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The broadcast carries the same extras that BatteryReceiverTest.battery builds, given
        // here as literals, so the screens and widgets have a level of 80 to show.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100).putExtra("status", 3).putExtra("health", 2)
                .putExtra("plugged", 0).putExtra("temperature", 312).putExtra("voltage", 4012).putExtra("technology", "Li-ion"));
        shadowOf(Looper.getMainLooper()).idle();
        for (Class<? extends Activity> screen : new Class[]{MainActivity.class, AppPreferences.class,
                WhiteListActivity.class, AboutActivity.class}) {
            // setup takes the activity through create, start and resume, so its decor view holds
            // laid-out content before it is drawn.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(screen.getSimpleName(), activity.getWindow().getDecorView());
        }
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager shadowWidgets = shadowOf(widgets);
        // Each row holds the provider class, its layout, and the widget's width and height in dp.
        Object[][] providers = {{Widget2x1.class, R.layout.widget_2x1_battery, 110, 40},
                {Widget4x2.class, R.layout.widget_4x2_battery, 250, 110}, {Widget4x2Power.class, R.layout.widget_4x2_power, 250, 110}};
        for (Object[] provider : providers) {
            // Each widget gets its own id, which is used below to fetch its view.
            int id = shadowWidgets.createWidget((Class) provider[0], (Integer) provider[1]);
            // The update broadcast lets the providers refresh their views with the stored battery
            // values before the view is read.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
            shadowOf(Looper.getMainLooper()).idle();
            View view = shadowWidgets.getViewFor(id);
            float density = view.getResources().getDisplayMetrics().density;
            // The dp size is converted to pixels with the display density; for example, 110 x 40
            // dp at density 2 is measured as exactly 220 x 80 pixels.
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.round((Integer) provider[2] * density), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.round((Integer) provider[3] * density), View.MeasureSpec.EXACTLY));
            // Widget views are not attached to a window, so they get a size only from this
            // explicit layout, and show draws at getWidth and getHeight.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            show(((Class) provider[0]).getSimpleName(), view);
        }
    }

    public static void show(String name, View view) throws Exception {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        System.out.println("== " + name + ":" + texts);
        File dir = new File("target/start");
        dir.mkdirs();
        // This must run before draw, because drawing an ImageView whose bitmap was recycled fails.
        dropRecycledBitmaps(view);
        // Math.max keeps a view with no size at 1 x 1 pixel, since createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The widgets recycle their battery bitmap once updateAppWidget has sent it, as a device copies
     * it; here the views still hold it, so it is left out of the picture.
     */
    public static void dropRecycledBitmaps(View view) {
        // Only an ImageView holding a recycled bitmap is cleared; the walk continues into every
        // child of a ViewGroup.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().isRecycled()) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dropRecycledBitmaps(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void collectTexts(View view, StringBuilder texts) {
        // A hidden view is skipped together with all its children, so text inside a gone layout is
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text goes on its own indented line after the header that show prints.
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
