/*
 * Lists device movement events in a RecyclerView. Each row shows the device name, time, address
 * and comment, plus an icon for the direction. The constructor keeps the given list, and
 * getItemCount and onBindViewHolder read it by position. Every row uses the same inflated layout.
 */
package com.drasazo.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.R;
import com.drasazo.android.model.DeviceEvent;

import java.util.List;

public class MovementAdapter extends RecyclerView.Adapter<MovementAdapter.MovementViewHolder> {

    private List<DeviceEvent> movements;


    public MovementAdapter(List<DeviceEvent> deviceEvents) {

        this.movements = deviceEvents;
    }


    @Override
    public int getItemCount() {

        // The list must be non-null, because size() is called on it directly.
        return movements.size();
    }

    @Override
    public void onBindViewHolder(MovementViewHolder holder, int position) {

        DeviceEvent device = movements.get(position);

        holder.nameView.setText(device.getDeviceName());

        holder.timeView.setText(device.getTime());

        holder.addressView.setText(device.getAddress());

        holder.commentView.setText(device.getComment());

        // Only the direction text "1" counts as an entry. Any other value, such as "0" or an empty
        // string, shows the exit icon.
        boolean isEntered = device.getDirection() .equals("1");

        // The icon is set on every bind, so a recycled row never keeps the icon of its previous
        // event.
        holder.iconView.setImageResource(isEntered ? R.drawable.ic_enter : R.drawable.ic_exit);
    }

    @Override
    public MovementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hareket, parent, false);

        return new MovementViewHolder(itemView);
    }

    public class MovementViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView timeView;
        public TextView addressView;
        public TextView commentView;

        public ImageView iconView;

        public MovementViewHolder(View itemView) {
            super(itemView) ;

            nameView = itemView.findViewById(R.id.cihazad);
            timeView = itemView.findViewById(R.id.zaman);
            addressView = itemView.findViewById(R.id.adres);
            commentView = itemView.findViewById(R.id.yorum);

            iconView = itemView.findViewById(R.id.simge);
        }
    }
}
