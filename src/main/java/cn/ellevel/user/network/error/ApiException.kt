/*
 * Runtime exception carrying a mutable API code beside the message.
 */
package cn.ellevel.user.network.error

open class ApiException(message: String, var apiCode: String = "") : RuntimeException(message)
