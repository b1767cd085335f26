package pt.pse.psemobilitypanel.app.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.appbase.helper.DebugHelper
import com.ixravia.appbase.helper.IntentHelper

import pt.pse.psemobilitypanel.BuildConfig
import pt.pse.psemobilitypanel.MobilityPanelApplication
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.action.BasicAuthenticationAction
import pt.pse.psemobilitypanel.app.business.action.RequestAuthenticationLinkAction
import pt.pse.psemobilitypanel.app.business.action.ResetPasswordAction
import pt.pse.psemobilitypanel.app.business.action.TokenAuthenticationAction
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigFetchStatusEnum
import pt.pse.psemobilitypanel.app.business.event.OnAuthenticationResultEvent
import pt.pse.psemobilitypanel.app.business.event.OnResultMessageEvent
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.app.ui.fragment.generated.LoginFragmentGenerated

class LoginFragment : LoginFragmentGenerated() {

    companion object {
        const val TAG = "LoginFragment"
        fun newInstance() = LoginFragment()
    }

    private lateinit var inputLayoutUsername: TextInputLayout
    private lateinit var inputLayoutPassword: TextInputLayout
    private lateinit var textViewVersion: TextView
    private lateinit var buttonRecover: Button
    private lateinit var buttonSso: Button
    private lateinit var buttonLogin: Button

    /**
     * Each reference holds the last request of its kind, so result and error events can be matched
     * to the request that caused them.
     */
    private var basicAuthenticationAction: BasicAuthenticationAction? = null
    private var requestAuthenticationLinkAction: RequestAuthenticationLinkAction? = null
    private var resetPasswordAction: ResetPasswordAction? = null
    private var tokenAuthenticationAction: TokenAuthenticationAction? = null


    /**
     * Gets the [MobilityPanelApplication] object from the associated [MainActivity].
     * @return instance of the [MobilityPanelApplication].
     */
    private fun getMobilityPanelApplication(): MobilityPanelApplication {
        // Throws if the fragment is not attached or its host is not a MainActivity.
        return (requireContext() as MainActivity).application as MobilityPanelApplication
    }

    override fun setup(savedInstanceState: Bundle?) {
        super.setup(savedInstanceState)

        // Load layout references.
        this.inputLayoutUsername = requireView().findViewById(R.id.input_layout_username)
        this.inputLayoutPassword = requireView().findViewById(R.id.input_layout_password)
        // Shows both the version name and the version code.
        this.textViewVersion = requireView().findViewById(R.id.textView_version)
        this.buttonRecover = requireView().findViewById(R.id.button_recover)
        this.buttonSso = requireView().findViewById(R.id.button_sso)
        this.buttonLogin = requireView().findViewById(R.id.button_login)

        // Check if application is debuggable.
        if (DebugHelper.isDebuggable(requireContext())) {

            // Set username and password accordingly to the flavor.
            when (BuildConfig.FLAVOR) {
                "qa" -> {
                    this.inputLayoutUsername.editText?.setText("<QA_USERNAME>")
                    this.inputLayoutPassword.editText?.setText("<QA_PASSWORD>")
                }
                else -> {
                    this.inputLayoutUsername.editText?.setText("<USERNAME>")
                    this.inputLayoutPassword.editText?.setText("<PASSWORD>")
                }
            }
        }

        // Set application version.
        this.textViewVersion.text = getString(
            R.string.title_version,
            AppHelper.getAppVersionName(requireContext()),
            AppHelper.getAppVersionCode(requireContext()).toString()
        )
    }

