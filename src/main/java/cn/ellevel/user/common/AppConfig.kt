package cn.ellevel.user.common

object AppConfig {

    const val PLATFORM = "android"
    const val BUILD_TYPE = "debug"
    /**
     * Mutable at runtime and independent of BUILD_TYPE.
     */
    var debugEnabled = false
}
