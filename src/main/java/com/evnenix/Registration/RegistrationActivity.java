/*
 * Shows a free-registration form, fills its country list and labels from web services and a local
 * translation store, checks the input, and sends it to a registration service. onCreate finds the
 * views, wires the listeners and starts an async country fetch whose completion calls
 * populateView. Picking a country either fetches a state list into a spinner or shows a free-text
 * state field, depending on the country's subId. The submit button runs goAction, which checks the
 * fields in a fixed order and shows the first problem in a dialog, or else posts the form
 * asynchronously. On success the activity finishes with the e-mail and the server message as its
 * result; otherwise that message is shown as HTML with clickable links. updateAcordingToLanguage
 * repeats the country fetch and relabels the form.
 */
package com.evnenix.Registration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.CustomScrollView;
import com.evnenix.PolyPLUS.CustomSpinnerButton;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.BasicPLUSAdapter;
import com.evnenix.main.CustomBaseActivity;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.LanguagePicker;
import com.evnenix.main.R;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FreeRegisterModel;
import com.evnenix.models.PolyPLUSBasicModel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The registration activity
 */
public class RegistrationActivity extends CustomBaseActivity {

    /**
     * Replaced by each country fetch. Spinner positions index straight into it, so it must stay
     * the same list that the adapter on countrySp was built from.
     */
    ArrayList<PolyPLUSBasicModel> listOfCountries = new ArrayList<PolyPLUSBasicModel>();
    /**
     * Replaced by each state fetch; stateSp positions index into it the same way.
     */
    ArrayList<PolyPLUSBasicModel> listOfStates = new ArrayList<PolyPLUSBasicModel>();
    EditText stateEt;
    EditText firstNameEt;
    EditText lastNameEt;
    EditText eMailEt;
    EditText confirmEmailEt;
    EditText companyEt;
    EditText addressEt;
    EditText cityEt;
    EditText zipCodeEt;
    ImageButton menuButton;
    EditText phoneEt;
    Button submit;
    /**
     * Set to the first country after each fetch and then by the country spinner. Its subId chooses
     * between state spinner and free-text state, and is sent as the country value.
     */
    PolyPLUSBasicModel selectedCountry;
    /**
     * Read at submit only when the selected country's subId is 159 or 85; its name is then sent as
     * the state.
     */
    PolyPLUSBasicModel selectedState;
    LinearLayout backgroundView;
    CustomScrollView scrollView;
    /**
     * The seven fields goAction requires to be non-empty; address, zip code and state are not
     * among them.
     */
    EditText[] mandatoryFields;
    /**
     * Request code sent with the language picker launch from the menu button.
     */
    private static final int CALL_LANGUAGE_ACTIVITY = 1;
    CustomSpinnerButton stateSp;
    CustomSpinnerButton countrySp;
    /**
     * Device id read on every submit press and sent with the registration. Being static, it is
     * shared by every instance of this activity.
     */
    static String imei;

