/*
 * Holds a reflective handle to Throwable.addSuppressed, resolved once when the class loads, for
 * ThrowableSuppressor to use. The static initializer scans Throwable's public methods and keeps
 * the first method that has the right name and takes exactly one Throwable parameter. The field
 * stays null when no such method exists, and callers then skip suppression.
 */
package suppression;

import java.lang.reflect.Method;

import runtime.NullChecks;

// Looks up Throwable.addSuppressed(Throwable) by reflection
public abstract class SuppressionMethodHolder {

    public static final Method addSuppressedMethod;

    static {
        Method addSuppressed;
        Method[] throwableMethods = Throwable.class.getMethods();
        NullChecks.checkNotNull(throwableMethods, "throwableMethods");
        int length = throwableMethods.length;
        int index = 0;
        // A linear scan that stops at the first match; running off the end of the array sets the
        // result to null.
        while (true) {
            if (index >= length) {
                addSuppressed = null;
                break;
            }
            Method method = throwableMethods[index];
            if (NullChecks.areEqual(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                NullChecks.checkNotNull(parameterTypes, "it.parameterTypes");
                // The parameter must be exactly Throwable.class, so an overload taking a subclass
                // or extra parameters does not match.
                if (parameterTypes.length == 1 && NullChecks.areEqual(parameterTypes[0], Throwable.class)) {
                    addSuppressed = method;
                    break;
                }
            }
            index++;
        }
        // The static final field is assigned exactly once, from the local result of the scan.
        addSuppressedMethod = addSuppressed;
        // getSuppressed is searched for as well, but the result is not kept
        int length2 = throwableMethods.length;
        int suppressedIndex = 0;
        while (true) {
            if (suppressedIndex < length2) {
                if (NullChecks.areEqual(throwableMethods[suppressedIndex].getName(), "getSuppressed")) {
                    break;
                }
                suppressedIndex++;
            } else {
                break;
            }
        }
    }
}
