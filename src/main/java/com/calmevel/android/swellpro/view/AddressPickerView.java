/*
 * Shows a three-tab picker whose list, at each level, holds "any" followed by the names of the
 * current parent's entries. A tap on a row goes to choose, which rewrites chosen from the current
 * level down. It then either moves on to the next level or, once a district or "any" fills the
 * last slot, enables the sure button. province and city keep the JSON objects picked at levels 0
 * and 1, and entries() reads the next list from them.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, a city and a district, level by level, from res/raw/regions.json. Each level
 * starts with the "any" choice (R.string.any), which also sets the levels below it to "any". The
 * sure button hands the three names to the OnAddressPickerSureListener.
 */
public class AddressPickerView extends LinearLayout {

    public interface OnAddressPickerSureListener {
        void onSure(String province, String city, String district);
    }

    private final TextView[] tabs = new TextView[3];
    /**
     * One name per level. Null means not picked yet, and the any text means the level and all
     * below it are left open; a non-null chosen[2] is what enables the sure button.
     */
    private final String[] chosen = new String[3];
    private final ListView listView;
    private final Button sureButton;
    private final String any;
    private JSONArray regions;
    private JSONObject province;
    private JSONObject city;
    private int level;
    private OnAddressPickerSureListener sureListener;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        any = context.getString(R.string.any);
        int[] hints = {R.string.address_province, R.string.address_city, R.string.address_district};
        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, 24, 0, 24);
            tabs[i].setHint(hints[i]);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A level opens again once the one above it is chosen.
                    if (tabLevel == 0 || (chosen[tabLevel - 1] != null && !any.equals(chosen[tabLevel - 1]))) {
                        showLevel(tabLevel);
                    }
                }
            });
            tabRow.addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        sureButton = new Button(context);
        sureButton.setText(R.string.address_sure);
        sureButton.setEnabled(false);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener != null && chosen[2] != null) {
                    sureListener.onSure(chosen[0], chosen[1], chosen[2]);
                }
            }
        });
        addView(sureButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        regions = loadRegions(context);
        showLevel(0);
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.sureListener = listener;
    }

    /**
     * A missing or malformed resource is logged and gives an empty array, so the province list
     * shows only "any".
     */
    private static JSONArray loadRegions(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.regions)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /** The entries of the current level's parent: provinces, the province's cities or the city's districts. */
    private JSONArray entries() {
        if (level == 0) {
            return regions;
        }
        // optJSONArray gives null when the key is absent, and showLevel then lists only "any".
        // Levels 1 and 2 are reached only after a real pick above them, so province or city is set
        // here.
        return level == 1 ? province.optJSONArray("cities") : city.optJSONArray("districts");
    }

    private void showLevel(int newLevel) {
        level = newLevel;
        JSONArray entries = entries();
        List<String> names = new ArrayList<>();
        names.add(any);
        for (int i = 0; entries != null && i < entries.length(); i++) {
            Object entry = entries.opt(i);
            // Entries that are JSON objects show their "name"; any other value shows as its text.
            names.add(entry instanceof JSONObject ? ((JSONObject) entry).optString("name") : String.valueOf(entry));
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        for (int i = 0; i < 3; i++) {
            tabs[i].setTextColor(i == level ? Color.rgb(0x1E, 0x82, 0xFF) : Color.DKGRAY);
        }
    }

    private void choose(int position) {
        for (int i = level; i < 3; i++) {
            // Picking "any" fills this level and every one below with the any text. A real pick
            // clears them to null first, so a change of province drops the old city and district.
            chosen[i] = position == 0 ? any : null;
        }
        if (position > 0) {
            // Row 0 is "any", so list row n is entry n - 1: tapping the third row at level 0 picks
            // regions[1].
            Object entry = entries().opt(position - 1);
            if (level == 0) {
                province = (JSONObject) entry;
                chosen[0] = province.optString("name");
            } else if (level == 1) {
                city = (JSONObject) entry;
                chosen[1] = city.optString("name");
            } else {
                chosen[2] = String.valueOf(entry);
            }
        }
        for (int i = 0; i < 3; i++) {
            // A null text empties the tab, so its hint shows again.
            tabs[i].setText(chosen[i]);
        }
        sureButton.setEnabled(chosen[2] != null);
        // chosen[2] is null only after a real pick at level 0 or 1, so the next level is at most
        // 2; after "any" or a district the list stays where it is.
        if (chosen[2] == null) {
            showLevel(level + 1);
        }
    }
}
