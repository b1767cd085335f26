/*
 * Exercises the login screen end to end against the backend: password login, a wrong password, an
 * emptied field, a single-use magic link sent by email, email validation in the link dialog, and
 * access recovery with its success and error replies. The @Before method clears the cached and
 * persisted session and any stored deep link, then waits for a successful remote-config fetch so
 * every test starts signed out. The helpers open a fresh MainActivity on the login screen, fill
 * TextInputLayout fields and submit the latest dialog with its positive button.
 */
package pt.pse.psemobilitypanel

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import org.robolectric.Shadows.shadowOf
import com.google.android.material.textfield.TextInputLayout
import io.shipbook.shipbooksdk.ShipBook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigFetchStatusEnum
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper
import pt.pse.psemobilitypanel.app.ui.activity.IntroActivity
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.app.ui.fragment.LoginFragment
import pt.pse.psemobilitypanel.app.ui.fragment.TermsAndConditionsFragment
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.outbox
import pt.pse.psemobilitypanel.support.shown
import pt.pse.psemobilitypanel.support.snackbarText
import pt.pse.psemobilitypanel.support.BackendTest
import pt.pse.psemobilitypanel.support.waitUntil

@RunWith(RobolectricTestRunner::class)
class SignInTest : BackendTest() {

    /**
     * Reassigned on every openLogin, so field lookups and snackbar checks always address the
     * newest activity.
     */
    private lateinit var activity: MainActivity

    @Before
    fun signedOut() {
        connectNetwork()
        // The cache and the persisted store are both cleared; a session left in either could route
        // the new activity past login.
        CacheRepository.instance.clearAll()
        PersistenceRepository.instance.clearSession()
        (context as MobilityPanelApplication).deepLink = null
        // Waits for the remote-config fetch to succeed before any test opens the login screen.
        waitUntil { FirebaseRemoteConfigHelper.getLastFetchStatus() == RemoteConfigFetchStatusEnum.LAST_FETCH_STATUS_SUCCESS }
    }

    private fun openLogin(): LoginFragment {
        // setup() runs the activity through create, start and resume, so the routing can show the
        // login fragment.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.shown() is LoginFragment }
        return activity.shown() as LoginFragment
    }

    private fun field(id: Int) = activity.findViewById<TextInputLayout>(id)

    private fun logIn(username: String, password: String) {
        openLogin()
        field(R.id.input_layout_username).editText!!.setText(username)
        field(R.id.input_layout_password).editText!!.setText(password)
        // Clicked only after both fields hold text, so validation sees the final values.
        activity.findViewById<Button>(R.id.button_login).performClick()
    }

