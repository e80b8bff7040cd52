/*
 * Pairs a list of order results with a list of Activities ads.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class CombinationFundInfo extends SerializableBase {
    public List<CombinationBuySuccessInfo> orderList;
    public List<Activities> adList;
}
