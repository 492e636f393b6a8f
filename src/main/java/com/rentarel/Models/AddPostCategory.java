/*
 * Holds one category entry: an id, a name and a sub-category availability value. All three are
 * Strings stored as given, so callers compare the availability value as text.
 */
package com.rentarel.Models;

public class AddPostCategory {
    private String catId;
    private String catName;
    private String isSubCatAvailable;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getIsSubCatAvailable() {
        return isSubCatAvailable;
    }

    public void setIsSubCatAvailable(String isSubCatAvailable) {
        this.isSubCatAvailable = isSubCatAvailable;
    }
}
