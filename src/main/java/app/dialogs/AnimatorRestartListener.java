/*
 * Starts the held animator set again each time the animator it listens to ends; attached to that
 * same set, this makes the set repeat for as long as the listener stays attached.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;

public final class AnimatorRestartListener implements Animator.AnimatorListener {
    public final AnimatorSet animatorSet;

    public AnimatorRestartListener(AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.animatorSet.start();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
