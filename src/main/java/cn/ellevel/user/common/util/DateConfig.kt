package cn.ellevel.user.common.util

/**
 * The date patterns of the fund subscription dates: the server's, the range line and the labels.
 */
object DateConfig {

    val dateFormats = DateFormats("yyyy-MM-dd", "yyyy.MM.dd", "MM-dd")

    @JvmStatic
    fun defaultFormat(): String = dateFormats.getParseFormat()

    class DateFormats(private val parse: String, private val range: String, private val label: String) {
        fun getParseFormat(): String = parse

        fun getRangeFormat(): String = range

        fun getLabelFormat(): String = label
    }
}
