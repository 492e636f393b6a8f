/*
 * Immutable pair of an id string and a name string: the constructor sets both, and the two getters
 * are the only way to read them.
 */
package com.rentarel.Models;

public class CommunityModel1 {
    private String comminityId;
    private String comminityName;

    public CommunityModel1(String comminityId, String comminityName) {
        this.comminityId = comminityId;
        this.comminityName = comminityName;
    }

    public String getComminityId() {
        return comminityId;
    }

    public String getComminityName() {
        return comminityName;
    }
}
