/*
 * Holds a VIP level and an expiry value, and only the level can be read from outside the package.
 */
package com.renrotec.bean;

/**
 * VIP信息
 */

public class VIP {
    int viplevel ;//等级
    long vipdeadline;//VIP到期时间

    public int getViplevel() {
        return viplevel;
    }
}