    /**
     * addTextChangedListener appends, so each resume adds another watcher to the same field.
     * setOnClickListener replaces the previous listener.
     */
    override fun onResume() {
        super.onResume()

        // Check if we have deepLink.
        getMobilityPanelApplication().deepLink?.let {
            // onResume runs every time the fragment returns to the foreground. The deep link is
            // cleared as its token is sent, so a later resume, while the request is pending or
            // after it failed, does not send it again.
            getMobilityPanelApplication().deepLink = null
            this.performTokenAuthentication(it)
        }

        // Set TextChangedListeners to TextInputEditText's
        this.inputLayoutUsername.editText?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // The error is set only after an edit leaves the field empty. A field never edited
                // keeps a null error and counts as valid when logging in.
                override fun afterTextChanged(s: Editable?) {
                    inputLayoutUsername.error = null
                    if (s.toString().isEmpty()) {
                        inputLayoutUsername.error = getString(R.string.error_invalid_field)
                        return
                    }
                    inputLayoutUsername.error = null
                }
            })
        }
        this.inputLayoutPassword.editText?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    inputLayoutPassword.error = null
                    if (s.toString().isEmpty()) {
                        inputLayoutPassword.error = getString(R.string.error_invalid_field)
                        return
                    }
                    inputLayoutPassword.error = null
                }
            })
        }

        // Set recover button OnClickListener.
        this.buttonRecover.setOnClickListener {
            showRecoverCredentialAlertDialog()
        }

        // Set Single Sign On button OnClickListener.
        this.buttonSso.setOnClickListener {
            showSingleSignOnAlertDialog()
        }

        // Set LoginButton.
        this.buttonLogin.setOnClickListener {
            // Try to authenticate.
            this.performBasicAuthentication()
        }
    }

    /**
     * Perform token authentication.
     * @param token to be sent to the Api.
     */
    private fun performTokenAuthentication(token: String) {
        // Keeps the text after the last "=", e.g. "…/login?token=abc" gives "abc". If there is no
        // "=", the whole string is used.
        val token = token
            .split("=").last()
        // A link ending in "=" yields an empty token, so no request is sent.
        if (token.isEmpty()) return
        this.tokenAuthenticationAction = this.sendTokenAuthenticationAction(token = token)
    }

    /**
     * Perform basic authentication.
     */
    private fun performBasicAuthentication() {
        // Fields never edited are checked too, so an empty value is not sent.
        if (this.inputLayoutUsername.editText?.text.isNullOrEmpty()) this.inputLayoutUsername.error = getString(R.string.error_invalid_field)
        if (this.inputLayoutPassword.editText?.text.isNullOrEmpty()) this.inputLayoutPassword.error = getString(R.string.error_invalid_field)
        // Check fields
        if (this.inputLayoutUsername.error == null && this.inputLayoutPassword.error == null) {

            // Check if remote configs are fetched.
            when (FirebaseRemoteConfigHelper.getLastFetchStatus()) {
                // A request is sent only if the last remote config fetch succeeded. Otherwise this
                // tap only starts a new fetch, and the user has to tap again once it finishes.
                RemoteConfigFetchStatusEnum.LAST_FETCH_STATUS_SUCCESS -> {

                    // Show loader.
                    this.loadingAnimationViewContainer.visibility = View.VISIBLE

                    // Send authentication request.
                    this.basicAuthenticationAction = this.sendBasicAuthenticationAction(
                        username = this.inputLayoutUsername.editText?.text.toString(),
                        password = this.inputLayoutPassword.editText?.text.toString()
                    )
                }
                else -> {
                    // Attempt to perform another fetch.
                    FirebaseRemoteConfigHelper.fetchRemoteConfig()
                }
            }
        }
    }

    /**
     * Requests authentication link based on the provided [email].
     * @param email the email address where the authentication link should be sent to.
     */
    private fun requestAuthenticationLink(email: String) {

        // Show loader.
        this.loadingAnimationViewContainer.visibility = View.VISIBLE

        // Send request authentication link action.
        this.requestAuthenticationLinkAction = this.sendRequestAuthenticationLinkAction(email = email)
    }

    /**
     * Shows alert dialog to request recover credentials.
     */
    private fun showRecoverCredentialAlertDialog() {

        // Inflate custom layout in view.
        val view = LayoutInflater
            .from(requireContext())
            .inflate(R.layout.dialog_recover_credentials, null)
        // The positive button's listener is replaced after show(), because getButton needs the
        // shown dialog. This keeps the dialog open when the email is invalid, instead of the
        // builder's listener dismissing it.
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(view)
            .setTitle(R.string.hint_recover_password)
            .setMessage(R.string.description_recover_credentials)
            .setCancelable(false)
            .setPositiveButton(R.string.hint_submit) { dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton(R.string.title_cancel) { dialog, _ ->
                // Dismiss dialog.
                dialog.dismiss()
            }
            .show()

        // Perform checks before dialog gets dismissed
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {

            // Reference input fields.
            val inputLayoutPhone = view.findViewById<TextInputLayout>(R.id.text_field_phone)
            // The phone text is not checked and is sent as the username, even when empty.
            val inputLayoutEmail = view.findViewById<TextInputLayout>(R.id.text_field_email)

            // Get text field texts.
            val phone = inputLayoutPhone.editText?.text.toString()
            val email = inputLayoutEmail.editText?.text.toString()

            // Check if user inserted valid email.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                // Set error message.
                inputLayoutEmail.error = getString(R.string.error_email_complaint)
                // Returning here leaves the dialog open with the error shown.
                return@setOnClickListener
            }

            // Show loader.
            this.loadingAnimationViewContainer.visibility = View.VISIBLE

            // Clear error.
            inputLayoutEmail.error = null

            // Attempt to reset password.
            this.resetPasswordAction = this.sendResetPasswordAction(
                phoneNumber = phone,
                email = email
            )

            // Dismiss dialog.
            dialog.dismiss()
        }
    }

    /**
     * Shows alert dialog to inform user how this process works.
     */
    private fun showSingleSignOnAlertDialog() {

        // Inflate custom layout in view.
        val view = LayoutInflater
            .from(requireContext())
            .inflate(R.layout.dialog_single_sign_on, null)
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(view)
            .setTitle(R.string.label_auth_link)
            .setCancelable(false)
            .setMessage(R.string.description_single_sign_on)
            .setPositiveButton(R.string.hint_submit) { dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton(R.string.title_cancel) { dialog, _ ->
                // Dismiss dialog.
                dialog.dismiss()
            }
            .show()

        // Perform checks before dialog gets dismissed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {

            // Reference input fields.
            val inputLayoutEmail = view.findViewById<TextInputLayout>(R.id.text_field_email)

            // Get text field texts.
            val email = inputLayoutEmail.editText?.text ?: ""

            // Check if user inserted valid email.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                // Set error message.
                inputLayoutEmail.error = getString(R.string.error_email_complaint)
                // Returning here leaves the dialog open with the error shown.
                return@setOnClickListener
            }

            // Attempt request authentication link.
            this.requestAuthenticationLink(email.toString())

            // Clear error.
            inputLayoutEmail.error = null

            // Dismiss dialog.
            dialog.dismiss()
        }
    }

    /**
     * Handle authentication error.
     * @param action which originated the error.
     */
    private fun handleAuthenticationError(action: ActionBase?) {
        // The first branch whose stored action equals the given one wins. Actions from other
        // requests are ignored.
        when (action) {
            this.basicAuthenticationAction -> {
                // Both fields are flagged, and login requires both errors to be null. The user
                // must edit each field before another attempt, because each watcher clears only
                // its own field's error.
                this.inputLayoutUsername.error = this.getText(R.string.error_authentication)
                this.inputLayoutPassword.error = this.getText(R.string.error_authentication)
            }

            // Token failures come from a deep link, not the form, so a toast is shown instead of
            // field errors.
            this.tokenAuthenticationAction -> {
                Toast.makeText(
                    requireContext(),
                    this.getText(R.string.error_authentication),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun handleOnErrorEvent(event: OnErrorEvent) {
        // Only these three requests are handled here. Token authentication and all other errors go
        // to the base class.
        when (event.action) {
            this.requestAuthenticationLinkAction,
            this.basicAuthenticationAction,
            this.resetPasswordAction -> {

                // Hide loader.
                this.loadingAnimationViewContainer.visibility = View.GONE

                // Get error message.
                val apiResponseWrapper = event.data as ApiResponseWrapper
                // Falls back to a generic message when the API gives no user message.
                val error = apiResponseWrapper.apiError?.userMessage ?: getString(R.string.error_unknown)

                // Show error.
                val snackBar =
                    Snackbar.make(requireView(), error, 15000)
                        .setTextMaxLines(10)
                        .setAction(R.string.hint_call) {
                            // Dial phone number.
                            IntentHelper.dialIntentAction(
                                context = requireContext(),
                                phoneNumber = "+10000000000",
                                noClientInstalledResId = com.ixravia.appbase.R.string.error_no_client_installed
                            )
                        }
                // The snackbar stays for 15000 ms (15 s) and can show up to 10 lines, so long API
                // messages are readable. Its action opens the dialer.
                snackBar.show()
            }
            else -> {
                super.handleOnErrorEvent(event)
            }
        }
    }

    /**
     * Token and basic results share one path. The deep link is cleared first, so later resumes do
     * not resend the token.
     */
    override fun handleOnAuthenticationResultEvent(event: OnAuthenticationResultEvent) {

        // Load which action we're handling authentication result.
        when (event.action) {

            // Token authentication.
            this.tokenAuthenticationAction,

            // Basic authentication.
            this.basicAuthenticationAction -> {

                // Reset DeepLink.
                this.getMobilityPanelApplication().deepLink = null

                // Hide loader.
                this.loadingAnimationViewContainer.visibility = View.GONE

                // Check if AuthenticationResult is valid.
                if (event.authenticationResult != null) {

                    // Remove current fragment on stack.
                    this.appCompatActivity.supportFragmentManager
                        .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

                    // Redirect to Terms and Conditions Fragment.
                    if (this.navigationHelper.navigateToTermsAndConditionsFragment(activity = this.appCompatActivity) != null) {
                        // Returns only when navigation reports a result. If the authentication
                        // result is null, or navigation returns null, the error handler runs. In
                        // the second case the back stack has already been cleared.
                        return
                    }
                }

                // Just to handle failed authentication result event.
                this.handleAuthenticationError(event.action)
            }
            else -> { }
        }
    }

    override fun handleOnResultMessageEvent(event: OnResultMessageEvent) {
        when (event.action) {
            // The loader is hidden before the message check. A null message returns without
            // showing a snackbar.
            this.requestAuthenticationLinkAction,
            this.resetPasswordAction -> {

                // Hide loader.
                this.loadingAnimationViewContainer.visibility = View.GONE

                // Show message.
                Snackbar.make(requireView(), event.message ?: return, 15000)
                    .setTextMaxLines(10)
                    .setAction(R.string.hint_open_email) {
                        // Open mailbox.
                        val intent = Intent(Intent.ACTION_MAIN).apply {
                            // ACTION_MAIN with CATEGORY_APP_EMAIL opens the main screen of an
                            // email app.
                            addCategory(Intent.CATEGORY_APP_EMAIL)
                            // Starts the email app in its own task rather than on top of this
                            // activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }

                        // Open mailbox; without an email app there is nothing to open.
                        try {
                            this.appCompatActivity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            logHelper.error("LoginFragment", "No email app to open", e)
                        }
                    }
                    .show()
            }
            else -> { }
        }

    }

}
