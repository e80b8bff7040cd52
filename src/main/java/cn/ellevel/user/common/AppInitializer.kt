package cn.ellevel.user.common

/**
 * Start-up state that other parts read: the signed-in user's cached login.
 */
object AppInitializer {

    object AppInitializerHolder {
        // The login JSON last saved; null once signed out.
        var loginJson: String? = null
            private set

        @JvmStatic
        fun saveToken(json: String?) {
            loginJson = json
        }
    }
}
