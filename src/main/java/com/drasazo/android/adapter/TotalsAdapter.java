/*
 * Shows a list of swipe records in a RecyclerView and draws rows whose first name is "toplam" as
 * summary rows. Normal rows show name, registry number, event time and last location on a white
 * background. Summary rows put the last name, registry number and sub company after total,
 * personnel and visitor labels on grey, and collapse the location line. Each branch sets every
 * background and the location's visibility and height, so a recycled row never keeps the look of
 * the other kind.
 */
package com.drasazo.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.R;
import com.drasazo.android.model.EmployeeSwipe;

import java.util.ArrayList;
import java.util.List;

public class TotalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor always replaces this list. getItemCount calls size() directly, so the
     * constructor must be given a non-null list.
     */
    private List<EmployeeSwipe> rows = new ArrayList<>();
    private Context context;


    public TotalsAdapter(Context context, EmployeeSwipe employeeSwipe, List<EmployeeSwipe> employeeSwipes) {

        this.rows = employeeSwipes ;
        this.context = context;
    }

    private boolean isHeaderPosition(int position) {

        return position == 0;
    }

    @Override
    public int getItemCount() {

        return rows .size();
    }

    @Override
    public int getItemViewType(int position) {

        if (isHeaderPosition(position)) {

            return 0;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final EmployeeSwipe entity = rows .get(position);

        TotalViewHolder row = (TotalViewHolder) holder;

        // A row is a summary row when its lowercased first name equals "toplam". For example,
        // "Toplam" and "TOPLAM" match, but "Toplamlar" does not.
        if (!entity.getFirstName().toLowerCase().equals("toplam")) {

            row.nameView.setText(entity.getFirstName() + " " + entity.getLastName());
            row.nameView.setBackgroundColor(Color.WHITE);
            // Only the exact text "null" as the registry number is shown as "-".
            row.sicilView.setText(context.getResources() .getString(R.string.txt_sicilno) + " : " + (entity.getRegistryNo().equals("null") ? "-" : entity.getRegistryNo()));
            row.sicilView.setBackgroundColor(Color.WHITE);
            row.timeView.setText(context.getResources() .getString(R.string.txt_gecistarih)   + " : " + entity .getEventTime());
            row.timeView.setBackgroundColor(Color.WHITE);

            row.lastLocationView.setText(context.getResources() .getString(R.string.txt_sonkonum)   + " : " + entity .getLastLocation());
            // Height 40 is in pixels. It restores the line after a summary row has set its height
            // to 0.
            row.lastLocationView.setHeight(40);
            row.lastLocationView.setVisibility(View.VISIBLE);


        } else {

            row.nameView.setText(context.getResources().getString(R.string.txt_toplam) + " " + entity.getLastName());
            row.nameView.setBackgroundColor(Color.GRAY);

            row.sicilView.setText(context.getResources().getString(R.string.txt_personel) + " " + entity.getRegistryNo());
            row.sicilView.setBackgroundColor(Color.LTGRAY);
            row.timeView.setText(context.getResources().getString(R.string.txt_ziyaretci) + " " + entity.getSubCompany());
            row.timeView.setBackgroundColor(Color.LTGRAY);


            // INVISIBLE alone would still take up space, so the height is also set to 0 to
            // collapse the line.
            row.lastLocationView.setVisibility(View.INVISIBLE);
            row.lastLocationView.setHeight(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Summary rows and normal rows share this layout; the view type is not read here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_insider, parent, false);
        return new TotalViewHolder(view);
    }

    public class TotalViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView timeView;
        public TextView sicilView;
        public TextView lastLocationView;

        public TotalViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.personeladsoyad);
            sicilView = itemView.findViewById(R.id.personelsicilno);
            timeView = itemView.findViewById(R.id.eventtime);

            lastLocationView = itemView.findViewById(R.id.sonkonum);

        }
    }



}
