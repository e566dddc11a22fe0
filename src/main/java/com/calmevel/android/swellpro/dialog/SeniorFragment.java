/*
 * Shows a vertical list of mode icons, one per entry in the parallel title and icon arrays, next
 * to a SettingsPager built with no page for the first entry and a DebugFragment for the second.
 * Tapping an icon records selectedMode, asks the pager to show the page at that position, sets the
 * title on the optional status TextView, and redraws the list. setTitleView must be called before
 * onCreateView for the first title to appear.
 */
package com.calmevel.android.swellpro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.fragment.DebugFragment;
import com.calmevel.android.swellpro.view.SettingsPager;

public class SeniorFragment extends Fragment {
    /**
     * The default 0 makes the first entry the selected one on start.
     */
    public int selectedMode;
    private RecyclerView recyclerView;
    private Context context;
    private SettingsPager modePagerAdapter;
    private TextView statusView;
    /**
     * titleIds, selectedIcons and normalIcons are indexed by the same row position and must have
     * the same length, because the row count comes from selectedIcons.
     */
    private Integer[] titleIds = {R.string.sense2, R.string.debug};
    private Integer[] selectedIcons = {R.drawable.zitai_mode, R.drawable.debug_normal};
    private Integer[] normalIcons = {R.drawable.zitai_normal, R.drawable.debug};

    public void setTitleView(TextView statusView) {
        this.statusView = statusView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters come from the host container.
        View view = inflater.inflate(R.layout.layout_set_normal, null);
        context = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.rec_fragment_bottom);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = new ModeAdapter();
        recyclerView.setAdapter(adapter);
        // sense2 (attitude) has no page of its own
        modePagerAdapter = new SettingsPager(getChildFragmentManager(), null, new DebugFragment());
        // The pager is prepared once per view creation, before any click can call showPage.
        modePagerAdapter.init();
        // statusView is set only when setTitleView ran first; otherwise no title is shown.
        if (statusView != null)
            statusView.setText(getString(R.string.sense2));
        return view;
    }

    class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ModeViewHolder> {

        @Override
        public void onBindViewHolder(ModeViewHolder holder, final int position) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(getActivity(), selectedIcons[position]));
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time. The icons never change order, so it
                    // stays valid.
                    selectedMode = position;
                    modePagerAdapter.showPage(position);
                    if (statusView != null)
                        statusView.setText(getString(titleIds[position]));
                    // Rebinding every row swaps the icons of the old and the new selection.
                    notifyDataSetChanged();
                }
            });
            // The selected row shows its normalIcons drawable and the others their selectedIcons
            // drawable. For example, with selectedMode 1, row 0 shows zitai_mode and row 1 shows
            // debug.
            holder.icon.setImageDrawable(ContextCompat.getDrawable(position == selectedMode ? context : getActivity(), position == selectedMode ? normalIcons[position] : selectedIcons[position]));
        }

        @Override
        public int getItemCount() {
            // Two rows, one per entry in the icon arrays.
            return selectedIcons.length;
        }

        @Override
        public ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ModeViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.list_item_fragment_setting, parent, false));
        }

        class ModeViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            private ModeViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.tv_list_item_fragment_setting);
            }
        }
    }


}
