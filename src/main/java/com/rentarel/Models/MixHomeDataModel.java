/*
 * Mutable holder of seven strings for one item in a mixed list: a type string sits alongside ids,
 * a title and image strings. Every accessor stores or returns the value as given, with no checks.
 * Any field not yet set reads as null.
 */
package com.rentarel.Models;

public class MixHomeDataModel {
    private String companyImage;
    private String companyName;
    private String image;
    /**
     * Ids are strings, so two ids match only by equals on their text, not by numeric value.
     */
    private String productId;
    private String title;
    /**
     * Free-form text; this class gives it no meaning and does not check it against the other
     * fields.
     */
    private String type;
    private String userid;

    public String getCompanyImage() {
        return companyImage;
    }

    public void setCompanyImage(String companyImage) {
        this.companyImage = companyImage;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
