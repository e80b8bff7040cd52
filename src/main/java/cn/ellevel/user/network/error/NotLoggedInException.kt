package cn.ellevel.user.network.error

/**
 *Discribe: 用户未登录
 */
class NotLoggedInException(message: String = "您未登录", apiCode: String = "401") : ApiException(message, apiCode)
