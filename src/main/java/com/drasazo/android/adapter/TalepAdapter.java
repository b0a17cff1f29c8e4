/*
 * Binds TalepRequest records to row_talep rows, showing personnel, formatted request, start and
 * end dates, reason, type, approver, and a status. The status text, colors and two icon buttons
 * depend on the status code, which is "1", "-1", "0" or anything else. Every bind first resets the
 * buttons and texts to a neutral grey, disabled state, then applies the case for the code. Only a
 * pending request ("0") enables the left button, which then shows a delete icon. Tapping it
 * reaches the action listener with the operation "talepSil".
 */
package com.drasazo.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.R;
import com.drasazo.android.model.TalepRequest;
import com.drasazo.android.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class TalepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TalepRequest> items = new ArrayList<>();

    private Context ctx;
    /**
     * Optional; requestDelete checks it for null before use.
     */
    private TalepAdapter.OnTalepActionListener actionListener;

    private boolean isFirstPosition(int position){
        return position == 0;
    }

    /**
     * Receives the row view, the request, and an operation string; this adapter only ever sends
     * "talepSil".
     */
    public interface OnTalepActionListener {
        void onActionSelected(View view, TalepRequest obj, String operation);
    }

    public void setActionListener(TalepAdapter.OnTalepActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public class TalepViewHolder extends RecyclerView.ViewHolder {
        public TextView personelText;
        public TextView requestDateText;
        public TextView reasonText;
        public TextView startDateText;
        public TextView endDateText;
        public ImageView approveButton;
        public ImageView rejectButton;
        public TextView typeText;
        public TextView statusText;
        public TextView approverText;
        public LinearLayout parentLayout;

        public TalepViewHolder(View itemView) {
            super(itemView);
            personelText = itemView.findViewById(R.id.taleppersonel);
            requestDateText = itemView.findViewById(R.id.taleptarih);
            reasonText = itemView.findViewById(R.id.talepneden);
            startDateText = itemView.findViewById(R.id.talepbaslangic);
            endDateText = itemView.findViewById(R.id.talepbitis);
            approveButton = itemView.findViewById(R.id.btn_onay);
            rejectButton = itemView.findViewById(R.id.btn_red);
            typeText = itemView.findViewById(R.id.talep_tip);
            statusText = itemView.findViewById(R.id.talep_durum_textView);
            approverText = itemView.findViewById(R.id.talep_onaylayan);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Keeps the given list itself; the context supplies colors, drawables and strings during
     * binding.
     */
    public TalepAdapter(Context context, TalepRequest talep, List<TalepRequest> liste) {
        this.items = liste;
        ctx = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_talep, parent, false);
        return new TalepViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the first row and 1 for the rest; onCreateViewHolder inflates the same
        // layout for both.
        if (isFirstPosition(position)){
            return 0;
        }else{
            return 1;
        }
    }

    /**
     * Forwards to the listener only for a request with status "0" and only when a listener is set.
     * The log entry is written on every call, even when nothing is forwarded.
     */
    private void requestDelete(TalepRequest talep, View view){
        Log.e("NORTHWIND", "talepSil");
        if (talep.getStatus().equals("0")){
            if (this.actionListener != null){
                actionListener.onActionSelected(view, talep, "talepSil");
            }
        }
    }

    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TalepRequest tlp = items.get(position);
        TalepViewHolder row = (TalepViewHolder) holder;
        row.personelText.setText(tlp.getPersonnel());
        row.requestDateText.setText("Talep Tarih : " + DateFormatter.format(tlp.getDate()));
        row.reasonText.setText("Neden : " + tlp.getReason());
        row.startDateText.setText("Başlangıç : " + DateFormatter.format(tlp.getStartTime()));
        row.endDateText.setText("Bitiş : " + DateFormatter.format(tlp.getEndTime()));
        // Reset step: holders are recycled, so each bind restores both buttons to visible,
        // disabled and grey-tinted with their default icons, and clears the texts, before the
        // status case changes some of them. A status other than "1", "-1" or "0" keeps this
        // neutral state.
        row.approveButton.setEnabled(false);
        row.rejectButton.setEnabled(false);
        row.rejectButton.setVisibility(View.VISIBLE);
        row.approveButton.setVisibility(View.VISIBLE);
        row.approveButton.setImageTintList(ColorStateList.valueOf(ctx.getResources().getColor(R.color.grey_soft)));
        row.rejectButton.setImageTintList(ColorStateList.valueOf(ctx.getResources().getColor(R.color.grey_soft)));
        row.approveButton.setImageDrawable(ctx.getDrawable(R.drawable.ic_ok));
        row.rejectButton.setImageDrawable(ctx.getDrawable(R.drawable.ic_cancel));
        row.statusText.setText("");
        row.statusText.setTextColor(ColorStateList.valueOf(ctx.getResources().getColor(R.color.grey_hard)));
        row.approverText.setText("");
        row.typeText.setText("");
        // Approved: hides the reject button and colors the approve icon and status text green.
        if (tlp.getStatus().equals("1")){
            row.rejectButton.setVisibility(View.GONE);
            row.approveButton.setImageTintList(ColorStateList.valueOf(Color.GREEN));
            row.statusText.setText(ctx.getString(R.string.txt_talep_onaylandi));
            row.statusText.setTextColor(ColorStateList.valueOf(Color.GREEN));
        }else{
            // Rejected: hides the approve button and colors the reject icon and status text red.
            if (tlp.getStatus().equals("-1")){
                row.approveButton.setVisibility(View.GONE);
                row.rejectButton.setImageTintList(ColorStateList.valueOf(Color.RED));
                row.statusText.setText(ctx.getString(R.string.txt_talep_reddedildi));
                row.statusText.setTextColor(ColorStateList.valueOf(Color.RED));
            }else{
                // Pending: the approve slot becomes an enabled red delete button and the reject
                // slot a grey clock. The level is appended, so level "2" gives the pending text
                // followed by " (2)".
                if (tlp.getStatus().equals("0")){
                    row.approveButton.setImageTintList(ColorStateList.valueOf(Color.RED));
                    row.approveButton.setImageDrawable(ctx.getDrawable(R.drawable.ic_delete));
                    row.approveButton.setEnabled(true);
                    row.rejectButton.setImageTintList(ColorStateList.valueOf(Color.GRAY));
                    row.rejectButton.setImageDrawable(ctx.getDrawable(R.drawable.ic_clock));
                    row.statusText.setText(ctx.getString(R.string.txt_talep_bekliyor) + " (" + tlp.getLevel() + ")");
                }
            }
        }

        row.typeText.setText(tlp.getType());
        // The approver is shown unless it is empty or "null" in any letter case; the text was
        // cleared above, so rows without one stay blank.
        if (!tlp.getApprover().isEmpty() && !tlp.getApprover().toLowerCase().equals("null")){
            row.approverText.setText(tlp.getApprover());
        }

        row.parentLayout.setPadding(0,0,0,0);
        // Unlike the personnel list, the last row gets 200 pixels of bottom padding even when it
        // is the only row.
        if (items.size() - 1 == position){
            row.parentLayout.setPadding(0,0,0,200);
        }

        // Set on every bind, but a disabled view does not deliver clicks, so it fires only for
        // status "0"; requestDelete then checks the status again.
        row.approveButton.setOnClickListener(view -> {
            requestDelete(tlp, view);
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return items == null ? 0 : items.size();
    }
}
