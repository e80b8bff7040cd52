package cn.ellevel.user.common

import cn.ellevel.user.ShijiApplication

object AppConfig {

    const val PLATFORM = "android"
    const val BUILD_TYPE = "debug"
    /**
     * Mutable at runtime and independent of BUILD_TYPE.
     */
    var debugEnabled = false

    val instance: AppConfig
        get() = this

    /**
     * The privacy-agreement state the user must have stored; the dialog shows while the stored
     * value differs.
     */
    var state = true

    /** Where AppInitData keeps its serialized copy. */
    @JvmField
    val initDataConfigPath: String = ShijiApplication.getCurrentInstance().filesDir.absolutePath + "/app_init_data"
}
