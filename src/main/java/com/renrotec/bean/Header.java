/*
 * Bundles request header values: token, udid, userid, version, devicetype and an optional
 * talkcontent. The class has no getters or setters, so each value is fixed by the constructor that
 * builds it.
 */
package com.renrotec.bean;

import com.renrotec.util.CommonUtil;

public class Header {

    String token;
    String udid;
    String userid;
    String version;
    String devicetype;

    String talkcontent;

    public Header(){

    }
    public Header(String token,String udid,String userid,String version,String devicetype){
        this.token=token;
        this.udid=udid;
        this.userid=userid;
        this.version=version;
        this.devicetype=devicetype;

    }

    /**
     * Fills version from CommonUtil.getVersionCode() and fixes devicetype to "2"; talkcontent
     * stays null.
     */
    public Header(String token,String udid,String userid){
          this.token=token;
        this.udid=udid;
        this.userid=userid;
        this.version = CommonUtil.getVersionCode();
        this.devicetype="2";
    }

    /**
     * Also sets devicetype to "2", but unlike the three-argument form it leaves version null.
     */
    public Header(String token,String udid,String userid,String talkcontent){
        this.token=token;
        this.udid=udid;
        this.userid=userid;
        this.talkcontent=talkcontent;
        this.devicetype="2";
    }


}
