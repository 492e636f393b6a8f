/*
 * Mutable record of twenty strings that gathers the fields of several listing kinds into one flat
 * class, with plain accessors and no logic. No field is required and none depends on another. An
 * object holds whatever subset its caller sets, and every other field stays null.
 */
package com.rentarel.Models;

public class MyFavoritesModel {
    private String age;
    private String agentId;
    private String area;
    private String bath;
    private String bed;
    private String color;
    private String condition;
    private String door;
    private String education;
    private String emptype;
    private String experiance;
    /**
     * Identifier string. Equal ids are neither merged nor detected here, so a list can hold two
     * objects with the same id.
     */
    private String id;
    private String image;
    /**
     * Like status is a string, not a boolean, so toggling it means storing whichever text the
     * caller uses for each state; no other field changes with it.
     */
    private String likeStatus;
    /**
     * Year kept as text, so a value like "2018" needs Integer.parseInt before a numeric
     * comparison; a non-numeric string would throw NumberFormatException there.
     */
    private String mfgyear;
    /**
     * Price and salary are separate strings with no currency or number handling; setting one never
     * touches the other.
     */
    private String price;
    private String salary;
    private String title;
    /**
     * Free text; this class neither interprets it nor checks it against which other fields are
     * filled.
     */
    private String type;
    private String usage;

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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBath() {
        return bath;
    }

    public void setBath(String bath) {
        this.bath = bath;
    }

    public String getBed() {
        return bed;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getDoor() {
        return door;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEmptype() {
        return emptype;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    public String getExperiance() {
        return experiance;
    }

    public void setExperiance(String experiance) {
        this.experiance = experiance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getMfgyear() {
        return mfgyear;
    }

    public void setMfgyear(String mfgyear) {
        this.mfgyear = mfgyear;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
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

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }
}
