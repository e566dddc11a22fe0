/*
 * Supplies a Drawable for a given cluster count; implementations decide the mapping.
 */
package com.calmevel.android.swellpro.bean.gdbean;

import android.graphics.drawable.Drawable;

public interface ClusterRender {
  Drawable getDrawAble(int clusterNum);
}
