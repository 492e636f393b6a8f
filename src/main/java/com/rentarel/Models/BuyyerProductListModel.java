/*
 * Mutable holder for one entry of a product list with chat details: fourteen String fields, each
 * with a plain getter and setter and no logic. Values are stored exactly as given, so null stays
 * null, and numeric-looking values such as price and msgCount stay text that callers must parse
 * before comparing or adding.
 */
package com.rentarel.Models;

public class BuyyerProductListModel {
    /**
     * An opaque key string; nothing here checks its form.
     */
    private String chatFirebaseKey;
    private String countryCode;
    private String fromWhere;
    private String language;
    private String lastTime;
    /**
     * Held as text; parse it before treating it as a number.
     */
    private String msgCount;
    private String photoURL;
    /**
     * Stored as received, with no date parsing or format check here.
     */
    private String postedOn;
    private String price;
    private String productId;
    private String productName;
    private String productOwnerName;
    private String sellerId;
    /**
     * Free text; this class enforces no fixed set of values.
     */
    private String status;

    public String getChatFirebaseKey() {
        return chatFirebaseKey;
    }

    public void setChatFirebaseKey(String chatFirebaseKey) {
        this.chatFirebaseKey = chatFirebaseKey;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getPostedOn() {
        return postedOn;
    }

    public void setPostedOn(String postedOn) {
        this.postedOn = postedOn;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductOwnerName() {
        return productOwnerName;
    }

    public void setProductOwnerName(String productOwnerName) {
        this.productOwnerName = productOwnerName;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
