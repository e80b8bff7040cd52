/*
 * Holds one qualified-investor option: id, name and an int proof flag.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class QualifiedInvestorInfo extends SerializableBase {
    // 编号
    public String id;
    // 名称
    public String name;
    //是否需要证明
    public int isCertification;
}
