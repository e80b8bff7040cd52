/*
 * ApiException subtype whose defaults give a fixed message and code "000".
 */
package cn.ellevel.user.network.error

class DataEmptyException(message: String = "数据为空", apiCode: String = "000") : ApiException(message, apiCode)
