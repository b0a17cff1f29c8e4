/*
 * Custom day cell that labels and colours itself from the month rows ActivityVardiyaTakvimi
 * publishes in its static lists. setDisplayText builds a zero-padded year-month-day key and takes
 * the first calendar row whose date contains it. It then writes the day number, that row's
 * description and a background colour chosen by the row's colour code.
 */
package com.drasazo.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drasazo.android.model.CalendarDay;
import com.drasazo.android.model.ShiftItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import sun.bob.mcalendarview.i.b_2;
import sun.bob.mcalendarview.views.a_2;

public class DateCellView extends a_2 {

    public DateCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDisplayText(b_2 date) {
        List<ShiftItem> shifts = ActivityVardiyaTakvimi.shiftList;
        List<CalendarDay> entries = ActivityVardiyaTakvimi.calendarEntries;
        String day = date.b();
        String month = String.valueOf(date.a().c());
        // Padding to two digits matches the yyyy-MM-dd form of row dates: day "5" and month 3
        // become "05" and "03", so the key ends in "-03-05".
        if(day.length() < 2) {
            day = "0" + day;
        }
        if(month.length() < 2) {
            month = "0" + month;
        }
        String year = String.valueOf(date.a().d());
        Date d = new Date(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        String dateKey = new SimpleDateFormat("yyyy-MM-dd").format(d);
        dateKey = year + "-" + month + "-" + day;
        DateCellView layout = findViewById(R.id.date_cell);
        TextView cell_text = findViewById(R.id.id_cell_text);
        TextView cell_text1 = findViewById(R.id.id_cell_text1);
        // When no row matches, the loop ends without touching the texts or the background.
        for(int i = 0; i < entries.size() ; i++) {
            if(entries.get(i).getDate().contains(dateKey)) {
                String sName = "";
                try {
                     sName = shifts.get(0).getName();
                } catch (Exception ex) {
                }

                cell_text.setText(day);
                cell_text1.setText(entries.get(i).getDescription());
                // Codes "M", "T" and "Y" each map to a fixed RGB colour; any other code falls back
                // to gray.
                int color = entries.get(i).getColor().equals("M") ? Color.rgb(132,165,184) : entries.get(i).getColor().equals("T") ? Color.rgb(255,102,0) : entries.get(i).getColor().equals("Y") ? Color.rgb(0,168,107) : Color.GRAY;
                layout.setBackgroundColor(color);
                break;
            }
        }

    }


}
