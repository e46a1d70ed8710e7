/*
 * Holds a named group of property ids read by Gson from the "name" and "properties" keys; getters
 * turn missing values into "Unnamed", an empty array or a count of zero, so callers need no null
 * checks.
 */
package com.renredex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    private static final long serialVersionUID = 3157743723971143886L;

    @SerializedName("name") protected String name;
    @SerializedName("properties") protected String[] properties;

    public Category() {}

    public String[] getPropertyIds() {
        // When present, the stored array itself is returned, not a copy.
        return properties == null ? new String[0] : properties;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name == null ? "Unnamed" : this.name;
    }

    public int getPropertyCount() {
        return this.properties == null ? 0 : this.properties.length;
    }
}
