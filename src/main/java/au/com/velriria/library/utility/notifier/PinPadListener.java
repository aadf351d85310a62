/*
 * Receives pin pad actions: an unlock tap, a cancellation and the entered pin string.
 */
package au.com.velriria.library.utility.notifier;

public interface PinPadListener {
    void unlockButtonTapped();

    void pinCancelled();

    void pinEntered(String pinString);
}
