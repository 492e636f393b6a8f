/*
 * Option row holding an id and a name as Strings plus a selected boolean. The boolean starts false
 * and changes only through setSelected.
 */
package com.rentarel.Models;

public class ColorModel {
    private String colorId;
    private String colorName;
    private boolean selected;

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
