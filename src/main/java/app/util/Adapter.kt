package app.util

/**
 * Something that can present itself as another type.
 */
interface Adapter {
    fun <T> adapt(type: Class<T>): T
}
