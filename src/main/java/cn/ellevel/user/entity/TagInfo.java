/*
 * Holds a hot tag and its name, the same two fields as SearchHotTag.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class TagInfo extends SerializableBase {
    public String hotTag;
    public String hotTagName;
}
