/*
 * Implemented by fragments that consume back presses; returning true ends dispatch.
 */
package cn.ellevel.user.common.backpress

interface BackPressable {
    fun onBackPressed(): Boolean
}
