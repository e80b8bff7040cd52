/*
 * Collects Information items that share a creation date, so a list can show them under one date
 * header. dateStr follows the most recent add: the item's own date, or the first element's date
 * when a list is added. isEqualsDate compares against the first stored item.
 */
package cn.ellevel.user.entity;

import java.util.ArrayList;
import java.util.List;

public class InformationGroup {

    private String dateStr;
    private List<Information> groups = new ArrayList<Information>();
    private boolean header = false;

    public InformationGroup() {
    }

    public void addInformation(Information info) {
        groups.add(info);
        dateStr = info.messageCreateDate;
    }

    public void addInformationList(List<Information> list) {
        groups.addAll(list);
        // Reads element 0, so an empty list throws instead of leaving dateStr unchanged.
        dateStr = list.get(0).messageCreateDate;
    }

    public String getDateStr() {
        return dateStr;
    }

    public Information getFirstInformation() {
        if (groups.isEmpty()) {
            return null;
        }
        return groups.get(0);
    }

    public List<Information> getGroups() {
        return groups;
    }

    public boolean getHeader() {
        return header;
    }

    public boolean isEqualsDate(Information info) {
        if (groups.isEmpty() || info == null) {
            return false;
        }
        // Compares the date strings exactly; a null messageCreateDate on info throws
        // NullPointerException.
        return info.messageCreateDate.equals(groups.get(0).messageCreateDate);
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
