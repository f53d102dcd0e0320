/*
 * Orders resolved entries alphabetically by their visible label, loaded through the package
 * manager of AppRef's context; comparison is case-sensitive String order.
 */
package com.drabeto.batterytools.controller;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

public class AppInfoComparator implements Comparator<ResolveInfo>{
	@Override
	public int compare(ResolveInfo first, ResolveInfo second) {
		PackageManager pm = AppRef.getContext().getPackageManager(); 
        return first.loadLabel(pm).toString().compareTo(second.loadLabel(pm).toString());
	}
}
