/*
 * Loads fonts from the app's assets and keeps each one in a static cache keyed by asset path, so
 * every font file is read once per process. setTextViewFont applies a font and a text size scaled
 * by getTextSize, which adjusts the size for a few fixed screen densities.
 */
package com.drabeto.batterytools.controller;

import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.util.Hashtable;

public class Typefaces
{
	/**
	 * Hashtable plus the synchronized block lets several threads share the cache.
	 */
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(String name)
	{
		// The check and the insert run under one lock, so two threads cannot both load the same
		// font.
		synchronized (cache)
		{
			if (!cache.containsKey(name))
			{
				Typeface typeface = Typeface.createFromAsset(AppRef.getContext().getAssets(), name);
				cache.put(name, typeface);
			}
			return cache.get(name);
		}
	}
	
	/**
	 * The view must be a TextView, or the cast throws; the size is set in scaled pixels.
	 */
	public static void setTextViewFont(View tView,Typeface aFont,float aTextSize)
	{
		((TextView)tView).setTypeface(aFont);
		((TextView)tView).setTextSize(getTextSize(aTextSize));
	}
	
	
	public static float getTextSize(float aFontSize)
	{
		float aSize = aFontSize;
		DisplayMetrics dMetrics = AppRef.getContext().getResources().getDisplayMetrics();
		// At 320 dpi a size of 14 becomes 16.1, and densities not listed keep the size unchanged.
		switch (dMetrics.densityDpi)
		{
			case 120:
				aSize = aFontSize * 0.95f;
				break;
			case 160:
				aSize = aFontSize * 1.0f;
				break;
			case 240:
				aSize = aFontSize * 1.0f;
				break;
			case 320:
				aSize = aFontSize * 1.15f;
				break;
			case 480:
				aSize = aFontSize * 1.16f;
				break;
		}
		return aSize;
	}
	
}
