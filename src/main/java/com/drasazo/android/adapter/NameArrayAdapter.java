/*
 * Backs a spinner with a list of permit types and shows each type's name in black text. getView
 * builds the label of the closed spinner, and getDropDownView builds each entry of the open list,
 * 40dp tall. Both create a new TextView on every call and do not reuse convertView. getItem and
 * getCount read the stored list directly.
 */
package com.drasazo.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasazo.android.model.PermitType;

import java.util.List;

public  class NameArrayAdapter extends ArrayAdapter<PermitType> {
    private Context context;
    private List<PermitType> items;

    public NameArrayAdapter(final Context context, final int resource, final List<PermitType> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }


    @Override
    public PermitType getItem(final int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(final int position, final View convertView,
                                final ViewGroup parent) {
        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setText(items.get(position).getName());

        // Converts 40dp to pixels, rounded to the nearest pixel. At density 2.0, 40*2.0+0.5 = 80.5
        // truncates to 80 px; at density 1.5, 60.5 gives 60 px.
        int height = (int) (40 * parent.getResources().getDisplayMetrics().density + 0.5f);
        label.setHeight(height);

        return label;
    }


    @Override
    public long getItemId(final int position) {
        // The id is the position, so it changes whenever items move in the list.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        TextView label = new TextView(context );
        label.setTextColor(Color.BLACK);
        label.setText(items.get(position).getName());
        return label;
    }
}
