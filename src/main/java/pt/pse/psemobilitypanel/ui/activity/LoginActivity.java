/*
 * Runs the login screen and the credential-recovery dialog. On creation it binds the views and
 * shows the version. It then opens the main screen at once if the session helper reports a login,
 * and otherwise attaches the login listeners. A login attempt checks connectivity and non-empty
 * fields, then posts the credentials with device details; success saves the user to preferences
 * and opens the main screen, while failure shows a message in textInfo. Recovery posts a username
 * and email and shows the server's reply in an alert.
 */
package pt.pse.psemobilitypanel.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bugfender.sdk.Bugfender;

import java.text.SimpleDateFormat;
import java.util.Date;

import pt.pse.psemobilitypanel.R;
import pt.pse.psemobilitypanel.helper.AppHelper;
import pt.pse.psemobilitypanel.helper.DeviceHelper;
import pt.pse.psemobilitypanel.helper.SessionUserHelper;
import pt.pse.psemobilitypanel.helper.SharedPreferencesHelper;
import pt.pse.psemobilitypanel.license.AppEULA;
import pt.pse.psemobilitypanel.model.User;
import pt.pse.psemobilitypanel.network.NetworkComm;
import pt.pse.psemobilitypanel.network.model.LoginErrorResponse;
import pt.pse.psemobilitypanel.network.model.LoginInput;
import pt.pse.psemobilitypanel.network.model.LoginResponse;
import pt.pse.psemobilitypanel.network.model.RecoverCredentialsError;
import pt.pse.psemobilitypanel.network.model.RecoverCredentialsInfo;
import pt.pse.psemobilitypanel.network.model.RecoverCredentialsResponse;
import pt.pse.psemobilitypanel.network.state.NetworkHelper;

public class LoginActivity extends AppCompatActivity {

    /**
     * Used both as the Bugfender log tag and as the request tag passed to every NetworkComm call.
     */
    private static final String TAG = LoginActivity.class.getCanonicalName();

    /* <----------------------------------------   View Elements  -----------------------------------------> */
    private TextView textInfo;
    /**
     * textInfo is the single feedback line shared by validation, connectivity and server errors.
     */
    private TextView tvRecoverCredentials;
    private EditText editTextName;
    private EditText editTextPassword;

    /* <-----------------------------------------   Init Methods  ------------------------------------------> */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // obtain user feedback textview
        textInfo = findViewById(R.id.tv_info);
        tvRecoverCredentials = findViewById(R.id.tv_recover_credentials);

        //obtain Edit texts
        editTextName = findViewById(R.id.et_name);
        editTextPassword = findViewById(R.id.et_password);

        //set content for recover credentials link
        tvRecoverCredentials.setText(getText(R.string.recover_credentials));

        //set click listeners for recover credentials link
        tvRecoverCredentials.setOnClickListener(v -> goToRecoverCredentials());

        // load version info
        String versionText = "Version: " + AppHelper.getAppVersionName() + " (" + AppHelper.getAppVersionCode() + ")";
        ((TextView)findViewById(R.id.textView_version)).setText(versionText);

        // check is logged in
        if (SessionUserHelper.getInstance().isLoggedIn()) {
            // goToMain finishes this activity, so the login listeners are never attached on this
            // path.
            goToMain();
        } else {
            createListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so AppEULA is asked to show on
        // every resume. When onCreate has already called finish(), Android skips onResume on that
        // path.
        new AppEULA(this).show();
    }

