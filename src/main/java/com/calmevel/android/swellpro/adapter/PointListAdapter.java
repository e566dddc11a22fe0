/*
 * Binds a list of PointLine or FieldBlocks items to ListView rows that show a label (the time or
 * the name) and a formatted distance, and highlights the row whose index equals selectedPosition.
 * getView reuses recycled rows through a ViewHolder kept in the view tag. Because of that, a
 * change to selectedPosition only shows once the rows are bound again.
 */
package com.calmevel.android.swellpro.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.bean.PointLine;
import com.calmevel.android.swellpro.http.modle.entity.FieldBlocks;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.UnitUtils;

import java.util.List;

public class PointListAdapter<T> extends BaseAdapter {

    private List<T> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The value -1 matches no row, so nothing is highlighted until a caller sets an index.
     */
    public int selectedPosition = -1;


    public PointListAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = null; // 重用的view
        if (convertView == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.my_item, null);
            holder.nameView = (TextView) v.findViewById(R.id.tvName);
            holder.distanceView = (TextView) v.findViewById(R.id.tvDistance);
            TextView areaView = (TextView) v.findViewById(R.id.tvArea);
            holder.blockLayout = (RelativeLayout) v.findViewById(R.id.recy_block);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // When an item is neither PointLine nor FieldBlocks, both text views keep whatever a
        // recycled row last showed; only the background below is reset.
        T item = items.get(position); // 获取每项数据
        if (item instanceof PointLine) {
            PointLine pointLine = (PointLine) item;
            holder.nameView.setText(pointLine.getTime());
            String string = pointLine.getDistance();

            // A blank distance shows N/A. Otherwise the string is parsed with Float.valueOf, which
            // throws NumberFormatException on non-numeric text, and the result is formatted by
            // UnitUtils after the distance_main prefix.
            if (!FlightDisplayUtils.isNotBlank(string)) {
                holder.distanceView.setText("N/A");
            } else {
                Float f = Float.valueOf(string);

                String distanceStr = UnitUtils.formatLength(f);
                holder.distanceView.setText(context.getString(R.string.distance_main) + distanceStr);
            }
        } else {
            if (item instanceof FieldBlocks) {
                FieldBlocks fieldBlocks = (FieldBlocks) item;
                holder.nameView.setText(fieldBlocks.getName());
                String string = fieldBlocks.getDistance();

                // This is the same blank-or-parse rule as the PointLine branch, applied to the
                // block's distance string.
                if (!FlightDisplayUtils.isNotBlank(string)) {
                    holder.distanceView.setText("N/A");
                } else {
                    Float f = Float.valueOf(string);
                    String distanceStr = UnitUtils.formatLength(f);
                    holder.distanceView.setText(context.getString(R.string.distance_main) + distanceStr);
                }
            }
        }

        // The colour is set on every bind, not only on new rows, because a recycled row may still
        // carry the highlight from another position.
        holder.blockLayout.setBackgroundColor(ContextCompat.getColor(context, position == selectedPosition ? R.color.my_blue : R.color.transparent));

        return v;
    }

    class ViewHolder {
        TextView nameView;
        TextView distanceView;
        RelativeLayout blockLayout;
    }

}
