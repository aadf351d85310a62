/*
 * Enumerates six notification kinds, from language or login changes to readiness.
 */
package au.com.velriria.library.video.util.type;

public enum NotificationType {
    LanguageChange,
    LoginChange,
    Deleted,
    Close,
    Cancelled,
    Ready
}
