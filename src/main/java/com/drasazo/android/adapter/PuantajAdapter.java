/*
 * Shows a list of DailyShift records in row_puantaj rows, one per record, with the date, day name,
 * start and end times, a note, and an icon chosen by the record's symbol code.
 */
package com.drasazo.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.R;
import com.drasazo.android.model.DailyShift;

import java.util.List;

public class PuantajAdapter extends RecyclerView.Adapter<PuantajAdapter.PuantajViewHolder> {
    public class PuantajViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView dayText;
        public TextView entryTimeText;
        public TextView exitTimeText;
        public TextView descriptionText;
        public ImageView iconView;

        /**
         * Finds each child view once per inflated row, so rebinding a recycled holder only sets
         * values.
         */
        public PuantajViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tarih);
            dayText = view.findViewById(R.id.gun);
            entryTimeText = view.findViewById(R.id.girissaat);
            exitTimeText = view.findViewById(R.id.cikissaat);
            descriptionText = view.findViewById(R.id.mesaiaciklama);
            iconView = view.findViewById(R.id.simge);

        }
    }

    /**
     * Set once by the constructor; the adapter itself never changes it.
     */
    private List<DailyShift> items;

    public PuantajAdapter(List<DailyShift> liste) {
        items = liste;

    }

    @Override
    public PuantajViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View v = LayoutInflater.from(group.getContext()).inflate(R.layout.row_puantaj, group, false);
        return new PuantajViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PuantajViewHolder holder, int position) {
        DailyShift ptj = items.get(position);
        holder.dateText.setText(ptj.getDate());
        holder.dayText.setText(ptj.getDayName());
        holder.entryTimeText.setText(ptj.getStartTime());
        holder.exitTimeText.setText(ptj.getEndTime());
        holder.descriptionText.setText(ptj.getNote());
        // Symbol "1" shows ic_check, "4" shows ic_form_country, and every other value shows
        // ic_close2. The image is set on every bind, so a recycled holder never keeps an earlier
        // icon.
        if (ptj.getSymbol().equals("1")){
            holder.iconView.setImageResource(R.drawable.ic_check);
        }else{
            if (ptj.getSymbol().equals("4")){
                holder.iconView.setImageResource(R.drawable.ic_form_country);
            }else{
                holder.iconView.setImageResource(R.drawable.ic_close2);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
