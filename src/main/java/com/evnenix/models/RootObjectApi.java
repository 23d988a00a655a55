/*
 * Top-level holder pairing lists of ConditionApi and PropertyApi records; both start null.
 */
package com.evnenix.models;

import java.util.List;

public class RootObjectApi {

    public List<ConditionApi> Conditions;
    public List<PropertyApi> Properties;
}
