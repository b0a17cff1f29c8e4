/*
 * Shows one employee's HES code record and lets the user enter a new code. onCreate reads the API
 * base URL and the employee, binds seven text views and runs HesCheckTask, which asks the server
 * for the stored record by employee id. btnhes_click collects a code in a dialog and runs
 * HesQueryTask, which sends it. Both tasks parse the JSON array into the shared hesRecords list,
 * show the shared progressDialog while working and copy the first record into the text views.
 */
package com.drasazo.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.drasazo.android.data.DataInitializer;
import com.drasazo.android.model.EmployeeInfo;
import com.drasazo.android.model.HealthCodeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HESActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key for the serializable EmployeeInfo this screen reads in onCreate.
     */
    public static String EXTRA_HES = "com.drasazo.android.HES";
    public HashMap<String, String> settings;
    private EmployeeInfo employee;
    private View contentView;
    private ActionBar actionBar;
    /**
     * Filled from the first returned record; hesCodeText also carries the user's typed code to
     * HesQueryTask.
     */
    TextView hesCodeText, statusText, timeText, lastTimeText, maskedFirstNameText, maskedLastNameText, maskedIdText;
    private ProgressDialog progressDialog;
    private HesQueryTask queryTask;
    private HesCheckTask checkTask;
    /**
     * One list reused by both tasks: each clears it and returns it, so a task's result is the same
     * object as this field.
     */
    private List<HealthCodeRecord> hesRecords = new ArrayList<>();
    public void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.txt_hes));

    }

    /**
     * Builds a text-input dialog; Kaydet copies the entered text into hesCodeText and starts
     * HesQueryTask, which reads the code back from that view, while İptal only closes the dialog.
     */
    public void btnhes_click(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HESActivity.this);

        // Set up the input
        final EditText hesCodeInput = new EditText(HESActivity.this);
        // Plain text input
        hesCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(hesCodeInput);
        builder.setTitle("HES Kodu");
        builder.setMessage("HES Kodunuzu Giriniz");
        builder.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Kaydet", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hesCodeText.setText(hesCodeInput.getText().toString());
                // A new task per save, because an AsyncTask instance runs only once; the typed
                // text is sent as is, even when empty.
                queryTask = new HesQueryTask();
                queryTask.execute();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends the code typed by the user together with the employee id and loads the returned
     * records.
     */
    class HesQueryTask extends AsyncTask<String, Object, List<HealthCodeRecord>> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(HESActivity.this);
            progressDialog.setMessage(getString(R.string.txt_yukleniyor));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<HealthCodeRecord> doInBackground(String... params) {
            HttpClient httpClient = new HttpClient();
            HashMap<String, String> userDetails = new LoginDatabase(getApplicationContext()).getLoginData();
            // Same packed query as elsewhere. The hescode value is the current text of
            // hesCodeText, encoded once for the packed Name value and once for the URL.
            String url = settings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + userDetails.get("token") + "%26point%3Dmobilhes%26islemtipi%3Du%26sid%3D" + employee.getId() + "%26hescode%3D" + Uri.encode(Uri.encode(hesCodeText.getText().toString()));
            try {
                // If the response is not a JSON array, the list stays empty and the screen only
                // shows the toast.
                hesRecords.clear();
                String jsonStr = httpClient.request(url, "GET");
                Log.d("Gelen Json", "");
                JSONArray obj = new JSONArray(jsonStr);

                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jo = obj.getJSONObject(i);
                    HealthCodeRecord item = new HealthCodeRecord(jo);
                    hesRecords.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return hesRecords;
        }

        @Override
        protected void onPostExecute(List<HealthCodeRecord> result) {
            super.onPostExecute(result);
            // onPostExecute already runs on the main thread, so runOnUiThread runs this block at
            // once, before the dialog is dismissed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "HES Sorgulandı", Toast.LENGTH_LONG).show();
                    // An empty result leaves the fields unchanged; the return exits only the
                    // Runnable, so the dismiss below still runs.
                    if(result.isEmpty()) return;
                    HealthCodeRecord r = result.get(0);
                    statusText.setText(r.getHealthStatus());
                    hesCodeText.setText(r.getHesCode());
                    timeText.setText(r.getTime());
                    lastTimeText.setText(r.getExpirationDate());
                    maskedFirstNameText.setText(r.getMaskedFirstName());
                    maskedLastNameText.setText(r.getMaskedLastName());
                    maskedIdText.setText(r.getMaskedIdentityNumber());
                }
            });
            progressDialog.dismiss();
        }
    }

    /**
     * Started from onCreate to fetch the employee's stored record; it sends only the employee id
     * and no code, and otherwise matches HesQueryTask.
     */
    class HesCheckTask extends AsyncTask<String, Object, List<HealthCodeRecord>> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(HESActivity.this);
            progressDialog.setMessage(getString(R.string.txt_yukleniyor));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<HealthCodeRecord> doInBackground(String... params) {
            // Cleared before the request, so a failed parse returns an empty list.
            hesRecords.clear();
            HttpClient httpClient = new HttpClient();
            HashMap<String, String> userDetails = new LoginDatabase(getApplicationContext()).getLoginData();
            String url = settings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + userDetails.get("token") + "%26point%3Dmobilhes%26islemtipi%3Dchk%26sid%3D" + employee.getId();
            // The token is left out of the logged URL
            Log.e("AngelMobile", settings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D***%26point%3Dmobilhes%26islemtipi%3Dchk%26sid%3D" + employee.getId());
            try {
                String jsonStr = httpClient.request(url, "GET");
                JSONArray obj = new JSONArray(jsonStr);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jo = obj.getJSONObject(i);
                    HealthCodeRecord item = new HealthCodeRecord(jo);
                    hesRecords.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return hesRecords;
        }

        @Override
        protected void onPostExecute(List<HealthCodeRecord> result) {
            super.onPostExecute(result);
            Log.e("AngelMobile", "HesSorgu array size : " + result.size());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "HES Sorgulandı", Toast.LENGTH_LONG).show();
                    if(result.isEmpty()) return;
                    HealthCodeRecord r = result.get(0);
                    statusText.setText(r.getHealthStatus());
                    hesCodeText.setText(r.getHesCode());
                    timeText.setText(r.getTime());
                    lastTimeText.setText(r.getExpirationDate());
                    maskedFirstNameText.setText(r.getMaskedFirstName());
                    maskedLastNameText.setText(r.getMaskedLastName());
                    maskedIdText.setText(r.getMaskedIdentityNumber());
                }
            });
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h_e_s);
        contentView = findViewById(android.R.id.content);
        LoginDatabase sessionManager = new LoginDatabase(this.getApplicationContext());

        settings = sessionManager.getApiUrl();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Both tasks build their URL from employee.getId(), so the extra must be present before
        // checkTask starts.
        employee = (EmployeeInfo) extras.getSerializable(EXTRA_HES);
        setupToolbar();

        // The views are bound before checkTask starts because its onPostExecute writes to them.
        hesCodeText = findViewById(R.id.txthescode);
        statusText = findViewById(R.id.txtdurum);
        timeText = findViewById(R.id.txtzaman);
        lastTimeText = findViewById(R.id.txtsonzaman);
        maskedFirstNameText = findViewById(R.id.txtmaskedad);
        maskedLastNameText = findViewById(R.id.txtmaskedsoyad);
        maskedIdText = findViewById(R.id.txtmaskedkimlikno);
        //bilgileri çekmesiçin hemen bir http çalıştıracağız.
        checkTask = new HesCheckTask();
        checkTask.execute();
        // Exceptions from DataInitializer.initialize are printed and do not stop the screen
        // opening; checkTask is already running by then.
        try {
            DataInitializer.initialize(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The up arrow goes back; other items show a Snackbar with their title and fall through to the
     * superclass.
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
