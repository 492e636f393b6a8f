/*
 * Mutable record of nine strings for one past transaction: ids, a name, package name, amount paid,
 * listing value, start and end dates, and a status. All values are text, so callers must parse
 * dates and amounts before comparing or summing them.
 */
package com.rentarel.Models;

public class TransactionHistoryModel {
    /**
     * Amount as text, so adding "10" and "5" with + gives "105" unless both are parsed first.
     */
    private String amountPaid;
    /**
     * Start and end dates are independent strings, and nothing here checks that the end falls
     * after the start.
     */
    private String endDate;
    private String id;
    private String listing;
    private String name;
    private String orderId;
    private String packageName;
    private String startDate;
    private String status;

    public String getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getListing() {
        return listing;
    }

    public void setListing(String listing) {
        this.listing = listing;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
