/*
 * Wraps a response in a head with a status and a typed body, along with a refreshed token and the
 * original response text.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class BaseRespOrigin<T> extends SerializableBase {

    /**
     * head : {"code":"0","msg":"成功"}
     * body : 返回的数据
     */

    public Head head;
    public T body;
    public String RefreshedToken;
    public String originalData;

    /**
     * The status code is a string, "0" in the sample, unlike BaseRespBean's int code.
     */
    public static class Head extends SerializableBase{
        /**
         * code : 0 表示登录成功的， 如果是失败的就是其他错误码
         * msg : 提示信息
         */

        public String code;
        public String msg;
    }
}
