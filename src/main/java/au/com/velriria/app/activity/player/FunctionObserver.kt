package au.com.velriria.app.activity.player

import androidx.lifecycle.Observer

/**
 * A wrapper class to wrap a lambda inside of a observer
 */
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {

    /**
     * Passes the value on to the wrapped function
     */
    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Equality follows the wrapped function, so a new wrapper around the same lambda matches when
     * an observer is removed.
     */
    override fun equals(other: Any?): Boolean =
        other is FunctionObserver && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
