/*
 * Play and download states reported to listeners through playStateChanged.
 */
package au.com.valvaza.components.managers.vod;

public enum  PlayStatus {
    NotPurchased,
    Downloading,
    Available,
    Paused,
    Playing,
    Skipping_Forward,
    Skipping_Backward,
    Busy,
    Unknown,
    Queued
}
