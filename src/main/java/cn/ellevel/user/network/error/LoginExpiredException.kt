/*
 * ApiException with code "401" by default; ProxyHandler retries once on it.
 */
package cn.ellevel.user.network.error

class LoginExpiredException(message: String = "登录失效", apiCode: String = "401") : ApiException(message, apiCode) {
}
