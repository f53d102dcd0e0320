/*
 * URL span with no URL that keeps link styling but draws its text without an underline.
 */
package app.dialogs;

import android.text.TextPaint;
import android.text.style.URLSpan;

public final class UnderlinelessUrlSpan extends URLSpan {
    protected UnderlinelessUrlSpan()
    {
        super((String) null);
    }

    @Override
    public final void updateDrawState(TextPaint drawState) {
        super.updateDrawState(drawState);
        drawState.setUnderlineText(false);
    }
}
