/*
 * Wraps a ranking table: summary text fields plus a list of RanktRend rows. Its getters substitute
 * "--" for empty values.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.util.List;

public class RanktRendTableBean extends SerializableBase {

    public String count;
    public String dateType;
    public String dateTypeName;
    public String increase;
    public String rank;
    public String ranking;
    public List<RanktRend> list;

    /**
     * Each getter returns "--" whenever StringUtil.isEmpty reports the field empty, so displays
     * never show a blank. The list field has no getter and is read directly.
     */
    public String getCount() {
        return StringUtil.isEmpty(count) ? "--" : count;
    }

    public String getDateType() {
        return StringUtil.isEmpty(dateType) ? "--" : dateType;
    }

    public String getDateTypeName() {
        return StringUtil.isEmpty(dateTypeName) ? "--" : dateTypeName;
    }

    public String getIncrease() {
        return StringUtil.isEmpty(increase) ? "--" : increase;
    }

    public String getRank() {
        return StringUtil.isEmpty(rank) ? "--" : rank;
    }

    public String getRanking() {
        return StringUtil.isEmpty(ranking) ? "--" : ranking;
    }

}
