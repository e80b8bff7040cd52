/*
 * Holds a hot tag and its name as strings, the same fields as TagInfo.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class SearchHotTag extends SerializableBase {
    public String hotTag;
    public String hotTagName;
}
