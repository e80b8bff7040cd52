package cn.ellevel.user.common

import android.content.Context
import android.content.SharedPreferences
import cn.ellevel.user.ShijiApplication

object AppPreferences {
    // shared preference name
    const val PREFS_NAME = "shiji"

    // keys for preference
    const val DEFAULT_ACCOUNT_KEY = "DEFAULT_Urer_ACCOUNT"

    const val FIRST_LAUNCH_KEY = "app_bool_no_first_launch"

    const val CERTIFICATION_KEY = "isCertification"

    const val SEARCH_HISTORY_KEY = "Search_History"

    const val ADVERTISING_PICTURE_URL_KEY = "Current_AdvertisingsPicture_Url"

    const val UPDATE_APP_VERSION_CODE_KEY = "update_app_version_code"

    const val GUIDE_VERSION_CODE_KEY = "version_code_int_guide"

    var userInfoPrefsName = "login_userinfo"
    /**
     * shared preference
     */
    var preferences: SharedPreferences? = null
        private set
        get() {
            if (field == null) {
                field = ShijiApplication.getInstance()!!.getSharedPreferences(
                    PREFS_NAME,
                    Context.MODE_MULTI_PROCESS
                )
            }
            return field
        }

    /**
     * Remove preference by key
     *
     * @param key key of preference
     * <br></br>
     * @return result of remove
     */
    fun removePreference(key: String?): Boolean {
        val editor = preferences!!.edit()
        editor.remove(key)
        return editor.commit()
    }

    /**
     * Get boolean preference
     *
     * @param key key of preference
     * @param defaultValue default value of the preference
     * <br></br>
     * @return fetched preference if it exists, or default value
     */
    fun getBooleanPreference(
        key: String?,
        defaultValue: Boolean
    ): Boolean {
        return preferences!!.getBoolean(key, defaultValue)
    }

    /**
     * Set int preference
     *
     * @param key key of the preference
     * @param value value of the preference
     */
    fun setIntPreference(key: String?, value: Int) {
        preferences!!.edit().putInt(key, value).apply()
    }

    /**
     * Get int preference
     *
     * @param key key of preference
     * @param defaultValue default value of the preference
     * <br></br>
     * @return fetched preference if it exists, or default value
     */
    fun getIntPreference(key: String?, defaultValue: Int): Int {
        return preferences!!.getInt(key, defaultValue)
    }

    /**
     * Set long preference
     *
     * @param key key of the preference
     * @param value value of the preference
     */
    fun setLongPreference(key: String?, value: Long) {
        preferences!!.edit().putLong(key, value).apply()
    }

    /**
     * Get long preference
     *
     * @param key key of preference
     * @param defaultValue default value of the preference
     * <br></br>
     * @return fetched preference if it exists, or default value
     */
    fun getLongPreference(key: String?, defaultValue: Long): Long {
        return preferences!!.getLong(key, defaultValue)
    }

    /**
     * Set boolean preference
     *
     * @param key key of the preference
     * @param value value of the preference
     */
    fun setBooleanPreference(
        key: String?,
        value: Boolean
    ) {
        preferences!!.edit().putBoolean(key, value).apply()
    }

    /**
     * Get String preference
     * <br></br>
     * If exists, return saved preference, Else return default value
     *
     * @param key key of preference
     * @param defaultValue default value of the preference
     * <br></br>
     * @return fetched preference if it exists, or default value
     */
    fun getStringPreference(
        key: String?,
        defaultValue: String?
    ): String {
        return preferences!!.getString(key, defaultValue) ?: ""
    }

    /**
     * Set String preference
     *
     * @param key key of the preference
     * @param value value of the preference
     */
    fun setStringPreference(
        key: String?,
        value: String?
    ) {
        preferences!!.edit().putString(key, value).apply()
    }
}
