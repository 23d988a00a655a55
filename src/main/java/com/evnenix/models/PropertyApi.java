/*
 * Plain field holder for one property entry, with Min and Max doubles and an untyped Approx value.
 */
package com.evnenix.models;

public class PropertyApi {

    public String Comment;
    public String HeatTreatment;
    public double Max;
    public double Min;
    public String Type;
    public int no;
    public int FieldName;
    public Object Approx;
}
