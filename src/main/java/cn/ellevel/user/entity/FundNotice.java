package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * 基金公告
 */
public class FundNotice extends SerializableBase {
    /**
     * noticeCode	公告Code
     * noticeName	公告名称
     * noticeDate	公告日期
     */
    public String noticeCode;
    /**
     * All fields are kept as raw strings, and no date is parsed here.
     */
    public String noticeName;
    public String noticeDate;
}
