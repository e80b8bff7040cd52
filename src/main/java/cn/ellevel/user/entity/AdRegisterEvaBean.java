/*
 * Describes one promoted item: name, image, fund code, name and type, plus an int redirect flag
 * and a link.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class AdRegisterEvaBean extends SerializableBase {

    /**
     * name
     * image
     * fundCode
     * fundName
     * fundType
     * redirectionFlag
     * redirectionLink
     */

    public String name;
    public String image;
    public String fundCode;
    public String fundName;
    public String fundType;
    public int redirectionFlag;
    public String redirectionLink;

}
