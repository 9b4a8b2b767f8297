/*
 * Ping reply carrying a status code and an error string.
 */
package com.syroro.matchmaster.model.response;

public class PingModel {
    public String error;
    public int status;
}
