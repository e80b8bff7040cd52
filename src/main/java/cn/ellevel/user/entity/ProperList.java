/*
 * Groups four lists of Proper entries behind getters. The class never assigns its private fields,
 * so each getter returns null until something outside sets them, for example by reflection.
 */
package cn.ellevel.user.entity;

import java.io.Serializable;
import java.util.List;

public class ProperList implements Serializable {

    private List<Proper> clientGenderList;

    private List<Proper> educationList;

    private List<Proper> marriageStatusList;

    private List<Proper> ofundProfList;

    public List<Proper> getClientGenderList() {
        return clientGenderList;
    }

    public List<Proper> getEducationList() {
        return educationList;
    }

    public List<Proper> getMarriageStatusList() {
        return marriageStatusList;
    }

    public List<Proper> getOfundProfList() {
        return ofundProfList;
    }
}
