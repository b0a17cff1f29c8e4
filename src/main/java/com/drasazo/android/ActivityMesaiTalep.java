/*
 * Shows one employee passed in through the intent and lets the user pick a start date and time, an
 * end date and time, and a meal, transport and reason item, then sends the request to a web API.
 * onCreate builds the views, then LoadListsTask fetches three lookup lists from the "/api/Type"
 * endpoint off the UI thread and binds each to its spinner. Each spinner's selection listener
 * stores the chosen item's id in a code field. The save click reads those codes and the date and
 * time fields into one "/api/Dynamic" GET URL. SubmitTask sends that URL, shows the result in a
 * Snackbar and leaves the screen two seconds later.
 */
package com.drasazo.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.material.snackbar.Snackbar;
import com.drasazo.android.adapter.TitleArrayAdapter;
import com.drasazo.android.data.DataInitializer;
import com.drasazo.android.model.EmployeeInfo;
import com.drasazo.android.model.LookupItem;

import java.io.ByteArrayInputStream;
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
 * Also the click listener for the four date and time fields, which initPickers registers.
 */
public class ActivityMesaiTalep extends AppCompatActivity implements View.OnClickListener{

    /**
     * Created in LoadListsTask.onPreExecute and dismissed in its onPostExecute, so it blocks the
     * screen while the lookups load.
     */
    private ProgressDialog loadingDialog;
    private EditText fromDateInput;
    private EditText toDateInput;
    private EditText stopTimeInput;
    private EditText startTimeInput;
    /**
     * Intent extra key under which the caller must put a Serializable EmployeeInfo; onCreate reads
     * it without a fallback.
     */
    public static String EXTRA_PERSONNEL = "com.drasazo.android.PERSONEL";
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    private TimePickerDialog startTimePicker;
    private TimePickerDialog stopTimePicker;
    /**
     * Pattern "dd-MM-yyyy" with Locale.US, set in onCreate before initViews and the pickers use
     * it.
     */
    private SimpleDateFormat dateFormat;
    private View rootView;
    private EmployeeInfo personnel;
    /**
     * Filled from LoginDatabase.getApiUrl; its "apiurl" entry is the base of every request URL
     * built here.
     */
    public HashMap<String, String> settings;
    private LoadListsTask loadListsTask;
    private String resultCode;
    private SubmitTask submitTask;
    /**
     * Replaced by LoadListsTask on its background thread and read in its onPostExecute; they start
     * empty, so a lookup that fails to load leaves its spinner empty.
     */
    private List<LookupItem> mealList = new ArrayList<>();
    private List<LookupItem> transportList = new ArrayList<>();
    private List<LookupItem> reasonList = new ArrayList<>();
    private ActionBar actionBar;
    /**
     * Fallback Base64 image that bindPersonnelInfo decodes when the employee's photo is the
     * literal string "null".
     */
    public  String defaultPhotoBase64="/9j/4AAQSkZJRgABAQAAAQABAAD/2wCEAAkGBw0NDQ0ODg0QDw0ODQ0NDQ0ODw8PDg4NFRIWFhUdFRUYHiggGBolGxUTITIhJSkrLi4uFx8zODMsNygtLisBCgoKBQUFDgUFDisZExkrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrK//AABEIAOEA4QMBIgACEQEDEQH/xAAbAAEBAAMBAQEAAAAAAAAAAAAAAgEDBgQFB//EAD8QAAICAAIHAwgHBgcAAAAAAAABAgMEEQUGEiExUZEiUmETQXGBobHB0RQjMjNicpJCQ2Oy4fEkU4KiwtLw/8QAFAEBAAAAAAAAAAAAAAAAAAAAAP/EABQRAQAAAAAAAAAAAAAAAAAAAAD/2gAMAwEAAhEDEQA/AP1kAAAAAAAAAAAZAAAyBgGcgBgGRkBgwZAGAZAGAAAAAAAAAAAAAAAAAAAAMgADIAZGcjwaW0pDDR39qyS7MPDm+SA9x87F6bw1Wa29uXdr3+3gctjdI3XvtzeXmgt0F6jyAfexGs1j+7rjFc5NyfwPDZprFS/fNflUY+5HzwB7VpbFf58+p6aNYcTH7TjYuUopPqj5IA7HR+nabmoy+rm9yUnnFvwkfVyPzk+zgtYba4qEoqxLcm21LL0+cDrDB4NFaXrxLcdlwmlnst55rwZ9HICQZMAYBkwAAAAAAAAAAAAAyAAKQGCkgkUkBoxd8aq52S4Qi3lzfmRwWJvlbOVk3nKTzfh4LwOm1vu2aq61+3Pafoivm10OUAAAAAAAAAAADbhcRKqyFkeMHn6ea6H6DCSlFSXCSUl6GfnJ3WgLNvCUt8VFx/TJr4ID2NGC2jDQEAyYAwDJgAAAAAAAADIBkAikgikgCRSQSLSA5LXJ/W0rlXJ9Zf0OeOi10jlbS+dbXSX9TnQAAAAAAAAAAAHb6sL/AAdXps/nkcQd9q/Xs4Ohc4OX6pN/ED2NEtG1ohoDWzDLaJYEgyYAwAAAAAGTBkDJlGEUgMopIwkWkBlItIwkWkBzOu1XZonylOHVJr3M5M7jXLZ+iLPj5aGx6cnn7MzhwAAAAAAAAAAAH6RouGWGoX8KHuPzc/RtC3RswtEov93GL8JR3P3Aeloho2tENAa2iGbGiWBDJZbJYGDBkwAAAGQgZQGUUjCKQFItIlGxAZSLSMItAcZrtdJ311/sRqU0vxSlJN/7Uc4dJrxDK+mXOnZ6Sf8A2ObAAAAAAAAAAAAdRqRiXtXUt9lxVkVyaeT966HLnQalRzxM3ypl7WgOzaIaNrIaA1NEM2tGtgQyGbGQwJZgpmAMAADJlGEUgKRSJRaAtFolFoCkWiUUgOY16ozros7s5Vv/AFLNfys48/TtKYJYmiyp7tpdl92a3p9T89xmjMRQ35SqSSf20m4fqW4DxgAAAAAAAAAAdbqLQ8sRa+D2K4+rNv8A4nO6P0bfiZbNUHLL7UnuhH0s/QtFYCOFohUnm1m5S703vb/9yA9LIZsZDA1shmxkMDUyWWyGBLMGWYAAADKMowjKAtFohFoC0bEQi0BaKRKKQFI8Gn4bWDxK5VTl0WfwPeaMdXt03R71VkesWgPywBAAAAAAAADLPcuL3ID9M0Lho04amCWXYjKXjKSzefU9rMVx2Yxjyil0RlgSyWWyGBDNbNjIYGtkMtkMCWSymSwAAAyikSikBSNkTWjZEC0WiEWgLRaIRaAyGs1lzBkD8105oueEtcXvrk26p848n4o+cdRrRpyi+E6IwlJws3WtpRUovJ5c/OjlwAAAAAAdBqnoh32K+a+qqlmvx2Lh6luZz51WhdZqMPRXTKqa2E05Ryabbbby4+cDsGGYjJNJp5ppNNcGjLAlkspksDWyJGxmuQGtkstkMCGSymSwAAAyikSjKAtFohFoDYi0a4mxAWikShOcYrak1GK4uTSXUDYfK1k0j9Gw0mnlZZnXXzTa3v1L4E4rWTB1Zryu3LlWnL28PacXpnSc8Xa7JbopbNcO7H5geAAAAAAAAAAAd1qdpHytHkZPt07lnxdb4dOHQ++z8v0fjZ4e2NsPtR4p8JRfFM7bCaz4SzLam6pPzTTyz/MtwH2WQzFV0LFtQlGUecWmvYZYEMhls1sCGQy2QwJZLKZLAAAAikSikBSLRCPBjNOYendt7cu7Xv6vggPrI04vH00LO2xR5LjJ+hLechjtZMRZmq8qo/h3z/V8j40pOTbbbb3tt5t+sDqMfrc98cPXl/Es3v1R+ZzuLxlt72rbJTfmze5ehcEaAAAAAAAAAAAAAAAAABtw+IsqltVzlCXOLy/uffwGtlkclfBWLvxyjPpwfsObAH6LgtKYfEfd2Jy7j7M16memR+Yo+tgdYMRVknLykO7Pe/VLiB2jJZ8vB6wYe3JSfkpcp8M/CXA+lmms1vT4NcGBhmDLMAAABFlkYRcpSUYri3uSPhY3WRLNUwz/AB8+Hqifz9PaQd1rgn9XW3GK5yXFs+WB6sVpC+77yyTXdW6PRHlAAAAAAAAAAAAAAAAAAAAAAAAAAAAAN+GxltP3dko+CfZ6cDQAOgwesstyuhmu/Dc/Wj7+HxELYqcJKUX515n48jgD2aLx0sPYpJ9htKyPmcfmB24NP0qvvoAcLe85z/PL3kFWPtS9L95IAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAYAH3fLy8ADxeWl4dAB4GYAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAABflJcwQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAD//Z";
    private ProgressDialog submitDialog;

