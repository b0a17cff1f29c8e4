/*
 * Binds a list of request summaries into RecyclerView rows inflated from row_talep. Each row gets
 * labelled text fields plus approve and reject buttons whose state follows the item's status.
 * onCreateViewHolder builds a TalepViewHolder that looks up every child view once.
 * onBindViewHolder then fills that holder for a position, resetting recycled state before applying
 * the status rules. Button clicks go to the optional TalepClickListener together with the bound
 * item and an action string: "onay" for approve, "red" for reject. The list is shared with the
 * caller, and getItemCount treats a null list as empty.
 */
package com.drasazo.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.R;
import com.drasazo.android.model.TalepSummary;
import com.drasazo.android.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class TalepAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list. When that list is null, getItemCount
     * reports zero rows, so onBindViewHolder is never reached.
     */
    private List<TalepSummary> items = new ArrayList<>();

    /**
     * Supplies the resources for the grey button tint and the kademe string appended to the level.
     */
    private Context context;
    private TalepClickListener listener;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes show once the caller
     * notifies the adapter. The item argument is not stored, and the listener stays null until
     * setListener is called.
     */
    public TalepAdapter2(Context context, TalepSummary item, List<TalepSummary> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Position 0 reports type 0 and every other position type 1. onCreateViewHolder inflates the
     * same layout for both, so the type only separates the recycling pools.
     */
    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    public void setListener(TalepClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final TalepSummary item = items.get(position);
        // The cast holds because onCreateViewHolder returns a TalepViewHolder for every view type.
        final TalepViewHolder talepViewHolder = (TalepViewHolder) holder;
        // metin is reused as a label-plus-value buffer. For example, reason "x" shows as "Neden :
        // x", and string concatenation turns a null value into the text "null".
        String metin = "";
        talepViewHolder.namePersonnel.setText(item.getPersonnel());
        metin = "Talep Tarih : ";
        metin += DateFormatter.format(item.getDate());
        talepViewHolder.dateText.setText(metin);
        metin = "Neden : ";
        metin += item.getReason();
        talepViewHolder.reasonText.setText(metin);
        metin = "Başlangıç : ";
        metin += DateFormatter.format(item.getStartTime());
        talepViewHolder.startText.setText(metin);
        metin = "Bitiş : ";
        metin += DateFormatter.format(item.getEndTime());
        talepViewHolder.endText.setText(metin);
        // Rows are recycled, so button tint, enabled state, visibility and the status text are
        // reset before the status branch. Otherwise a row would keep a button hidden, greyed or
        // disabled for the item it showed before.
        talepViewHolder.approveButton.setImageTintList(null);
        talepViewHolder.rejectButton.setImageTintList(null);
        talepViewHolder.approveButton.setEnabled(true);
        talepViewHolder.rejectButton.setEnabled(true);
        talepViewHolder.rejectButton.setVisibility(View.VISIBLE);
        talepViewHolder.approveButton.setVisibility(View.VISIBLE);
        talepViewHolder.statusText.setText("");
        // Status "1" greys and disables approve and hides reject; INVISIBLE keeps its space in the
        // layout. Status "-1" greys and disables reject and hides approve. Any other value leaves
        // both buttons active from the reset above. getStatus must not return null here, or equals
        // throws.
        if (item.getStatus().equals("1")) {
            talepViewHolder.approveButton.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.grey_soft)));
            talepViewHolder.approveButton.setEnabled(false);
            talepViewHolder.approveButton.setVisibility(View.VISIBLE);
            talepViewHolder.rejectButton.setVisibility(View.INVISIBLE);
        } else if (item.getStatus().equals("-1")) {
            talepViewHolder.rejectButton.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.grey_soft)));
            talepViewHolder.rejectButton.setEnabled(false);
            talepViewHolder.approveButton.setVisibility(View.INVISIBLE);
        }
        // The level suffix appears only when the level is non-empty and is not the text "null" in
        // any letter case. "null" is what a JSON null yields through getString. For example, level
        // "2" shows as "2 " followed by the kademe string.
        if (!(item.getLevel().isEmpty() || item.getLevel().toLowerCase().equals("null"))) {
            talepViewHolder.statusText.setText(item.getLevel() + " " + context.getString(R.string.kademe));
        }

        // Padding is cleared first because a recycled view may previously have been the last row.
        // Only the final position gets 200 pixels of bottom padding, leaving room below the end of
        // the list.
        talepViewHolder.parentLayout.setPadding(0, 0, 0, 0);
        if (items.size() - 1 == position) {
            talepViewHolder.parentLayout.setPadding(0, 0, 0, 200);
        }

        // Each bind installs new click listeners that capture this position's item, replacing
        // those from any earlier bind of the same view. The adapter's listener is read at click
        // time, so setListener may be called after rows are shown.
        talepViewHolder.approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onItemAction(view, item, "onay");
                }
            }
        });
        talepViewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onItemAction(view, item, "red");
                }
            }
        });
        talepViewHolder.typeText.setText(item.getType());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_talep, parent, false);
        return new TalepViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * eylem is "onay" when the approve button was tapped and "red" when the reject button was
     * tapped.
     */
    public interface TalepClickListener {
        void onItemAction(View view, TalepSummary item, String eylem);
    }

    /**
     * Holds the row's child views, found once per inflated row, so that binding never searches the
     * view tree again.
     */
    public class TalepViewHolder extends RecyclerView.ViewHolder {
        public TextView namePersonnel, dateText, startText, endText, reasonText, statusText, typeText;
        public ImageView approveButton;
        public ImageView rejectButton;
        public LinearLayout parentLayout;

        public TalepViewHolder(View itemView) {
            super(itemView);

            namePersonnel = itemView.findViewById(R.id.taleppersonel);

            dateText = itemView.findViewById(R.id.taleptarih);
            reasonText = itemView.findViewById(R.id.talepneden);
            startText = itemView.findViewById(R.id.talepbaslangic);
            endText = itemView.findViewById(R.id.talepbitis);
            approveButton = itemView.findViewById(R.id.btn_onay);
            rejectButton = itemView.findViewById(R.id.btn_red);
            typeText = itemView.findViewById(R.id.talep_tip);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
            statusText = itemView.findViewById(R.id.talep_durum_textView);
        }
    }
}