    /**
     * Labels rewritten by populateView in the current language; mandatory ones carry a "* "
     * prefix.
     */
    TextView country;
    TextView state;
    TextView firstName;
    TextView lastName;
    TextView eMail;
    TextView confirmEmail;
    TextView company;
    TextView phone;
    TextView address;
    TextView city;
    TextView zipCode;
    TextView title;
    TextView welcomeLabel;
    TextView mailInfo;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.register_layout);
        super.onCreate(savedInstanceState);
        backgroundView = (LinearLayout) findViewById(R.id.backgroundView);
        // Touches on the form background go to onTouchEvent to hide the keyboard. Returning false
        // leaves the touch unconsumed, so other handlers still get it.
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            /*
             * (non-Javadoc)
             * 
             * @see android.view.View.OnTouchListener#onTouch(android.view.View,
             * android.view.MotionEvent)
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);

                return false;
            }
        });
        country = (TextView) findViewById(R.id.country);
        state = (TextView) findViewById(R.id.state);
        firstName = (TextView) findViewById(R.id.firstName);
        lastName = (TextView) findViewById(R.id.lastName);
        eMail = (TextView) findViewById(R.id.eMail);
        confirmEmail = (TextView) findViewById(R.id.confirmEmail);
        company = (TextView) findViewById(R.id.company);
        address = (TextView) findViewById(R.id.address);
        city = (TextView) findViewById(R.id.city);
        zipCode = (TextView) findViewById(R.id.zipCode);
        phone = (TextView) findViewById(R.id.phone);
        welcomeLabel = (TextView) findViewById(R.id.info);
        title = (TextView) findViewById(R.id.title);
        mailInfo = (TextView) findViewById(R.id.mailInfo);
        stateEt = (EditText) findViewById(R.id.stateEt);
        firstNameEt = (EditText) findViewById(R.id.firstNameEt);
        lastNameEt = (EditText) findViewById(R.id.lastNameEt);
        eMailEt = (EditText) findViewById(R.id.eMailEt);
        confirmEmailEt = (EditText) findViewById(R.id.confirmEmailEt);
        companyEt = (EditText) findViewById(R.id.companyEt);
        addressEt = (EditText) findViewById(R.id.addressEt);
        cityEt = (EditText) findViewById(R.id.cityEt);
        zipCodeEt = (EditText) findViewById(R.id.zipCodeEt);
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        mandatoryFields = new EditText[]{firstNameEt, lastNameEt, eMailEt, confirmEmailEt, companyEt, cityEt, phoneEt};
        // The phone field is the last entry of the form, so its Done key closes the keyboard.
        phoneEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            /*
             * (non-Javadoc)
             * 
             * @see
             * android.widget.TextView.OnEditorActionListener#onEditorAction
             * (android.widget.TextView, int, android.view.KeyEvent)
             */
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only Done hides the keyboard and scrolls to the bottom of the form. Every action
                // is still consumed, because the listener returns true in all cases.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
                return true;
            }
        });
        // Each mandatory field gets its normal background back as soon as it holds text, which
        // undoes the red mark set by goAction. Clearing a field again does not re-mark it; only
        // the next submit does.
        for (final EditText input : mandatoryFields) {
            input.addTextChangedListener(new TextWatcher() {
                /* (non-Javadoc)
                 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
                 */
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                /* (non-Javadoc)
                 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
                 */
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                /* (non-Javadoc)
                 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
                 */
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        input.setBackground(getResources().getDrawable(R.drawable.rect_text_edit));
                    }
                }
            });
        }
        countrySp = (CustomSpinnerButton) findViewById(R.id.countrySp);
        // This listener uses stateSp, which is looked up further down. It only fires once an
        // adapter is set, which populateView does after the country fetch, so stateSp is assigned
        // by then.
        countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /*
             * (non-Javadoc)
             * 
             * @see
             * android.widget.AdapterView.OnItemSelectedListener#onItemSelected
             * (android.widget.AdapterView, android.view.View, int, long)
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCountry = listOfCountries.get(position);
                // Only countries with subId 159 or 85 use the state spinner. The same test appears
                // in goAction for validation and for choosing the state value, so all three must
                // change together.
                if ((selectedCountry.subId == 159) || (selectedCountry.subId == 85)) {
                    stateEt.setVisibility(View.GONE);
                    stateSp.setVisibility(View.VISIBLE);
                    // Selections can repeat, so the asterisk is added only when the label lacks
                    // one; this keeps it from turning into "* * State".
                    if (!state.getText().toString().contains("* ")) {
                        state.setText("* " + state.getText().toString());
                    }
                    DispatchAsyncModel model = new DispatchAsyncModel(RegistrationActivity.this) {
                        /*
                         * (non-Javadoc)
                         * 
                         * @see
                         * com.evnenix.models.DispatchAsyncModel#backgroundThread
                         * (java.lang.Object[])
                         */
                        @Override
                        protected Void backgroundThread(Void... voids) throws Exception {
                            WebServices webServices = new WebServices(RegistrationActivity.this);
                            // Fetches the states for the chosen country in the current language.
                            // The first entry becomes the default, and goAction rejects position
                            // 0, so that entry acts as "nothing chosen".
                            listOfStates = webServices.getListOfStates(languageId, selectedCountry.subId);
                            selectedState = listOfStates.get(0);
                            return null;
                        }


                        /*
                         * (non-Javadoc)
                         * 
                         * @see
                         * com.evnenix.models.DispatchAsyncModel#onPostExecute
                         * (java.lang.Object)
                         */
                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            dialog.dismiss();
                            BasicPLUSAdapter adapter = new BasicPLUSAdapter(getApplicationContext(),
                                    R.layout.country_standard_spinner, listOfStates);
                            adapter.setDropDownViewResource(R.layout.country_standard_spinner);
                            stateSp.setAdapter(adapter);
                            // Right after a fetch selectedState is the first entry, so this loop
                            // selects position 0. Matching uses PolyPLUSBasicModel.equals.
                            for (int i = 0; i < listOfStates.size(); i++) {
                                PolyPLUSBasicModel m = listOfStates.get(i);
                                if (selectedState.equals(m)) {
                                    /* if selected a state. display on screen */
                                    stateSp.setSelection(i);
                                    break;
                                }
                            }
                        }

                    };
                    model.execute();
                } else {
                    // For other countries the spinner is hidden, the label's asterisk is stripped,
                    // and the free-text state field is used instead.
                    stateSp.setVisibility(View.GONE);
                    state.setText(state.getText().toString().replace("* ", ""));
                    stateEt.setVisibility(View.VISIBLE);
                }
            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected
             * (android.widget.AdapterView)
             */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        stateSp = (CustomSpinnerButton) findViewById(R.id.stateSp);
        stateSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.widget.AdapterView.OnItemSelectedListener#onItemSelected
             * (android.widget.AdapterView, android.view.View, int, long)
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps selectedState in step with the spinner so goAction sends the name the user
                // sees.
                selectedState = listOfStates.get(position);
            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected
             * (android.widget.AdapterView)
             */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        submit = (Button) findViewById(R.id.btnSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            /*
             * (non-Javadoc)
             * 
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                goAction();
            }
        });
        menuButton = (ImageButton) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegistrationActivity.this, LanguagePicker.class);
                startActivityForResult(i, CALL_LANGUAGE_ACTIVITY);
            }
        });
        // Initial country fetch. populateView runs only in onPostExecute, after the list exists,
        // so the spinner and every label are filled only once the fetch ends.
        DispatchAsyncModel model = new DispatchAsyncModel(this) {
            /*
             * (non-Javadoc)
             * 
             * @see
             * com.evnenix.models.DispatchAsyncModel#backgroundThread(java
             * .lang.Object[])
             */
            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServices webServices = new WebServices(RegistrationActivity.this);
                listOfCountries = webServices.getListOfCountries(languageId);
                // The first country is the default selection; goAction treats spinner position 0
                // as "no country chosen".
                selectedCountry = listOfCountries.get(0);
                return null;
            }


            /*
             * (non-Javadoc)
             * 
             * @see
             * com.evnenix.models.DispatchAsyncModel#onPostExecute(java.lang
             * .Object)
             */
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();
                populateView();
            }
        };
        model.execute();
    }

    /**
     * Check email regex
     *
     * @param email the address to check
     * @return true if the address matches
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        // CASE_INSENSITIVE lets the [A-Z] class at the end also accept lowercase endings such as
        // "com".
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Do register action - send to the web service
     */
    void goAction() {
        // DataMapper supplies the translated messages, looked up by text or by key, for the
        // current languageId.
        DataMapper dataMapper = new DataMapper(this);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is read on every press, before validation, so even a rejected submit reads
        // it.
        imei = tm.getDeviceId();
        boolean showDialog = false;
        String message = "";
        // Every empty mandatory field is marked red and given a translated hint; the loop does not
        // stop at the first one, so the user sees all of them at once.
        for (EditText e : mandatoryFields) {
            if (e.getText().toString().isEmpty()) {
                showDialog = true;
                e.setBackground(getResources().getDrawable(R.drawable.rect_red_rounded));
                e.setHint(dataMapper.getTranslationFor("This field is mandatory!", languageId));
            }
        }
        // Only one message is shown. Empty fields come first, then e-mail format, e-mail match,
        // phone, country and state, and the first check that fails supplies the text.
        if (showDialog) {
            message = dataMapper.getTranslationFor("Please fill all mandatory fields marked with *", languageId);
        } else {
            String eMail = eMailEt.getText().toString();
            String confirmMail = confirmEmailEt.getText().toString();
            String phone = phoneEt.getText().toString();
            // An optional leading "+" followed by 9 to 12 digits only. For example "+123456789"
            // passes, while "12345678" (8 digits), "1234567890123" (13 digits) and "123 456 789"
            // (spaces) fail.
            String pattern = "^[+]?[0-9]{9,12}$";
            if (!isEmailValid(eMail)) {
                showDialog = true;
                message = dataMapper.getTextFor("RegistryForm.ascx", "errormail", languageId);
            } else if (!eMail.equals(confirmMail)) {
                showDialog = true;
                message = dataMapper.getTextFor("RegDemoSpectro.ascx", "errormail_confirm", languageId);
            } else if (!phone.matches(pattern)) {
                showDialog = true;
                message = dataMapper.getTranslationFor("Please enter a valid phone number", languageId);
            } else {
                // Position 0 counts as no choice, so the first country in the list can never be
                // submitted.
                if (countrySp.getSelectedItemPosition() == 0) {
                    message = dataMapper.getTranslationFor("Please, select country!", languageId);
                    showDialog = true;
                } else {
                    // A state must be chosen only for the two countries that show the state
                    // spinner; a free-text state may be left empty.
                    if ((selectedCountry.subId == 159) || (selectedCountry.subId == 85)) {
                        if (stateSp.getSelectedItemPosition() == 0) {
                            message = dataMapper.getTranslationFor("Please, select state/province!", languageId);
                            showDialog = true;
                        }
                    }
                }
            }
        }
        // The dialog has a plain OK button with no listener, so the form stays open and keeps its
        // input.
        if (showDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setPositiveButton(dataMapper.getTranslationFor("OK", languageId), null).show();
        } else {
            try {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException n) {
                n.printStackTrace();
            }
            // Values are copied into locals so the async model sends the form as it was when
            // Submit was pressed. The anonymous class can capture them because they are never
            // reassigned.
            String country = String.valueOf(selectedCountry.subId);
            // For subId 159 or 85 the chosen spinner state's name is sent, for example the entry
            // picked in stateSp; for any other country the typed text is sent, even if empty.
            String state = selectedCountry.subId == 159 || selectedCountry.subId == 85
                    ? selectedState.name : stateEt.getText().toString();
            String firstName = firstNameEt.getText().toString();
            String lastName = lastNameEt.getText().toString();
            String eMail = eMailEt.getText().toString();
            String company = companyEt.getText().toString();
            String city = cityEt.getText().toString();
            String address = addressEt.getText().toString();
            String zipCode = zipCodeEt.getText().toString();
            String phone = phoneEt.getText().toString();
            DispatchAsyncModel model = new DispatchAsyncModel(this) {

                // answer is filled in backgroundThread and read in onPostExecute. alertDialog is
                // kept in a field so link clicks inside the error dialog can close it.
                FreeRegisterModel answer;
                AlertDialog alertDialog;

                /*
                 * (non-Javadoc)
                 *
                 * @see
                 * com.evnenix.models.DispatchAsyncModel#backgroundThread(
                 * java.lang.Object[])
                 */
                @Override
                protected Void backgroundThread(Void... voids) throws Exception {
                    WebServices service = new WebServices(RegistrationActivity.this);
                    answer = service.freeRegistration(country, firstName, lastName, eMail, company, city, phone, state,
                            address, zipCode, imei, languageId);
                    return null;
                }


                /*
                 * (non-Javadoc)
                 *
                 * @see
                 * com.evnenix.models.DispatchAsyncModel#onPostExecute(java
                 * .lang.Object)
                 */
                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    dialog.dismiss();
                    // A status of "1" means success; any other value shows answer.message as an
                    // error.
                    if (answer.status.equals("1")) {
                        Bundle b = new Bundle();
                        b.putString("username", eMail);
                        // The server message is returned to the caller under the "password" key,
                        // with the e-mail as the username.
                        b.putString("password", answer.message);
                        Intent i = new Intent();
                        i.putExtras(b);
                        // The result is set before finish(), so the calling activity receives it
                        // in onActivityResult.
                        setResult(RESULT_OK, i);
                        finish();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                        TextView tv = new TextView(RegistrationActivity.this);
                        tv.setTextSize(18);
                        tv.setClickable(true);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        // The TextView is wrapped in a FrameLayout so its 10dp margins on every
                        // side take effect inside the dialog view.
                        FrameLayout container = new FrameLayout(RegistrationActivity.this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = (int) CustomTabActivity.convertDpToPixel(10, RegistrationActivity.this);
                        params.rightMargin = (int) CustomTabActivity.convertDpToPixel(10, RegistrationActivity.this);
                        params.topMargin = (int) CustomTabActivity.convertDpToPixel(10, RegistrationActivity.this);
                        params.bottomMargin = (int) CustomTabActivity.convertDpToPixel(10, RegistrationActivity.this);
                        tv.setLayoutParams(params);
                        container.addView(tv);
                        // This one server text is swapped for a localized message looked up by
                        // key; any other message is shown as received.
                        if (answer.message.contains("You can create only one free account using this device")) {
                            answer.message = dataMapper.getTextFor("Registration", "Dialogue_email", languageId);
                        }
                        setTextViewHTML(tv, answer.message);
                        builder.setView(container);
                        builder.setPositiveButton(dataMapper.getTranslationFor("OK", languageId), null);
                        // The dialog is created and stored before show(), so alertDialog is
                        // non-null whenever a link span's click handler runs.
                        alertDialog = builder.create();
                        // Adds the translucent status bar flag to the error dialog's window.
                        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        alertDialog.show();
                    }
                }


                // Replaces one URLSpan with a ClickableSpan over the same start, end and flags.
                // The new span runs the original link's onClick and then closes the error dialog,
                // so following a link also dismisses it.
                void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
                    int start = strBuilder.getSpanStart(span);
                    int end = strBuilder.getSpanEnd(span);
                    int flags = strBuilder.getSpanFlags(span);
                    ClickableSpan clickable = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            span.onClick(view);
                            alertDialog.dismiss();
                        }
                    };
                    strBuilder.setSpan(clickable, start, end, flags);
                    strBuilder.removeSpan(span);
                }


                // Parses the HTML, copies it into a SpannableStringBuilder so spans can be
                // swapped, and replaces every URLSpan found over the full length.
                // LinkMovementMethod is needed for the TextView to send taps to those spans.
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
    }


    /**
     * Hides the soft keyboard whenever some view has focus and reports the event as handled; with
     * no focused view it returns false and does nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            return true;
        } else {
            return false;
        }

    }


    /**
     * Repeats the onCreate country fetch with the current languageId, then refills the spinner and
     * every label. selectedCountry is reset to the first entry, so any earlier country choice is
     * lost.
     */
    @Override
    public void updateAcordingToLanguage() {
        DispatchAsyncModel model = new DispatchAsyncModel(this) {
            /*
             * (non-Javadoc)
             *
             * @see
             * com.evnenix.models.DispatchAsyncModel#backgroundThread(java
             * .lang.Object[])
             */
            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServices webServices = new WebServices(RegistrationActivity.this);
                listOfCountries = webServices.getListOfCountries(languageId);
                selectedCountry = listOfCountries.get(0);
                return null;
            }


            /*
             * (non-Javadoc)
             *
             * @see
             * com.evnenix.models.DispatchAsyncModel#onPostExecute(java.lang
             * .Object)
             */
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();
                populateView();
            }
        };
        model.execute();
    }

    /**
     * Builds the country adapter from listOfCountries, selects selectedCountry, and writes every
     * label in the current language. It must run after listOfCountries and selectedCountry are
     * set, which is why it is called only from onPostExecute.
     */
    private void populateView() {
        DataMapper dataMapper = new DataMapper(this);
        BasicPLUSAdapter adapter = new BasicPLUSAdapter(getApplicationContext(), R.layout.country_standard_spinner,
                listOfCountries);
        adapter.setDropDownViewResource(R.layout.country_standard_spinner);
        countrySp.setAdapter(adapter);
        // Finds the index of selectedCountry by equals; after a fetch that is the first entry, so
        // position 0 is selected.
        for (int i = 0; i < listOfCountries.size(); i++) {
            PolyPLUSBasicModel m = listOfCountries.get(i);
            if (selectedCountry.equals(m)) {
                /* if selected a country. display on screen */
                countrySp.setSelection(i);
                break;
            }
        }
        title.setText(dataMapper.getTranslationFor("Register", languageId));
        String welcomeString = "";
        // Two translated texts joined by two HTML line breaks; in the second, the bare page name
        // is replaced by a full address so its link opens outside the app.
        welcomeString += dataMapper.getTextFor("TotalMat", "lit_mess_trialAccess", languageId);
        welcomeString += "<br><br>";
        welcomeString += dataMapper.getTextFor("TotalMat", "lit_mess_5Access", languageId).replace("page.aspx",
                "http://www.registry-host.example/page.aspx");
        // Html.fromHtml turns the markup into spans, and LinkMovementMethod below makes the links
        // respond to taps.
        welcomeLabel.setText(Html.fromHtml(welcomeString));
        welcomeLabel.setClickable(true);
        welcomeLabel.setMovementMethod(LinkMovementMethod.getInstance());
        eMail.setText("* " + dataMapper.getTranslationFor("E-mail", languageId) + ":");
        country.setText("* " + dataMapper.getTranslationFor("Country:", languageId));
        submit.setText(dataMapper.getTranslationFor("Submit", languageId));
        // The state label has no asterisk here; the country listener adds it when the state
        // spinner is shown and removes it otherwise.
        state.setText(dataMapper.getTranslationFor("State, Province", languageId) + ":");
        confirmEmail.setText("* " + dataMapper.getTranslationFor("Confirm E-mail", languageId) + ":");
        firstName.setText("* " + dataMapper.getTranslationFor("First name:", languageId));
        lastName.setText("* " + dataMapper.getTranslationFor("Last name:", languageId));
        company.setText("* " + dataMapper.getTranslationFor("Company:", languageId));
        phone.setText("* " + dataMapper.getTranslationFor("Phone", languageId) + ":");
        address.setText(dataMapper.getTranslationFor("Address", languageId) + ":");
        city.setText("* " + dataMapper.getTranslationFor("City", languageId) + ":");
        zipCode.setText(dataMapper.getTranslationFor("Zip Code", languageId) + ":");
        // The auto-login note is also HTML with links, made tappable the same way as the welcome
        // text.
        mailInfo.setText(Html.fromHtml(dataMapper.getTextFor("RegistryDemo.ascx", "lblAutoLoginFT", languageId)));
        mailInfo.setClickable(true);
        mailInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
