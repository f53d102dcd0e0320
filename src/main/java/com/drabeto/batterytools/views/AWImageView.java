/*
 * ImageView that stores its size at each layout change and reports the new height to a
 * ValueCallback.
 */
package com.drabeto.batterytools.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.dialogs.ValueCallback;

public class AWImageView extends AppCompatImageView {
    public int awHeight = 0;
    public int awWidth = 0;
    /**
     * Invoked with no null check from onSizeChanged, so setOnNewSize must run before the view is
     * first laid out.
     */
    public ValueCallback onNewSizeListener;

    public void setOnNewSize(ValueCallback valueCallback) {
        this.onNewSizeListener = valueCallback;
    }

    public AWImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public int getAwHeight() {
        return this.awHeight;
    }

    public int getAwWidth() {
        return this.awWidth;
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.awWidth = width;
        this.awHeight = height;
        // Only the height is passed on; callers read the width through getAwWidth.
        this.onNewSizeListener.onValue(height);
    }
}
