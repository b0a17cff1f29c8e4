/*
 * Shows ticket records in RecyclerView rows inflated from row_ticket. Each row has ticket number,
 * date, problem and status text, with labels taken from string resources. The row background
 * colour is chosen by the record's status code. onCreateViewHolder creates a TicketViewHolder
 * holding the four text views, and onBindViewHolder fills it for a position. The caller's list is
 * shared, and a null list counts as empty.
 */
package com.drasazo.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.R;
import com.drasazo.android.model.TicketRecord;

import java.util.ArrayList;
import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TicketRecord> items = new ArrayList<>();

    private Context context;

    /**
     * Keeps the caller's list itself; the item argument is not stored.
     */
    public TicketAdapter(Context context, TicketRecord item, List<TicketRecord> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Position 0 reports type 0 and all others type 1. Every type gets the same row_ticket layout.
     */
    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final TicketRecord item = items.get(position);
        // The cast holds because onCreateViewHolder only ever returns a TicketViewHolder.
        final TicketViewHolder ticketViewHolder = (TicketViewHolder) holder;
        ticketViewHolder.ticketNoText.setText("Ticket No : " + item.getTicketNo());
        // Each line is a resource label, " : ", then the raw value, so a null value shows as
        // "null".
        ticketViewHolder.dateText.setText(context.getResources().getString(R.string.txt_tarih) + " : " + item.getRecordDate());
        ticketViewHolder.problemText.setText(context.getResources().getString(R.string.txt_sorun) + " : " + item.getMessage());
        ticketViewHolder.statusText.setText(context.getResources().getString(R.string.txt_durum) + " : " + item.getTicketStatus());
        // Status "0" paints the row #FCF8E3, "3" paints #DFF0D8, "1" paints #D9EDF7, and any other
        // value paints #F2DEDE. Every branch sets a colour, so a recycled row never keeps the
        // previous record's background.
        if (item.getStatus().equals("0")) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FCF8E3"));    //Sarı
        }
        else if (item.getStatus().equals("3")) {
            holder.itemView.setBackgroundColor(Color.parseColor("#DFF0D8"));    //Yeşil
        }
        else {
            if (item.getStatus().equals("1")) {
                holder.itemView.setBackgroundColor(Color.parseColor("#D9EDF7"));    //Mavi
            }
            else {
                holder.itemView.setBackgroundColor(Color.parseColor("#F2DEDE"));    //Kırmızı
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ticket, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Caches the four text views of one row_ticket row.
     */
    public class TicketViewHolder extends RecyclerView.ViewHolder {
        public TextView ticketNoText, dateText, statusText, problemText;

        public TicketViewHolder(View itemView) {
            super(itemView);
            ticketNoText = itemView.findViewById(R.id.ticketno);
            dateText = itemView.findViewById(R.id.tickettarih);
            statusText = itemView.findViewById(R.id.ticketdurum);
            problemText = itemView.findViewById(R.id.ticketsorun);
        }
    }
}
