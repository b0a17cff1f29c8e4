/*
 * Lets a user describe a problem, optionally attach a camera photo, and send it as a support
 * request. When the screen is created it loads the API settings and runs SupportInfoTask, which
 * fills the static contact fields that the upload sends later. A photo goes through the permission
 * check, the camera intent and onActivityResult, which leaves a Base64 JPEG in photoBase64. Saving
 * runs PhotoUploadTask, which posts the request and, when the reply's islemsonuc is 1, clears the
 * form and runs TicketTask with the returned supportid and ticket. TicketTask shows a confirmation
 * only when its own call also returns "1".
 */
package com.drasazo.android;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.drasazo.android.data.DataInitializer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNewTicket extends AppCompatActivity
{

    /**
     * The photo fields are static, so they outlive this activity instance; they are cleared when
     * the screen opens and after a successful upload.
     */
    public static Bitmap photo;
    /**
     * Holds the JPEG bytes of the latest capture and is replaced by a new stream on every capture.
     */
    public static ByteArrayOutputStream photoStream;
    /**
     * Sent as the "FotoImage" value of every upload, so when no photo has been taken since the
     * screen opened or since the last successful upload an empty value is sent.
     */
    public static String photoBase64 = "";
    private EditText problemText;
    private ImageView photoView;

    private Button photoButton;
    private Button saveButton;

    private PhotoUploadTask uploadTask;
    private TicketTask ticketTask;
    private SupportInfoTask supportInfoTask;
    /**
     * SupportInfoTask and TicketTask both keep their dialog in progressDialog, each creating a new
     * one before its work and dismissing the field afterwards, while uploadDialog is used only by
     * PhotoUploadTask.
     */
    private ProgressDialog progressDialog, uploadDialog;

    public HashMap<String, String> settings;
    private ActionBar actionBar;

    public static String PERSONEL_EXTRA = "com.drasazo.android.PERSONEL";
    /**
     * Filled by SupportInfoTask from the "Ad", "Soyad", "Email" and "Telefon1" keys and sent as
     * the contact parameters of the upload; they stay empty if that call fails before reaching
     * them.
     */
    public static String firstName = "";
    public static String lastName = "";
    public static String email = "";
    public static String phone = "";

    private void showMessage(String message, String title)
    {
        // The dialog cannot be cancelled by tapping outside it, so the single button is the only
        // way to close it.
        AlertDialog alert_box = new AlertDialog.Builder(this).create();
        alert_box.setTitle(title);
        alert_box.setMessage(message);
        alert_box.setCancelable(false);
        alert_box.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.txt_tamam),
                new DialogInterface.OnClickListener()
                {
                    // The handler is empty because pressing the button already closes the dialog,
                    // and nothing else has to happen.
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
        alert_box.show();
    }

    // URL-encodes a single value for use in a key=value parameter string
    private static String encodeValue(Object value) throws UnsupportedEncodingException
    {
        // String.valueOf lets any object, such as an Editable, be encoded, and a null becomes the
        // text "null"; with UTF-8 the value "a b&c" encodes as "a+b%26c".
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    // URL-encodes the entries of the JSON object as a form body
    public String encodeParams(JSONObject params) throws UnsupportedEncodingException, JSONException
    {
        // Pairs follow the order of the object's key iterator; for example
        // {"Param":"x=1","FotoImage":"ab+"} can yield "Param=x%3D1&FotoImage=ab%2B".
        StringBuilder encodedParams = new StringBuilder();
        Iterator<String> itr = params.keys();
        boolean first = true;
        while (itr.hasNext())
        {
            String key = itr.next();
            Object value = params.get(key);
            // The separator goes before every pair but the first, so the body has no leading or
            // trailing '&'.
            if (first) first = false; else encodedParams.append("&");
            encodedParams.append(URLEncoder.encode(key, "UTF-8"));
            encodedParams.append("=");
            encodedParams.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return encodedParams.toString();
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     */
    public void initViews()
    {
        problemText = findViewById(R.id.sorun_edittext);
        photoButton = findViewById(R.id.btnsorunfoto);
        photoView = findViewById(R.id.img_sorun);
        saveButton = findViewById(R.id.btn_sorunkaydet);

        // set on-click listener for the photo button
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // With permission the camera opens at once; without it, a request with code
                    // 100 is made, and onRequestPermissionsResult opens the camera if the user
                    // grants it.
                    if (hasCameraPermission())
                    {
                        openCamera();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Kamera kullanımına izin veriniz", Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions(ActivityNewTicket.this, new String[] {Manifest.permission.CAMERA}, 100);
                    }
                }
                catch (Exception e) {

                }
            }
        });

        // set on-click listener for the save button
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // An empty description stops the submit with a warning; a photo is optional and is
                // not checked.
                if (TextUtils.isEmpty(problemText.getText()))
                {
                    showMessage(getString(R.string.txt_sorunbelirt), getString(R.string.txt_meyeruyari));
                    return;
                }
                else if (isNetworkAvailable())
                {
                    // A new task is made on every tap because an AsyncTask instance can be
                    // executed only once.
                    uploadTask = new PhotoUploadTask();
                    uploadTask.execute();
                }
                else
                    Toast.makeText(ActivityNewTicket.this,
                            getString(R.string.txt_netyok), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.txt_yeniticket));
    }

    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come first to avoid calling methods on null.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    // this method checks the permission to use the phone camera
    public boolean hasCameraPermission()
    {
        return androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    // open the phone camera to take a picture
    public void openCamera()
    {
        // lock the screen to portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // start the phone camera to take the picture
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 1988 is matched in onActivityResult to recognise the camera's reply.
        startActivityForResult(takePhotoIntent, 1988);
    }

    // handle camera output
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful reply to request 1988 is handled; a cancelled capture leaves the
        // previous photo and Base64 string in place, and the "data" extra of a capture intent
        // without an output URI is a small bitmap.
        super.onActivityResult(requestCode, resultCode, data);
        // check if the camera intent has returned some data, if so then convert to a base 64 image
        if (requestCode == 1988 && resultCode == RESULT_OK)
        {
            // put the image captured in to the "photo" bitmap
            photo = (Bitmap)data.getExtras().get("data");

            // instances of the class ByteArrayOutputStream
            photoStream = new ByteArrayOutputStream();

            // convert to a JPEG format
            photo.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);

            // byte array from photoStream
            byte[] imageBytes = photoStream.toByteArray();

            // apply base64 encoding to this byte array
            photoBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);

            // put this photo in to the ImageView "photoView"
            photoView.setImageBitmap(photo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ticket);
        // The photo fields are static, so this reset keeps a photo taken on an earlier visit out
        // of a new ticket.
        photoBase64 = "";
        setupToolbar();
        initViews();

        try {
            // A failure here is only logged, and the screen keeps loading.
            DataInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoginDatabase prefs = new LoginDatabase(getApplicationContext());
        // settings must be loaded before SupportInfoTask runs, because that task and TicketTask
        // read its "apiurl" entry to build their URLs.
        settings = prefs.getApiUrl();
        supportInfoTask = new SupportInfoTask();
        supportInfoTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id == android.R.id.home)
        {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the request made from the photo button.
        if (requestCode == 100)
        {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before reading its first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openCamera();
            else
                Toast.makeText(this, "İzin isteği reddedildi", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the ticket text, contact fields and photo to a fixed endpoint, and returns the first
     * response line or an "Exception: " message for onPostExecute to parse.
     */
    public class PhotoUploadTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                LoginDatabase prefs = new LoginDatabase(getApplicationContext());
                HashMap<String, String> data = prefs.getLoginData();

                // Unlike the other tasks, this endpoint is fixed and does not come from settings.
                URL url = new URL("https://api.support-service.example/api/MobileSupport");

                DateFormat dt = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date();

                // The file name is the customer name, an underscore, a fourteen-digit timestamp to
                // the second, and ".jpeg".
                String photoFileName = data.get("customerName") + "_" + dt.format(date) + ".jpeg";
                JSONObject param = new JSONObject();
                // "Param" carries a key=value string whose values are each encoded by encodeValue,
                // and the whole object is encoded again by encodeParams as the request body.
                param.put("Param",
                        "tokenid=API_TOKEN_PLACEHOLDER" +
                        "&islemtipi=i&point=mobilsupport&contactsicilid="+ encodeValue(data.get("xsicilid")) +
                        "&contactname=" + encodeValue(firstName) +
                        "&contactsurname=" + encodeValue(lastName) +
                        "&contactemail=" + encodeValue(email) +
                        "&contactphone=" + encodeValue(phone) +
                        "&supporttype=Mobildestek&supportmessage=" + encodeValue(problemText.getText()) +
                        "&customercode="+ encodeValue(data.get("customerName")) + "&supportrequest=mobil&supportimage=" + encodeValue(photoFileName));
                param.put("FotoImage", photoBase64);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 150000 ms, that is, 150 seconds.
                conn.setReadTimeout(150000);
                conn.setConnectTimeout(150000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // setDoOutput(true) makes the connection send the written body with the POST.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(encodeParams(param));
                writer.flush();
                writer.close();
                os.close();

                // Reading the status code completes the request; for an error status,
                // getInputStream below throws, and the catch turns that into the exception text.
                conn.getResponseCode();

                BufferedReader in=new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                StringBuffer sb = new StringBuffer("");
                // only the first line of the response is read
                String line = in.readLine();
                // An empty response leaves sb empty, and parsing "" as a JSON array fails in
                // onPostExecute, which shows the error dialog.
                if (line != null) {
                    sb.append(line);
                }

                in.close();
                return sb.toString();
            }
            catch (Exception e)
            {
                // This text is not JSON, so parsing in onPostExecute fails and the error dialog
                // shows.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPreExecute()
        {
            // creating a progress dialog
            uploadDialog = new ProgressDialog(ActivityNewTicket.this);
            // onPreExecute runs on the UI thread before doInBackground, so the blocking dialog is
            // up for the whole upload.
            uploadDialog.setMessage(getString(R.string.txt_yukleniyor));
            uploadDialog.setIndeterminate(true);
            uploadDialog.setCancelable(false);
            uploadDialog.show();
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The loading dialog is dismissed first so the result dialog is not left behind it.
            uploadDialog.dismiss();

            try
            {
                // The reply must be a JSON array whose first object has an integer islemsonuc,
                // plus supportid and ticket strings when it is 1.
                JSONArray jsonArray = new JSONArray(result);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int islemsonuc = jsonObject.getInt("islemsonuc");

                if (islemsonuc == 1)
                {
                    // A successful upload clears the image, text and static photo fields so the
                    // next ticket starts empty.
                    photoView.setImageDrawable(null);
                    photoView = findViewById(R.id.img_sorun);
                    photoBase64 = "";
                    problemText.setText("");
                    photo = null;

                    ticketTask = new TicketTask();
                    // The ticket call is made only after a successful upload and uses the ids that
                    // upload returned.
                    ticketTask.execute(jsonObject.getString("supportid"), jsonObject.getString("ticket"));
                }
                else
                {
                    showMessage(getString(R.string.txt_hataolustu), getString(R.string.txt_meyeruyari));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                showMessage(getString(R.string.txt_hataolustu), getString(R.string.txt_meyeruyari));
            }
        }
    }

    /**
     * Reports the created ticket to the API and returns its islemsonuc as a string, or "0" when
     * the reply cannot be parsed.
     */
    class TicketTask extends AsyncTask<String, Object, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            HttpClient httpClient = new HttpClient();
            LoginDatabase prefs = new LoginDatabase(getApplicationContext());
            HashMap<String, String> data = prefs.getLoginData();

            // The inner parameters are encoded with %3D and %26 so they travel as one Name value;
            // with token T, supportid 5 and ticket 9 it ends in
            // "Name=tokenid%3DT%26point%3Dmyticket%26islemtipi%3Di%26supportid%3D5%26ticket%3D9".
            String url = settings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + data.get("token") + "%26point%3Dmyticket%26islemtipi%3Di%26supportid%3D" + params[0] + "%26ticket%3D" + params[1];
            String response = "";
            String result = "";
            JSONArray jsonArray = null;
            try
            {
                response = httpClient.request(url, "GET");
                jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                result = jsonObject.getString("islemsonuc");
            }
            catch (JSONException e) {
                e.printStackTrace();
                // A parse failure yields "0", so onPostExecute shows no confirmation.
                result = "0";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // Any result other than "1" only closes the dialog, with no message.
            if (result.equals("1"))
            {
                showMessage(getString(R.string.txt_ticketacildi), "ACME " + getString(R.string.txt_bilgi));
            }
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(ActivityNewTicket.this);
            progressDialog.setMessage(getString(R.string.txt_yukleniyor));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Loads the user's contact details into the static name, email and phone fields used by the
     * upload.
     */
    class SupportInfoTask extends AsyncTask<String, Object, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            HttpClient httpClient = new HttpClient();
            LoginDatabase prefs = new LoginDatabase(getApplicationContext());
            HashMap<String, String> data = prefs.getLoginData();

            String url = settings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + data.get("token") + "%26point%3Dsupportinfo%26islemtipi%3Ds";
            String response = "";
            JSONArray jsonArray = null;
            try
            {
                response = httpClient.request(url, "GET");
                jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // The fields are set one by one, so a missing key throws after the earlier ones
                // are already stored, leaving a partial set.
                firstName = jsonObject.getString("Ad");
                lastName = jsonObject.getString("Soyad");
                email = jsonObject.getString("Email");
                phone = jsonObject.getString("Telefon1");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            // The return value carries nothing; the results are stored in the static fields
            // instead.
            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // This dismisses whichever dialog progressDialog holds at that moment.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(ActivityNewTicket.this);
            progressDialog.setMessage(getString(R.string.txt_yukleniyor));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
