/*
 * Reply wrapping the list of popular places, each with names and coordinates.
 */
package com.syroro.matchmaster.model.response;

import com.syroro.matchmaster.model.PopularPlace;

import java.util.List;

public class PopularPlacesModel {
  public List<PopularPlace> results;
}
