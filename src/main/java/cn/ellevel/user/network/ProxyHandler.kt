/*
 * Wraps calls on a proxied interface so each one returns a retrying RxJava stream. invoke forwards
 * the call by reflection to the wrapped object, whose method must return an Observable. The call
 * runs inside flatMap, so every resubscription repeats it. Reflection failures become error
 * emissions. retryWhen resubscribes once after LoginExpiredException, calls exitLogin and fails on
 * NotLoggedInException, and passes other errors through.
 */
package cn.ellevel.user.network

import cn.ellevel.user.network.error.LoginExpiredException
import cn.ellevel.user.network.error.NotLoggedInException
import io.reactivex.Observable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ProxyHandler<T>(
    private val mProxyObject: T,
    private val mGlobalManager: IGlobalManager
) : InvocationHandler {

    companion object {
        private const val TAG = "Token_Proxy"
        private const val TOKEN_HEADER = "x-token"
    }

    private var mRefreshTokenError: Throwable? = null

    private var mIsTokenNeedRefresh: Boolean = false

    override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any {
        // A method with no parameters gives null args, which are replaced by an empty array for
        // the spread call.
        val callArgs: Array<Any> = args ?: arrayOf()

        return Observable.just<Any>(true)
            .flatMap {
                try {
                    if (mIsTokenNeedRefresh) updateMethodToken(method, callArgs)
                    val invoke = method.invoke(mProxyObject, *callArgs)
                    return@flatMap invoke as Observable<*>
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                    // Unwraps the exception the target method threw, so retryWhen can match its
                    // type.
                    return@flatMap Observable.error<Any>(e.targetException ?: e)
                }catch (e: IllegalAccessException){
                    e.printStackTrace()
                    return@flatMap Observable.error<Any>(e)
                }
                null
            }
            .retryWhen {
                // Kept per retryWhen subscription: a second LoginExpiredException after one retry
                // ends the stream.
                var retried = false
                it.flatMap { throwable ->
                    when(throwable){
                        is LoginExpiredException ->{
                            if (retried) {
                                Observable.error<Any>(throwable)
                            } else {
                                retried = true
                                refreshTokenWhenTokenInvalid()
                            }
                        }
                        is NotLoggedInException ->{
                            // Not retried; exitLogin runs before the error reaches the subscriber.
                            mGlobalManager.exitLogin()
                            Observable.error<Any>(throwable)
                        }
                        else ->{
                            Observable.error<Any>(throwable)
                        }
                    }
                }
            }
    }

    //预留：可在此更新请求参数中的token，目前为空实现
    private fun updateMethodToken(method: Method, args: Array<Any>) {
    }


    //登录失效时调用，发射一个值以触发retryWhen重新请求
    private fun refreshTokenWhenTokenInvalid() : Observable<*> {
        // Emitting any value makes retryWhen resubscribe, which repeats the reflective call.
        return Observable.just(true)
    }

}
