package cn.ellevel.user.network

/**
 * App-wide reaction to a request that finds the user not logged in.
 */
interface IGlobalManager {

    fun exitLogin()
}