    private Button  saveButton;
    private Spinner reasonSpinner;
    private Spinner transportSpinner;
    private Spinner mealSpinner;
    /**
     * "0" means no item chosen yet; the spinner listeners overwrite these codes with the selected
     * item's id, and they go into the submit URL as they are.
     */
    private String mealCode="0";
    private String transportCode="0";
    private String reasonCode="0";
    /**
     * The adapter is captured as final so the listener can map the selected position back to its
     * LookupItem; the stored reasonCode is what the save handler checks before submitting.
     */
    private void bindReasonSpinner(final List<LookupItem> items){

        final TitleArrayAdapter adapter = new TitleArrayAdapter(this, android.R.layout.simple_spinner_item, items);

        reasonSpinner.setAdapter(adapter);

        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LookupItem item = adapter.getItem(position);
                reasonCode=item.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Same pattern as the reason spinner, storing the selected id in transportCode.
     */
    private void bindTransportSpinner(final List<LookupItem> items){
        final TitleArrayAdapter adapter = new TitleArrayAdapter(this, android.R.layout.simple_spinner_item, items);

        transportSpinner.setAdapter(adapter);

        transportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LookupItem item = adapter.getItem(position);
                transportCode=item.getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Same pattern as the reason spinner, storing the selected id in mealCode.
     */
    private void bindMealSpinner(final List<LookupItem> items){
        final TitleArrayAdapter adapter = new TitleArrayAdapter(this, android.R.layout.simple_spinner_item, items);

        mealSpinner.setAdapter(adapter);

        mealSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LookupItem item = adapter.getItem(position);
                mealCode=item.getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Needs dateFormat to be set first. Both date fields start at today and both time fields at
     * the current hour and minute.
     */
    private void initViews(){
        saveButton= findViewById(R.id.btn_kaydet);
        reasonSpinner= findViewById(R.id.spinnerfmnedeni);
        mealSpinner= findViewById(R.id.spinneryemek);
        transportSpinner= findViewById(R.id.spinnerulasim);

        fromDateInput= findViewById(R.id.etxt_fromdate);
        // TYPE_NULL keeps the soft keyboard from opening, so the value changes only through the
        // picker dialogs.
        fromDateInput.setInputType(InputType.TYPE_NULL);
        fromDateInput.requestFocus();
        fromDateInput.setText(dateFormat.format(new Date()));


        startTimeInput= findViewById(R.id.startime);
        startTimeInput.setInputType(InputType.TYPE_NULL);
        int hour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute=Calendar.getInstance().get(Calendar.MINUTE);
        // Hour and minute are joined without zero padding, so 9 h 5 min shows as "9:5"; the
        // pickers use the same format.
        startTimeInput.setText(hour+":"+minute);


        toDateInput= findViewById(R.id.etxt_todate);
        toDateInput.setInputType(InputType.TYPE_NULL);
        toDateInput.setText(dateFormat.format(new Date()));




        stopTimeInput= findViewById(R.id.stoptime);
        stopTimeInput.setInputType(InputType.TYPE_NULL);
        stopTimeInput.setText(hour+":"+minute);



    }
    /**
     * The whole query is packed into the single Name parameter, with "=" written as %3D and "&" as
     * %26. The kaynak value in each URL is also how LoadListsTask decides which list a response
     * fills, so renaming one here needs the same change there.
     */
    private void loadLookups() {
        LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());
        HashMap<String, String> user = loginDatabase.getLoginData();
        String urlmeal = settings.get("apiurl")+"/api/Type?Name=tokenid%3D"+ user.get("token") +"%26kaynak%3Dcbo_Yemek%26islemtipi%3Ds%26id%3D0";
        String urltransport = settings.get("apiurl")+"/api/Type?Name=tokenid%3D"+ user.get("token") +"%26kaynak%3Dcbo_Ulasim%26islemtipi%3Ds%26id%3D0";
        String urlfmreason = settings.get("apiurl")+"/api/Type?Name=tokenid%3D"+ user.get("token") +"%26kaynak%3Dcbo_FMNedenleri%26islemtipi%3Ds%26id%3D0";

        this.loadListsTask = new LoadListsTask();
        // The three URLs are fetched one after another in this order inside one task.
        loadListsTask.execute(urlmeal, urltransport, urlfmreason);
    }
    /**
     * Must run after initViews, because it registers listeners on the input fields. Each dialog is
     * built once, with the date and time at the moment this runs.
     */
    private void initPickers() {
        // Open the pickers on click
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);
        stopTimeInput.setOnClickListener(this);
        startTimeInput.setOnClickListener(this);

        // Calendars
        Calendar currentDate = Calendar.getInstance();
        // From Picker
        fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // Calendar.set keeps the current time of day and only replaces the date.
                // DatePicker and Calendar both count months from zero, so no offset is needed.
                calendar.set(year, monthOfYear, dayOfMonth);
                fromDateInput.setText(dateFormat.format(calendar.getTime()));
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)
        );

