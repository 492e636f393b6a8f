/*
 * Immutable pair of an int image value and a name string, both fixed by the constructor and only
 * read afterwards.
 */
package com.rentarel.Models;

public class UIModel {
    private int uiImag;
    private String uiName;

    public UIModel(int uiImag, String uiName) {
        this.uiImag = uiImag;
        this.uiName = uiName;
    }

    public int getUiImag() {
        return uiImag;
    }

    public String getUiName() {
        return uiName;
    }
}
