/*
 * Lazily builds one instance per holder from the argument of the first call. Later calls return
 * that instance and ignore their argument. The @Volatile read lets the fast path skip the lock.
 */
package au.com.velriria.library.video.common

open class SingletonHolder<out T: Any, in A>(constructor: (A) -> T) {
    private val constructor: (A) -> T = constructor
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        // Double-checked creation under the holder's lock
        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                // Runs at most once per holder, under the lock. If it throws, instance stays null
                // and the next call tries again.
                val created = constructor(arg)
                instance = created
                created
            }
        }
    }
}
