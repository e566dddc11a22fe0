/*
 * Callback taking a clicked AMap marker plus the cluster items passed with it.
 */
package com.calmevel.android.swellpro.bean.gdbean;

import com.amap.api.maps.model.Marker;

import java.util.List;

public interface ClusterClickListener {
  void onClick(Marker marker, List<ClusterItem> clusterItems);
}
