/*
 * Holds one activity entry, named once at construction and kept in a public field.
 */
package com.syroro.matchmaster.model;

public class ActivityLog {

    public ActivityLog(String name) {
        this.name = name;
    }

    public String name;
}
