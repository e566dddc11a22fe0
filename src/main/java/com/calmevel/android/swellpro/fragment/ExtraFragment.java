/*
 * Builds a tab screen with three pages, Radar, K-BOX and J-RTK, shown in a ViewPager and linked to
 * a TabLayout. The adapter takes a title list and a fragment list, and both are rebuilt each time
 * the view is created.
 */
package com.calmevel.android.swellpro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.adapter.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExtraFragment extends BaseFragment {
    /**
     * Parallel lists: index i of each forms one tab, so titles and fragments must be added in the
     * same order.
     */
    private List<String> tabTitles=new ArrayList<>();
    private List<Fragment> tabFragments=new ArrayList<>();
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_extra, container, false);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // The lists are fields, so they are cleared first. If onCreateView runs again, it does
        // not append duplicate tabs.
        tabTitles.clear();
        tabFragments.clear();
        tabTitles.add(getString(R.string.radar2));
        tabTitles.add("K-BOX");
        tabTitles.add("J-RTK");
        // Each call creates new page fragments, so pages from an earlier view are not reused.
        tabFragments.add(new RadarFragment());
        tabFragments.add(new KboxFragment());
        tabFragments.add(new JRtkFragment());
        // Child pages go through getChildFragmentManager, so they are nested inside this fragment.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive whichever tab is selected.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Passes null to the RTK, SIM-status and avoid listener setters as the fragment detaches,
        // together with the tab pages it hosts.
        app.setRtkListener(null);
        app.setSimStatusListener(null);
        app.setAvoidListener(null);
    }
}
