/*
 * Declares a one-method callback that passes a single int.
 */
package app.dialogs;

/**
 * Receives one int, such as a view's new height from AWImageView.
 */
public interface ValueCallback {
    void onValue(int value);
}
