/*
 * Runs the welcome screen: it translates its login and register labels, routes to language
 * picking, login and registration, and logs in directly with credentials returned from
 * registration. logInAction hides the keyboard, calls the login web service on a worker thread,
 * and in onPostExecute either saves the credentials and starts the main tab activity for a result,
 * or shows the server's HTML message in a dialog whose links also close it. onResume measures the
 * button texts against the screen width to lay the buttons out side by side or stacked.
 * onActivityResult decides what follows when the main screen or registration closes.
 */
package com.evnenix.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.Registration.RegistrationActivity;
import com.evnenix.WebServices.WebServices;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.LogInModel;

public class WelcomeActivity extends CustomBaseActivity {

    Button logIn;
    Button register;
    TextView explain;
    LinearLayout buttonsLayout;
    View separatorView;
    ImageButton menuButton;

    /**
     * Request codes for startActivityForResult; onActivityResult checks CALL_REGISTRY_ACTIVITY and
     * Splash.QUIT_CODE, while a result for CALL_LANGUAGE_ACTIVITY matches neither branch and is
     * ignored here.
     */
    private static final int CALL_LANGUAGE_ACTIVITY = 1;
    private static final int CALL_REGISTRY_ACTIVITY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the layout is already in place when
        // the base class's onCreate runs.
        setContentView(R.layout.activity_welcome);
        super.onCreate(savedInstanceState);

        logIn = (Button) findViewById(R.id.btnLogIn);
        register = (Button) findViewById(R.id.btnRegister);
        explain = (TextView) findViewById(R.id.explain);
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        separatorView = findViewById(R.id.separatorView);

