/*
 * Four swipe directions plus an Unknown value.
 */
package au.com.velriria.library.utility.type;

public enum SwipeDirection {
    Left,
    Right,
    Up,
    Down,
    Unknown;
}
