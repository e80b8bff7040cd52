/*
 * Carries a BankInfo list gmAssetList, a FundItem list targetList and a single FundItem fundInfo.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class TransformsInitInfo extends SerializableBase {

    public List<BankInfo> gmAssetList;
    public List<FundItem> targetList;
    public FundItem fundInfo;
}
