package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * 省份信息
 */
public class ProvinceInfo extends SerializableBase {
    // 编号
    public String id;
    // 省份代码
    public String provinceCode;
    // 省份名称
    public String provinceName;
}
