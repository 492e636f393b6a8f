/*
 * Mutable id-and-name pair of strings, both null until set, with no validation in either setter.
 */
package com.rentarel.Models;

public class ModelsModel {
    private String modelsId;
    private String modelsname;

    public String getModelsId() {
        return modelsId;
    }

    public void setModelsId(String modelsId) {
        this.modelsId = modelsId;
    }

    public String getModelsname() {
        return modelsname;
    }

    public void setModelsname(String modelsname) {
        this.modelsname = modelsname;
    }
}
