package au.com.eldatra.thirdparty

/**
 * Generic singleton instance class.
 * Produce a singleton instance of the [T] object, created by the constructor function.
 *
 * @param T The type of the singleton object.
 * @param A The type of the argument passed to the constructor function.
 */
open class SingletonHolder<T, in A>(private val constructor: (A) -> T) {
  /**
   * Volatile lets the unlocked first read see an instance that another thread published.
   */
  @Volatile
  private var instance: T? = null

  /**
   * This is used to easily create or retrieve the single instance for the [T] of the class.
   *
   * @param arg The argument passed to the constructor function.
   * @return The single instance of the object.
   */
  fun getInstance(arg: A): T = instance ?: synchronized(this) {
    // Two threads may both see null before the lock, so this second check keeps the constructor to
    // one call. The arg of any later call is ignored.
    instance ?: constructor(arg).also { instance = it }
  }
}
