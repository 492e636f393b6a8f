/*
 * Mutable holder for one product summary: price, product id, image, title, user id and view count,
 * all kept as Strings. Numeric-looking values such as price and viewCount are not parsed here, so
 * callers must convert them before sorting or adding.
 */
package com.rentarel.Models;

public class CommonModel {
    private String price;
    private String productId;
    private String productImage;
    private String title;
    private String userID;
    private String viewCount;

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

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
