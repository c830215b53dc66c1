package com.brivotra.clubapp.models;

import com.google.gson.annotations.SerializedName;

/**
 * One club module as the modules API sends it. Gson fills the fields from the JSON keys.
 */
public class ModuleData {
    @SerializedName("ModuleId")
    private String moduleId;
    @SerializedName("ModuleName")
    private String moduleName;
    @SerializedName("IsActive")
    private String isActive;
    @SerializedName("Image")
    private String image;

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getImage() {
        return image;
    }
}
