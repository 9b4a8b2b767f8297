/*
 * An empty reply type with no fields to hold anything the body carries.
 */
package com.syroro.matchmaster.model.response;

public class TravelModel {
}
