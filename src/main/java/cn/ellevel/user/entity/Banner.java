/*
 * Describes one banner: name, image, fund code, name and type, plus an int redirect flag and a
 * link.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class Banner extends SerializableBase {

    /**
     * name : 测试名字
     * fundCode : 0000001
     * fundName : 基金名字
     * fundType : 1
     * redirectionFlag : 0
     * redirectionLink :
     */

    public String name;
    public String image;
    public String fundCode;
    public String fundName;
    public String fundType;
    public int redirectionFlag;
    public String redirectionLink;

}
