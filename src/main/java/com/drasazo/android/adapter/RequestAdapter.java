/*
 * Shows visitor requests in a RecyclerView with approve and reject buttons, and reports taps to a
 * listener given through setListener. onBindViewHolder fills the texts, resets the buttons, then
 * applies the request's status. Status "1" greys out and disables approve and hides reject, "-1"
 * does the reverse, and any other status leaves both buttons active. A tap passes the bound
 * request and an action text, "onay" for approve or "red" for reject. When more than one request
 * is listed, the last row gets extra bottom padding.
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
import com.drasazo.android.model.VisitorRequest;
import com.drasazo.android.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VisitorRequest> requests = new ArrayList<>();
    /**
     * Null until setListener is called. The click handlers read this field at tap time, so a
     * listener set after binding still receives taps, and when it is null taps do nothing.
     */
    private RequestAdapter.RequestListener listener ;


    /**
     * Only the list is kept, not copied, so the caller's later changes show after a notify call.
     * context and request are not stored.
     */
    public RequestAdapter(Context context, VisitorRequest request, List<VisitorRequest> requests) {

        this.requests = requests ;
    }

    private boolean isHeaderPosition(int position) {

        return position == 0;
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows, so onBindViewHolder never runs.
        if (requests == null) return 0;
        return requests.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the only one with type 0, but onCreateViewHolder ignores the type, so
        // every row inflates the same layout.
        if (isHeaderPosition(position)) {

            return 0;
        }

        return 1;
    }

    @SuppressLint({"ResourceAsColor", "SetTextI18n"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Declared final so that the click handlers created below report the request bound at this
        // time.
        final VisitorRequest request = requests .get(position);
        RequestAdapter.RequestViewHolder requestViewHolder = (RequestAdapter.RequestViewHolder) holder;

        requestViewHolder.nameView.setText(request.getPersonnel());
        // These labels are literal strings rather than resources, which is why the SetTextI18n
        // lint warning is suppressed.
        requestViewHolder.dateView.setText("Talep Tarih : " + DateFormatter.format(request.getDate()));
        requestViewHolder.reasonView.setText("Neden : " + request.getReason());
        requestViewHolder.startView.setText("Başlangıç : " + DateFormatter.format(request.getStartTime()));
        requestViewHolder.endView.setText("Bitiş : " + DateFormatter.format(request.getEndTime()));

        // Holders are recycled, so tint, enabled state, visibility and padding are reset here.
        // Without this a row would keep the look of the request bound to it before.
        requestViewHolder.approveButton.setImageTintList(null);
        requestViewHolder.rejectButton.setImageTintList(null);
        requestViewHolder.approveButton.setEnabled(true);
        requestViewHolder.rejectButton.setEnabled(true);

        requestViewHolder.approveButton.setVisibility(View.VISIBLE);
        requestViewHolder.rejectButton.setVisibility(View.VISIBLE);

        requestViewHolder.layoutParent.setPadding(0,0,0,0);

        // Only the last row of a list with two or more items gets 200 px of bottom padding. For
        // example, with 3 requests position 2 is padded, and a single request gets no padding.
        if (requests.size() -1 == position && requests.size() > 1) {

            requestViewHolder.layoutParent.setPadding(0,0,0,200);
        }

        // Status is compared as text. "1" marks the request as approved: approve is greyed and
        // disabled, and reject is made INVISIBLE, so it still takes up its space.
        if (request.getStatus() .equals("1")) {

            requestViewHolder.approveButton.setImageTintList(ColorStateList.valueOf(holder.itemView.getResources().getColor(R.color.grey_soft)));
            requestViewHolder.approveButton.setEnabled(false);
            requestViewHolder.rejectButton.setVisibility(View.INVISIBLE);

        } else if (request.getStatus() .equals("-1")) {

            // "-1" marks the request as rejected: reject is greyed and disabled, and approve is
            // hidden.
            requestViewHolder.rejectButton.setImageTintList(ColorStateList.valueOf(holder.itemView.getResources().getColor(R.color.grey_soft)));
            requestViewHolder.rejectButton.setEnabled(false);
            requestViewHolder.approveButton.setVisibility(View.INVISIBLE);
        }

        // A new handler is attached on each bind and replaces the one left by the row's previous
        // request.
        requestViewHolder.approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null){

                    listener.onAction(v, request, "onay");
                }
            }
        });

        requestViewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null){

                    listener.onAction(v, request, "red");
                }
            }
        });

        requestViewHolder.typeView.setText(request.getType());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_talep, parent, false);
            return new RequestAdapter.RequestViewHolder(view);
    }

    public class RequestViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView dateView;
        public TextView reasonView;
        public TextView startView;
        public TextView endView;
        public TextView typeView;

        public ImageView approveButton;
        public ImageView rejectButton;

        public LinearLayout layoutParent;

        public RequestViewHolder(View itemView) {
            super(itemView) ;

            nameView = itemView.findViewById(R.id.taleppersonel);
            dateView = itemView.findViewById(R.id.taleptarih);
            reasonView = itemView.findViewById(R.id.talepneden);
            startView = itemView.findViewById(R.id.talepbaslangic);
            endView = itemView.findViewById(R.id.talepbitis);
            approveButton = itemView.findViewById(R.id.btn_onay);
            rejectButton = itemView.findViewById(R.id.btn_red);
            typeView = itemView.findViewById(R.id.talep_tip);

            layoutParent = itemView .findViewById(R.id.lyt_parent);
        }
    }


    /**
     * Receives button taps. action is "onay" or "red", exactly as onBindViewHolder passes it.
     */
    public interface RequestListener {

        void onAction(View v, VisitorRequest request, String action);
    }

    /**
     * Can be called at any time; passing null makes button taps do nothing.
     */
    public void setListener(RequestListener listener){
        this.listener = listener;
    }
}
