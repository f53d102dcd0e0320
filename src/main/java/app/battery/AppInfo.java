/*
 * Holds one installed app's display data and whitelist state for the app list. Its strings start
 * empty rather than null, and equality compares package names ignoring case.
 */
package app.battery;

import android.graphics.drawable.Drawable;

public final class AppInfo {

    public String label, packageName, whitelistKey;
    public Drawable icon;
    public boolean checked;

    public AppInfo(){
        label = "";
        packageName = "";
        whitelistKey = "";
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof AppInfo)
            return this.packageName.equalsIgnoreCase(((AppInfo) obj).packageName);
        return false;
    }
}
