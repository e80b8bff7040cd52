/*
 * Holds a bottom-tab skin: time window, change type, status and a list of BottomTabInfo buttons.
 * init copies those four values into each button, so it must run after btnList is filled.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.util.List;

/**
 * 底部Tab皮肤
 */

public class TabBottomSkinBean extends SerializableBase {

    public long endTime;
    public String changeType;
    public long startTime;
    public List<BottomTabInfo> btnList;
    public String status;

    /**
     * 将皮肤的状态和时间同步到每个按钮
     */
    public void init(){
        // When btnList is null, nothing is copied. Calling init before the list arrives has no
        // effect, so it must be called again once the list is present.
        if(btnList != null){
            for (BottomTabInfo btn : btnList) {
                btn.status = status;
                btn.changeType = changeType;
                btn.startTime = startTime;
                btn.endTime = endTime;
            }
        }
    }
}
