/*
 * Three enum constants, with no fields or methods of their own.
 */
package au.com.valvaza;

public enum ItemInitialiseType {
    PLAY_ON_STB, PLAY_ON_DEVICE, DOWNLOAD_TO_DEVICE;
}
