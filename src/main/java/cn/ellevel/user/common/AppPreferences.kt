package cn.ellevel.user.common

import android.content.Context
import android.content.SharedPreferences
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.common.util.JsonUtils
import cn.ellevel.user.entity.IdentityTempInfo
import cn.ellevel.user.module.common.Utils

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

    const val PRIVACY_AGREEMENT_DIALOG_KEY = "privacy_agreement_dialog"

    const val LAUNCH_COUNT_KEY = "launch_count"

    const val TEMP_INFO_KEY = "identity_temp_info"

    const val BIN_CARD_TIME_KEY = "bin_card_time"

    const val REGISTER_TIME_KEY = "register_time"

    const val GESTURE_PASSWORD_SET_KEY = "gesture_password_set"

    const val GESTURE_PASSWORD_TRACE_HIDDEN_KEY = "gesture_password_trace_hidden"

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

    var privacyAgreementDialog: Boolean
        get() = getBooleanPreference(PRIVACY_AGREEMENT_DIALOG_KEY, false)
        set(value) = setBooleanPreference(PRIVACY_AGREEMENT_DIALOG_KEY, value)

    var updateAppVersionCode: String?
        get() = getStringPreference(UPDATE_APP_VERSION_CODE_KEY, "")
        set(value) = setStringPreference(UPDATE_APP_VERSION_CODE_KEY, value)

    var registerTime: String?
        get() = getStringPreference(REGISTER_TIME_KEY, "")
        set(value) = setStringPreference(REGISTER_TIME_KEY, value)

    val versionName: String
        get() = Utils.versionName

    fun getVersionCode(): Int = Utils.versionCode

    fun getDefaultAccount(defaultValue: String = ""): String = getStringPreference(DEFAULT_ACCOUNT_KEY, defaultValue)

    fun setDefaultAccount(account: String?) = setStringPreference(DEFAULT_ACCOUNT_KEY, account)

    fun getCertification(defaultValue: String): String = getStringPreference(CERTIFICATION_KEY, defaultValue)

    fun setCertification(value: String) = setStringPreference(CERTIFICATION_KEY, value)

    fun getSearchHistory(defaultValue: String): String = getStringPreference(SEARCH_HISTORY_KEY, defaultValue)

    fun setSearchHistory(value: String) = setStringPreference(SEARCH_HISTORY_KEY, value)

    fun getTempInfo(): IdentityTempInfo? =
        getStringPreference(TEMP_INFO_KEY, "").takeIf { it.isNotEmpty() }?.let { JsonUtils.fromJson(it, IdentityTempInfo::class.java) }

    fun setTempInfo(info: IdentityTempInfo) = setStringPreference(TEMP_INFO_KEY, JsonUtils.toJson(info))

    fun getBinCardTime(): String? = getStringPreference(BIN_CARD_TIME_KEY, "")

    fun setBinCardTime(value: String) = setStringPreference(BIN_CARD_TIME_KEY, value)

    fun isNoFirstLaunch(): Boolean = getBooleanPreference(FIRST_LAUNCH_KEY, false)

    fun getLaunchCount(): Int = getIntPreference(LAUNCH_COUNT_KEY, 0)

    fun incrementLaunchCount() = setIntPreference(LAUNCH_COUNT_KEY, getLaunchCount() + 1)

    fun getGuideVersionCode(defaultValue: Int): Int = getIntPreference(GUIDE_VERSION_CODE_KEY, defaultValue)

    fun setGuideVersionCode(value: Int) = setIntPreference(GUIDE_VERSION_CODE_KEY, value)

    fun getIsGesturePasswordSet(): Boolean = getBooleanPreference(GESTURE_PASSWORD_SET_KEY, false)

    fun setIsGesturePasswordSet(value: Boolean) = setBooleanPreference(GESTURE_PASSWORD_SET_KEY, value)

    fun setIsGesturePasswordTraceHidden(value: Boolean) = setBooleanPreference(GESTURE_PASSWORD_TRACE_HIDDEN_KEY, value)

    fun getLoginUserInfo(defaultValue: String?): String = getStringPreference(userInfoPrefsName, defaultValue)

    fun setLoginUserInfo(json: String) = setStringPreference(userInfoPrefsName, json)
}
