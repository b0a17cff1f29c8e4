/*
 * Lists shift names as buttons in a RecyclerView, one row per ShiftItem, inflated from
 * row_vardiyatakvimi. The adapter keeps the caller's list and writes only each item's name into
 * the row's button. No click handling is attached in this adapter.
 */
package com.drasazo.android.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.R;
import com.drasazo.android.model.ShiftItem;

import java.util.List;

public class VardiyaAdapter extends RecyclerView.Adapter<VardiyaAdapter.VardiyaViewHolder> {

    private List<ShiftItem> shifts;

    public VardiyaAdapter(List<ShiftItem> shifts) {
        this.shifts = shifts;
    }

    @Override
    public void onBindViewHolder(final VardiyaAdapter.VardiyaViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final ShiftItem item = shifts.get(position);
        holder.shiftNameButton.setText(item.getName());
    }

    @Override
    public VardiyaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vardiyatakvimi, parent, false);
        return new VardiyaViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // This count has no null check, so the list given to the constructor must not be null.
        return shifts.size();
    }

    public class VardiyaViewHolder extends RecyclerView.ViewHolder {
        public Button shiftNameButton;

        public VardiyaViewHolder(View itemView) {
            super(itemView);

            shiftNameButton = itemView.findViewById(R.id.vardiyaadi);
        }
    }
}
