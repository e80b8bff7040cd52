/*
 * Data holder for one message item with titles, dates, images, a link and a summary.
 * InformationGroup groups these items by messageCreateDate.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class Information extends SerializableBase {
	public Long id;
	public String messageTitle;// 标题
	public String messageCreateDate;// 创建日期
	public String messageImgSmall;// 缩略图
	public String messageImgBig;// 大图
	public String messageCode;// 消息代码
	public String messageSummary;// 简介
	public String imageLink;// 跳转链接
	public String digest;
	public String title;
	public long publishTime;

}
