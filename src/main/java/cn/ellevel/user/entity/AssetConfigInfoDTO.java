/*
 * Describes one asset allocation entry; both the ratio and the type code are kept as raw strings.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class AssetConfigInfoDTO extends SerializableBase {
    /**
     * 	资产配置名称
     */
    public String assetName;
    /**
     * 	资产占比
     */
    public String assetRatio;
    /**
     * 	资产配置类型
     1-债券型
     2-股票型 ,
     */
    public String assetType;
}
