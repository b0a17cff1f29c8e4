/*
 * Shows the shift records of one employee, who is passed in as an EmployeeInfo under
 * PUANTAJ_EXTRA. onCreate reads the API settings, shows the name and registry number, and attaches
 * a RecyclerView whose adapter is built on puantajList. It then runs PuantajTask, which fetches
 * the records for the employee's id, appends one DailyShift per JSON element to that same list in
 * the background, and refreshes the adapter on the UI thread. A progress dialog covers the load
 * and is dismissed when it finishes or when the screen is destroyed.
 */
package com.drasazo.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.drasazo.android.adapter.PuantajAdapter;
import com.drasazo.android.data.DataInitializer;
import com.drasazo.android.model.DailyShift;
import com.drasazo.android.model.EmployeeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPuantaj extends AppCompatActivity
{
    public static String PUANTAJ_EXTRA = "com.drasazo.android.PUANTAJ";
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so items the task adds are shown only after refreshList
     * notifies it.
     */
    private List<DailyShift> puantajList = new ArrayList<>();
    private PuantajAdapter adapter;
    private PuantajTask loadTask;
    private ProgressDialog progressDialog;
    private ActionBar actionBar;

    public HashMap<String, String> settings;
    public LoginDatabase prefs;

    // personel is sent to this activity via intent extras
    // as "PUANTAJ_EXTRA"
    private EmployeeInfo personel;
    private View contentView;

    private void refreshList()
    {
        // A full data-set change redraws every row, which fits here because the whole list is
        // filled in one batch.
        adapter.notifyDataSetChanged();
    }

    /**
     * A registry number whose text is literally "null" is shown as "-".
     */
    public void showPersonelInfo()
    {
        ((TextView)findViewById(R.id.name)).setText(personel.getFirstName() + " " + personel.getLastName());
        ((TextView)findViewById(R.id.sicilno)).setText(
                getString(R.string.txt_sicilno) + " : " + (personel.getRegistryNo().equals("null") ? "-" : personel.getRegistryNo()));
    }

    public void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.txt_puantaj));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puantaj);
        contentView = findViewById(android.R.id.content);
        prefs = new LoginDatabase(getApplicationContext());
        // settings must be set before the task starts, because the task reads its "apiurl" entry.
        settings = prefs.getApiUrl();
        prefs.getLoginData();

        Bundle extras = getIntent().getExtras();
        // personel has to be set here, before showPersonelInfo and the task, both of which read
        // it.
        personel = (EmployeeInfo) extras.getSerializable(PUANTAJ_EXTRA);

        setupToolbar();
        showPersonelInfo();

        try {
            DataInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter gets the same list instance the task fills.
        adapter = new PuantajAdapter(puantajList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // set the adapter
        recyclerView.setAdapter(adapter);

        // load the data from the api
        loadTask = new PuantajTask();
        loadTask.execute();
    }

    @Override
    protected void onDestroy()
    {
        // A load still running is dropped with its dialog, so nothing is posted to a closed screen.
        loadTask.cancel(true);
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        // Menu items other than up show a Snackbar with their title before the default handling.
        Snackbar.make(contentView, item.getTitle() + " Clicked ", Snackbar.LENGTH_SHORT).show();
        return super.onOptionsItemSelected(item);
    }

    class PuantajTask extends AsyncTask<String, Object, List<DailyShift>>
    {
        @Override
        protected List<DailyShift> doInBackground(String... params)
        {
            HttpClient httpClient = new HttpClient();
            LoginDatabase prefs = new LoginDatabase(getApplicationContext());
            HashMap<String, String> data = prefs.getLoginData();

            // The inner parameters are encoded with %3D and %26 so they form one Name value,
            // ending with the employee's id.
            String url = settings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + data.get("token") + "%26point%3Dmobilpuantaj%26islemtipi%3Ds%26id%3D" + personel.getId();
            String response = "";
            JSONArray jsonArray = null;
            try
            {
                response = httpClient.request(url, "GET");
                jsonArray = new JSONArray(response);
                // Each array element becomes one DailyShift; a parse error stops the loop, but
                // records already added are kept and still shown.
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DailyShift puantaj = new DailyShift(jsonObject);
                    puantajList.add(puantaj);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            // The returned list is the shared field itself, and onPostExecute refreshes the
            // adapter rather than using its argument.
            return puantajList;
        }

        @Override
        protected void onPostExecute(List<DailyShift> list)
        {
            super.onPostExecute(list);
            refreshList();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(ActivityPuantaj.this);
            progressDialog.setMessage(getString(R.string.txt_yukleniyor));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
