/*
 * Groups a fund's holdings breakdowns as of endDate: asset allocation, bond and stock holdings,
 * bonds, asset scope and industry allocation, each as a list of its own DTO type.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

/**
 * 基金配置信息数据
 */
public class FundConfigResultDTO extends SerializableBase {
    /**
     * 结束日期
     */
    public String endDate;
    public List<AssetConfigInfoDTO> assetConfigList;
    public List<BondHoldInfoDTO> bondHoldList;
    public List<FundStockHoldInfoDTO> stockHoldList;
    public List<BondInfoDTO> bondList;
    public List<AssetScopeInfoDTO> assetScopeList;
    //行业配置
    public List<BusinessConfigInfoDTO> businessConfigList;
}
