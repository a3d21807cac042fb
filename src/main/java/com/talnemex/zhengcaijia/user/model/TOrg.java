/*
 * Has no setters, so all three values come from the match response. Being Serializable, the chosen
 * unit can be put whole into an Intent extra.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

/**
 * 注册时匹配到的单位（GET register/match-orgs），注册时原样提交
 */
public class TOrg implements Serializable {
    private String orgId;
    private String orgName;
    private String orgClassNo;

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgClassNo() {
        return orgClassNo;
    }
}
