/*
 * Robolectric tests for the start and account screens: Splash's version check and automatic
 * log-in, the welcome screen's links, log-in with empty, wrong and correct input, password reset,
 * free-trial registration and switching language. Each test builds an AppDriver on a starting
 * activity, clicks views or dialog buttons, follows the app and asserts the activity class
 * reached, the texts shown or the preferences stored. One test changes the currentVersion of
 * StandInServer's accounts data and puts 1 back in a finally block. The registration tests grant
 * READ_PHONE_STATE through Robolectric shadows before the form is opened.
 */
package com.evnenix.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evnenix.AppDriver;
import com.evnenix.Registration.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and account jobs, from Splash against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void currentVersionGoesOnToTheWelcomeScreen() {
        // With the server's default data a fresh Splash passes the version check and ends on
        // WelcomeActivity.
        AppDriver app = new AppDriver(Splash.class);
        app.follow(10000);
        assertEquals(WelcomeActivity.class, app.current.getClass());
        assertTrue(app.shows("Welcome!"));
    }

    @Test
    public void olderVersionShowsNotLastVersionFirst() throws Exception {
        StandInServer.start();
        // Version 2 makes Splash stay and show the update notice; its positive button continues to
        // the welcome screen.
        StandInServer.data("accounts").put("currentVersion", 2);
        try {
            AppDriver app = new AppDriver(Splash.class);
            app.follow(10000);
            assertEquals(Splash.class, app.current.getClass());
            assertTrue(app.shows("A new version of this app is available."));
            AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            app.follow(5000);
            assertEquals(WelcomeActivity.class, app.current.getClass());
        } finally {
            // Runs even when an assertion fails, so tests run afterwards, such as
            // currentVersionGoesOnToTheWelcomeScreen, find currentVersion at 1 again.
            StandInServer.data("accounts").put("currentVersion", 1);
        }
    }

    @Test
    public void storedCredentialsLogInAutomatically() {
        // The test passes when AppDriver.loggedIn completes.
        AppDriver.loggedIn();
    }

    @Test
    public void storedWrongPasswordIsForgottenAndLogInOpens() {
        // A stored user name with a wrong password: after the error dialog the log-in screen opens
        // and the "password" preference has been removed.
        AppDriver.returningUser(AppDriver.USER, "old password");
        AppDriver app = new AppDriver(Splash.class);
        app.follow(10000);
        assertTrue(app.shows("Wrong user name or password."));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        app.follow(5000);
        assertEquals(LogInActivity.class, app.current.getClass());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app.current).contains("password"));
    }

    @Test
    public void welcomeScreenLeadsToLogInRegistrationAndLanguages() {
        AppDriver app = new AppDriver(WelcomeActivity.class);
        app.current.findViewById(R.id.menuButton).performClick();
        // follow returns an activity, whose class is asserted; each back press returns to the
        // welcome screen before the next button.
        assertEquals(LanguagePicker.class, app.follow(5000).getClass());
        app.current.onBackPressed();
        app.follow(1000);
        app.current.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegistrationActivity.class, app.follow(5000).getClass());
        app.current.onBackPressed();
        app.follow(1000);
        app.current.findViewById(R.id.btnLogIn).performClick();
        assertEquals(LogInActivity.class, app.follow(5000).getClass());
    }

    @Test
    public void logInWithGoodAndWrongPasswordAndEmptyFields() {
        AppDriver app = new AppDriver(LogInActivity.class);
        // With empty fields the hint becomes the mandatory message and no dialog opens.
        app.current.findViewById(R.id.btnLogIn).performClick();
        EditText user = (EditText) app.current.findViewById(R.id.usernameEt);
        assertEquals("This field is mandatory!", user.getHint().toString());
        assertNull(AppDriver.dialog());

        AppDriver.type(app.current.getWindow().getDecorView(), R.id.usernameEt, AppDriver.USER);
        AppDriver.type(app.current.getWindow().getDecorView(), R.id.passwordEt, "wrong");
        app.current.findViewById(R.id.btnLogIn).performClick();
        app.follow(5000);
        assertTrue(app.shows("Wrong user name or password."));
        // The error dialog is closed with its positive button; the user name stays typed, so only
        // the password is entered again.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        AppDriver.type(app.current.getWindow().getDecorView(), R.id.passwordEt, AppDriver.PASSWORD);
        app.current.findViewById(R.id.btnLogIn).performClick();
        assertEquals(TotalMetalsMain.class, app.follow(10000).getClass());
    }

    @Test
    public void forgotPasswordForKnownAndUnknownAddresses() {
        AppDriver app = new AppDriver(LogInActivity.class);
        // The unknown address comes first so its error path is tested before the known one, both
        // on the same log-in screen.
        for (String address : new String[]{"nobody@example.com", AppDriver.USER}) {
            app.current.findViewById(R.id.forgot).performClick();
            app.idle();
            AlertDialog ask = (AlertDialog) AppDriver.dialog();
            AppDriver.type(ask.getWindow().getDecorView(), editTextId(ask), address);
            AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            app.follow(5000);
            // For the known address the confirmation shows and the input dialog has closed; for
            // the unknown one both the error and the input dialog are dismissed so the next round
            // starts without open dialogs.
            if (address.equals(AppDriver.USER)) {
                assertTrue(app.shows("A new password has been sent to " + AppDriver.USER));
                assertFalse(ask.isShowing());
            } else {
                assertTrue(app.shows("There is no account with the e-mail address nobody@example.com"));
                AppDriver.dialog().dismiss();
                ask.dismiss();
            }
        }
    }

    private static int editTextId(AlertDialog dialog) {
        // AppDriver.type addresses fields by id, so the dialog's EditText gets a generated id when
        // it has none; an existing id is returned unchanged.
        EditText field = AppDriver.find(dialog.getWindow().getDecorView(), EditText.class);
        if (field.getId() == View.NO_ID) {
            field.setId(View.generateViewId());
        }
        return field.getId();
    }

    @Test
    public void freeTrialRegistrationWithTwoWordStateAndNameLogsIn() {
        // The permission and a device id are set before the registration screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");

        AppDriver app = new AppDriver(LogInActivity.class);
        app.current.findViewById(R.id.btnRegister).performClick();
        app.follow(5000);
        View form = app.current.getWindow().getDecorView();
        Spinner countries = (Spinner) form.findViewById(R.id.countrySp);
        // Country position 5 is "United States", used again below.
        assertEquals("United States", AppDriver.adapterText(countries, 5));

        // Submitting the empty form shows the mandatory-fields message and puts the mandatory hint
        // on required fields.
        form.findViewById(R.id.btnSubmit).performClick();
        assertTrue(app.shows("Please fill all mandatory fields marked with *"));
        assertEquals("This field is mandatory!", ((EditText) form.findViewById(R.id.firstNameEt)).getHint().toString());
        AppDriver.dialog().dismiss();

        // Country position 3 shows a free-text state field; United States swaps it for a state
        // spinner.
        countries.setSelection(3);
        app.follow(5000);
        assertEquals(View.VISIBLE, form.findViewById(R.id.stateEt).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.stateSp).getVisibility());
        countries.setSelection(5);
        app.follow(5000);
        Spinner states = (Spinner) form.findViewById(R.id.stateSp);
        assertEquals(View.VISIBLE, states.getVisibility());
        assertEquals("Ohio", AppDriver.adapterText(states, 3));
        // After registration the main screen opens, the address is stored as "username" and the
        // two-word first name appears with the last name.
        submit(form, "ann.smith@example.com");
        assertEquals(TotalMetalsMain.class, app.follow(15000).getClass());
        assertEquals("ann.smith@example.com", PreferenceManager.getDefaultSharedPreferences(app.current).getString("username", ""));
        assertTrue(app.shows("Marie Claire Smith"));
    }

    /** Fills the registration form for Ohio, USA, with the address given, and submits it. */
    private static void submit(View form, String eMail) {
        ((Spinner) form.findViewById(R.id.stateSp)).setSelection(2);
        // The state spinner is set to position 2 before the text fields; the address is typed
        // twice to fill the confirmation field.
        AppDriver.type(form, R.id.firstNameEt, "Marie Claire");
        AppDriver.type(form, R.id.lastNameEt, "Smith");
        AppDriver.type(form, R.id.eMailEt, eMail);
        AppDriver.type(form, R.id.confirmEmailEt, eMail);
        AppDriver.type(form, R.id.companyEt, "Smith Tools");
        AppDriver.type(form, R.id.cityEt, "Dayton");
        AppDriver.type(form, R.id.phoneEt, "+15551234567");
        form.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void anAddressWithAPlusAndALongTopLevelDomainRegisters() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppDriver app = new AppDriver(LogInActivity.class);
        app.current.findViewById(R.id.btnRegister).performClick();
        app.follow(5000);
        View form = app.current.getWindow().getDecorView();
        ((Spinner) form.findViewById(R.id.countrySp)).setSelection(5);
        app.follow(5000);
        // An address with a plus sign and a long top-level domain is accepted and stored like any
        // other.
        submit(form, "ann+tools@smith.company");
        assertEquals(TotalMetalsMain.class, app.follow(15000).getClass());
        assertEquals("ann+tools@smith.company", PreferenceManager.getDefaultSharedPreferences(app.current).getString("username", ""));
    }

    @Test
    public void choosingGermanTranslatesTheScreens() {
        AppDriver app = new AppDriver(LogInActivity.class);
        assertTrue(app.shows("Try for free"));
        app.current.findViewById(R.id.menuButton).performClick();
        app.follow(5000);
        ListView languages = ((LanguagePicker) app.current).getListView();
        // Item 1 of the language list is German; the app returns to the log-in screen, stores "de"
        // under "Language" and shows German texts.
        shadowOf(languages).performItemClick(1);
        app.follow(5000);
        assertEquals(LogInActivity.class, app.current.getClass());
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app.current).getString("Language", ""));
        assertFalse(app.shows("Try for free"));
        assertTrue(app.shows("Kostenlos testen"));
    }
}