    private fun submitDialog(vararg fields: Pair<Int, String>) {
        // getLatestDialog returns the dialog most recently shown; the cast gives access to
        // getButton and findViewById on it.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Each pair is a field id inside the dialog and the text typed into it.
        fields.forEach { (id, text) -> dialog.findViewById<TextInputLayout>(id)!!.editText!!.setText(text) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun passwordLoginStoresTheSessionAndOpensTheTerms() {
        logIn("ana.silva", "mobilidade1")
        waitUntil { activity.shown() is TermsAndConditionsFragment }

        // The !! fails the test outright if no session was cached.
        val session = CacheRepository.instance.session!!
        assertEquals("1001", session.userId)
        assertEquals("ana.silva", session.username)
        // The password is not kept in the session after login.
        assertNull(session.password)
        // The persisted session must equal the cached one.
        assertEquals(session, PersistenceRepository.instance.loadSession())
        // The logging library's user id is set to the signed-in username.
        assertEquals("ana.silva", ShipBook.userId)
        // The server knows the device the session came from.
        assertEquals("Android", backend.device("1001").get("platform").asString)
    }

    @Test
    fun aWrongPasswordSetsTheFieldErrors() {
        logIn("ana.silva", "wrong")
        // Waits on the password field's error; both fields must then carry the same message.
        waitUntil { field(R.id.input_layout_password).error != null }

        assertEquals("Utilizador ou palavra-passe errados", field(R.id.input_layout_username).error.toString())
        assertEquals("Utilizador ou palavra-passe errados", field(R.id.input_layout_password).error.toString())
        assertNull(CacheRepository.instance.session)
        assertTrue(activity.shown() is LoginFragment)
    }

    @Test
    fun anEmptiedFieldIsInvalidAndNothingIsSent() {
        logIn("ana.silva", "")
        // Typing and then clearing the password marks it invalid; the tap sends nothing.
        field(R.id.input_layout_password).editText!!.setText("x")
        field(R.id.input_layout_password).editText!!.setText("")
        activity.findViewById<Button>(R.id.button_login).performClick()
        // The sleep and the always-true wait give any request the tap might start time to show
        // itself.
        Thread.sleep(300)
        waitUntil { true }

        assertEquals("Campo inválido", field(R.id.input_layout_password).error.toString())
        // The hidden loading overlay shows that no request was started.
        assertEquals(View.GONE, activity.loadingAnimationViewContainer.visibility)
        assertNull(CacheRepository.instance.session)
    }

    @Test
    fun aMagicLinkFromTheServerLogsInOnce() {
        openLogin()
        activity.findViewById<Button>(R.id.button_sso).performClick()
        submitDialog(R.id.text_field_email to "ana.silva@example.com")
        waitUntil { activity.snackbarText() != null }
        assertEquals("Enviámos um link de acesso para ana.silva@example.com.", activity.snackbarText())
        // The token is read from the backend's outbox with a regex for the login deep link, so the
        // test uses the exact link that was mailed.
        val link = Regex("psemobilitypanel://login\\?token=\\w+").find(backend.outbox())!!.value

        // The link opens the intro, which keeps its query for the login screen. That screen sends
        // the token as soon as it shows, so it may already have given way to the terms when the
        // looper next stops: either one counts as the login screen having been reached.
        fun openLink() {
            // Only create() is called on the intro; creating it must store the link's query in the
            // application's deepLink.
            Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create()
            assertEquals(Uri.parse(link).query, (context as MobilityPanelApplication).deepLink)
            // A new MainActivity picks up that stored query on its login screen.
            activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitUntil { activity.shown() is LoginFragment || activity.shown() is TermsAndConditionsFragment }
        }
        openLink()
        waitUntil { activity.shown() is TermsAndConditionsFragment }
        assertEquals("ana.silva", CacheRepository.instance.session!!.username)

        // A second use of the same link fails.
        CacheRepository.instance.clearAll()
        openLink()
        // A reused link fails with a toast, not a field error, but with the same wrong-credentials
        // text.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Utilizador ou palavra-passe errados", ShadowToast.getTextOfLatestToast())
        assertNull(CacheRepository.instance.session)
    }

    @Test
    fun aMalformedEmailKeepsTheLinkDialogOpen() {
        openLogin()
        activity.findViewById<Button>(R.id.button_sso).performClick()
        // The dialog is held before the click so it can be checked after the positive button.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.findViewById<TextInputLayout>(R.id.text_field_email)!!.editText!!.setText("ana.silva")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The dialog is still showing after the positive tap, so invalid input does not dismiss
        // it.
        assertTrue(dialog.isShowing)
        assertEquals("Email inválido", dialog.findViewById<TextInputLayout>(R.id.text_field_email)!!.error.toString())
    }

    @Test
    fun recoveringAccessShowsTheServersMessageOrItsError() {
        openLogin()
        activity.findViewById<Button>(R.id.button_recover).performClick()
        submitDialog(R.id.text_field_phone to "912345678", R.id.text_field_email to "ana.silva@example.com")
        waitUntil { activity.snackbarText() != null }
        assertEquals("Enviámos os seus dados de acesso para ana.silva@example.com.", activity.snackbarText())
        // The mailed data must include the username line.
        assertTrue(backend.outbox().contains("Utilizador: ana.silva"))
        // Its action opens the mail app; without one, nothing opens and the screen stays.
        shadowOf(context as android.app.Application).checkActivities(true)
        activity.window.decorView.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        shadowOf(context as android.app.Application).checkActivities(false)
        assertTrue(activity.shown() is LoginFragment)

        openLogin()
        activity.findViewById<Button>(R.id.button_recover).performClick()
        // A phone number the server does not match yields the server's error text in the snackbar.
        submitDialog(R.id.text_field_phone to "900000000", R.id.text_field_email to "ana.silva@example.com")
        waitUntil { activity.snackbarText() != null }
        assertEquals("Não encontrámos nenhum participante com esse email e telemóvel.", activity.snackbarText())
        // Its action calls the panel's support line.
        assertEquals("Ligar", activity.window.decorView.findViewById<Button>(com.google.android.material.R.id.snackbar_action).text.toString())
    }
}
