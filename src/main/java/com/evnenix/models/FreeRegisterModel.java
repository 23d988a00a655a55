package com.evnenix.models;

/**
 * Answer to a free registration. status "1" means success, and message then holds the password;
 * otherwise message holds the error text. Both start empty, so a failed request that sets neither
 * still reads as a failure.
 */
public class FreeRegisterModel {
    public String status = "";
    public String message = "";
}
