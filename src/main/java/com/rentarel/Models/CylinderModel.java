/*
 * Mutable holder for a name string and a selection flag, where the flag starts false and the name
 * stays null until its setter runs.
 */
package com.rentarel.Models;

public class CylinderModel {
    private String cylinderName;
    private boolean selected;

    public String getCylinderName() {
        return cylinderName;
    }

    public void setCylinderName(String cylinderName) {
        this.cylinderName = cylinderName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
