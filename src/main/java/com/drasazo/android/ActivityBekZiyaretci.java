/*
 * A screen where the user registers an expected visitor for the employee passed in the launching
 * intent. onCreate reads the API base address and login token from LoginDatabase, fills the form,
 * and starts two background loads. One load fills the company autocomplete and the other fills the
 * visitor-type spinner; their listeners keep companyId, companyName and visitorTypeId up to date.
 * On save, the form is checked and the values are packed into the Name parameter of a GET request.
 * SubmitVisitorTask sends that request, turns the server's result code into a Snackbar, and leaves
 * the screen two seconds later.
 */
package com.drasazo.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.drasazo.android.adapter.TitleArrayAdapter;
import com.drasazo.android.data.DataInitializer;
import com.drasazo.android.model.EmployeeInfo;
import com.drasazo.android.model.IdNamePair;
import com.drasazo.android.model.LookupItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the four date and time fields share one handler, onClick,
 * which opens the picker that matches the tapped field.
 */
public class ActivityBekZiyaretci extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key for the serializable EmployeeInfo. onCreate calls getSerializable on
     * getIntent().getExtras() without a check, so the caller must always supply this extra.
     */
    public static String PERSONNEL_EXTRA_KEY = "com.drasazo.android.PERSONEL";
    /**
     * Created in SubmitVisitorTask.onPreExecute and dismissed in its onPostExecute, so it only
     * holds a live dialog while a submit is running.
     */
    private ProgressDialog progressDialog;
    private EmployeeInfo person;
    private EditText surnameInput, nameInput, entryDateInput,descriptionInput,entryTimeInput,exitDateInput,exitTimeInput,emailInput;
    private Button saveButton;
    private Spinner visitorTypeSpinner;
    /**
     * Pattern dd-MM-yyyy for the date fields' text. The save handler parses date and time together
     * with dd-MM-yyyy HH:mm, so the two patterns must stay in step.
     */
    private SimpleDateFormat dateFormat;
    private DatePickerDialog entryDatePicker, exitDatePicker;
    private TimePickerDialog entryTimePicker,exitTimePicker;
    /**
     * A companyId of "0" means no list entry is recorded. companyName holds either the chosen
     * entry's name or the typed text, and save checks both values together.
     */
    private String companyId = "0";
    private String companyName = "";
    private LoadCompaniesTask loadCompaniesTask;
    private LoadVisitorTypesTask loadVisitorTypesTask;
    private List<IdNamePair> companies;
    private List<LookupItem>visitorTypes;
    /**
     * Stays "0" until the spinner reports a selection, and save rejects "0".
     */
    private String visitorTypeId="0";

    private SubmitVisitorTask submitTask;

    /**
     * Map from LoginDatabase.getApiUrl(). Its "apiurl" entry is the prefix of every request URL
     * built in this class.
     */
    public HashMap<String, String> apiSettings;

    private View rootView;
    /**
     * Each loader resets this to "1" and may replace it with the islemsonuc of a one-element
     * response. Both loaders write it, so whichever finishes last wins.
     */
    private String resultCode;

    /**
     * Filled from the form when save is tapped. entryDateTime and exitDateTime join a date field
     * and a time field with one space.
     */
    private String visitorName, visitorSurname, visitDescription,visitorEmail,entryDateTime,exitDateTime;
    private ActionBar actionBar;
    private AutoCompleteTextView companyInput;

    /**
     * Runs from LoadVisitorTypesTask.onPostExecute on the UI thread. It wraps the list in a
     * TitleArrayAdapter for the spinner and then records the id of whatever item gets selected.
     */
    private void populateVisitorTypes(List<LookupItem> list){

        TitleArrayAdapter adapter = new TitleArrayAdapter(this,
                android.R.layout.simple_spinner_item, list);

        visitorTypeSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // A Spinner normally reports its first item as selected once it is laid out. With a
        // non-empty list, visitorTypeId therefore takes the first item's id even before the user
        // picks anything.
        visitorTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
               // The position indexes the adapter, which holds the list in the order it was
               // passed.
               LookupItem item = adapter.getItem(position);
                visitorTypeId=item.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Runs from LoadCompaniesTask.onPostExecute. It builds a names array in the same order as
     * items, so a dropdown position can be read back from items.
     */
    private void populateCompanies(final List<IdNamePair> items) {

        String[] names=new String[items.size()];

        for (int i =0;i<items.size();i++){
            names[i]=items.get(i).getName();
        }


        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names);

        companyInput.setAdapter(adapter);


        // Suggestions appear once one character has been typed.
        companyInput.setThreshold(1);


        companyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }

            });


        // Returning true consumes the touch, so the field's own touch handling does not run.
        // Instead, each touch recolours the text, opens the full dropdown, takes focus and asks
        // for the keyboard.
        companyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Shows actual dropdown items
                companyInput.setTextColor(getResources().getColor(R.color.colorPrimary));

                companyInput.showDropDown();
                companyInput.requestFocus();
                ShowKeyboard(v);


                return true;
            }


        });

        // Reads the id and name from items at the reported position.
        companyInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                companyId=items.get(position).getId();
                companyName=items.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        // Typing a free-text company clears the selected id
        companyInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                    String text=editable.toString();
                    // afterTextChanged runs on every text change, including text written in by a
                    // chosen suggestion, and always sets companyId back to "0". Save accepts "0"
                    // as long as companyName is non-empty, so free text passes the company check
                    // and only an empty field is rejected.
                    companyId="0";
                    companyName=text;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

        });


    }

    /**
     * Sends a GET to params[0] and turns each element of the JSON array reply into an IdNamePair,
     * skipping entries whose name is empty. If a JSONException occurs, it returns whatever it had
     * collected so far, possibly an empty list, and onPostExecute still hands that to
     * populateCompanies.
     */
    @SuppressLint("NewApi")
    class LoadCompaniesTask extends AsyncTask<String, Object, List<IdNamePair>> {

        @Override
        protected void onPreExecute(){

        }

        @Override
        protected List<IdNamePair> doInBackground(String...params) {
            int i=0;
            resultCode="1";
            String url;
            List<IdNamePair> companyList = new ArrayList<>();
            try{

                companyList=new ArrayList<>();
                url=params[0];
                HttpClient httpclient = new HttpClient();
                // A body that is not a JSON array throws JSONException here, which the catch below
                // handles.
                String response = httpclient.request(url, "GET");
                JSONArray jsonArray = new JSONArray(response);

                // A one-element array may be a status row, and its "islemsonuc", if any, goes into
                // resultCode. Both load tasks write this same field.
                if(jsonArray.length()==1){
                    JSONObject oneObject = jsonArray.getJSONObject(0);
                    resultCode=oneObject.optString("islemsonuc", resultCode);
                }
                // A one-element status row also goes through this loop and becomes an entry unless
                // its name is empty.
                for (i = 0; i < jsonArray.length(); i++) {
                    JSONObject oneObject = jsonArray.getJSONObject(i);
                    IdNamePair company = new IdNamePair(oneObject);

                    if (!company.getName().equals("")) {
                        companyList.add(company);
                    }
                }

                companies=new ArrayList<>();
                companies=companyList;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return companyList;
        }


        @Override
        protected void onPostExecute(List<IdNamePair> result){
            super.onPostExecute(result);
            populateCompanies(result);
        }
    }

    /**
     * Same flow as LoadCompaniesTask, but it builds LookupItem objects for the spinner and leaves
     * out one named entry.
     */
    class LoadVisitorTypesTask extends AsyncTask<String, Object, List<LookupItem>> {

        @Override
        protected void onPreExecute(){

        }

        @Override
        protected List<LookupItem> doInBackground(String...params) {
            int i=0;
            resultCode="1";
            String url;
            List<LookupItem> types = new ArrayList<>();
            try{

                types=new ArrayList<>();
                url=params[0];
                HttpClient httpclient = new HttpClient();
                String response = httpclient.request(url, "GET");
                JSONArray jsonArray = new JSONArray(response);

                if(jsonArray.length()==1){
                    JSONObject oneObject = jsonArray.getJSONObject(0);
                    resultCode=oneObject.optString("islemsonuc", resultCode);
                }
                for (i = 0; i < jsonArray.length(); i++) {
                    JSONObject oneObject = jsonArray.getJSONObject(i);
                    LookupItem lookupItem = new LookupItem(oneObject);

                    if (!lookupItem.getName().equals("")) {

                       // Only a name exactly equal to "Geçici" is skipped; the comparison is exact
                       // and case-sensitive.
                       if(lookupItem.getName().equals("Geçici")) {}
                       else
                        types.add(lookupItem);
                    }
                }

                visitorTypes=new ArrayList<>();
                visitorTypes=types;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return types;
        }


        @Override
        protected void onPostExecute(List<LookupItem> result){
            super.onPostExecute(result);
            populateVisitorTypes(result);
        }
    }


    /**
     * The order of steps matters. dateFormat must exist before bindViews formats today's date, and
     * apiSettings must be set before the loaders build their URLs. bindViews must run before
     * setupDatePickers and before the loaders, whose onPostExecute uses the bound views.
     */
    @Override   
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bekziyaretci);
        rootView = findViewById(android.R.id.content);
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());

        apiSettings=loginDatabase.getApiUrl();

        // showPersonInfo dereferences person right away, so the extra must hold an EmployeeInfo.
        person = (EmployeeInfo) getIntent().getExtras().getSerializable(PERSONNEL_EXTRA_KEY);

        setupToolbar();

        showPersonInfo();

        bindViews();

        // onCreate already runs on the UI thread, so runOnUiThread runs this at once. That
        // satisfies AsyncTask's rule that execute is called on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                startLoadCompanies();
                startLoadVisitorTypes();
            }
        });

        setupDatePickers();

        // Any exception from DataInitializer is printed and ignored, and the screen carries on.
        try {
            DataInitializer.initialize(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        saveButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                visitorName=nameInput.getText().toString();
                visitorSurname=surnameInput.getText().toString();
                visitDescription=descriptionInput.getText().toString();
                visitorEmail=emailInput.getText().toString();
                int compareValue=0;

                // The result has the form dd-MM-yyyy HH:mm, matching the sdf pattern below.
                entryDateTime=entryDateInput.getText() + " " + entryTimeInput.getText();
                exitDateTime=exitDateInput.getText() + " " + exitTimeInput.getText();

                // Uses the default locale, while dateFormat uses Locale.US.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");

                // The date and time fields are only written by the bindViews defaults and by the
                // pickers. Both write dd-MM-yyyy and HH:mm, which the parses below rely on, and
                // compareTo needs both dates.
                Date date1 = null,date2=null;
                try {
                    date1=sdf.parse(entryDateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    date2=sdf.parse(exitDateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Date.compareTo gives 1 when the exit is later than the entry, 0 when they are
                // equal and -1 when it is earlier. Only 1 reaches the submit branch, so an entry
                // and exit at the same moment end in the date toast.
                compareValue = date2.compareTo(date1);


                // The checks run in order: name fields, company, visitor type, then dates. Only
                // the first failing rule is reported, and a missing name or surname gets a dialog
                // the user must close with OK.
                if(visitorName.equals("")||visitorName==null||visitorSurname.equals("")||visitorSurname==null||entryDateTime.equals("")||entryDateTime.equals(null)||exitDateTime.equals("")||exitDateTime.equals(null)) {


                    AlertDialog alertDialog = new AlertDialog.Builder(ActivityBekZiyaretci.this).create();

                    //Setting Dialog Title
                    alertDialog.setTitle(getString(R.string.txt_hata));

                    //Setting Dialog Message
                    alertDialog.setMessage(getString(R.string.txt_bekziyaretcihata));

                    alertDialog.setCancelable(false);

                    //Setting OK Button
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.txt_tamam), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    //Showing Alert Message
                    alertDialog.show();
                }

                else if(companyId.equals("0")&&companyName.equals("")){
                    // Reached only when no list entry is recorded and the field text is empty.
                    Toast.makeText(
                            ActivityBekZiyaretci.this, getString(R.string.txt_failedcompany), Toast.LENGTH_SHORT).show();

                }

                else if(visitorTypeId.equals("0")){
                        // Reached while no spinner item has reported a selection, so the id is
                        // still "0".
                        Toast.makeText(
                                ActivityBekZiyaretci.this, getString(R.string.txt_failedvisitortype), Toast.LENGTH_SHORT).show();

                }

                else if (compareValue == 1) {

                    // The login data is read again at submit time, so the current token goes into
                    // the request.
                    LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());

                    HashMap<String,String> loginMap=loginDatabase.getLoginData();

                    // Every parameter sits inside the Name value, with = and & written as %3D and
                    // %26, so the server receives them as one parameter. The text fields go
                    // through encodeNameValue. giris, cikis and ziyarettipi are added as they are,
                    // and zokod1 to zokod6 are sent empty.
                    String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D"+loginMap.get("token")+"%26point%3Dbeklenenziyaretci%26islemtipi%3Di%26ad%3D"+encodeNameValue(visitorName)+"%26soyad%3D"+encodeNameValue(visitorSurname)+"%26bilgi%3D"+encodeNameValue(visitDescription)+"%26giris%3D"+entryDateTime+"%26cikis%3D"+exitDateTime+"%26firma%3D"+encodeNameValue(companyName)+"%26ziyarettipi%3D"+visitorTypeId+"%26zokod1%3D%26zokod2%3D%26zokod3%3D%26zokod4%3D%26zokod5%3D%26zokod6%3D%26email%3D"+encodeNameValue(visitorEmail);

                    // A new task is created on every tap, since an AsyncTask instance can execute
                    // only once.
                    submitTask = new SubmitVisitorTask();
                    submitTask.execute(url);
                }

                else{
                    // Covers compareValue 0 or -1, meaning the exit is not after the entry.
                    Toast.makeText(
                            ActivityBekZiyaretci.this, getString(R.string.txt_faileddate), Toast.LENGTH_SHORT).show();

            }
        }

            });


    }

    /**
     * The date and time fields get TYPE_NULL, so the keyboard does not edit them and their text
     * comes from the pickers through onClick. Both dates default to today and both times to 00:00.
     * Saving without changing them therefore gives equal times and the date toast.
     */
    @SuppressLint("NewApi")
    private void bindViews() {

        nameInput = findViewById(R.id.name);
        surnameInput = findViewById(R.id.surname);
        descriptionInput=findViewById(R.id.description);
        emailInput=findViewById(R.id.email);
        saveButton = findViewById(R.id.btn_kaydet);
        companyInput=findViewById(R.id.spinnercompany);
        visitorTypeSpinner=findViewById(R.id.spinnervisitortype);
        entryDateInput=findViewById(R.id.enterdate);
        entryDateInput.setInputType(InputType.TYPE_NULL);
        entryDateInput.requestFocus();
        entryDateInput.setText(dateFormat.format(new Date()));

        entryTimeInput=findViewById(R.id.entertime);
        entryTimeInput.setInputType(InputType.TYPE_NULL);
        entryTimeInput.setText("00:00");

        exitDateInput=findViewById(R.id.exitDate);
        exitDateInput.setInputType(InputType.TYPE_NULL);
        exitDateInput.setText(dateFormat.format(new Date()));

        exitTimeInput=findViewById(R.id.exitTime);
        exitTimeInput.setInputType(InputType.TYPE_NULL);
        exitTimeInput.setText("00:00");


    }

    /**
     * Builds the company list URL from the stored token, with point set to ziyaretcifirma, and
     * starts LoadCompaniesTask.
     */
    private void startLoadCompanies() {


        LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());

        HashMap<String,String> loginMap=loginDatabase.getLoginData();

        String url= apiSettings.get("apiurl")+"/api/Dynamic?Name=tokenid%3D"+loginMap.get("token")+"%26point%3Dziyaretcifirma%26islemtipi%3Ds";
         loadCompaniesTask = new LoadCompaniesTask();
        loadCompaniesTask.execute(url);
    }

    /**
     * Builds the visitor-type URL on the /api/Type endpoint, with kaynak set to cbo_ziyaretnedeni
     * and id set to 0, and starts LoadVisitorTypesTask.
     */
    private void startLoadVisitorTypes() {


        LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());

        HashMap<String,String> loginMap=loginDatabase.getLoginData();

        String url= apiSettings.get("apiurl")+"/api/Type?Name=tokenid%3D"+loginMap.get("token")+"%26kaynak%3Dcbo_ziyaretnedeni%26islemtipi%3Ds%26id%3D0";
        loadVisitorTypesTask= new LoadVisitorTypesTask();
        loadVisitorTypesTask.execute(url);
    }

    public static void HideKeyboard(View v) {
    }

    // Values sit inside the query string carried by the Name parameter, so they are encoded for both levels
    private static String encodeNameValue(String value) {
        // Encodes twice. A space becomes + and then %2B, and "a&b" becomes a%26b and then a%2526b.
        // Every Java platform supports UTF-8, so the checked exception is only wrapped as an
        // unchecked one.
        try {
            return URLEncoder.encode(URLEncoder.encode(value, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
                /**
                 * onPreExecute shows a progress dialog the user cannot cancel. doInBackground
                 * sends the GET and shows a Snackbar chosen by the reply, and onPostExecute closes
                 * the dialog and leaves the screen.
                 */
                class SubmitVisitorTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            HttpClient client = new HttpClient();
            String response = client.request(params[0], "GET");

            Snackbar snack;

            try{
                JSONArray array = new JSONArray(response);
                // Only the first array element is read. An empty array gets the failure text.
                if(array.length() > 0) {
                    JSONObject json = array.getJSONObject(0);
                    // A missing islemsonuc key makes getString throw JSONException. The catch
                    // below handles it, so that case ends with the failure text.
                    if (json.getString("islemsonuc") != null) {
                        String result = json.getString("islemsonuc");
                        if (result.equals("0")) {
                            snack = Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG);
                        }
                        else if (result.equals("-1")){
                            snack = Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG);
                        }
                        else if (result.equals("-11")){
                            // The server sends its own message; fall back to the generic failure text
                            String message;
                            try {
                                message = json.getString("sunucucevap");
                            } catch (Exception ex) {
                                message = getString(R.string.txt_talepyapilamadi);
                            }
                            snack = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
                        }
                        else if (Integer.parseInt(result) > 0) {
                            snack = Snackbar.make(rootView, getString(R.string.txt_talepyapildi), Snackbar.LENGTH_LONG);
                        }
                        else {
                            // Other zero-or-negative codes, such as "-2", return here with no
                            // message. onPostExecute still runs and leaves the screen.
                            return null;
                        }
                    }
                    else{
                        snack = Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG);
                    }

                }
                else{
                    snack = Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG);
                }

                // Every path that reaches this line has assigned snack.
                snack.show();

            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG).show();
            }

            catch (Exception ex){
                ex.printStackTrace();
                Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG).show();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            progressDialog.dismiss();
            // onPostExecute runs on the main thread, so the no-argument Handler posts the Runnable
            // back to the main looper.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    onBackPressed();
                }
            };

            // The screen closes 2000 ms after the dialog is dismissed, whatever the outcome was,
            // which leaves time to read the Snackbar.
            handler.postDelayed(runnable, 2000);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityBekZiyaretci.this);
            progressDialog.setMessage(getString(R.string.txt_bekleyiniz));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

            progressDialog.show();
        }
    }

    /**
     * Registers the activity as click listener for the four fields. The pickers start at the date
     * and time when they are built here, not at the text the fields hold.
     */
    private void setupDatePickers() {
        entryDateInput.setOnClickListener(this);
        entryTimeInput.setOnClickListener(this);

        exitDateInput.setOnClickListener(this);

        exitTimeInput.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();

        entryDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // newDate keeps the current time of day, but only its date part is formatted into
                // the field.
                newDate.set(year, monthOfYear, dayOfMonth);

                entryDateInput.setText(dateFormat.format(newDate.getTime()));

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        exitDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                exitDateInput.setText(dateFormat.format(newDate.getTime()));

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        entryTimePicker=new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Pads to two digits, so hour 9 and minute 5 give 09:05 while 14 and 30 give
                // 14:30. The true argument below selects the 24-hour view.
                String hourStr=(selectedHour<10) ? "0" + selectedHour : "" + selectedHour;
                String minuteStr=(selectedMinute<10) ? "0" + selectedMinute : "" + selectedMinute;
                entryTimeInput.setText(hourStr + ":" + minuteStr);
            }
        }, newCalendar.get(Calendar.HOUR_OF_DAY), newCalendar.get(Calendar.MINUTE), true);


        exitTimePicker=new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // The same padding as the entry time, written into the exit time field.
                String hourStr=(selectedHour<10) ? "0" + selectedHour : "" + selectedHour;
                String minuteStr=(selectedMinute<10) ? "0" + selectedMinute : "" + selectedMinute;
                exitTimeInput.setText(hourStr + ":" + minuteStr);
            }
        }, newCalendar.get(Calendar.HOUR_OF_DAY), newCalendar.get(Calendar.MINUTE), true);

    }

    /**
     * Compares view identity with the bound fields, and any other view is ignored.
     */
    @Override
    public void onClick(View view) {
        if(view == entryDateInput) {
            entryDatePicker.show();
        } else if(view == exitDateInput) {
            exitDatePicker.show();
        }
        else if(view==entryTimeInput){
            entryTimePicker.show();
        }
        else if(view==exitTimeInput){
            exitTimePicker.show();
        }
    }


    /**
     * Needs person to be set. A registry number holding the text "null" is shown as "-".
     */
    public void showPersonInfo() {
        ((TextView) findViewById(R.id.personName)).setText(person.getFirstName() + " " + person.getLastName());
        ((TextView) findViewById(R.id.personNumber)).setText(getString(R.string.txt_sicilno) + " : " + (person.getRegistryNo().equals("null") ? "-" : person.getRegistryNo()));
    }



    /**
     * Shows the up arrow, which onOptionsItemSelected handles through android.R.id.home by calling
     * onBackPressed.
     */
    public void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.txt_bekziyaretci1));
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Always asks the keyboard for companyInput, whichever view is passed. SHOW_IMPLICIT makes
     * this a request rather than a forced show.
     */
    public void ShowKeyboard(View v) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(companyInput, InputMethodManager.SHOW_IMPLICIT);

    }

}
