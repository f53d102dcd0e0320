/*
 * Margin layout params with an extra weight, read from android:layout_weight when inflated from
 * XML and 0 otherwise.
 */
package app.battery;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class WeightLayoutParams extends ViewGroup.MarginLayoutParams {

    public static final int[] LAYOUT_WEIGHT_ATTRS = new int[]{
            android.R.attr.layout_weight
    };

    public float weight;

    public WeightLayoutParams() {
        // Params built in code fill the parent in both directions and have no weight.
        super(MATCH_PARENT, MATCH_PARENT);
        weight = 0.0f;
    }

    @SuppressWarnings("ResourceType")
    public WeightLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
        weight = 0.0f;

        // Only layout_weight is requested, so it sits at index 0. If the attribute is absent,
        // weight stays 0.
        TypedArray a = c.obtainStyledAttributes(attrs, LAYOUT_WEIGHT_ATTRS);
        if (a != null) {
            weight = a.getFloat(0, 0.0f);
        }
        a.recycle();
    }

    /**
     * Copying from other params keeps the size, and margins too in the MarginLayoutParams form,
     * but sets weight to 0 even when the source carries one.
     */
    public WeightLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
        weight = 0.0f;
    }

    public WeightLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
        weight = 0.0f;
    }
}
