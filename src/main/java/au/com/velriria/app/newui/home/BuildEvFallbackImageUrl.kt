/*
 * Each invocation returns the fallback URL string given at construction, unchanged.
 */
package au.com.velriria.app.newui.home

internal class BuildEvFallbackImageUrl(private val fallbackUrl: String) : () -> String {
    override fun invoke(): String = fallbackUrl
}
