/*
 * Shows one employee's shift calendar for a month, with a list of shift types below it. onCreate
 * reads the API base URL and the employee, then starts ShiftListLoadTask to fill the shifts list
 * the adapter shows. It then runs MonthShiftLoadTask for the current month and waits for it before
 * setting up the calendar view. The static shiftList and calendarEntries expose the loaded rows so
 * DateCellView can label and colour each day cell. Changing the displayed month reloads that
 * month's rows and collapses the calendar, and the expand icon switches between collapsed and
 * expanded, tracked in expanded.
 */
package com.drasazo.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.drasazo.android.adapter.VardiyaAdapter;
import com.drasazo.android.data.DataInitializer;
import com.drasazo.android.model.CalendarDay;
import com.drasazo.android.model.EmployeeInfo;
import com.drasazo.android.model.ShiftItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sun.bob.mcalendarview.views.ExpCalendarView;

public class ActivityVardiyaTakvimi extends AppCompatActivity {
    /**
     * Intent extra key under which the caller passes a serializable EmployeeInfo; onCreate reads
     * it back and CalendarClick reuses it when reopening this screen.
     */
    public static String EXTRA_EMPLOYEE = "com.drasazo.android.PUANTAJ";
    private String viewMode = "0";
    /**
     * True while the calendar is expanded; the icon handler and the month-change listener change
     * it together with the arrow icon.
     */
    private boolean expanded = true;
    private TextView yearMonthText;
    private ImageView expandIcon;
    private ExpCalendarView calendarView;
    private RecyclerView recyclerView;
    private VardiyaAdapter adapter;
    private ActionBar actionBar;
    private View contentView;
    private ProgressDialog progressDialog;
    private ShiftListLoadTask shiftListTask;
    private MonthShiftLoadTask monthLoadTask;
    /**
     * Month and year sent to the month endpoint: at first a two-digit month and four-digit year
     * from currentYearMonth, after a month change the unpadded values the listener receives, e.g.
     * month 3 as "3".
     */
    private String month;
    private String year;
    public HashMap<String, String> settings;
    public LoginDatabase sessionManager;
    /**
     * Backing list handed to VardiyaAdapter and filled in place by ShiftListLoadTask, so the
     * adapter sees new rows once notifyDataSetChanged is called.
     */
    private List<ShiftItem> shifts = new ArrayList();
    private List<CalendarDay> entries = new ArrayList();
    /**
     * Assigned the same list objects as shifts and entries after each load, and read by
     * DateCellView when it draws a day.
     */
    public static List<ShiftItem> shiftList = new ArrayList();
    public static List<CalendarDay> calendarEntries = new ArrayList();
    private EmployeeInfo employee;
    /**
     * Formats now as "yyyy - MM"; callers slice it by position, because the four-digit year plus "
     * - " puts the year at index 0 to 4 and the month digits at index 7 and 8.
     */
    private String currentYearMonth() {
        return new SimpleDateFormat("yyyy - MM").format(Calendar.getInstance().getTime());
    }

