/*
 * Small int helpers. matches and minusOne reject a zero first argument with throw null, which
 * raises a NullPointerException.
 */
package app.battery;

public abstract class IntUtils
{
    public static boolean matches(int a, int b) {
        if (a == 0) {
            throw null;
        }
        return a == b;
    }

    public static int minusOne(int n) {
        if (n == 0) {
            throw null;
        }
        return n - 1;
    }


    public static void doNothing() {
    }
}
