/*
 * Plain holder for a comment and a monotonic value, exposed as public fields and through getters
 * and setters; both are null until set.
 */
package com.evnenix.models;

public class FractureMonotonicModel {

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMonotonic(String monotonic) {
        this.monotonic = monotonic;
    }

    public String comment;

    public String getComment() {
        return comment;
    }

    public String getMonotonic() {
        return monotonic;
    }

    public String monotonic;
}
