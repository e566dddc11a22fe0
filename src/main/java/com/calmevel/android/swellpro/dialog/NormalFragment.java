/*
 * Builds a settings screen with a vertical column of icons. Tapping an icon passes its position to
 * a SettingsPager and swaps that icon to its selected image. If a title view was supplied, the tap
 * also shows the matching title. titles, normalIcons, selectedIcons and the eight fragments given
 * to SettingsPager are parallel, all indexed by the icon's adapter position.
 */
package com.calmevel.android.swellpro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.calmevel.android.swellpro.fragment.BatteryFragment;
import com.calmevel.android.swellpro.fragment.CalibrationFragment;
import com.calmevel.android.swellpro.fragment.ExtraFragment;
import com.calmevel.android.swellpro.fragment.FirmwareFragment;
import com.calmevel.android.swellpro.fragment.LiqFragment;
import com.calmevel.android.swellpro.fragment.ParameterFragment;
import com.calmevel.android.swellpro.fragment.RemoteFragment;
import com.calmevel.android.swellpro.fragment.RtkFragment;
import com.calmevel.android.swellpro.view.SettingsPager;


public class NormalFragment extends Fragment {
    private Context context;
    private SettingsPager settingsPager;
    /**
     * Position of the highlighted icon; it starts at 0, so the first icon is drawn selected until
     * another one is tapped.
     */
    private int selectedIndex;
    /**
     * Optional; it is supplied through setTitleView, and the click handler skips the title while
     * it is null.
     */
    private TextView titleView;
    /**
     * Must keep the same length and order as normalIcons, since getItemCount uses
     * normalIcons.length and a click indexes this array with the same position; index 6, for
     * example, pairs R.string.rtk with irtk_normal and RtkFragment.
     */
    private Integer[] titles = {
            R.string.rcs,
            R.string.compass,
            R.string.sense,
            R.string.voltage,
            R.string.LIQ,
            R.string.more,
            R.string.rtk,
            R.string.about
    };
    private Integer[] normalIcons = {
            R.drawable.fpv_topbar_remote_nor,
            R.drawable.luopan_normal,
            R.drawable.gandu_normal,
            R.drawable.bat_normal,
            R.drawable.yeweiji_normal,
            R.drawable.extral_normal,
            R.drawable.irtk_normal,
            R.drawable.more_normal,
    };

    /**
     * Selected-state images for the same positions as normalIcons, in the same order and length.
     */
    private Integer[] selectedIcons = {
            R.drawable.qfpv_topbar_remote_nor,
            R.drawable.luopan,
            R.drawable.gandu,
            R.drawable.bat,
            R.drawable.yeweiji,
            R.drawable.extral,
            R.drawable.irtk,
            R.drawable.more,
    };


    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_set_normal, container, false);
        // Cached here and used again when the selected icon is bound.
        context = getActivity();
        RecyclerView recyclerAttachedImage = (RecyclerView) view.findViewById(R.id.rec_fragment_bottom);
        recyclerAttachedImage.setHasFixedSize(true);

        LinearLayoutManager layoutManagerAttached = new LinearLayoutManager(context);
        layoutManagerAttached.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerAttachedImage.setLayoutManager(layoutManagerAttached);
        recyclerAttachedImage.setAdapter(new SettingsImageAdapter());
        // The fragment order must match the icon arrays, because showPage receives the raw icon
        // position.
        settingsPager = new SettingsPager(getChildFragmentManager(), new RemoteFragment(), new CalibrationFragment(),
                new ParameterFragment(), new BatteryFragment(), new LiqFragment(), new ExtraFragment(), new RtkFragment(),
                new FirmwareFragment());
        settingsPager.init();
        return view;
    }

    class SettingsImageAdapter extends RecyclerView.Adapter<SettingsImageAdapter.IconViewHolder> {

        @Override
        public SettingsImageAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_fragment_setting, parent, false);
            IconViewHolder iconViewHolder = new IconViewHolder(view);
            return iconViewHolder;
        }

        @Override
        public void onBindViewHolder(final SettingsImageAdapter.IconViewHolder holder, final int position) {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(getActivity(), normalIcons[position]));
            // The listener keeps the position it was bound with; the list never changes size, so
            // that position stays valid.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    settingsPager.showPage(position);
                    if (titleView != null)
                        titleView.setText(getString(titles[position]));
                    // Rebinding every row is what turns the previously selected icon back to its
                    // normal image.
                    SettingsImageAdapter.this.notifyDataSetChanged();
                }
            });
            // Replaces the image set at the top of this method: the row at selectedIndex gets its
            // selectedIcons entry and every other row its normalIcons entry; both context choices
            // are the fragment's activity.
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(position == selectedIndex
                    ? context : getActivity(), position == selectedIndex ? selectedIcons[position] : normalIcons[position]));
        }

        @Override
        public int getItemCount() {
            // Eight rows, one for each entry in normalIcons.
            return normalIcons.length;
        }

        class IconViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;

            private IconViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.tv_list_item_fragment_setting);
            }
        }
    }
}
