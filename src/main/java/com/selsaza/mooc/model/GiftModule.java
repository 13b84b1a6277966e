/*
 * Bundles a user name, type and name into one object with public, mutable fields.
 */
package com.selsaza.mooc.model;

public class GiftModule {
    public String userName;
    public String type;
    public String name;

    public GiftModule(String userName, String type, String name) {
        this.userName = userName;
        this.type = type;
        this.name = name;
    }
}