        // To Picker
        toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                toDateInput.setText(dateFormat.format(calendar.getTime()));
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)
        );


        // From and To Time Picker
        startTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Same unpadded "H:m" text as initViews, for example 14 and 7 give "14:7".
                startTimeInput.setText(hourOfDay+":"+minute);
            }
        },
                currentDate.get(Calendar.HOUR_OF_DAY),
                currentDate.get(Calendar.MINUTE),
                true
        );
        stopTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                stopTimeInput.setText(hourOfDay+":"+minute);
            }
        },
                currentDate.get(Calendar.HOUR_OF_DAY),
                currentDate.get(Calendar.MINUTE),
                true
        );

    }

    /**
     * Picks the dialog by comparing the clicked view's identity with the stored fields; any other
     * view does nothing.
     */
    public void onClick(View view) {

        if (view == fromDateInput)
            fromDatePicker.show();
        else if (view == toDateInput)
            toDatePicker.show();

        else if (view == startTimeInput)
            startTimePicker.show();
        else if (view == stopTimeInput)
            stopTimePicker.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each setup step below depends on the one before it: dateFormat before initViews,
        // settings before loadLookups, personnel before bindPersonnelInfo, initViews before
        // initPickers.
        setContentView(R.layout.activity_mesai_talep);
        rootView = findViewById(android.R.id.content);
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        settings = new LoginDatabase(getApplicationContext()).getApiUrl();
        // Fails at once if the intent has no extras or the extra is not an EmployeeInfo.
        personnel = (EmployeeInfo) getIntent().getExtras().getSerializable(EXTRA_PERSONNEL);
        setupToolbar();
        bindPersonnelInfo();
        initViews();
        loadLookups();
        initPickers();
        // A failure in DataInitializer is only logged and the screen keeps loading.
        try {
            DataInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This listener replaces the one bindPersonnelInfo set on the same button earlier in
        // onCreate, so this one handles save clicks.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A reason must be chosen; while reasonCode is still "0" an error dialog appears
                // and nothing is sent. Meal and transport may still be "0" and are sent that way.
                if (reasonCode.equals("0")){
                    AlertDialog alert = new AlertDialog.Builder(ActivityMesaiTalep.this).create();
                    alert.setTitle(getString(R.string.txt_hata));
                    alert.setMessage("");
                    alert.setCancelable(false);
                    alert.setButton(DialogInterface.BUTTON_POSITIVE,
                            getString(R.string.txt_tamam), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    alert.show();
                }
                else {
                    // %20 is an encoded space joining date and time, giving "dd-MM-yyyy%20H:m"
                    // inside the encoded query.
                    String fromdatetext=fromDateInput.getText()+"%20"+startTimeInput.getText();
                    String todatetext=toDateInput.getText()+"%20"+stopTimeInput.getText();
                    LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());
                    HashMap<String, String> user = loginDatabase.getLoginData();
                    // bastarih and bittarih carry the two date-times, siciller the employee id,
                    // tip the reason code, ulasim the transport code and yemek the meal code;
                    // izinadresi and aciklama are sent with no value.
                    String urlfmkayit = settings.get("apiurl")+"/api/Dynamic?" +"Name=tokenid%3D"+ user.get("token") +
                            "%26point%3Dtalep%26islemtipi%3Di%26kaynak%3Dfm" +
                            "%26bastarih%3D"+fromdatetext+"%26bittarih%3D"+todatetext+"%26siciller%3D"+personnel.getId()
                            +"%26tip%3D"+reasonCode+"%26izinadresi%3D%26ulasim%3D"+transportCode+"%26yemek%3D"+mealCode+"%26aciklama%3D";

                    submitTask = new SubmitTask();
                    submitTask.execute(urlfmkayit);

                }

            }
        });

    }

    /**
     * The Up arrow set in setupToolbar arrives as android.R.id.home and goes back. Any other item
     * shows its title in a Snackbar and is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        Snackbar.make(rootView, item.getTitle() + " Clicked ", Snackbar.LENGTH_SHORT).show();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The model uses the literal string "null" for missing values, so a missing registry number
     * shows "-" and a missing photo uses defaultPhotoBase64.
     */
    public void bindPersonnelInfo() {
        TextView nameText = findViewById(R.id.name);
        TextView sicilno = findViewById(R.id.sicilno);
        ImageView imageView = findViewById(R.id.image);
        Bitmap photoBitmap;
        photoBitmap =null;
        nameText.setText(personnel.getFirstName() + " " + personnel.getLastName());
        sicilno.setText(getString(R.string.txt_sicilno) + " : " + (personnel.getRegistryNo().equals("null") ? "-" : personnel.getRegistryNo()));
        String image=personnel.getPhoto().equals("null")?defaultPhotoBase64:personnel.getPhoto();
        byte[] imageBytes = Base64.decode(image, Base64.DEFAULT);
        photoBitmap = BitmapFactory
                .decodeByteArray(imageBytes, 0, imageBytes.length);
        try{
            ByteArrayInputStream bais = new ByteArrayInputStream(imageBytes);
            // EXIF data is read from the same decoded bytes as the bitmap; a missing orientation
            // tag counts as normal, which leaves the matrix unrotated.
            ExifInterface exif = new ExifInterface(bais);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Matrix m = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                m.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                m.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                m.postRotate(270);
            }

            // Applies the rotation by building a new bitmap. Any exception in this block is
            // swallowed and the unrotated bitmap is kept; if the bytes could not be decoded,
            // photoBitmap is null here and the view gets no image.
            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
                    photoBitmap.getWidth(), photoBitmap.getHeight(),
                    m, true);
        }
        catch (Exception exp)
        {
        }
        imageView.setImageBitmap(photoBitmap);
        // Replaced later in onCreate by the save listener on the same view.
        findViewById(R.id.btn_kaydet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(rootView, "More Clicked", Snackbar.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Must run before anything uses actionBar; the Up button it enables is handled in
     * onOptionsItemSelected.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        actionBar = getSupportActionBar();

        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setTitle(getString(R.string.txt_mesaitalep));
    }

    /**
     * Runs the single submit URL, reports the server's answer and then closes the screen.
     */
    class SubmitTask extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... urls)
        {
            // The URL is sent as a GET request and the response body is parsed as a JSON array.
            String rawResponse = new HttpClient().request(urls[0], "GET");


            try
            {
                JSONArray jsonArray = new JSONArray(rawResponse);


                // Only the first element of the response is read.
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                // A "sonuc" of "0" shows the failure message and any other value shows the success
                // message. A missing "sonuc" key, an empty array or a response that is not a JSON
                // array shows the failure message too.
                Snackbar snackbar = jsonObject.getString("sonuc")!=null ?  (jsonObject.getString("sonuc").equals("0") ?
                                Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG)  :
                       Snackbar.make(rootView, getString(R.string.txt_talepyapildi), Snackbar.LENGTH_LONG) ):

                           Snackbar.make(rootView, R.string.txt_talepyapilamadi, Snackbar.LENGTH_LONG) ;

                snackbar.show();



            }
            catch (JSONException jsonException)
            {
                jsonException.printStackTrace();
                Snackbar.make(rootView, R.string.txt_talepyapilamadi, Snackbar.LENGTH_LONG).show();
            }
            catch (Exception exception)
            {
                // Exceptions other than JSONException are only logged, so no message appears, but
                // onPostExecute still closes the screen.
                exception.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // onPostExecute runs whether or not the request succeeded, so the dialog is always
            // dismissed and the screen always closes after a submit.
            submitDialog.dismiss();
            // Go back once, two seconds after the result is shown
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        // An interrupt only shortens the wait; the screen still closes.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    // onBackPressed touches the UI, so it is posted back to the main thread from
                    // this worker thread.
                    ActivityMesaiTalep.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    });
                }
            };

            t.start();
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the form stays blocked until onPostExecute
            // dismisses it.
            submitDialog = new ProgressDialog(ActivityMesaiTalep.this);
            submitDialog.setMessage(getString(R.string.txt_bekleyiniz));
            submitDialog.setIndeterminate(true);
            submitDialog.setCancelable(false);
            submitDialog.show();
        }
    }
    /**
     * Loads every lookup URL in turn and assigns each parsed list to the matching field.
     */
    class LoadListsTask extends AsyncTask<String, Object, List<LookupItem>>
    {
        @Override
        protected List<LookupItem> doInBackground(String... urls)
        {
            // Starts as "1" and is overwritten only by a response holding exactly one element with
            // an "islemsonuc". With three URLs, the last such response wins, and that element is
            // still added as a lookup item.
            resultCode = "1";
            List<LookupItem> list = new ArrayList<>();

            for (int i = 0; i < urls.length; i++) {
                try {
                    // A new list for each URL, so each lookup field ends up with its own list and
                    // not one shared across URLs.
                    list = new ArrayList<>();
                    String rawResponse = new HttpClient().request(urls[i], "GET");

                    JSONArray jsonArray = new JSONArray(rawResponse);

                    if (jsonArray.length() == 1) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        resultCode = jsonObject.optString("islemsonuc", resultCode);
                    }

                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        list.add(new LookupItem(jsonObject));
                    }
                    // Routing goes by the kaynak name in the URL; a URL matching none of the three
                    // names loads a list that is then dropped.
                    if (urls[i].contains("cbo_Yemek")) {
                        mealList = new ArrayList<>();
                        mealList = list;
                    } else if (urls[i].contains("cbo_Ulasim")) {
                        transportList = new ArrayList<>();
                        transportList = list;
                    } else if (urls[i].contains("cbo_FMNedenleri")) {
                        reasonList = new ArrayList<>();
                        reasonList = list;
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    return list;
                }
            }
            // The returned list is only the last URL's list; onPostExecute binds the three fields
            // and does not use it.
            return list;
        }

        @Override
        protected void onPostExecute(List<LookupItem> lookupItems)
        {
            super.onPostExecute(lookupItems);

            // Runs on the UI thread after all fetches, so the spinners are bound only once every
            // list that loaded is in place.
            loadingDialog.dismiss();
            bindMealSpinner(mealList);
            bindTransportSpinner(transportList);
            bindReasonSpinner(reasonList);
        }

        @Override
        protected void onPreExecute() {
            // Shown before the first request and left open until onPostExecute, so the user cannot
            // interact with the spinners before they have data.
            loadingDialog = new ProgressDialog(ActivityMesaiTalep.this);
            loadingDialog.setMessage(getString(R.string.txt_yukleniyor));
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }
}
