/*
 * Shows the login screen, fills its labels from the DataMapper translation table, and sends
 * credentials to WebServices on a DispatchAsyncModel background task. Credentials reach
 * logInAction from three places: the text fields (through the button or the keyboard action), the
 * values saved in default shared preferences after an earlier status "1" login, and the extras
 * returned by RegistrationActivity. The forgot-password dialog does its own validation and web
 * call in the same background-task style. The "Language" preference is seeded on first start
 * before translate() reads it. The menu button opens LanguagePicker, and updateAcordingToLanguage
 * re-runs translate().
 */
package com.evnenix.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.MainService.MainService;
import com.evnenix.Registration.RegistrationActivity;
import com.evnenix.WebServices.WebServices;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.LanguageModel;
import com.evnenix.models.LogInModel;

import java.util.ArrayList;
import java.util.Locale;

public class LogInActivity extends CustomBaseActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult checks only Splash.QUIT_CODE and
     * CALL_REGISTRY_ACTIVITY.
     */
    private final static int CALL_LANGUAGE_ACTIVITY = 1;
    private final static int CALL_REGISTRY_ACTIVITY = 2;

    /**
     * username and password are the labels above the inputs; the typed values live in usernameEt
     * and passwordEt.
     */
    TextView username, password, welcomeLabel;
    EditText usernameEt, passwordEt;
    Button logInButton, registerButton, forgotButton;
    ImageButton menuButton;
    ImageView logoImage;


    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_log_in);
        super.onCreate(savedInstanceState);

        username = (TextView) findViewById(R.id.username);
        password = (TextView) findViewById(R.id.password);
        welcomeLabel = (TextView) findViewById(R.id.welcomeLabel);

        usernameEt = (EditText) findViewById(R.id.usernameEt);
        passwordEt = (EditText) findViewById(R.id.passwordEt);

        // Lets the keyboard action on the password field submit the form, skipping the login
        // button's empty-field check. Only action id 2 logs in, but every action is reported as
        // handled because true is returned.
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                 @Override
                                                 public boolean onEditorAction(TextView v, int actionId,
                                                                               KeyEvent event) {
                                                     if (actionId == 2) {
                                                         String usernameString = usernameEt.getText().toString();
                                                         String passwordString = passwordEt.getText().toString();
                                                         logInAction(usernameString, passwordString);
                                                     }
                                                     return true;
                                                 }
                                             }
        );

        logInButton = (Button) findViewById(R.id.btnLogIn);
        registerButton = (Button) findViewById(R.id.btnRegister);
        menuButton = (ImageButton) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogInActivity.this, LanguagePicker.class);
                startActivityForResult(intent, CALL_LANGUAGE_ACTIVITY);
            }
        });

        forgotButton = (Button) findViewById(R.id.forgot);
        // ORs the underline flag into the existing paint flags, so the flags already set are kept.
        forgotButton.setPaintFlags(forgotButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        forgotButton.setOnClickListener(new View.OnClickListener() {
            // Holds the email-input dialog so the async callback can close it after a successful
            // request; a new dialog replaces it on each click.
            AlertDialog tempAlertDialogue;

            @Override
            public void onClick(View v) {

                // getCurrentFocus() returns null when no view has focus; the NullPointerException
                // is caught so the dialog still opens.
                try {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

                final DataMapper dataMapper = new DataMapper(LogInActivity.this);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LogInActivity.this);
                alertDialogBuilder.setMessage(dataMapper.getTranslationFor("Enter your e-mail address", languageId));
                final EditText editText = new EditText(LogInActivity.this);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                alertDialogBuilder.setView(editText);

                // Both buttons get null listeners here; the positive one is rewired in onShow
                // below, and the negative one just closes the dialog.
                alertDialogBuilder.setPositiveButton(dataMapper.getTranslationFor("OK", languageId), null);
                alertDialogBuilder.setNegativeButton(dataMapper.getTranslationFor("Cancel", languageId), null);

                tempAlertDialogue = alertDialogBuilder.create();

                // The positive button is only available once the dialog is shown, so its listener
                // is replaced here. A listener set directly on the button does not dismiss the
                // dialog, which keeps the input open when the address is rejected.
                tempAlertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        // BUTTON1 is the older constant for the positive button.
                        Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON1);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String emailString = editText.getText().toString();

                                // An invalid address opens a second alert on top, with the
                                // translated "errormail" text, and leaves the input dialog open
                                // for correction.
                                if (!RegistrationActivity.isEmailValid(emailString)) {
                                    String tempMessage = dataMapper.getTextFor("RegistryForm.ascx", "errormail", languageId);
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LogInActivity.this);
                                    alertDialogBuilder.setMessage(tempMessage);
                                    alertDialogBuilder.setPositiveButton(dataMapper.getTranslationFor("OK", languageId), null);
                                    alertDialogBuilder.show();
                                } else {
                                    DispatchAsyncModel model = new DispatchAsyncModel(LogInActivity.this) {
                                        LogInModel logInModel;
                                        AlertDialog alertDialog;

                                        @Override
                                        protected Void backgroundThread(Void... params) throws Exception {
                                            WebServices webServices = new WebServices(activity);
                                            logInModel = webServices.forgotPassword(emailString, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            super.onPostExecute(aVoid);

                                            // Inside this anonymous class, dialog resolves to the
                                            // field inherited from DispatchAsyncModel, which
                                            // shadows the onShow parameter of the same name, so
                                            // this call does not close the email dialog.
                                            dialog.dismiss();

                                            // Only status "1" closes the email dialog; on any
                                            // other status it stays open behind the message so the
                                            // user can try again.
                                            if (logInModel.status.equals("1")) {
                                                tempAlertDialogue.dismiss();
                                            }
                                            // The server message is rendered as HTML in a centred
                                            // 18sp TextView. The view has 10dp margins and sits
                                            // inside a FrameLayout, which is the parent that
                                            // applies those margin layout params.
                                            String message = logInModel.message;
                                            DataMapper dataMapper = new DataMapper(LogInActivity.this);
                                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LogInActivity.this);
                                            final TextView tv = new TextView(LogInActivity.this);
                                            tv.setTextSize(18);
                                            tv.setClickable(true);
                                            tv.setGravity(Gravity.CENTER_HORIZONTAL);
                                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                                            FrameLayout container = new FrameLayout(LogInActivity.this);
                                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                            params.leftMargin = (int) CustomTabActivity.convertDpToPixel(10, LogInActivity.this);
                                            params.rightMargin = (int) CustomTabActivity.convertDpToPixel(10, LogInActivity.this);
                                            params.topMargin = (int) CustomTabActivity.convertDpToPixel(10, LogInActivity.this);
                                            params.bottomMargin = (int) CustomTabActivity.convertDpToPixel(10, LogInActivity.this);
                                            tv.setLayoutParams(params);
                                            container.addView(tv);
                                            setTextViewHTML(tv, message);
                                            alertDialogBuilder.setView(container);
                                            alertDialogBuilder.setPositiveButton(dataMapper.getTranslationFor("OK", languageId), null);
                                            alertDialog = alertDialogBuilder.create();
                                            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                            alertDialog.show();
                                        }

                                        // Swaps a URLSpan for a ClickableSpan over the same range
                                        // with the same flags. The new span opens the link through
                                        // the original span and then closes the message dialog.
                                        // alertDialog is assigned in onPostExecute before show(),
                                        // so it is set by the time a link can be tapped.
                                        void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
                                            int start = strBuilder.getSpanStart(span);
                                            int end = strBuilder.getSpanEnd(span);
                                            int flags = strBuilder.getSpanFlags(span);
                                            ClickableSpan clickable = new ClickableSpan() {
                                                public void onClick(View view) {
                                                    span.onClick(view);
                                                    alertDialog.dismiss();
                                                }
                                            };
                                            // The new span is added before the old one is removed,
                                            // using the start and end read earlier, since a
                                            // removed span no longer reports a position.
                                            strBuilder.setSpan(clickable, start, end, flags);
                                            strBuilder.removeSpan(span);
                                        }

                                        // Parses the HTML, rewires every link through
                                        // makeLinkClickable, then sets LinkMovementMethod, without
                                        // which the spans would not receive taps.
                                        void setTextViewHTML(TextView text, String html) {
                                            CharSequence sequence = Html.fromHtml(html);
                                            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
                                            // The spans are collected into an array first, so
                                            // replacing them inside the loop does not disturb the
                                            // iteration.
                                            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
                                            for (URLSpan span : urls) {
                                                makeLinkClickable(strBuilder, span);
                                            }
                                            text.setText(strBuilder);
                                            text.setMovementMethod(LinkMovementMethod.getInstance());
                                        }
                                    };
                                    model.execute();
                                }
                            }
                        });
                    }
                });
                tempAlertDialogue.show();
            }
        });

        // Chooses a language on first start. The device locale's language code is kept only if it
        // equals a code in the database's language list; otherwise "en" is stored. For example,
        // locale "fr" with an "fr" entry stores "fr", and a locale not in the list stores "en". An
        // existing "Language" value is never overwritten here.
        DataMapper dataMapper = new DataMapper(this);
        ArrayList<LanguageModel> list = dataMapper.getAllLanguages();

        if (!PreferenceManager.getDefaultSharedPreferences(this).contains("Language")) {

            String localLng = Locale.getDefault().getLanguage();
            boolean check = false;

            for (LanguageModel element : list) {

                if (element.code.equals(localLng)) {

                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Language", element.code).apply();
                    check = true;
                    break;
                }
            }
            if (!check) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Language", "en").apply();
            }
        }

        // Runs after the preference is seeded, so translate() sees the chosen code.
        translate();

        Intent intent = new Intent(this, MainService.class);

        // Prefills the fields with the credentials saved on the last status "1" login. Both are
        // empty when nothing was saved or a status "2" response removed them.
        String usernameString = PreferenceManager.getDefaultSharedPreferences(this).getString("username", "");
        String passwordString = PreferenceManager.getDefaultSharedPreferences(this).getString("password", "");
        usernameEt.setText(usernameString);
        passwordEt.setText(passwordString);

        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the field has text, the red error background set by the login button's
                // empty check is replaced with the normal one. Clearing the field again does not
                // bring the red back.
                if (s.length() > 0)
                    usernameEt.setBackground(getResources().getDrawable(R.drawable.rect_text_edit));
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    passwordEt.setBackground(getResources().getDrawable(R.drawable.rect_text_edit));
            }
        });

        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DataMapper dataMapper = new DataMapper(LogInActivity.this);

                String usernameString = usernameEt.getText().toString();
                String passwordString = passwordEt.getText().toString();

                // Both fields must be non-empty. If either is empty, both are marked red with the
                // mandatory hint, including one that has text (its hint stays hidden while text is
                // shown).
                if (usernameString.length() > 0 && passwordString.length() > 0)
                    logInAction(usernameString, passwordString);
                else {
                    usernameEt.setBackground(getResources().getDrawable(R.drawable.rect_red_rounded));
                    usernameEt.setHint(dataMapper.getTranslationFor("This field is mandatory!", languageId));

                    passwordEt.setBackground(getResources().getDrawable(R.drawable.rect_red_rounded));
                    passwordEt.setHint(dataMapper.getTranslationFor("This field is mandatory!", languageId));
                }
            }
        });

        // Registration reports back through onActivityResult with CALL_REGISTRY_ACTIVITY.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LogInActivity.this, RegistrationActivity.class);
                startActivityForResult(intent, CALL_REGISTRY_ACTIVITY);
            }
        });

    }

    /**
     * Hides the keyboard, sends the credentials to WebServices.logIn on a DispatchAsyncModel, and
     * decides in onPostExecute whether to open the main screen or show the server's message.
     * Called from the password field's keyboard action, the login button and the registration
     * result.
     */
    void logInAction(final String username, final String password) {

        try {
            final InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        DispatchAsyncModel model = new DispatchAsyncModel(LogInActivity.this) {
            LogInModel logInModel;
            AlertDialog alertDialog;

            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                WebServices webServices = new WebServices(activity);
                logInModel = webServices.logIn(username, password);
                // Stores the returned session id in the static Splash.SessionId from the
                // background thread, whatever the status turns out to be.
                com.evnenix.main.Splash.SessionId = logInModel.SessionId;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();
                String message = logInModel.message;
                boolean check = true;

                // Status "1" saves the credentials and opens TotalMetalsMain with no message.
                // Status "2" removes the saved credentials and clears the session id. Status "2"
                // and every other status then show the server message.
                switch (logInModel.status) {
                    case "1":

                        check = false;
                        PreferenceManager.getDefaultSharedPreferences(LogInActivity.this).edit().putString("username", username).apply();
                        PreferenceManager.getDefaultSharedPreferences(LogInActivity.this).edit().putString("password", password).apply();

                        Intent intent = new Intent(LogInActivity.this, com.evnenix.main.TotalMetalsMain.class);
                        // Uses Splash.QUIT_CODE as the request code so onActivityResult can finish
                        // this screen when the main screen returns that same code.
                        startActivityForResult(intent, Splash.QUIT_CODE);

                        break;
                    case "2":
                        PreferenceManager.getDefaultSharedPreferences(LogInActivity.this).edit().remove("username").apply();
                        PreferenceManager.getDefaultSharedPreferences(LogInActivity.this).edit().remove("password").apply();
                        com.evnenix.main.Splash.SessionId = "";
                        break;
                    default:
                        break;
                }

                // check stays true for every status except "1", so the message dialog is built the
                // same way as in the forgot-password flow.
                if (check) {
                    DataMapper dataMapper = new DataMapper(LogInActivity.this);
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LogInActivity.this);
                    final TextView tv = new TextView(LogInActivity.this);
                    tv.setTextSize(18);
                    tv.setClickable(true);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    FrameLayout container = new FrameLayout(LogInActivity.this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = (int) CustomTabActivity.convertDpToPixel(10, LogInActivity.this);
                    params.rightMargin = (int) CustomTabActivity.convertDpToPixel(10, LogInActivity.this);
                    params.topMargin = (int) CustomTabActivity.convertDpToPixel(10, LogInActivity.this);
                    params.bottomMargin = (int) CustomTabActivity.convertDpToPixel(10, LogInActivity.this);
                    tv.setLayoutParams(params);
                    container.addView(tv);
                    setTextViewHTML(tv, message);
                    alertDialogBuilder.setView(container);
                    alertDialogBuilder.setPositiveButton(dataMapper.getTranslationFor("OK", languageId), null);
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    alertDialog.show();
                }
            }

            // The link handling matches the forgot-password task, but is bound to this task's own
            // alertDialog.
            void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
                int start = strBuilder.getSpanStart(span);
                int end = strBuilder.getSpanEnd(span);
                int flags = strBuilder.getSpanFlags(span);
                ClickableSpan clickable = new ClickableSpan() {
                    public void onClick(View view) {
                        span.onClick(view);
                        alertDialog.dismiss();
                    }
                };
                strBuilder.setSpan(clickable, start, end, flags);
                strBuilder.removeSpan(span);
            }

            void setTextViewHTML(TextView text, String html) {
                CharSequence sequence = Html.fromHtml(html);
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
                URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
                for (URLSpan span : urls) {
                    makeLinkClickable(strBuilder, span);
                }
                text.setText(strBuilder);
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
        };
        model.execute();
    }

    /**
     * Touches that no child view consumes hide the keyboard. Returns true only when some view had
     * focus, so only then is the event counted as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean answer = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            answer = true;
        }
        return (answer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When TotalMetalsMain returns Splash.QUIT_CODE as its result, this screen finishes as
        // well; any other result leaves the login screen in place.
        if (requestCode == com.evnenix.main.Splash.QUIT_CODE) {
            if (resultCode == com.evnenix.main.Splash.QUIT_CODE) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                    }
                };
                thread.start();

                finish();

            }
        } else if (requestCode == CALL_REGISTRY_ACTIVITY) {
            // Expects the registration screen to return "username" and "password" extras; they
            // fill the fields and start a login at once.
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String username = bundle.getString("username");
                String password = bundle.getString("password");
                usernameEt.setText(username);
                passwordEt.setText(password);
                logInAction(username, password);
            }
        }
    }

    @Override
    public void updateAcordingToLanguage() {
        translate();
    }

    /**
     * Reads the language code from preferences on each call, defaulting to "en", rather than using
     * languageId, and resets every label and button text. The forgot-password text uses getTextFor
     * with a page and key instead of a phrase.
     */
    public void translate() {
        DataMapper dataMapper = new DataMapper(this);

        String languageId = PreferenceManager.getDefaultSharedPreferences(this).getString("Language", "en");

        welcomeLabel.setText(dataMapper.getTranslationFor("Login", languageId));
        logInButton.setText(dataMapper.getTranslationFor("Login", languageId));
        username.setText(dataMapper.getTranslationFor("E-mail", languageId));
        password.setText(dataMapper.getTranslationFor("Password", languageId));
        registerButton.setText(dataMapper.getTranslationFor("Try for free", languageId));
        forgotButton.setText(dataMapper.getTextFor("Log_in", "Forgot_password_button", languageId));

    }

}
