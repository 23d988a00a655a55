/*
 * Pairs a code string with a name string for a language; both start as null.
 */
package com.evnenix.models;

public class LanguageModel {

    public String code;

    public String name;
}