    /**
     * Called from onCreate and again after each month change; setOnClickListener replaces the
     * earlier handler, so only one is attached at a time.
     */
    private void setupExpandToggle() {
        calendarView.Y(1, R.color.grey_dark);
        expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two branches mirror each other, and the month-change listener repeats the
                // collapsing one, so keep all three in step if either changes.
                if (expanded) {
                    sun.bob.mcalendarview.a_2.e = sun.bob.mcalendarview.a_2.d;
                    sun.bob.mcalendarview.a_2.c = false;
                    expandIcon.setImageResource(R.drawable.icon_arrow_down);
                    calendarView.b0();
                } else {
                    sun.bob.mcalendarview.a_2.f = sun.bob.mcalendarview.a_2.d;
                    sun.bob.mcalendarview.a_2.c = true;
                    expandIcon.setImageResource(R.drawable.icon_arrow_up);
                    calendarView.S();
                }
                // Flipped only after the branch runs, so the branch acted on the state from before
                // the tap.
                expanded = !expanded;
            }
        });
    }

    /**
     * Opens a fresh instance of this same screen for the current employee, passing it under
     * EXTRA_EMPLOYEE so that instance's onCreate can read it.
     */
    public void CalendarClick(View view) {
        startActivity(new Intent(this, ActivityVardiyaTakvimi.class).putExtra(EXTRA_EMPLOYEE, employee));
    }

    public void TravelToClick(View view) {
        calendarView.c0(new sun.bob.mcalendarview.i.a_2(1980, 11, 14));
    }

    /**
     * Fetches the calendar rows for the month and year held in the fields and appends them to
     * entries.
     */
    class MonthShiftLoadTask extends AsyncTask<String, Object, List<CalendarDay>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<CalendarDay> doInBackground(String... params) {
            HttpClient httpClient = new HttpClient();
            HashMap<String, String> userDetails = new LoginDatabase(getApplicationContext()).getLoginData();
            // The whole query is packed into the Name parameter with = and & pre-encoded as %3D
            // and %26; the month field goes in as ay, the year as yil and the employee id as id.
            String url = settings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + userDetails.get("token") + "%26point%3Dmobiltakvim%26islemtipi%3Ds%26ay%3D" + month + "%26yil%3D" + year + "%26id%3D" + employee.getId();
            try {
                String jsonStr = httpClient.request(url, "GET");
                JSONArray obj = new JSONArray(jsonStr);
                List<Date> dates = new ArrayList<>();
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jo = obj.getJSONObject(i);
                    CalendarDay item = new CalendarDay(jo);
                    entries.add(item);

                    // Date parts are cut from fixed positions, so getDate() must begin in a
                    // yyyy-MM-dd layout; a shorter or non-numeric value throws here.
                    String dayYear = item.getDate().substring(0, 4);
                    String dayMonth = item.getDate().substring(5, 7);
                    String dayOfMonth = item.getDate().substring(8, 10);
                    Date d = new Date(Integer.parseInt(dayYear), Integer.parseInt(dayMonth), Integer.parseInt(dayOfMonth));
                    dates.add(d);
                    // UI changes are posted to the main thread; when the task is awaited with
                    // get() on that thread, these posts only run after the wait ends.
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                calendarView.X(R.layout.layout_date_cell_g);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } catch (Exception ignored) {
                    }

                }
                // Exposes the list to DateCellView; after a JSONException this is skipped, and
                // rows parsed before the failure are still returned.
                calendarEntries = entries;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return entries;
        }

        @Override
        protected void onPostExecute(List<CalendarDay> result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the shift type list, showing a non-cancelable progress dialog from onPreExecute to
     * onPostExecute; rows go straight into shifts, the adapter's list.
     */
    class ShiftListLoadTask extends AsyncTask<String, Object, List<ShiftItem>> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityVardiyaTakvimi.this);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<ShiftItem> doInBackground(String... params) {
            HttpClient httpClient = new HttpClient();
            HashMap<String, String> userDetails = new LoginDatabase(getApplicationContext()).getLoginData();
            // Same packed Name query with a different point value and no month, year or employee
            // fields.
            String url = settings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + userDetails.get("token") + "%26point%3Dmobilvardiya%26islemtipi%3Ds";
            try {
                String jsonStr = httpClient.request(url, "GET");
                JSONArray obj = new JSONArray(jsonStr);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jo = obj.getJSONObject(i);
                    ShiftItem item = new ShiftItem(jo);
                    shifts.add(item);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSONException, so shiftList points at shifts holding whatever rows
            // were parsed.
            shiftList = shifts;
            return shifts;
        }

        @Override
        protected void onPostExecute(List<ShiftItem> result) {
            super.onPostExecute(result);
            // Dismisses the dialog stored in the shared field by onPreExecute.
            progressDialog.dismiss();
        }
    }


    /**
     * Fills the name and registry views from employee; a registry number stored as the text "null"
     * is shown as "-".
     */
    public void showEmployeeInfo() {
        TextView nameTextView = findViewById(R.id.name);
        nameTextView.setText(employee.getFirstName() + " " + employee.getLastName());

        TextView registryNoTextView = findViewById(R.id.sicilno);
        registryNoTextView.setText("Sicil No : " + (employee.getRegistryNo().equals("null") ? "-" : employee.getRegistryNo()));
    }

    /**
     * Installs R.id.toolbar as the action bar with an up arrow, which onOptionsItemSelected treats
     * as back.
     */
    public void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Vardiya Takvimi");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vardiyatakvimi);
        contentView = findViewById(android.R.id.content);
        sessionManager = new LoginDatabase(this.getApplicationContext());

        settings = sessionManager.getApiUrl();
        Intent intent = getIntent();
        // settings, employee, year and month are all read when the tasks build their URLs, so they
        // are set before either task starts.
        year = currentYearMonth().substring(0, 4);
        month = currentYearMonth().substring(7, 9);
        Bundle extras = intent.getExtras();
        employee = (EmployeeInfo) extras.getSerializable(EXTRA_EMPLOYEE);


        setupToolbar();
        showEmployeeInfo();


        DataInitializer.initialize(this);

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter must exist before the tasks run, because MonthShiftLoadTask posts
        // adapter.notifyDataSetChanged().
        adapter = new VardiyaAdapter(shifts);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        shiftListTask = new ShiftListLoadTask();
        // Nothing waits for this task, so the shift list may still be loading while the calendar
        // is set up below.
        shiftListTask.execute();
        year = currentYearMonth().substring(0, 4);
        month = currentYearMonth().substring(7, 9);
        monthLoadTask = new MonthShiftLoadTask();
        try {
            // get() blocks the main thread until the month rows are loaded, so calendarEntries is
            // filled before the calendar draws cells; an interruption or task failure is only
            // printed.
            monthLoadTask.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Looked up only after the first month load; the UI posts from that load run after
        // onCreate returns, when this field is already set.
        calendarView = findViewById(R.id.calendar_exp);
        calendarView.X(R.layout.layout_date_cell_g);
        yearMonthText = findViewById(R.id.main_YYMM_Tv);
        expandIcon = findViewById(R.id.main_expandIV);
        String currentYM = currentYearMonth();

        yearMonthText.setText(currentYM);
        calendarView.Z(new sun.bob.mcalendarview.g.b_2());
        // The d callback gets a year and month, updates the header and fields, reloads that month
        // and waits for it, then collapses the calendar.
        calendarView.a0(new sun.bob.mcalendarview.g.c_2() {
            @Override
            public void d(int year, int month) {
                // Unlike the first header, %d gives no leading zero: month 3 is shown as "... - 3
                // " with a trailing space.
                yearMonthText.setText(String.format("%d - %d ", year, month));
                ActivityVardiyaTakvimi.this.year = String.valueOf(year);
                ActivityVardiyaTakvimi.this.month = String.valueOf(month);

                // A new task object each time, because an AsyncTask instance can be executed only
                // once.
                monthLoadTask = new MonthShiftLoadTask();
                try {
                    monthLoadTask.execute().get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Same steps as the collapsing branch in setupExpandToggle, then expanded is set
                // false so the next icon tap expands.
                sun.bob.mcalendarview.a_2.e = sun.bob.mcalendarview.a_2.d;
                sun.bob.mcalendarview.a_2.c = false;
                expanded = false;
                expandIcon.setImageResource(R.drawable.icon_arrow_down);
                calendarView.b0();
                setupExpandToggle();
            }

            @Override
            public void e(float v) {

            }
        });

        // Day-click handler; while viewMode holds its initial "0" the layout call is skipped.
        calendarView.Z(new sun.bob.mcalendarview.g.a_2() {
            @Override
            public void a(View view, sun.bob.mcalendarview.i.a_2 date) {
                calendarView.getMarkedDates();


                if (viewMode.equals("1"))
                    calendarView.X(R.layout.layout_date_cell_g);

            }
        });

        // Runs last, after expandIcon has been looked up above.
        setupExpandToggle();


    }


    /**
     * The up arrow goes back; any other item shows a Snackbar with its title and still falls
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            Snackbar.make(contentView,
                    item.getTitle() + " Clicked ", Snackbar.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
