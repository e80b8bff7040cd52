/*
 * Adapts to a type named by a type argument instead of a Class.
 */
package app.util

private inline fun <reified T> adaptTo(adapter: Adapter): T {
    // Only an inline reified T can yield T::class.java here.
    return adapter.adapt(T::class.java)
}
