package com.evnenix.models;

/**
 * One category row of the cross-reference screen: its translated name and how many references it
 * holds.
 */
public class CrossReferenceListModel {
    public String name = "";
    public int number = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
