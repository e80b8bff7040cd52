package cn.ellevel.user.entity;

import java.io.Serializable;

/**
 * One choice of a profile list (gender, marriage, education, profession): its code and the name shown.
 */
public class Proper implements Serializable {

    private String code;

    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
