/*
 * Shows a login form prefilled from the "LOGIN_PAGE" preferences and, on tap, validates the email
 * and password, checks connectivity, and requires the email to match an email-shaped account on
 * the device before posting the credentials and Firebase token with tag "0". ApiCaller hands each
 * response back to result, which uses the tag to pick a branch. On errorCode 0 it stores email,
 * name, schoolId and the comma-joined server URLs in the default preferences, uploads the token to
 * the first URL with tag "1", and opens KidsActivity. The device account list is filled at
 * creation and again after a permission grant; on Android 6.0 and above login needs both
 * GET_ACCOUNTS and READ_PHONE_STATE.
 */
package com.privanex.rakshakids.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.CustomResponseCallback;
import com.privanex.rakshakids.util.AppConstants;
import com.privanex.rakshakids.util.CommonUtilities;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responses from ApiCaller arrive through result, together with the tag passed when the request
 * was made.
 */
public class LogInActivity extends AppCompatActivity
        implements CustomResponseCallback{
    /**
     * email and passCode keep the trimmed input of the last attempt; email is read again in result
     * and updateToken after the server answers.
     */
    private String email;
    private String passCode;
    private String token;
    private SharedPreferences mPrefsManager;
    private ApiCaller apiCaller;
    private EditText emailText;
    private CheckBox showHide;
    private EditText passCodeText;
    private ConnectionDetector connectionDetector;
    private Context context = this;
    private CheckBox mCheckBox;
    /**
     * Holds only account names that match the email pattern; a login request is sent only when the
     * typed email is in this list.
     */
    ArrayList<String> deviceEmailArrayList;
    ArrayAdapter<String> arrayAdapter;
    Pattern pattern;
    Account[] account;
    String[] StringArray;
    public static final int RequestPermissionCode = 1;
    /**
     * Ties requestPermission to the check in onRequestPermissionsResult.
     */
    private int PERMISSION_CODE = 23;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Filled by updateToken from the comma-separated "serverURL" preference; only the first entry
     * is used.
     */
    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        connectionDetector = new ConnectionDetector(this);
        mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        // Passing this activity as the callback routes every response into result.
        apiCaller = new ApiCaller(this, context);
        checkPlayServices();
        layoutPreferences();
        requestPermission();
        // The list must exist before GetAccountsName runs below and before any permission callback
        // fills it.
        deviceEmailArrayList = new ArrayList<>();
        // Initialize Pattern object.
        pattern = Patterns.EMAIL_ADDRESS;

        // Without permission yet this may add nothing; onRequestPermissionsResult runs it again
        // after a grant.
        GetAccountsName();
    }


    /**
     * Binds the form, restores remembered credentials and wires the login button.
     */
    private void layoutPreferences() {
        mCheckBox = (CheckBox) findViewById(R.id.cb_login_remember);
        TextView login = (TextView) findViewById(R.id.login);
        emailText = (EditText) findViewById(R.id.usernameText);
        passCodeText = (EditText) findViewById(R.id.passCodeText);
        SharedPreferences loginPage = getSharedPreferences("LOGIN_PAGE", Context.MODE_PRIVATE);
        String mEmail = loginPage.getString("emailLogin", null);
        String mPwd = loginPage.getString("passwordLogin", null);
        // The password is restored only alongside an email, because login writes the two together.
        if (mEmail != null) {
            emailText.setText(mEmail);
            passCodeText.setText(mPwd);
        }

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0 and above, a tap without both permissions asks for them again
                // instead of logging in.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isReadAccountAllowed()){
                        login();
                    } else {
                        requestPermission();
                    }
                }else {
                    // no runtime permissions below Marshmallow
                    login();

                }
            }
        });
    }

    /**
     * Remembered credentials are written or cleared before validation, so they change even when
     * the fields then fail the checks.
     */
    private void login() {
        Boolean checkloginStatus = true;
        email = emailText.getText().toString().trim();
        passCode = passCodeText.getText().toString().trim();

        if (mCheckBox.isChecked()) {
            SharedPreferences loginPage = getSharedPreferences("LOGIN_PAGE", Context.MODE_PRIVATE);
            SharedPreferences.Editor sEditor = loginPage.edit();
            sEditor.putString("emailLogin", email);
            sEditor.putString("passwordLogin", passCode);
            sEditor.apply();
        } else {
            SharedPreferences loginPage = getSharedPreferences("LOGIN_PAGE", Context.MODE_PRIVATE);
            String mEmail = loginPage.getString("emailLogin", "");
            // clear removes every key in "LOGIN_PAGE", and it runs only when an email was stored.
            if (!mEmail.isEmpty()) {
                loginPage.edit().clear().apply();
            }
        }

        // Each check sets its own error, so an empty email and an empty password mark both fields
        // in one tap and no request is sent.
        if (email.isEmpty()) {
            checkloginStatus = false;
            emailText.setError("Please enter email");
        } else if (!CommonUtilities.isValidEmail(email)) {
            checkloginStatus = false;
            emailText.setError("Invalid email");
        }

        if (passCode.isEmpty()) {
            checkloginStatus = false;
            passCodeText.setError("Please enter password");
        }

        token = mPrefsManager.getString("TOKEN",null);


        if (checkloginStatus) {
            if (connectionDetector.isConnectingToInternet()) {

                // contains compares exact strings, so a typed email differing only in letter case
                // from the device account does not match.
                if (deviceEmailArrayList.contains(email)){

                    String tokens = FirebaseInstanceId.getInstance().getToken();

                    // Email and password are URL-encoded, so for example "a+b" becomes "a%2Bb";
                    // deviceId carries the Firebase token as returned.
                    String params = "?email=" + Uri.encode(email) + "&passCode=" + Uri.encode(passCode) + "&deviceType=Android" + "&deviceId="+tokens;
                    String urlLogin = AppConstants.LOGIN_URL + params;
                    Log.d("url: ", "" + AppConstants.LOGIN_URL);
                    // Tag "0" sends the reply to the login branch of result.
                    apiCaller.PostCustomRequestToServer(Request.Method.POST, urlLogin, null, true, "0");
                }else{

                    // The email is not an account on this device, so a dialog explains this and
                    // offers to open the Gmail app.
                    new AlertDialog.Builder(context)
                            .setTitle("Email Validation!")
                            .setMessage("Please register this email with your device, otherwise you can't login!")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // Open the mail app so the user can add the account
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.google.android.gm"); // for gmail

                                    // getLaunchIntentForPackage returns null when that package is
                                    // not installed; the dialog is then only dismissed.
                                    if (intent != null) {
                                        startActivity(intent);
                                    }
                                    dialogInterface.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();

                                }
                            }).show();
                }

            } else {
                DialogInfoUtils dialog = new DialogInfoUtils(this, "Raksha Kids", getResources().getString(R.string.internet));
                dialog.showDialog();
            }
        }
    }
    /**
     * Returns true only when Play services report SUCCESS; otherwise it shows the resolution
     * dialog for a resolvable error or finishes the activity, and returns false in both cases.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Sends the Firebase token to the first stored server, or clears every preference and restarts
     * login when no server URL is stored.
     */
    private void updateToken() {
        SharedPreferences mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        String serverURL = mPrefsManager.getString("serverURL","");
        String storedEmail = mPrefsManager.getString("email","");
        Log.i("Login firebase","Response params: "+ serverURL +".."+storedEmail);
        if (serverURL.equals("")) {
            mPrefsManager.edit().clear().apply();
            Intent i = new Intent(getApplicationContext(), LogInActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // setFlags replaces the flags set on the line above, so only FLAG_ACTIVITY_NEW_TASK
            // remains.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            String[] items = serverURL.split(",");
            urls = Arrays.asList(items);
        }
        // urls stays null when serverURL was empty and no earlier call set it, so no upload
        // happens.
        if (urls!= null) {
            String token = FirebaseInstanceId.getInstance().getToken();
            if (token!=null) {
                // For a stored value "A,B" the request goes to A +
                // "/rkapi/api/saveToken?email=...&token=...", tagged "1".
                String urlToken = urls.get(0) + "/rkapi/api/";
                urlToken = urlToken + "saveToken?email=" + email + "&token=" + token;
                apiCaller.PostCustomRequestToServer(Request.Method.POST, urlToken, null, false, "1");
            }
        }
    }
    @Override
    public void result(Object tag, String response) {

        Log.i("login","URL"+response);
        if (tag.equals("0")) {
            try {
                JSONObject object = new JSONObject(response);
                // getInt and getString throw when a key is missing, and "name" is read before
                // errorCode is checked, so a reply without it reaches the catch and shows no
                // dialog.
                int errorCodeCheck = object.getInt("errorCode");
                String name = object.getString("name");

                Log.d("Output", object.getString("errorCode"));

                if (errorCodeCheck == 0) {
                    StringBuilder url = new StringBuilder();
                    JSONArray urls = object.getJSONArray("kidsURLDetails");
                    // schoolId comes from the first entry only; an empty array throws here and
                    // nothing is saved.
                    String schoolId = urls.getJSONObject(0).getString("schoolId");
                    // Each URL is followed by a comma, so ["u1","u2"] builds "u1,u2,", and the
                    // trailing comma is cut when saving.
                    for (int i = 0; i < urls.length(); i++) {
                        url.append(urls.getJSONObject(i).getString("url"));
                        url.append(",");
                    }
                    SharedPreferences.Editor editor = mPrefsManager.edit();
                    editor.putString("email",email);
                    editor.putString("name",name);
                    editor.putString("schoolId",schoolId);
                    editor.putBoolean("loginStatuss",true);
                    editor.putString("serverURL", url.length() > 0 ? url.substring(0, url.length() - 1) : "");
                    editor.putBoolean("isNotification",true);
                    // apply updates the in-memory preferences at once, so updateToken below
                    // already reads the new serverURL.
                    editor.apply();
                    // send the Firebase token to the server
                    updateToken();
                    // Finishing after starting KidsActivity keeps the login screen off the back
                    // stack.
                    startActivity(new Intent(getApplicationContext(), KidsActivity.class));
                    finish();
                } else {
                    DialogInfoUtils dialog = new DialogInfoUtils(this, "Raksha Kids", object.getString("msg"));
                    dialog.showDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag.equals("1")) {
            Log.i("login firebase","Response result: "+response);
        }
    }

    // Get Accounts using this method.
    public void GetAccountsName(){
        // Without GET_ACCOUNTS a SecurityException is caught, account keeps its earlier value, and
        // nothing is added when that is null. Each call appends, so names can repeat, which
        // contains does not mind.
        try{
            account = AccountManager.get(this).getAccounts();
        }
        catch(SecurityException e){
            e.printStackTrace();
        }
        if (account == null)
            return;
        for (Account TempAccount : account)
            if(pattern.matcher(TempAccount.name).matches())
                deviceEmailArrayList.add(TempAccount.name);
    }
//read account permission
    private boolean isReadAccountAllowed() {
        // True only when GET_ACCOUNTS and READ_PHONE_STATE are both granted.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    //Requesting permission
private void requestPermission(){
    if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.GET_ACCOUNTS));
    if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_PHONE_STATE));

    {
        // Both permissions are requested in one dialog under PERMISSION_CODE; the answer comes to
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.GET_ACCOUNTS,Manifest.permission.READ_PHONE_STATE}
                ,PERMISSION_CODE);
    }
}
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_CODE){
            // Only the first result is checked before reading accounts, and that is GET_ACCOUNTS,
            // the first entry in the requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Calling method to get all the Accounts name from phone.
                GetAccountsName();
            }
            // Login needs both permissions asked for, so a denial of either is explained.
            if (!isReadAccountAllowed()) {
                // A denial of either permission leads to the explanation dialog.
                reRequest();
            }
        }
    }
    /**
     * The positive button asks for both permissions again through requestPermission; Cancel closes
     * the dialog and shows a "Permission denied" toast.
     */
    private void reRequest(){
        new AlertDialog.Builder(context)
                .setTitle("Permission!")
                .setMessage("Please allow Get Accounts permission in App Settings.")
                .setPositiveButton("Open Setting", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermission();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
                    }
                }).show();

    }
}
