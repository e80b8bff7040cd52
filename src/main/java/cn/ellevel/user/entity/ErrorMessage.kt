package cn.ellevel.user.entity

/**
 * The result of a trade amount check: [code] is [OK] or [ERROR], [message] the text for the amount field's label.
 * A message may hold "{0}", filled with the bank's limit name by [getErrorMessage].
 */
class ErrorMessage(val code: Int, val message: String) {

    val isError: Boolean
        get() = code == ERROR

    val errorMessage: String
        get() = message

    fun getErrorMessage(name: String?): String = message.replace("{0}", name ?: "")

    companion object {
        const val OK = 0
        const val ERROR = 1
    }
}
