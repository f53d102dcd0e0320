/*
 * Quintic ease-out that maps t to (t-1)^5+1, moving fast at first and slowing towards 1; for
 * example, 0.5 gives 0.96875.
 */
package app.battery;

import android.view.animation.Interpolator;

@SuppressWarnings("ALL")
public final class QuinticOutInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float input) {
		input -= 1.0F;
		float p = input * input * input * input * input + 1.0F;
				
		return p;
	}
}
