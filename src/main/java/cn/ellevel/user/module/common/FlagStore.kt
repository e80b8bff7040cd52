/*
 * Loads the account-to-flag map once from the certification preference, using an empty JSON object
 * when nothing is stored. Every change writes the whole map back.
 */
package cn.ellevel.user.module.common

import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.common.util.JsonUtils

/**
 * Per-account boolean flags, persisted as JSON in the preferences.
 */
object FlagStore {
    /**
     * Parsed on first access to the object; the result is cast to a String-to-Boolean map without
     * checks.
     */
    var flags: MutableMap<String, Boolean> = JsonUtils.fromJson(AppPreferences.getCertification("{}"), HashMap::class.java) as HashMap<String, Boolean>

    fun isDefaultEnabled(): Boolean =
        isEnabled(AppPreferences.getDefaultAccount())

    fun setDefaultEnabled(value: Boolean) =
        setEnabled(AppPreferences.getDefaultAccount(), value)

    /**
     * A null account or one with no stored entry counts as false.
     */
    fun isEnabled(account: String?): Boolean =
        if (account == null) false else flags[account] ?: false


    fun setEnabled(account: String?, value: Boolean) {
        // A null account is ignored, and nothing is stored or persisted.
        if (account == null) return
        flags[account] = value
        AppPreferences.setCertification(JsonUtils.toJson(flags))
    }
}