    void goToRecoverCredentials(){

        // A new Dialog is built on every tap of the link, so no field state is carried between
        // openings.
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.setContentView(R.layout.dialog_recover_credentials);
        dialog.setTitle(getString(R.string.recover_credentials));
        Button dialogSendEmailButton = dialog.findViewById(R.id.btn_recover_pass);
        final EditText etUsername = dialog.findViewById(R.id.et_recover_usernumber);
        etUsername.setText("");
        final EditText etEmail = dialog.findViewById(R.id.et_recover_email);
        etEmail.setText("");



        // The dialog is dismissed whether or not anything is sent; with either field empty,
        // RecoverCredentials does nothing and the user gets no message.
        dialogSendEmailButton.setOnClickListener(view -> {

            RecoverCredentials(etEmail.getText().toString(), etUsername.getText().toString());

            dialog.dismiss();
        });

        dialog.show();
    }
    /**
     * Does nothing unless both strings are non-empty; whitespace is not trimmed, so a lone space
     * passes the check.
     */
    void RecoverCredentials(String email, String username){

        // check user is entering information
        if (!username.isEmpty() && !email.isEmpty()) {
            RecoverCredentialsInfo rcinfo = new RecoverCredentialsInfo(username,email);

            NetworkComm.getInstance().postRecoverCredentials(rcinfo, response -> {
                try {
                    // If the response is not a RecoverCredentialsResponse, the ClassCastException
                    // is caught below and only logged.
                    RecoverCredentialsResponse rcResponse = (RecoverCredentialsResponse) response;

                    // Only a successful reply produces an alert; a reply with success false is
                    // silently ignored.
                    if (rcResponse.getSuccess() == true)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

                        builder.setMessage(rcResponse.msg)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.app_exit_ok), (dialog, id) -> dialog.cancel());
                        AlertDialog alert = builder.create();
                        alert.show();

                        // The logout runs right after the alert is shown, only on the success
                        // branch.
                        SessionUserHelper.getInstance().logoutUser();

                    }

                }
                catch (Exception err)
                {
                    Bugfender.d(TAG, "Recover credentials Exception - " + err.getLocalizedMessage());
                }
            }, error -> {
                // A null parse result means there is no usable error body, so the handler returns
                // without showing anything.
                RecoverCredentialsError res = NetworkHelper.getInstance()
                        .parseNetworkResponse(error.getNetworkResponse(), RecoverCredentialsError.class);

                // no error body to show
                if (res == null) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

                builder.setMessage(res.getError().getErrorMessage())
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.app_exit_ok), (dialog, id) -> dialog.cancel());
                AlertDialog alert = builder.create();
                alert.show();


            }, TAG);
        }

    }

    private void createListeners() {
        // login button click listener
        findViewById(R.id.btn_login).setOnClickListener(v -> validateSubmitLogin());

        // password edit text listener
        EditText editText = findViewById(R.id.et_password);
        // Only the Done action is consumed; returning false for other actions leaves them to the
        // editor's default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                dismissKeyboard();
                validateSubmitLogin();
                handled = true;
            }
            return handled;
        });
    }

    /* <---------------------------------------   Helper Methods  ------------------------------------------> */
    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Takes the window token of the focused view; this is reached from the password editor's
        // Done action, where that editor holds focus.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /* <----------------------------------------   Helper Methods  -----------------------------------------> */
    private void goToMain() {
        // Calling finish() before startActivity removes the login screen from the back stack, so
        // Back from the main screen does not return here.
        Intent telaCadastro = new Intent(this, MainActivity.class);
        finish();
        startActivity(telaCadastro);
    }

    /* <----------------------------------------  Conectivity Methods  ---------------------------------------> */
    private boolean validateLogin() {
        // The fields are read again by id instead of through the cached editTextName and
        // editTextPassword references.
        String username = ((EditText) findViewById(R.id.et_name)).getText().toString();
        String password = ((EditText) findViewById(R.id.et_password)).getText().toString();

        // check user is entering information
        if (username.isEmpty() || password.isEmpty()) {
            textInfo.setText(getString(R.string.login_error));
            return false;
        }

        return true;
    }

    private void validateSubmitLogin() {

        // Connectivity is checked first, so without a network the empty-field message is never
        // shown.
        if (NetworkHelper.getInstance().isConnected()) {
            // there is network connectivity
            if (validateLogin()) {
                submitLogin();
            }
        } else {
            // no network connectivity
            textInfo.setText(getString(R.string.network_error_not_available));
        }
    }

    private void submitLogin() {

        String username = ((EditText) findViewById(R.id.et_name)).getText().toString();
        String password = ((EditText) findViewById(R.id.et_password)).getText().toString();
        String firebaseToken = SessionUserHelper.getInstance().getFirebaseToken();
        // The terms flag comes from whether a Firebase token exists, and it is only used when a
        // new User is created below.
        boolean userAcceptedTerms = SessionUserHelper.getInstance().hasFirebaseToken();
        String deviceIdentifier = Bugfender.getDeviceIdentifier();
        String deviceOSVersion = DeviceHelper.getOSVersion();
        String deviceManufacturer = DeviceHelper.getDeviceManufacturer();
        String deviceModel = DeviceHelper.getDeviceModel();
        String appVersion = AppHelper.getAppVersionName();

        // The loading overlay is shown before the request starts; the success and error callbacks
        // both hide it again.
        setLoadingVisibility(true);

        // The pattern uses local time with milliseconds and an offset such as +0000, with no
        // colon, formatted in the default locale.
        String logDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());

        // make Android login post
        LoginInput loginInput = new LoginInput(username, password, firebaseToken, deviceIdentifier,
                "Android", deviceOSVersion, deviceManufacturer, deviceModel, appVersion, logDate);
        // "Android" is fixed as the platform value in the login payload.
        NetworkComm.getInstance().postLogin(loginInput, response -> {
            setLoadingVisibility(false);

            // Tags the Bugfender device with the username, so later logs from this device carry
            // it.
            Bugfender.setDeviceString("username", username);

            LoginResponse res = (LoginResponse) response;

            // For an existing user, only the id and access token are replaced; the stored Firebase
            // token and terms flag are kept.
            User user = SessionUserHelper.getInstance().getUser();
            if (user == null) {
                user = new User(res.getResult().getId(), res.getResult().getAccessToken(), firebaseToken, userAcceptedTerms);

            } else {
                // update user info
                user.setUserId(res.getResult().getId());
                user.setAccessToken(res.getResult().getAccessToken());
            }

            // update preferences
            SharedPreferencesHelper.getInstance().setPreferences("user_data", user);

            // Navigation happens only after the user has been written to preferences.
            goToMain();
        }, error -> {
            try {


                // The overlay is hidden first, so it clears even if a later step throws.
                setLoadingVisibility(false);
                Bugfender.d(TAG, "Login > Error");
                // The generic network message is shown first and is overwritten below only when a
                // server error body parses.
                textInfo.setText(error.getMessage());

                try {
                    Bugfender.d(TAG, "Login > Error Message: " + error.getMessage());

                } catch (Exception err) {
                    Bugfender.d(TAG, "Login Exception - " + err.getLocalizedMessage());
                }

                // If this returns null, the generic message set above stays on screen.
                LoginErrorResponse res = NetworkHelper.getInstance()
                        .parseNetworkResponse(error.getNetworkResponse(), LoginErrorResponse.class);

                if (res != null) {
                    Bugfender.d(TAG, "Login > Service  - Message: " + res.getError().getErrorMessage());
                    textInfo.setText(res.getError().getErrorMessage());
                } else {
                    Bugfender.d(TAG, "Login > Service Error: No body");
                }


            } catch (Exception err) {
                Bugfender.d(TAG, "Login Exception - " + err.getLocalizedMessage());
            }


        }, TAG);
    }

    private void setLoadingVisibility(boolean show) {
        // The background and the progress bar are toggled together; GONE also frees their layout
        // space.
        findViewById(R.id.v_load_background).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.pb_load).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
