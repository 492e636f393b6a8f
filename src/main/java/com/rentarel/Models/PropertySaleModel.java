/*
 * Mutable record of ten strings for one sale property entry, filled and read through plain
 * accessors with no logic or validation. Area, room counts and price are text, so callers must
 * parse them before doing arithmetic or numeric sorting. A field that was never set reads as null.
 */
package com.rentarel.Models;

public class PropertySaleModel {
    /**
     * Ties the entry to an agent only by id string; nothing here looks the agent up.
     */
    private String property_agentId;
    private String property_area;
    /**
     * Description stored as given, with no length limit or trimming.
     */
    private String property_description;
    private String property_id;
    private String property_image;
    /**
     * Like status is text, not a boolean, so its states are whatever strings callers store.
     */
    private String property_like_status;
    private String property_name;
    private String property_no_bath;
    /**
     * Bed count as text: "3" needs Integer.parseInt before arithmetic, and a non-numeric string
     * would throw NumberFormatException there.
     */
    private String property_no_bed;
    /**
     * Price is a string, so "900".compareTo("1200") is positive and sorting by it without parsing
     * puts 900 after 1200.
     */
    private String property_price;

    public String getProperty_agentId() {
        return property_agentId;
    }

    public void setProperty_agentId(String property_agentId) {
        this.property_agentId = property_agentId;
    }

    public String getProperty_area() {
        return property_area;
    }

    public void setProperty_area(String property_area) {
        this.property_area = property_area;
    }

    public void setProperty_description(String property_description) {
        this.property_description = property_description;
    }

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getProperty_image() {
        return property_image;
    }

    public void setProperty_image(String property_image) {
        this.property_image = property_image;
    }

    public String getProperty_like_status() {
        return property_like_status;
    }

    public void setProperty_like_status(String property_like_status) {
        this.property_like_status = property_like_status;
    }

    public String getProperty_name() {
        return property_name;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }

    public String getProperty_no_bath() {
        return property_no_bath;
    }

    public void setProperty_no_bath(String property_no_bath) {
        this.property_no_bath = property_no_bath;
    }

    public String getProperty_no_bed() {
        return property_no_bed;
    }

    public void setProperty_no_bed(String property_no_bed) {
        this.property_no_bed = property_no_bed;
    }

    public String getProperty_price() {
        return property_price;
    }

    public void setProperty_price(String property_price) {
        this.property_price = property_price;
    }
}
