package app.battery;

import android.content.Context;

import com.drabeto.batterytools.controller.AppRef;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Ad SDK initialization callback. The status is not inspected; only the application context is
 * read.
 */
public final class AdInitListener implements OnInitializationCompleteListener {
  @Override
  public final void onInitializationComplete(InitializationStatus initializationStatus) {
    Context context = AppRef.appContext;
  }
}
