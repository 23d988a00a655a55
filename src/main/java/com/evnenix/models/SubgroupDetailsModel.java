package com.evnenix.models;

/**
 * One category row of a subgroup's details: the translated name, the count shown beside it ("*"
 * for alternative data only, "" for none), the text colour and whether the row is locked.
 */
public class SubgroupDetailsModel {
    public String number = "";
    public String name = "";
    public int color = 0;
    public boolean lock = false;

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
