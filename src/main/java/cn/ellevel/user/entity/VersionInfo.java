/*
 * Holds one app version entry. Flags such as isUpgrade are text, and createTime and updateTime are
 * boxed Long values that may be null, unlike the primitive id.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class VersionInfo extends SerializableBase {

    public long id;
    public String version;
    public String versionCode;
    public String description;
    public Long createTime;
    public Long updateTime;
    public String tag;
    public String link;//下载链接
    public String isUpgrade;//是否强制升级（"0"-否，"1"-是）
    public String tips;//提示语
}
