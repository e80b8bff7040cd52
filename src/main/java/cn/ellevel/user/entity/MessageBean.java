/*
 * Carries two mobile fields, a unique code and a timestamp for a message request.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class MessageBean extends SerializableBase {

    public String mobileCode;//mobile的aes加密
    public String mobile;//Aes的业务数据加密
    public String uniqueCode;//mobileCode中mobile的签名
    public Long time;

}
