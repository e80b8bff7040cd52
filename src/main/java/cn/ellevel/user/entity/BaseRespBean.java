package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * Response envelope whose payload type T is chosen per call. Success is the int code 0.
 */
public class BaseRespBean<T> extends SerializableBase {

    /**
     * code : 0 表示登录成功的， 如果是失败的就是其他错误码
     * data : 返回的data数据
     * msg : 失败时候的提示信息
     */

    public int code;
    public String msg;
    public String originalData;

    public T data;

}
