/*
 * One page of news items, returned together with the current page number and the total count.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class InformationListBean extends SerializableBase {
    public List<InformationItem> data; //动销列表
    public int currentPage; //当前页码
    public int totalCount; //总条数
}
