/*
 * Records one ad interaction to report: user name, action code, ad id, ad type and device id.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class AdReportReqBean extends SerializableBase {

    /**
     * username
     * action
     * adId
     * adType
     * deviceId
     */

    public String userName;
    public int action;
    public int adId;
    public int adType;
    public String deviceId;

}
