package com.calmevel.android.swellpro.fragment.map;

import android.support.v4.app.Fragment;

/**
 * 地图基类
 */

public abstract class BaseMap extends Fragment {
}
