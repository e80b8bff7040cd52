/*
 * Pairs a held fund's summary in gmAsset with its order records in orderGmList.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class FundAssDetail extends SerializableBase{
    public FundAssDetailTopInfo gmAsset;
    public List<FundDetailAssListData> orderGmList;
}
