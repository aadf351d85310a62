/*
 * Wraps a lambda as a LiveData Observer whose equality and hash follow the wrapped function, not
 * the wrapper instance.
 */
package au.com.velriria.app.activity

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Adapts a plain function to the LiveData Observer interface.
internal class FunctionObserverAdapter<T>(
        private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {
        override fun onChanged(t: T) {
            function(t)
        }

        override fun equals(other: Any?): Boolean {
            // Any Observer exposing an equal function delegate matches, whatever its wrapper
            // class.
            return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
}
