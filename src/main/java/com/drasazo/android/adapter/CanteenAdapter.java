/*
 * Lists canteen sale records in a RecyclerView. The constructor keeps the given list. getItemCount
 * reports its size, and onBindViewHolder copies product, quantity, time, operator, description and
 * amount into the row views built by onCreateViewHolder. It also colors the amount according to
 * the record's type.
 */
package com.drasazo.android.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.R;
import com.drasazo.android.model.SaleRecord;

import java.util.List;

public class CanteenAdapter extends RecyclerView.Adapter<CanteenAdapter.CanteenViewHolder> {

    private List<SaleRecord> items;


    /**
     * Keeps a reference to the caller's list, so later changes to it appear once the adapter is
     * notified.
     */
    public CanteenAdapter(List<SaleRecord> salesRecords) {

        this.items = salesRecords;
    }


    @Override
    public int getItemCount() {

        // The list must be non-null, because size() is called on it directly.
        return items.size();
    }

    @Override
    public void onBindViewHolder(CanteenViewHolder holder, int position) {

        SaleRecord item = items.get(position);

        holder.productNameView.setText(item.getProduct());

        holder.quantityView.setText(item.getQuantity());
        holder.timeView.setText(item.getTime());
        holder.cashierView.setText(item.getOperator());
        holder.descriptionView.setText(item.getDescription());

        holder.amountView.setText(item.getAmount() );

        // Type "+" paints the amount green and "-" paints it red. For any other type no color is
        // set, so a recycled row keeps the color from the record bound to it before.
        if (item.getType() .equals("+")) {

            holder.amountView.setTextColor(Color.GREEN);

        } else if (item.getType() .equals("-")) {

            holder.amountView.setTextColor(Color.RED);
        }
    }

    @Override
    public CanteenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_kantinhareket, parent, false);

        return new CanteenViewHolder(itemView);
    }

    /**
     * Holds the six text views, looked up once per inflated row, so binding does not search the
     * view tree again.
     */
    public class CanteenViewHolder extends RecyclerView.ViewHolder {

        public TextView productNameView;
        public TextView quantityView;
        public TextView timeView;
        public TextView cashierView;
        public TextView descriptionView;
        public TextView amountView;



        public CanteenViewHolder(View itemView) {
            super(itemView) ;

            productNameView = itemView.findViewById(R.id.urunad);
            quantityView = itemView.findViewById(R.id.adet);
            timeView = itemView.findViewById(R.id.zaman);
            cashierView = itemView.findViewById(R.id.islemyapan);
            descriptionView = itemView.findViewById(R.id.aciklama);
            amountView = itemView.findViewById(R.id.tutar);

        }
    }



}
