/*
 * Shows attendance records in a RecyclerView, one row per record. The constructor keeps the
 * caller's list as given, and getItemCount and onBindViewHolder read from that list. A null list
 * shows no rows. onCreateViewHolder inflates the same row layout for every position.
 * onBindViewHolder fills five text views: full name, registry code, overtime note, shift start and
 * end, and entry and exit times, each after a label read from the stored context's resources.
 */
package com.drasazo.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.R;
import com.drasazo.android.model.AttendanceRecord;
import com.drasazo.android.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor always replaces this empty list, possibly with null, which getItemCount
     * treats as zero rows.
     */
    private List<AttendanceRecord> records = new ArrayList<>();
    private Context context;


    /**
     * Only context and the list are stored. attendanceRecord is not kept.
     */
    public AttendanceAdapter(Context context, AttendanceRecord attendanceRecord, List<AttendanceRecord> attendanceRecords) {

        this.records = attendanceRecords ;
        this.context = context;
    }

    private boolean isHeaderPosition(int position) {

        // Only position 0 is reported as view type 0, but onCreateViewHolder never reads the type,
        // so the first row uses the same layout as the others.
        return position == 0;
    }

    @Override
    public int getItemCount() {

        // With a null list the count is 0, so RecyclerView never calls onBindViewHolder and
        // records.get is never reached.
        if (records == null) return 0;
        return records .size();
    }

    @Override
    public int getItemViewType(int position) {

        if (isHeaderPosition(position)) {

            return 0;
        }

        return 1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final AttendanceRecord entity = records .get(position);


        String strEntryTime = entity.getEntryTime() ;
        String strExitTime = entity.getExitTime();

        // An entry time that is empty or reads "null" in any case (for example "NULL") is shown as
        // "--". The exit time below follows the same rule.
        if (entity.getEntryTime().isEmpty() || entity.getEntryTime().toLowerCase().equals("null")) {

            strEntryTime = "--";
        }

        if (entity.getExitTime().isEmpty() || entity.getExitTime().toLowerCase().equals("null")) {

            strExitTime = "--";
        }

        // The cast holds because onCreateViewHolder only creates AttendanceViewHolder instances.
        AttendanceViewHolder row = (AttendanceViewHolder) holder;

        row.nameView.setText(entity.getFirstName() + " " + entity.getLastName());
        // Unlike the time checks, this test is case sensitive: only the exact text "null" becomes
        // "-".
        row.sicilView.setText(context .getResources() .getString(R.string.txt_sicilno) + " : " + (entity.getCode().equals("null") ? "-" : entity.getCode()));
        row.workTimeUnitView.setText(context .getResources() .getString(R.string.txt_mesaibi) + " : " + entity.getOvertimeNote());
        // Example of the result: the label, " :  ", the formatted start, " / ", and the formatted
        // end.
        row.shiftRangeView.setText(context .getResources() .getString(R.string.txt_mesaibasbit) + " :  " + DateFormatter.format(entity.getWorkStart()) + " / " + DateFormatter.format(entity.getWorkEnd())) ;
        row.entryExitView.setText(context .getResources() .getString(R.string.txt_gircik) + " : " + strEntryTime + " / " + strExitTime);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pdksige, parent, false);
        return new AttendanceViewHolder(view);
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView sicilView;
        public TextView workTimeUnitView;
        public TextView shiftRangeView;
        public TextView entryExitView;

        public AttendanceViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.personeladsoyad);
            sicilView = itemView.findViewById(R.id.sicilno);
            workTimeUnitView = itemView.findViewById(R.id.mesaibirimi);
            shiftRangeView = itemView.findViewById(R.id.mesaibaslangicbitis);
            entryExitView = itemView.findViewById(R.id.giriscikis);
        }
    }



}
