// Stand-in for com.telr.mobile.sdk.entity.request.payment.App (Telr mobile SDK, not served here): the calling app's details in a payment request.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

public class App implements Serializable {

    private String id;
    private String name;
    private String user;
    private String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
