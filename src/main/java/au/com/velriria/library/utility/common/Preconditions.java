package au.com.velriria.library.utility.common;

/**
 * Argument and null checks at the start of a method. Hands on to Guava's checks, so a failed check
 * throws NullPointerException or IllegalArgumentException.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        return com.google.common.base.Preconditions.checkNotNull(reference);
    }

    public static void checkArgument(boolean expression) {
        com.google.common.base.Preconditions.checkArgument(expression);
    }
}
