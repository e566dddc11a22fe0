/*
 * Contract for anything placed on the map by a single LatLng position.
 */
package com.calmevel.android.swellpro.bean.gdbean;

import com.amap.api.maps.model.LatLng;

public interface ClusterItem {
  LatLng getPosition();
}
