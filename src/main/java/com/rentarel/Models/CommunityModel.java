/*
 * Mutable holder for one listing entry, with every field a String. Flags such as activeInactive
 * and favourite are kept as text with no fixed set of values enforced, and nothing is parsed or
 * validated when a value is set.
 */
package com.rentarel.Models;

public class CommunityModel {
    /**
     * Stored as text; compare it as a string.
     */
    private String activeInactive;
    private String agentId;
    /**
     * Stored as text; compare it as a string.
     */
    private String favourite;
    private String image;
    private String itemID;
    private String price;
    private String title;

    public String getActiveInactive() {
        return activeInactive;
    }

    public void setActiveInactive(String activeInactive) {
        this.activeInactive = activeInactive;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
