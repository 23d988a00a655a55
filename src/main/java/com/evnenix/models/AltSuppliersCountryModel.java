/*
 * Carries a country id and name as two public strings.
 */
package com.evnenix.models;

public class AltSuppliersCountryModel {
    public String CountryId;
    public String Name;
}
