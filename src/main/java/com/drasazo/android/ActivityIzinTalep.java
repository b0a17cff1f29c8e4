/*
 * Builds a leave-request screen for one employee passed in the launching intent. It shows the
 * employee's name, registry number and photo, loads the permit types from a dynamic API endpoint,
 * and lets the user pick a type, a date range and, where allowed, start and end times. All three
 * server calls are GET URLs whose Name value packs key=value pairs joined by a percent-encoded "="
 * and "&". The type list fills the spinner, and each selection fetches the remaining entitlement
 * for that type. The save button checks the choice, sends the request, and closes the screen two
 * seconds after the reply; fields such as selectedTipId, descriptionRequired and kalanHak carry
 * state between the UI thread and the background tasks.
 */
package com.drasazo.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.material.snackbar.Snackbar;
import com.drasazo.android.adapter.NameArrayAdapter;
import com.drasazo.android.data.DataInitializer;
import com.drasazo.android.model.EmployeeInfo;
import com.drasazo.android.model.PermitType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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
 * Also serves as the click listener for the four date and time fields, and onClick routes each one
 * to its own picker dialog.
 */
public class ActivityIzinTalep extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller must put a Serializable EmployeeInfo; onCreate reads
     * it without a fallback, so the extra is required.
     */
    public static String PERSONEL_EXTRA = "com.drasazo.android.PERSONEL";

    private LoadIzinTipTask tipTask;
    private LoadIzinHakTask hakTask;
    private SubmitIzinTask submitTask;

    private DatePickerDialog fromDatePicker,
            toDatePicker;

    private TimePickerDialog startTimePicker,
            endTimePicker;

    private SimpleDateFormat dateFormat;

    private ActionBar actionBar;

    private EditText fromDateField,
            toDateField,
            startTimeField,
            endTimeField;
    private EditText descriptionField;

    private Spinner tipSpinner;
    private Switch hourlySwitch;
    private TextView switchLabel;
    private Button saveButton;
    private EmployeeInfo personel;
    private List<PermitType> izinTipList = new ArrayList<PermitType>();
    private ProgressDialog loadingDialog,
            submitDialog;

    /**
     * "0" means no type has been chosen yet, and the save button refuses to submit while it still
     * holds that value; each spinner selection replaces it with the item's id.
     */
    private String selectedTipId = "0";
    /**
     * Copied from the selected type; only the exact text "true" makes the description mandatory on
     * save.
     */
    private String descriptionRequired = "false";
    /**
     * Remaining entitlement text written by LoadIzinHakTask on its worker thread and displayed in
     * its onPostExecute; it is left empty when the reply has no usable "Kalan" value.
     */
    private String kalanHak;
    private String resultCode;

    /**
     * Loaded in onCreate before any request is built; its "apiurl" entry is the base of every URL
     * in this class.
     */
    public HashMap<String, String> configMap;

    private View rootView;

    /**
     * Holds the last parsed entitlement reply, or an empty array when that reply could not be
     * parsed.
     */
    public JSONArray hakResponse = null;

    /**
     * Base64 image data decoded in showPersonelInfo whenever the employee's photo field is the
     * text "null".
     */
    public String photoBase64 = "/9j/4AAQSkZJRgABAQAAAQABAAD/2wCEAAkGBw0NDQ0ODg0QDw0ODQ0NDQ0ODw8PDg4NFRIWFhUdFRUYHiggGBolGxUTITIhJSkrLi4uFx8zODMsNygtLisBCgoKBQUFDgUFDisZExkrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrK//AABEIAOEA4QMBIgACEQEDEQH/xAAbAAEBAAMBAQEAAAAAAAAAAAAAAgEDBgQFB//EAD8QAAICAAIHAwgHBgcAAAAAAAABAgMEEQUGEiExUZEiUmETQXGBobHB0RQjMjNicpJCQ2Oy4fEkU4KiwtLw/8QAFAEBAAAAAAAAAAAAAAAAAAAAAP/EABQRAQAAAAAAAAAAAAAAAAAAAAD/2gAMAwEAAhEDEQA/AP1kAAAAAAAAAAAZAAAyBgGcgBgGRkBgwZAGAZAGAAAAAAAAAAAAAAAAAAAAMgADIAZGcjwaW0pDDR39qyS7MPDm+SA9x87F6bw1Wa29uXdr3+3gctjdI3XvtzeXmgt0F6jyAfexGs1j+7rjFc5NyfwPDZprFS/fNflUY+5HzwB7VpbFf58+p6aNYcTH7TjYuUopPqj5IA7HR+nabmoy+rm9yUnnFvwkfVyPzk+zgtYba4qEoqxLcm21LL0+cDrDB4NFaXrxLcdlwmlnst55rwZ9HICQZMAYBkwAAAAAAAAAAAAAyAAKQGCkgkUkBoxd8aq52S4Qi3lzfmRwWJvlbOVk3nKTzfh4LwOm1vu2aq61+3Pafoivm10OUAAAAAAAAAAADbhcRKqyFkeMHn6ea6H6DCSlFSXCSUl6GfnJ3WgLNvCUt8VFx/TJr4ID2NGC2jDQEAyYAwDJgAAAAAAAADIBkAikgikgCRSQSLSA5LXJ/W0rlXJ9Zf0OeOi10jlbS+dbXSX9TnQAAAAAAAAAAAHb6sL/AAdXps/nkcQd9q/Xs4Ohc4OX6pN/ED2NEtG1ohoDWzDLaJYEgyYAwAAAAAGTBkDJlGEUgMopIwkWkBlItIwkWkBzOu1XZonylOHVJr3M5M7jXLZ+iLPj5aGx6cnn7MzhwAAAAAAAAAAAH6RouGWGoX8KHuPzc/RtC3RswtEov93GL8JR3P3Aeloho2tENAa2iGbGiWBDJZbJYGDBkwAAAGQgZQGUUjCKQFItIlGxAZSLSMItAcZrtdJ311/sRqU0vxSlJN/7Uc4dJrxDK+mXOnZ6Sf8A2ObAAAAAAAAAAAAdRqRiXtXUt9lxVkVyaeT966HLnQalRzxM3ypl7WgOzaIaNrIaA1NEM2tGtgQyGbGQwJZgpmAMAADJlGEUgKRSJRaAtFolFoCkWiUUgOY16ozros7s5Vv/AFLNfys48/TtKYJYmiyp7tpdl92a3p9T89xmjMRQ35SqSSf20m4fqW4DxgAAAAAAAAAAdbqLQ8sRa+D2K4+rNv8A4nO6P0bfiZbNUHLL7UnuhH0s/QtFYCOFohUnm1m5S703vb/9yA9LIZsZDA1shmxkMDUyWWyGBLMGWYAAADKMowjKAtFohFoC0bEQi0BaKRKKQFI8Gn4bWDxK5VTl0WfwPeaMdXt03R71VkesWgPywBAAAAAAAADLPcuL3ID9M0Lho04amCWXYjKXjKSzefU9rMVx2Yxjyil0RlgSyWWyGBDNbNjIYGtkMtkMCWSymSwAAAyikSikBSNkTWjZEC0WiEWgLRaIRaAyGs1lzBkD8105oueEtcXvrk26p848n4o+cdRrRpyi+E6IwlJws3WtpRUovJ5c/OjlwAAAAAAdBqnoh32K+a+qqlmvx2Lh6luZz51WhdZqMPRXTKqa2E05Ryabbbby4+cDsGGYjJNJp5ppNNcGjLAlkspksDWyJGxmuQGtkstkMCGSymSwAAAyikSjKAtFohFoDYi0a4mxAWikShOcYrak1GK4uTSXUDYfK1k0j9Gw0mnlZZnXXzTa3v1L4E4rWTB1Zryu3LlWnL28PacXpnSc8Xa7JbopbNcO7H5geAAAAAAAAAAAd1qdpHytHkZPt07lnxdb4dOHQ++z8v0fjZ4e2NsPtR4p8JRfFM7bCaz4SzLam6pPzTTyz/MtwH2WQzFV0LFtQlGUecWmvYZYEMhls1sCGQy2QwJZLKZLAAAAikSikBSLRCPBjNOYendt7cu7Xv6vggPrI04vH00LO2xR5LjJ+hLechjtZMRZmq8qo/h3z/V8j40pOTbbbb3tt5t+sDqMfrc98cPXl/Es3v1R+ZzuLxlt72rbJTfmze5ehcEaAAAAAAAAAAAAAAAAABtw+IsqltVzlCXOLy/uffwGtlkclfBWLvxyjPpwfsObAH6LgtKYfEfd2Jy7j7M16memR+Yo+tgdYMRVknLykO7Pe/VLiB2jJZ8vB6wYe3JSfkpcp8M/CXA+lmms1vT4NcGBhmDLMAAABFlkYRcpSUYri3uSPhY3WRLNUwz/AB8+Hqifz9PaQd1rgn9XW3GK5yXFs+WB6sVpC+77yyTXdW6PRHlAAAAAAAAAAAAAAAAAAAAAAAAAAAAAN+GxltP3dko+CfZ6cDQAOgwesstyuhmu/Dc/Wj7+HxELYqcJKUX515n48jgD2aLx0sPYpJ9htKyPmcfmB24NP0qvvoAcLe85z/PL3kFWPtS9L95IAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAYAH3fLy8ADxeWl4dAB4GYAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAABflJcwQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAD//Z";

    /**
     * Binds the given types to the spinner through NameArrayAdapter and attaches the selection
     * listener that drives the entitlement lookup and the hourly controls.
     */
    private void populateTipSpinner(List<PermitType> types) {
        final NameArrayAdapter adapter = new NameArrayAdapter(this, android.R.layout.simple_spinner_item, types);
        tipSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PermitType item = adapter.getItem(position);
                // selectedTipId must be set before the task starts, because LoadIzinHakTask reads
                // it when it builds its URL.
                selectedTipId = item.getId();
                descriptionRequired = item.getDescriptionRequired();
                // A new task is needed on every selection because an AsyncTask instance can run
                // only once.
                hakTask = new LoadIzinHakTask();
                hakTask.execute();
                // Turning the switch off through its listener also disables both time fields, so a
                // type without hourly permission never keeps them editable.
                hourlySwitch.setChecked(false);
                // Only the exact text "true" reveals the switch; INVISIBLE hides it but keeps its
                // space in the layout.
                if (item.getHourlyAllowed().equals("true")) {
                    switchLabel.setVisibility(View.VISIBLE);
                    hourlySwitch.setVisibility(View.VISIBLE);
                } else {
                    switchLabel.setVisibility(View.INVISIBLE);
                    hourlySwitch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    @SuppressLint("NewApi")
    private void initViews() {
        saveButton = findViewById(R.id.btn_izinkaydet);
        tipSpinner = findViewById(R.id.spinnerizintip);
        hourlySwitch = findViewById(R.id.switchsaatlik);
        switchLabel = findViewById(R.id.tx_switch);

        fromDateField = findViewById(R.id.izin_etxt_fromdate);
        // TYPE_NULL keeps the soft keyboard away, so values enter these fields only through the
        // pickers opened in onClick.
        fromDateField.setInputType(InputType.TYPE_NULL);
        fromDateField.requestFocus();
        fromDateField.setText(dateFormat.format(new Date()));

        startTimeField = findViewById(R.id.izinstartime);
        startTimeField.setInputType(InputType.TYPE_NULL);
        startTimeField.setText("00:00");

        toDateField = findViewById(R.id.izin_etxt_todate);
        toDateField.setInputType(InputType.TYPE_NULL);
        toDateField.setText(dateFormat.format(new Date()));

        endTimeField = findViewById(R.id.izinstoptime);
        endTimeField.setInputType(InputType.TYPE_NULL);
        endTimeField.setText("00:00");

        switchLabel.setVisibility(View.INVISIBLE);
        hourlySwitch.setVisibility(View.INVISIBLE);
        hourlySwitch.setChecked(false);
        startTimeField.setEnabled(false);
        endTimeField.setEnabled(false);
        // The switch only toggles whether the time fields can be edited. Their text is kept, so a
        // time picked earlier is still sent after the switch is turned off.
        hourlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                startTimeField.setEnabled(isChecked);
                endTimeField.setEnabled(isChecked);
            }

        });
    }

    /**
     * Builds base + "/api/Dynamic?Name=tokenid%3D<token>%26point%3Dizintip%26islemtipi%3Ds". Once
     * decoded, the Name value reads "tokenid=<token>&point=izintip&islemtipi=s". The word
     * "izintip" in this URL is what makes LoadIzinTipTask store its result in izinTipList.
     */
    private void loadIzinTipList() {
        HashMap<String, String> user = new LoginDatabase(getApplicationContext()).getLoginData();
        String url = configMap.get("apiurl") + "/api/Dynamic?Name="
                + "tokenid%3D" + user.get("token") + "%26"
                + "point%3D" + "izintip%26"
                + "islemtipi%3D" + "s";
        Log.e("AngelMobile", url);
        tipTask = new LoadIzinTipTask();
        tipTask.execute(url);
    }

    /**
     * Wires the four fields to onClick and builds each picker once, starting at the date and time
     * when the screen was created; later openings keep the last value picked.
     */
    private void initPickerDialogs() {
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        endTimeField.setOnClickListener(this);
        startTimeField.setOnClickListener(this);

        Calendar currentCal = Calendar.getInstance();

        fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day, but dateFormat prints only day,
                // month and year. The picker's zero-based month matches the zero-based month that
                // Calendar.set expects.
                Calendar cal = Calendar.getInstance();
                cal.set(year, monthOfYear, dayOfMonth);
                fromDateField.setText(dateFormat.format(cal.getTime()));
            }
        }, currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar
                .DAY_OF_MONTH));

        toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(year, monthOfYear, dayOfMonth);
                toDateField.setText(dateFormat.format(cal.getTime()));
            }
        }, currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar
                .DAY_OF_MONTH));

        startTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-pads both parts, so hour 9 and minute 5 become "09:05"; the final true
                // argument selects 24-hour mode, so hours run from 0 to 23.
                String hour = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                String min = minute < 10 ? "0" + minute : "" + minute;
                startTimeField.setText(hour + ":" + min);
            }
        }, currentCal.get(Calendar.HOUR_OF_DAY), currentCal.get(Calendar.MINUTE), true);

        endTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String hour = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                String min = minute < 10 ? "0" + minute : "" + minute;
                endTimeField.setText(hour + ":" + min);

            }
        }, currentCal.get(Calendar.HOUR_OF_DAY), currentCal.get(Calendar.MINUTE), true);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the references stored in initViews; clicks from any other
        // view are ignored.
        if (v == fromDateField) {
            fromDatePicker.show();
        } else if (v == toDateField) {
            toDatePicker.show();
        } else if (v == startTimeField) {
            startTimePicker.show();
        } else if (v == endTimeField) {
            endTimePicker.show();
        }
    }

    /**
     * The order of setup matters: dateFormat comes before initViews, which formats today's date;
     * configMap comes before loadIzinTipList, which needs "apiurl"; the fields are found before
     * initPickerDialogs attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_izin_talep);
        rootView = findViewById(android.R.id.content);
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        configMap = new LoginDatabase(getApplicationContext()).getApiUrl();

        // getExtras() and the cast assume the caller supplied an EmployeeInfo under
        // PERSONEL_EXTRA.
        personel = (EmployeeInfo) getIntent().getExtras().getSerializable(PERSONEL_EXTRA);
        setupToolbar();
        showPersonelInfo();
        initViews();
        loadIzinTipList();
        initPickerDialogs();
        // A failure in DataInitializer is printed and ignored, so the screen still opens.
        try {
            DataInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        kalanHak = "";
        saveButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Blocks submission until a real type has been selected, and shows an error dialog
                // whose OK button just closes it.
                if (selectedTipId.equals("0")) {
                    AlertDialog alert = new AlertDialog.Builder(ActivityIzinTalep.this).create();
                    alert.setTitle(getString(R.string.txt_hata));
                    alert.setMessage(getString(R.string.txt_izintipsec));
                    alert.setCancelable(false);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.txt_tamam), new DialogInterface
                            .OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    });
                    alert.show();
                } else {
                    // Looked up at click time; if the layout has no such view, a required
                    // description counts as missing.
                    descriptionField = findViewById(R.id.izinaciklama);
                    // Submission goes ahead when the type does not need a description, or when the
                    // field holds at least one character.
                    if (!descriptionRequired.equals("true") || (descriptionField != null && descriptionField.getText().length() != 0)) {
                        // Joins date and time with an encoded space, giving "dd-MM-yyyy%20HH:mm";
                        // with the switch off, the times stay at "00:00" unless they were picked
                        // earlier.
                        String startString = fromDateField.getText() + "%20" + startTimeField.getText();
                        String endString = toDateField.getText() + "%20" + endTimeField.getText();
                        HashMap<String, String> user = new LoginDatabase(getApplicationContext()).getLoginData();
                        // Address is sent empty and transport and meal as 0. The description text
                        // is encoded twice, once for the packed Name value and once for the URL.
                        String url = configMap.get("apiurl") + "/api/Dynamic?Name=" + "tokenid%3D" + user
                                .get("token") + "%26" + "point%3D" + "talep%26" + "islemtipi%3D" + "i%26" + "kaynak%3D" +
                                "izin%26" + "bastarih%3D" + startString + "%26" + "bittarih%3D" + endString + "%26" +
                                "siciller%3D" + personel.getId() + "%26" + "tip%3D" + selectedTipId + "%26" + "izinadresi%3D%26" +
                                "ulasim%3D0%26" + "yemek%3D0%26" + "aciklama%3D" + Uri.encode(Uri.encode(descriptionField.getText().toString()));

                        Log.e("AngelMobile", url);
                        // The server reply is handled in SubmitIzinTask, which also closes this
                        // screen afterwards.
                        submitTask = new SubmitIzinTask();
                        submitTask.execute(url);
                    } else {
                        // Reached when a description is required but empty; like the type check,
                        // it only informs the user and sends nothing.
                        AlertDialog alert = new AlertDialog.Builder(ActivityIzinTalep.this).create();
                        alert.setTitle(getString(R.string.txt_hata));
                        alert.setMessage(getString(R.string.txt_izintipaciklama));
                        alert.setCancelable(false);
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.txt_tamam), new DialogInterface
                                .OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }

                        });
                        alert.show();
                    }
                }
            }

        });
    }


    /**
     * The toolbar's home arrow acts as back. Any other item shows a Snackbar with its title and
     * then falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Handle item selection
        Snackbar.make(rootView, item.getTitle() + " Clicked ", Snackbar.LENGTH_SHORT).show();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the header from personel. A registry number stored as the text "null" is shown as "-",
     * and a photo stored as "null" is replaced by photoBase64.
     */
    public void showPersonelInfo() {
        TextView nameText = findViewById(R.id.name);
        nameText.setText(personel.getFirstName() + " " + personel.getLastName());
        TextView sicilnoText = findViewById(R.id.sicilno);
        sicilnoText.setText(getString(R.string.txt_sicilno) + " : " + (personel.getRegistryNo().equals("null") ? "-" : personel
                .getRegistryNo()));
        ImageView imageView = findViewById(R.id.image);
        byte[] b = {};
        // Base64 decoding runs only on API level 8 and above; below that b stays empty,
        // decodeByteArray returns null, and the rotation below fails into the empty catch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            b = Base64.decode(personel.getPhoto().equals("null") ? photoBase64 : personel.getPhoto(), Base64.DEFAULT);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        try {
            InputStream in = new ByteArrayInputStream(b);
            // Reads the EXIF orientation from the same bytes that were decoded, defaulting to
            // normal when the tag is absent.
            ExifInterface exif = new ExifInterface(in);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            // Maps the three rotated EXIF orientations to 90, 180 or 270 degrees; any other value
            // leaves the identity matrix, so the bitmap is copied unrotated.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // Any exception here, such as from a null bitmap, is swallowed, and the unrotated
            // bitmap, possibly null, is shown instead.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (Exception e) {

        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Sets the toolbar as the action bar with an up arrow, which onOptionsItemSelected turns into
     * back navigation.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.txt_izintalep));
    }

    @SuppressLint("NewApi")
    class LoadIzinTipTask extends AsyncTask<String, Object, List<PermitType>> {

        @Override
        protected List<PermitType> doInBackground(String... params) {
            // resultCode starts at "1" and is overwritten only when the reply has exactly one
            // element with an "islemsonuc". That single element is still added as a type in the
            // loop below.
            resultCode = "1";
            List<PermitType> types = new ArrayList<PermitType>();
            try {
                types = new ArrayList<PermitType>();
                // The reply is parsed directly as a JSON array. A reply that is not an array
                // throws JSONException, which is printed and leaves types empty.
                String json = new HttpClient().request(params[0], "GET");
                Log.e("Gelen Json", "");
                JSONArray jsonArray = new JSONArray(json);
                if (jsonArray.length() == 1) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    resultCode = jsonObject.optString("islemsonuc", resultCode);
                }
                // Every element becomes a PermitType, including a lone element that only carries a
                // result code.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    types.add(new PermitType(jsonObject));
                }
                // Only URLs containing "izintip" update izinTipList, and the one built in
                // loadIzinTipList always does; the list is assigned here on the worker thread and
                // read in onPostExecute.
                if (params[0].contains("izintip")) {
                    izinTipList = new ArrayList<PermitType>();
                    izinTipList = types;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return types;
        }

        @Override
        protected void onPostExecute(List<PermitType> result) {
            super.onPostExecute(result);
            // The spinner is filled from izinTipList rather than result. If parsing failed, the
            // list keeps its earlier value, which starts out empty.
            loadingDialog.dismiss();
            populateTipSpinner(izinTipList);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the user waits for the type list before using the
            // form.
            loadingDialog = new ProgressDialog(ActivityIzinTalep.this);
            loadingDialog.setMessage(getString(R.string.txt_yukleniyor));
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

    }

    /**
     * Fetches the remaining entitlement for the current employee and selected type, and writes it
     * into the izinhak label.
     */
    class LoadIzinHakTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            HttpClient httpClient = new HttpClient();
            HashMap<String, String> user = new LoginDatabase(getApplicationContext()).getLoginData();
            String url = "";
            try {
                // Extends the type-list pattern with sicilid=<employee id> and
                // izintip=<selectedTipId>. If building the URL throws, url stays empty, and that
                // empty string is still logged and requested.
                url = configMap.get("apiurl") + "/api/Dynamic?Name=" + "tokenid%3D" + user.get("token") + "%26" +
                        "point%3D" + "izinhak%26islemtipi%3D" + "s%26" + "sicilid%3D" + personel.getId() +
                        "%26izintip%3D" + selectedTipId;
            } catch (Exception e) {

            }
            Log.e("AngelMobile", url);
            String hakJson = httpClient.request(url, "GET");
            try {
                // A reply that cannot be parsed becomes an empty array, so getJSONObject(0) below
                // throws and kalanHak ends up "".
                hakResponse = new JSONArray(hakJson);
            } catch (JSONException e) {
                e.printStackTrace();
                hakResponse = new JSONArray();
            }
            try {
                JSONObject hakObject = hakResponse.getJSONObject(0);
                try {
                    // getString throws for a missing key instead of returning null, so a reply
                    // without "Kalan" is handled by the inner catch and clears kalanHak.
                    if (hakObject.getString("Kalan") != null) {
                        kalanHak = hakObject.getString("Kalan");
                    } else {
                        kalanHak = "";
                    }
                } catch (JSONException e) {
                    kalanHak = "";
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                kalanHak = "";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            TextView textView = findViewById(R.id.izinhak);
            // Shows the localized label, " : ", and the value. For example, Kalan "12" prints
            // "<label> : 12", while the text "null" prints "-" and an empty kalanHak prints
            // nothing after the colon.
            textView.setText(String.format(getString(R.string.txt_kalan) + " : %s", kalanHak.equals("null") ? "-" : kalanHak));
        }

    }

    /**
     * Sends the built request on a worker thread, reports the outcome in a Snackbar, and then
     * leaves the screen.
     */
    class SubmitIzinTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            submitDialog = new ProgressDialog(ActivityIzinTalep.this);
            submitDialog.setMessage(getString(R.string.txt_bekleyiniz));
            submitDialog.setIndeterminate(true);
            submitDialog.setCancelable(false);
            // The non-cancelable dialog stops a second tap on save while the request is in flight.
            submitDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            HttpClient httpClient = new HttpClient();
            String json = httpClient.request(params[0], "GET");
            Log.d("AngelMobile", "" + json);
            try {
                JSONArray jsonResultArray = new JSONArray(json);
                // Only the first element of the reply array is inspected; an empty array throws
                // and shows the failure text.
                JSONObject jsonObject = jsonResultArray.getJSONObject(0);
                // "0" and "-1" mean failure. "-11" shows the server's "sunucucevap" text, or the
                // generic failure text if that key is missing. Any positive number means success.
                // A non-numeric value throws from parseInt and shows the failure text in the generic
                // catch below.
                if (jsonObject.getString("sonuc") != null) {
                    String result = jsonObject.getString("sonuc");
                    if (result.equals("0")) {
                        Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG).show();
                    } else if (result.equals("-1")) {
                        Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG).show();
                    } else if (result.equals("-11")) {
                        String info = "";
                        try {
                            info = jsonObject.getString("sunucucevap");
                        } catch (Exception e) {
                            info = getString(R.string.txt_talepyapilamadi);
                        }
                        Snackbar.make(rootView, info, Snackbar.LENGTH_LONG).show();
                    } else {
                        // For example, "57" shows the success text, while a negative code other
                        // than -1 or -11, such as "-3", shows no message at all.
                        if (Integer.parseInt(result) > 0) {
                            Snackbar.make(rootView, getString(R.string.txt_talepyapildi), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(rootView, getString(R.string.txt_talepyapilamadi), Snackbar.LENGTH_LONG).show();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // After every reply, success or failure, the dialog closes and the screen navigates
            // back 2000 ms later, which leaves time for the Snackbar to be seen.
            submitDialog.dismiss();
            // Return to the previous screen after two seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 2000);
        }

    }
}