        menuButton = (ImageButton) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, LanguagePicker.class);
                startActivityForResult(intent, CALL_LANGUAGE_ACTIVITY);
            }
        });

        logIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent logInIntent = new Intent(WelcomeActivity.this, LogInActivity.class);
                startActivity(logInIntent);
                // Finishing here takes the welcome screen off the back stack, so going back from
                // login does not return to it.
                finish();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, RegistrationActivity.class);
                // Started for a result so that a successful registration can log in straight away
                // through onActivityResult.
                startActivityForResult(intent, CALL_REGISTRY_ACTIVITY);
            }
        });

        // Labels are set once here and again through updateAcordingToLanguage when the language
        // changes.
        translate();
    }

    @Override
    public void updateAcordingToLanguage() {
        translate();
    }

    /**
     * Keyboard hiding runs on the calling thread before the request; getCurrentFocus returns null
     * when no view has focus, and the catch absorbs that so the login still proceeds.
     */
    void logInAction(final String username, final String password) {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        DispatchAsyncModel model = new DispatchAsyncModel(this) {
                
                LogInModel logInModel;
                AlertDialog alertDialog;

                @Override
                protected Void backgroundThread(Void... args) throws Exception {
                    WebServices service = new WebServices(activity);
                    logInModel = service.logIn(username, password);

                    // The session id is stored globally on Splash as soon as the response arrives,
                    // before its status is checked in onPostExecute.
                    Splash.SessionId = logInModel.SessionId;

                    return null;
                }

                @Override
                protected void onPostExecute(Void args) {
                    super.onPostExecute(args);
                    dialog.dismiss();

                    String message = logInModel.message;
                    // check stays true for every status except "1", so status "2" and any other
                    // status show the server message in a dialog.
                    boolean check = true;
                    switch (logInModel.status) {
                        case "1": {
                            check = false;
                            // On status "1" the credentials are saved under the username and
                            // password keys, and the main screen is started with Splash.QUIT_CODE
                            // so its result comes back to onActivityResult.
                            PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this).edit().putString("username", username).apply();
                            PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this).edit().putString("password", password).apply();
                            Intent intent = new Intent(WelcomeActivity.this, TotalMetalsMain.class);
                            startActivityForResult(intent, Splash.QUIT_CODE);
                            break;
                        }
                        case "2": {
                            // Status "2" clears the saved credentials and the global session id
                            // before the message dialog is shown.
                            PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this).edit().remove("username").apply();
                            PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this).edit().remove("password").apply();
                            Splash.SessionId = "";
                            break;
                        }
                        default:
                            break;
                    }
                    if(check) {
                        // The message TextView sits inside a FrameLayout because its
                        // FrameLayout.LayoutParams margins of 10 dp per side only apply inside a
                        // FrameLayout parent.
                        DataMapper dataMapper = new DataMapper(WelcomeActivity.this);
                        AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                        
                        TextView tv = new TextView(WelcomeActivity.this);
                        tv.setTextSize(18);
                        tv.setClickable(true);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        FrameLayout container = new FrameLayout(WelcomeActivity.this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin =  (int) CustomTabActivity.convertDpToPixel(10, WelcomeActivity.this);
                        params.rightMargin =  (int) CustomTabActivity.convertDpToPixel(10, WelcomeActivity.this);
                        params.topMargin =  (int) CustomTabActivity.convertDpToPixel(10, WelcomeActivity.this);
                        params.bottomMargin =  (int) CustomTabActivity.convertDpToPixel(10, WelcomeActivity.this);
                        tv.setLayoutParams(params);
                        container.addView(tv);
                        setTextViewHTML(tv, message);

                        builder.setView(container);
                        // The positive button has no listener, so tapping it just closes the
                        // dialog.
                        builder.setPositiveButton(dataMapper.getTranslationFor("OK", WelcomeActivity.this.languageId), null);
                        // Assigned to the field before show, so the link spans created earlier by
                        // setTextViewHTML can dismiss it when tapped.
                        alertDialog = builder.create();
                        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        alertDialog.show();


                    }
                }


                // replaces URL spans so that following a link also closes the dialog
                void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
                {
                    // Start, end and flags are copied from the URL span so the replacement covers
                    // exactly the same text; the original span is then removed so only the
                    // replacement receives the tap.
                    int start = strBuilder.getSpanStart(span);
                    int end = strBuilder.getSpanEnd(span);
                    int flags = strBuilder.getSpanFlags(span);
                    ClickableSpan clickable = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // The URL span's own onClick opens the link first, then the dialog is
                            // closed.
                            span.onClick(view);
                            alertDialog.dismiss();
                        }
                    };
                    strBuilder.setSpan(clickable, start, end, flags);
                    strBuilder.removeSpan(span);
                }

                void setTextViewHTML(TextView text, String html)
                {
                    // Parses the server message as HTML into styled text; every URLSpan it
                    // produced is swapped for a dismissing span before the text is set.
                    CharSequence sequence = Html.fromHtml(html);
                    SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
                    URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
                    for(URLSpan span : urls) {
                        makeLinkClickable(strBuilder, span);
                    }
                    text.setText(strBuilder);
                    // LinkMovementMethod is what delivers taps to the clickable spans.
                    text.setMovementMethod(LinkMovementMethod.getInstance());
                }

            };

        model.execute();
    }


    public void translate() {
        DataMapper dataMapper = new DataMapper(this);
        // Reads the Language preference directly, defaulting to en, instead of using the
        // activity's languageId field.
        String languageId = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("Language", "en");
        logIn.setText(dataMapper.getTranslationFor("Login", languageId));
        // The welcome text comes from getTextFor with two keys, while the buttons use
        // getTranslationFor with one.
        explain.setText(dataMapper.getTextFor("Welcome", "Welcome_Label", languageId));
        register.setText(dataMapper.getTranslationFor("Register", languageId));
    }

    @Override
    public void onResume() {
        super.onResume();

        // stack the buttons vertically when they don't fit side by side
        Paint p = new Paint();
        // Both labels are measured with the login button's text size.
        p.setTextSize(logIn.getTextSize());
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int layoutWidth = size.x;
        // For example, on a 1080 px wide screen with labels of 400 and 500 px, if 72 dp converts
        // to 216 px the total is 1116, which exceeds 1080, so the buttons stack vertically with a
        // 108 px tall separator.
        int buttonsWidth = (int) p.measureText(logIn.getText().toString()) + (int) p.measureText(register.getText().toString());
        int space = (int) CustomTabActivity.convertDpToPixel(72, WelcomeActivity.this);

        // The separator is half of the 72 dp allowance and spans the layout's width when stacked,
        // or its height when side by side.
        if (buttonsWidth + space > layoutWidth) {
            buttonsLayout.setOrientation(LinearLayout.VERTICAL);
            separatorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, space / 2));
        } else {
            buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
            separatorView.setLayoutParams(new LinearLayout.LayoutParams(space / 2, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The main screen was started with Splash.QUIT_CODE; a result of QUIT_CODE closes this
        // activity too, and any other result goes to the login screen instead.
        if (requestCode == Splash.QUIT_CODE) {
            if (resultCode == Splash.QUIT_CODE) {
                finish();
            } else {
                Intent logInIntent = new Intent(WelcomeActivity.this, LogInActivity.class);
                startActivity(logInIntent);
                finish();
            }
        } else if( requestCode ==  CALL_REGISTRY_ACTIVITY ) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK from registration is expected to carry username and password extras,
                // which are passed straight into logInAction.
                Bundle bundle = data.getExtras();
                String username = bundle.getString("username");
                String password = bundle.getString("password");
                logInAction(username, password);
            }
        }
    }


}
