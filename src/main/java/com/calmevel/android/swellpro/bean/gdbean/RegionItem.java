/*
 * Cluster item holding a position and title, both stored as given without null checks; getPosition
 * returns the stored LatLng.
 */
package com.calmevel.android.swellpro.bean.gdbean;

import com.amap.api.maps.model.LatLng;

public class RegionItem implements ClusterItem {
  private LatLng mLatLng;
  private String mTitle;

  public RegionItem(LatLng latLng, String title) {
    mLatLng = latLng;
    mTitle = title;
  }

  @Override
  public LatLng getPosition() {
    return mLatLng;
  }

  public String getTitle() {
    return mTitle;
  }

}
