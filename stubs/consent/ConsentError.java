/*
 * Stand-in for the consent SDK's form error (the SDK is not served).
 */
package consent;

/**
 * Has only a public message here, while the SDK's form error also gives a code.
 */
public final class ConsentError {
    public final String message;

    public ConsentError(String message) {
        this.message = message;
    }
}
