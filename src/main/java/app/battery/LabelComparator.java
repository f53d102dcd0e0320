/*
 * Orders ResolveInfo entries by their display labels using String.compareTo, so the order is
 * case-sensitive. Labels are loaded from the package manager on every comparison.
 */
package app.battery;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.drabeto.batterytools.controller.AppRef;

import java.util.Comparator;

public final class LabelComparator implements Comparator<ResolveInfo> {

  @Override
  public final int compare(ResolveInfo resolveInfo, ResolveInfo other) {
    PackageManager packageManager = AppRef.appContext.getPackageManager();
    String label = resolveInfo.loadLabel(packageManager).toString();
    String otherLabel = other.loadLabel(packageManager).toString();
    return label.compareTo(otherLabel);
  }
}
