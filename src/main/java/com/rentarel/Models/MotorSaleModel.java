/*
 * Mutable record of eleven strings for one vehicle listing, filled through setters and read
 * through getters with no logic or validation. Year, price, door count and the status values are
 * all text, so any arithmetic or comparison needs parsing by the caller. Fields not yet set stay
 * null.
 */
package com.rentarel.Models;

public class MotorSaleModel {
    private String activeInactive;
    /**
     * Links the listing to an agent only by id string; no lookup happens here.
     */
    private String agentId;
    /**
     * Held as a string, so compareTo orders values character by character; parse with
     * Integer.parseInt before any numeric comparison.
     */
    private String manufac_Year;
    private String motor_Color;
    private String motor_fav;
    private String motor_id;
    /**
     * A single image string, so this class keeps one image per listing.
     */
    private String motor_image;
    /**
     * Price as text: "900".compareTo("1200") is positive because '9' comes after '1', so sorting
     * needs parsed numbers.
     */
    private String motor_price;
    private String motor_title;
    private String motor_verfied_status;
    /**
     * Also text, so a value like "4" must go through Integer.parseInt before counting.
     */
    private String no_Of_Door;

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

    public String getManufac_Year() {
        return manufac_Year;
    }

    public void setManufac_Year(String manufac_Year) {
        this.manufac_Year = manufac_Year;
    }

    public String getMotor_Color() {
        return motor_Color;
    }

    public void setMotor_Color(String motor_Color) {
        this.motor_Color = motor_Color;
    }

    public String getMotor_fav() {
        return motor_fav;
    }

    public void setMotor_fav(String motor_fav) {
        this.motor_fav = motor_fav;
    }

    public String getMotor_id() {
        return motor_id;
    }

    public void setMotor_id(String motor_id) {
        this.motor_id = motor_id;
    }

    public String getMotor_image() {
        return motor_image;
    }

    public void setMotor_image(String motor_image) {
        this.motor_image = motor_image;
    }

    public String getMotor_price() {
        return motor_price;
    }

    public void setMotor_price(String motor_price) {
        this.motor_price = motor_price;
    }

    public String getMotor_title() {
        return motor_title;
    }

    public void setMotor_title(String motor_title) {
        this.motor_title = motor_title;
    }

    public void setMotor_verfied_status(String motor_verfied_status) {
        this.motor_verfied_status = motor_verfied_status;
    }

    public String getNo_Of_Door() {
        return no_Of_Door;
    }

    public void setNo_Of_Door(String no_Of_Door) {
        this.no_Of_Door = no_Of_Door;
    }
}
