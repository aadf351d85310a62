/*
 * Offset for the detail overlay's exit animation; returns its input unchanged, so 300 gives 300.
 */
package au.com.velriria.app.newui.main

val detailOverlayExitOffset: (Int) -> Int = { it }
