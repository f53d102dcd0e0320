/*
 * Attaches one throwable as suppressed to another through the reflective handle in
 * SuppressionMethodHolder, and does nothing when the handle is null. Any failure, including a null
 * argument, is rethrown as its original type without being wrapped. createHandler returns a new
 * DefaultPlatformHandler on each call.
 */
package suppression;

import platform.DefaultPlatformHandler;
import platform.PlatformHandler;

import java.lang.reflect.Method;

import runtime.NullChecks;

public class ThrowableSuppressor {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            NullChecks.checkParameterNotNull(cause, "cause");
            NullChecks.checkParameterNotNull(exception, "exception");
            Method method = SuppressionMethodHolder.addSuppressedMethod;
            if (method != null) {
                // Method.invoke wraps anything addSuppressed throws in InvocationTargetException,
                // and that wrapper is what gets rethrown.
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only satisfies the compiler's flow check.
            throw rethrow(thrown);
        }
    }

    public PlatformHandler createHandler() {
        return new DefaultPlatformHandler();
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original throwable leaves the method
        // unchanged even if it is checked.
        throw (T) thrown;
    }
}
