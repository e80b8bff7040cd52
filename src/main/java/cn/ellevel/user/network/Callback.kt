/*
 * Declares a single no-argument execute action for callers to implement.
 */
package cn.ellevel.user.network

interface Callback {

    fun execute()
}
