/*
 * Collects a login name, a password and, until one has been stored, an API base URL, checks them,
 * and runs a background request against the server's mobilelogin endpoint. The click handler fills
 * the shared public fields email, password and apiUrl, and LoginTask reads them on its worker
 * thread. The task writes resultCode and serverResponse, and onPostExecute reads them to choose an
 * error dialog. On result code 1 the URL and the returned JSON object are saved through
 * LoginDatabase, and ActivityMain replaces this screen. The FieldWatcher listeners revalidate the
 * email and password fields on every edit.
 */
package com.drasazo.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.drasazo.android.data.DataInitializer;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends AppCompatActivity {

    private EditText emailField, passwordField, apiUrlField;
    private TextInputLayout inputLayoutEmail, inputLayoutPassword;
    private Button loginButton;
    public String email;
    /**
     * Set by the click handler when the login name is empty, and reset together with errorMessage
     * only from the error dialogs' buttons; errorMessage is appended to with +=, so it holds every
     * message added since the last reset.
     */
    private Boolean hasError = false;
    private String errorMessage = "";
    public String password;
    public String apiUrl;
    public JSONArray jsonResult = null;
    public String loginDate;
    public HttpClient httpClient = new HttpClient();
    public String loginUrl = "http://10.20.25.221/Angel/api/login";
    /**
     * Held as a string and parsed with Integer.parseInt in both doInBackground and onPostExecute;
     * it is set to "0" before every request, so a request that returns nothing leaves it at 0.
     */
    public String resultCode;
    public String serverResponse;
    public ProgressDialog progressDialog;
    private LoginDatabase settingsStore = null;
    /**
     * Loaded from settingsStore.getApiUrl(); the only key read here is "apiurl".
     */
    public HashMap<String, String> apiSettings;
    public LinearLayout apiUrlLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        settingsStore = new LoginDatabase(this);
        apiUrlLayout = findViewById(R.id.apiurllinearlayout);

        // When a URL is already stored, the URL field is hidden and the stored settings are
        // loaded, so the click handler falls back to them.
        if(AppUtils.hasApiUrl(getApplicationContext())){
            apiUrlLayout.setVisibility(View.GONE);
            apiSettings = settingsStore.getApiUrl();
        }
        else {
            apiUrlLayout.setVisibility(View.VISIBLE);
        }

        inputLayoutEmail = findViewById(R.id.input_layout_email);
        inputLayoutPassword = findViewById(R.id.input_layout_password);

        emailField = findViewById(R.id.input_email);
        passwordField = findViewById(R.id.input_password);
        apiUrlField = findViewById(R.id.input_apiurl);

        loginButton = findViewById(R.id.btn_login);

        emailField.addTextChangedListener(new FieldWatcher(emailField));
        passwordField.addTextChangedListener(new FieldWatcher(passwordField));

        loginButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                email = emailField.getText().toString();
                password = passwordField.getText().toString();
                apiUrl = apiUrlField.getText().toString();
                // Reread on every click, so a URL that an earlier successful login saved is picked
                // up without recreating the activity.
                apiSettings = settingsStore.getApiUrl();

                // An empty field means the stored "apiurl" entry is used; if there is none, apiUrl
                // stays empty.
                if(apiUrl.equals(""))
                {
                    if(apiSettings.containsKey("apiurl"))
                        apiUrl = apiSettings.get("apiurl");
                }
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                // Formats today as a hyphen-separated day, abbreviated month and four-digit year,
                // using the default locale.
                loginDate = df.format(c.getTime());
                // matches("") is true only for the empty string, so a login name made only of
                // spaces passes this check.
                if(email.matches("")){
                    errorMessage += "Üye No yada E-Mail Alanı Boş Olamaz\n";
                    hasError = true;
                }

                // The URL field is required only while no URL is stored; a blank or
                // whitespace-only entry shows a warning and returns before any request, which also
                // skips the login-name error dialog for this click.
                if(!AppUtils.hasApiUrl(getApplicationContext())){
                    if(apiUrl.trim().matches("")){
                        AlertDialog ad = new AlertDialog.Builder(ActivityLogin.this).create();
                        ad.setTitle("Uyarı");
                        ad.setMessage("Api Url Alanı Boş Olamaz!");
                        ad.setCancelable(false);
                        ad.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        apiUrlField.setText("");
                                        errorMessage = "";
                                        hasError = false;
                                    }
                                });

                        ad.show();
                        return;
                    }
                }
                if(!hasError){

                    try {
                        // The task takes no parameters; all of its input comes from the outer
                        // fields set above.
                        new LoginTask().execute();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
                else{

                    AlertDialog ad = new AlertDialog.Builder(ActivityLogin.this).create();
                    ad.setTitle("Hata");
                    ad.setMessage(errorMessage);
                    ad.setCancelable(false);
                    ad.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    passwordField.setText("");
                                    errorMessage = "";
                                    hasError = false;
                                }
                            });

                    ad.show();

                }
            }
        });

        try {
            // Runs on every creation after the listeners are wired; any exception is printed and
            // ignored, so the login screen still appears.
            DataInitializer.initialize(this);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Routes each edit, by the id of the watched view, to the matching validator; the boolean
     * results are discarded, so the effect is only on focus and on the field error state.
     */
    private class FieldWatcher implements TextWatcher {

        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }


        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.input_email:
                    validateEmail();
                    break;
                case R.id.input_password:
                    validatePassword();
                    break;
            }
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The keyboard is forced visible only when the focus request succeeds.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The text is trimmed before checking; on failure this method only moves focus, and on success
     * it clears the error on inputLayoutEmail.
     */
    private boolean validateEmail() {
        String email = emailField.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            focusView(emailField);
            return false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatePassword() {
        // The check is made on the trimmed text, so a password made only of spaces counts as empty
        // and gets err_msg_password.
        if (passwordField.getText().toString().trim().isEmpty()) {
            inputLayoutPassword.setError(getString(R.string.err_msg_password));
            focusView(passwordField);
            return false;
        } else {
            if (passwordField.getText().length() < 1) {
                inputLayoutPassword.setError(getString(R.string.inv_msg_password));
                focusView(passwordField);
                return false;
            } else {
                inputLayoutPassword.setErrorEnabled(false);
            }
        }

        return true;
    }

    /**
     * Each character is URL-encoded on its own; the encoded form is kept only when it starts with
     * %, otherwise the original character is kept. For example, "a" stays "a", "!" becomes "%21",
     * "ş" becomes "%C5%9F", and a space, which encodes to "+", stays a space. Any exception makes
     * the whole result an empty string.
     */
    private static String encodeSpecialChars(String text) {
        String strRet = "";
        String encodedChar, regex;
        Pattern pattern;
        Matcher matcher;

        try {
            //Ascii karakterleri koru ancak diğer karakterleri uri encode et
            for (int i = 0; i < text.length(); i++) {
                encodedChar = URLEncoder.encode(String.valueOf(text.charAt(i)), "UTF-8");

                regex = "^[a-zA-Z0-9]+$";
                pattern = Pattern.compile(regex);
                matcher = pattern.matcher(encodedChar);

                if (encodedChar.startsWith("%") && !matcher.matches())
                    strRet += encodedChar;
                else
                    strRet += text.charAt(i);
            }
        } catch (Exception ex) {
            return "";
        }

        return strRet;
    }

    /**
     * Runs one login attempt: the progress dialog on the UI thread, then the request and parsing
     * on a worker thread, then the dialogs for error codes back on the UI thread.
     */
    class LoginTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(ActivityLogin.this);
                progressDialog.setMessage(getString(R.string.txt_loggingin));
                progressDialog.setIndeterminate(true);
                // Not cancelable, so it stays up until onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        @Override
        protected Void doInBackground(String... params) {
            LoginDatabase db = new LoginDatabase(getApplicationContext());

            String deviceversion = Build.VERSION.RELEASE;
            String devicemodel = Build.MODEL;
            String deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            String devicename = Build.MANUFACTURER;

            // Reset before each attempt so that a code from an earlier attempt cannot drive
            // onPostExecute.
            resultCode = "0";

            if(!apiUrl.contains("http"))
                apiUrl = "https://" + apiUrl;

            try {
                String mail = URLEncoder.encode(email, "UTF-8");
                String psw = URLEncoder.encode(encodeSpecialChars(password), "UTF-8");

                // The whole query is packed into the single Name parameter: the text around the
                // password is URL-encoded as a unit, so its = and & become %3D and %26. The login
                // name is therefore encoded twice; "a@b" becomes "a%40b" and then
                // "LoginName%3Da%2540b%26Password%3D". The password goes through
                // encodeSpecialChars and then URLEncoder, so "!" ends up as "%2521".
                String loginPart1 = URLEncoder.encode("LoginName=" + mail + "&Password=", "UTF-8");
                String loginPart3 = URLEncoder.encode("&ldap=0&devicename="+devicename+"&devicemodel="+devicemodel+"&deviceversion="+deviceversion+"&deviceid="+deviceid, "UTF-8");
                loginUrl = apiUrl + "/api/mobilelogin?Name=" + loginPart1 + psw + loginPart3;

            }catch (Exception ex){
                // If encoding throws, the URL is built from the stored "apiurl" entry with the
                // separators written already escaped and without the device fields.
                loginUrl = apiSettings.get("apiurl") +"/api/mobilelogin?Name=LoginName%3D"+email+"%26Password%3D"+password+"%26ldap%3D0";
            }
            // The full login URL carries the password, so only its base is logged
            Log.e("AngelMobile", apiUrl + "/api/mobilelogin");
            // A blocking request on the worker thread; a null result is treated as a failed login.
            String json = httpClient.request(loginUrl, "GET");
            // The response carries the session token, so only its presence is logged
            Log.e("AngelMobile", "Login json received: " + (json != null));
            if (json != null) {
                // The response is expected to be a JSON array whose first object carries
                // islemsonuc and sunucucevap and, on success, tokenid and fotoimage; malformed
                // JSON or a missing key raises JSONException and shows the failure toast.
                try {
                    jsonResult = new JSONArray(json);
                    JSONObject c = jsonResult.getJSONObject(0);
                    resultCode = c.getString("islemsonuc");

                    if (c.getString("islemsonuc") != null) {

                        serverResponse = c.getString("sunucucevap");
                        // On code 1 the URL is saved first, and clearLogin runs before
                        // saveLoginData stores the whole returned object; then ActivityMain is
                        // started and this activity finished from the worker thread.
                        if (Integer.parseInt(resultCode) == 1) {
                            db.saveApiUrl(apiUrl);
                            String token = c.getString("tokenid");
                            byte[] userphoto = Base64.decode(c.getString("fotoimage"), Base64.DEFAULT);
                            db.clearLogin();
                            db.saveLoginData(c);
                            Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Posted to the UI thread because doInBackground runs off it and a Toast must
                    // be shown from the main thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.txt_loginfailed), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            else
            {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.txt_loginfailed), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void r) {
            try {
                progressDialog.dismiss();
            }catch (Exception ex){
                ex.printStackTrace();
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    if (Integer.parseInt(resultCode) == 2) {
                        AlertDialog ad = new AlertDialog.Builder(ActivityLogin.this).create();
                        ad.setTitle("Hata");
                        ad.setMessage("Kullanıcı Adı veya Şifre Yanlış!");
                        ad.setCancelable(false);
                        ad.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        passwordField.setText("");
                                    }
                                });

                        ad.show();
                    }
                    else if (Integer.parseInt(resultCode) > 2) {
                        AlertDialog ad = new AlertDialog.Builder(ActivityLogin.this).create();
                        ad.setTitle("Hata");
                        ad.setMessage(serverResponse);
                        ad.setCancelable(false);
                        ad.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        passwordField.setText("");
                                    }
                                });

                        ad.show();
                    }
                }
            });
        }
    }
}
