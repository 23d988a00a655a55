/*
 * Holds process-wide static user flags and details that start as false, empty or 0; it has no
 * methods.
 */
package com.evnenix.models;

public class UserType {

    public static boolean canSeePlus = false;
    public static boolean canSeeExtendedRange = false;
    public static boolean canSeeSmartComp = false;
    public static String userName = "";
    public static String expirationDate = "";
    public static Integer typeOfUser = 0;
}
