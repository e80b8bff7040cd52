/*
 * Serializes and parses through one shared mapper.
 */
package cn.ellevel.user.common.util

/**
 * JSON to and from objects, on the app's Jackson mapper ([JsonMapper]).
 */
object JsonUtils {

    @JvmStatic
    fun toJson(value: Any?): String = JsonMapper.getMapper().writeValueAsString(value)

    @JvmStatic
    fun <T> fromJson(json: String, type: Class<T>): T = JsonMapper.getMapper().readValue(json, type)

    @JvmStatic
    fun <T> json2List(json: String?, type: Class<T>): List<T> {
        // Null or empty text gives an empty list instead of a parse error.
        if (json.isNullOrEmpty()) return emptyList()
        val mapper = JsonMapper.getMapper()
        // The collection type makes each element be read as the given class, not as a generic map.
        return mapper.readValue(json, mapper.typeFactory.constructCollectionType(List::class.java, type))
    }
}
