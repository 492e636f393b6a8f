/*
 * Mutable record of thirteen strings for one buyer row tied to a product. It holds the buyer's id,
 * name, picture and status, a chat key, the last message and its time, a message count and
 * country, language and origin values. All accessors are plain and no field is derived from
 * another, so callers keep related values such as lastMessage and lastTime consistent themselves.
 */
package com.rentarel.Models;

public class SellerProductListModel {
    private String buyerId;
    private String buyerName;
    private String buyerPic;
    /**
     * buyerStatus and status are separate fields, and setting one leaves the other unchanged.
     */
    private String buyerStatus;
    /**
     * Key string for the chat, stored as given and not validated here.
     */
    private String chatFirebaseKey;
    private String countryCode;
    private String fromWhere;
    private String language;
    private String lastMessage;
    /**
     * Time held as text, so no time zone, format or ordering is applied here.
     */
    private String lastTime;
    /**
     * Count held as text, so incrementing it means parsing "4" to 4, adding one, then turning it
     * back into "5" with String.valueOf before calling the setter.
     */
    private String msgCount;
    private String productId;
    private String status;

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerPic() {
        return buyerPic;
    }

    public void setBuyerPic(String buyerPic) {
        this.buyerPic = buyerPic;
    }

    public String getBuyerStatus() {
        return buyerStatus;
    }

    public void setBuyerStatus(String buyerStatus) {
        this.buyerStatus = buyerStatus;
    }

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

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
