/*
 * Mutable triple of strings: a product id, a country code and a fromWhere value. Each is null
 * until set and stored without checks.
 */
package com.rentarel.Models;

public class ProductListModel {
    private String countryCode;
    /**
     * Free text recording the origin; nothing here restricts it.
     */
    private String fromWhere;
    private String productId;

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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
