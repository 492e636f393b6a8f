/*
 * Mutable holder for one classified listing. Apart from imageArray, every field is a String, so
 * values such as age, price and the favourite and active flags stay text that callers must parse
 * or compare as strings.
 */
package com.rentarel.Models;

import java.util.ArrayList;

public class ClassifiedModel {
    /**
     * Stored as text; no fixed set of values is enforced.
     */
    private String activeInactive;
    private String age;
    private String agentId;
    private String condition;
    /**
     * Stored as text; no fixed set of values is enforced.
     */
    private String favourite;
    private String image;
    /**
     * A list of ImageArrayModel entries, held separately from the single image string.
     */
    private ArrayList<ImageArrayModel> imageArray;
    private String itemID;
    private String itemUseage;
    private String price;
    private String title;

    public String getActiveInactive() {
        return activeInactive;
    }

    public void setActiveInactive(String activeInactive) {
        this.activeInactive = activeInactive;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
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

    public void setImageArray(ArrayList<ImageArrayModel> imageArray) {
        // Stores the reference passed in, so later changes to that list show through this model.
        this.imageArray = imageArray;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getItemUseage() {
        return itemUseage;
    }

    public void setItemUseage(String itemUseage) {
        this.itemUseage = itemUseage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
