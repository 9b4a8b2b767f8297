/*
 * Carries a country's long and short names in package-private fields.
 */
package com.syroro.matchmaster.model;

public class Country {
  String long_name;
  String short_name;
}
