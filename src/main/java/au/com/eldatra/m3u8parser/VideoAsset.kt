/*
 * Pairs a stream's BANDWIDTH value with its index among the matched stream lines.
 */
package au.com.eldatra.m3u8parser

class VideoAsset(var bitrate: Long, var position: Int)
