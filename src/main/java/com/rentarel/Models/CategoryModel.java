/*
 * Holds one category as an id and a name, both Strings, each with a getter and a setter.
 */
package com.rentarel.Models;

public class CategoryModel {
    private String categoryId;
    private String category_name;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
