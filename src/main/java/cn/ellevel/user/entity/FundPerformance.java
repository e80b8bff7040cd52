/*
 * Groups a fund's performance entries into a quarterly list and a yearly list of
 * FundPerformanceDTO.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class FundPerformance extends SerializableBase {

    /**
     * 季度表现类
     */
    public List<FundPerformanceDTO> quarterPerformance;
    /**
     * 年度表现类
     */
    public List<FundPerformanceDTO> yearPerformance;
}
