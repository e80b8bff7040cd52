/*
 * Generic page of items with the total count, page count, page size, current index and a next-page
 * flag.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

public class PageBean<T> extends SerializableBase {

	public int totalNumber;
	public int totalPage;
	public int pageSize;
	public List<T> items;
	public int currentIndex;
	public boolean hasNext;

}
