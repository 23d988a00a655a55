/*
 * Wraps the material-data web service: each public method builds a query URL from its arguments,
 * the static Splash.SessionId and usually a language id, posts it through readAllParameters, and
 * maps the JSON answer onto the model classes. readUrlToJSON and its siblings run the requests and
 * turn each reply into a JSONObject with checkIfResultIsJSON, which wraps bare arrays under a
 * Result key. When nothing parses, checkResultError reads the text as XML, reports the problem
 * through sendBrodcast into Splash.message and Splash.serverError, and schedules forceLogOut when
 * the session has expired. Most replies use @-prefixed attribute keys and give an element either
 * as one object or as an array of them, so most parsers branch on instanceof and repeat one
 * mapping in both branches. Parse failures are caught per method or per section and leave empty or
 * partly filled models, while internalServerError and count are plain instance fields that reflect
 * only the latest request.
 */
package com.evnenix.WebServices;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evnenix.Database.DataMapper;
import com.evnenix.adapters.MechanicalPropertiesSelectedConditionAdapter;
import com.evnenix.main.Splash;
import com.evnenix.models.BranchOfficesModel;
import com.evnenix.models.CompositionCriteriaModel;
import com.evnenix.models.CompositionFormulaModel;
import com.evnenix.models.CompositionModel;
import com.evnenix.models.ConditionModel;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.CreepDataCalculateModel;
import com.evnenix.models.CreepTemperatureModel;
import com.evnenix.models.CreepTemperatureModelPLUS;
import com.evnenix.models.CreepTemperatureModelTable;
import com.evnenix.models.CrossReferenceAllModel;
import com.evnenix.models.CrossReferenceOtherModel;
import com.evnenix.models.DirectSupplierWholeModel;
import com.evnenix.models.DirectSuppliersCountryModel;
import com.evnenix.models.DirectSuppliersFormModel;
import com.evnenix.models.DirectSuppliersItemModel;
import com.evnenix.models.DirectSuppliersTableModel;
import com.evnenix.models.DirectSuppliersTypeModel;
import com.evnenix.models.FatigueDataConditionDetails;
import com.evnenix.models.FatigueDataConditionModel;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.FatiguePropertiesModel;
import com.evnenix.models.FatiguePropertyModel;
import com.evnenix.models.FormabilityBendabilityConditionDetails;
import com.evnenix.models.FormabilityConditionDetailsModel;
import com.evnenix.models.FormabilityConditionDetailsPointModel;
import com.evnenix.models.FractionConditionModel;
import com.evnenix.models.FractureMechanicsDetailsModel;
import com.evnenix.models.FreeRegisterModel;
import com.evnenix.models.HeadOfficeModel;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.LogInModel;
import com.evnenix.models.MachinabilityDetailsModel;
import com.evnenix.models.MagneticProperty;
import com.evnenix.models.MaterialItemModel;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.MaterialsDirectSupplierModel;
import com.evnenix.models.MaterialsDirectSupplierModelItem;
import com.evnenix.models.MechanicalGroupModel;
import com.evnenix.models.MechanicalPropertiesConditionModel;
import com.evnenix.models.MechanicalPropertyModel;
import com.evnenix.models.MechanicalPropertyTempModel;
import com.evnenix.models.MetallographyChemicalCompositionModel;
import com.evnenix.models.MetallographyConditionModel;
import com.evnenix.models.MetalographyMicrostructureModel;
import com.evnenix.models.OfficialTabModel;
import com.evnenix.models.OfficialTemperatureListModel;
import com.evnenix.models.OfficialTemperatureModel;
import com.evnenix.models.PhysicalMagneticCondition;
import com.evnenix.models.PhysicalMagneticModel;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.SearchFiltersModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.SmartCrossListModel;
import com.evnenix.models.StressStrainConditionModel;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupLinkModel;
import com.evnenix.models.SubgroupListModel;
import com.evnenix.models.SubgroupMetalsItemModel;
import com.evnenix.models.SubgroupOtherInfoModel;
import com.evnenix.models.SubgroupsAndInfoModel;
import com.evnenix.models.TypicalModel;
import com.evnenix.models.UserType;
import com.evnenix.models.WholePhysicalProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Every request method blocks on network I/O through HttpURLConnection or URL.getContent, and
 * Android does not allow that on the main thread, so callers must run them from a background
 * thread. The only work this class posts to the main looper is the delayed logout in forceLogOut.
 * The session id is read from Splash.SessionId each time a URL is built, so a call made after a
 * new login uses the new id without recreating the instance.
 */
public class WebServices {
    private Object mPauseLock;
    /**
     * Counts replies that could not be read as JSON. checkIfResultIsJSON adds one per failure and
     * resets it to zero after a success, but once logIn has set isLogIn, successes no longer reset
     * it and it keeps growing with every later failure on this instance.
     */
    private int count = 0;
    /**
     * Set to true by logIn and never set back to false in this class, so the first login attempt
     * on an instance changes how count is kept for all of its later requests.
     */
    private boolean isLogIn = false;
    /**
     * Status of the most recent HTTP request only: readAllParameters sets it to true for any
     * response code other than 200 and to false for 200, and leaves it unchanged when the request
     * throws before a response code is read. The readUrlToJSON variants check it after their loop,
     * so with several URLs only the last one counts.
     */
    private boolean internalServerError = false;

    /**
     * Pairs a Content-Type with an Accept header for the request builders. jsonType sends and asks
     * for application/json; jsonBasicType sends the form-urlencoded content type with the Accept
     * value application/jsonBasic, and the endpoints read through readUrlToJSONDifferent with it
     * answer with plain keys such as Result, Name or filterName instead of @-prefixed attributes.
     */
    enum RequestParameters {
        jsonType("application/json", "application/json",1),
        jsonBasicType("application/x-www-form-urlencoded", "application/jsonBasic",2);

        private String contentType;
        private String accept;
        private int intValue;
        /**
         * Enum constructors are implicitly private; each constant fixes its two header strings and
         * a number at class-load time.
         */
        private RequestParameters(String contentType, String accept, int intValue)
        {
            this.contentType = contentType;
            this.accept = accept;
            this.intValue = intValue;
        }
        public String getContentType()
        {
            return this.contentType;
        }
        public String getAccept()
        {
            return this.accept;
        }

    };

    /**
     * Used for the Language entry in the default shared preferences, for DataMapper translation
     * lookups, for reading the app's package version and for sending the logout broadcast.
     */
    private Context context;

    public WebServices(Context _context) {
        context = _context;
    }

    /**
     * Posts each URL in turn with the JSON headers and no body, collecting one JSONObject per
     * reply that parses, in URL order. Only the last raw answer is passed to checkResultError, so
     * error reporting looks at the final request. The returned list is never empty: when nothing
     * parsed, checkResultError appends exactly one object, which may have no keys, so callers can
     * call get(0) without a size check. With several URLs, a reply that fails to parse is simply
     * missing, so later replies move to lower indices.
     */
    ArrayList<JSONObject> readUrlToJSON (String []params)
    {
        ArrayList<JSONObject> jsonObjectList = new ArrayList<>();
        String answer = "";
        for (String param : params){
            answer = readAllParameters(param, "", "", "", RequestParameters.jsonType);
            checkIfResultIsJSON(answer, jsonObjectList);
        }
        // Acts only when no reply parsed; it then tries to read the last raw answer as XML, since
        // error replies that are not JSON are handled there.
        checkResultError(answer, jsonObjectList);
        return jsonObjectList;
    }
    /**
     * Same flow as readUrlToJSON, but every URL is posted with form as its body. Because the body
     * is not empty, readAllParameters sends it unchanged and never adds login credentials.
     * getListOfMaterialsAdvancedSearch passes the form text already wrapped in double quotes, so
     * the body is a JSON string value.
     */
    ArrayList<JSONObject> readUrlToJSONAdvancedSearch (String []params, String form) {
        String answer = "";
        ArrayList<JSONObject> jsonObjectList = new ArrayList<>();
        for (String param : params){
            answer = readAllParameters(param, "", "", form, RequestParameters.jsonType);
            checkIfResultIsJSON(answer, jsonObjectList);
        }
        checkResultError(answer, jsonObjectList);
        return jsonObjectList;
    }
    /**
     * Same as readUrlToJSON except the requests carry the form-urlencoded Content-Type and the
     * application/jsonBasic Accept header from jsonBasicType. Replies read through it use plain
     * keys, and a reply that is a bare JSON array comes back as an object whose Result key holds
     * that array, which is why its callers use getJSONArray("Result").
     */
    ArrayList<JSONObject> readUrlToJSONDifferent (String []params)
    {
        String answer = "";
        ArrayList<JSONObject> jsonObjectList = new ArrayList<>();
        for (String param : params){
            answer = readAllParameters(param, "", "", "", RequestParameters.jsonBasicType);
            checkIfResultIsJSON(answer, jsonObjectList);
        }
        checkResultError(answer, jsonObjectList);
        return jsonObjectList;
    }
    /**
     * Login reader: each request carries a JSON body built from userName and password by
     * readAllParameters. It skips checkResultError, so an expired-session status never triggers
     * forceLogOut here. When nothing parsed, it builds one object with lowercase message and
     * status keys taken from the XML Result's ErrorDescriptor and Status, which is the shape logIn
     * reads in its fallback branch.
     */
    private ArrayList<JSONObject> readUrlToJSONLogIn (String []params, String userName, String password)
    {
        String answer = "";
        ArrayList<JSONObject> jsonObjectList = new ArrayList<>();
        for (String param : params){
            answer = readAllParameters(param, userName, password, "", RequestParameters.jsonType);
            checkIfResultIsJSON(answer, jsonObjectList);
        }

        if(jsonObjectList.size() == 0)
        {
            JSONObject obj = new JSONObject();
            try {
                // XML.toJSONObject turns the text reply into nested JSONObjects. If there is no
                // Result element, or one of the two fields is absent, the exception is printed and
                // obj is still added with whatever keys were put before the failure, possibly
                // none.
                JSONObject answerObject  = XML.toJSONObject(answer).getJSONObject("Result");
                obj.put("message", answerObject.getString("ErrorDescriptor"));
                obj.put("status", answerObject.getString("Status"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            jsonObjectList.add(obj);
            // Reports a server problem when the last answer contains the text of a 404 error or
            // the last HTTP request returned a code other than 200; sendBrodcast replaces the
            // phrase with its translation.
            if(answer.contains("(404) Not Found.") || internalServerError)
            {
                sendBrodcast("Internal server error");
            }
        }
        return jsonObjectList;
    }
    /**
     * Logout reader: no body and no XML fallback. Unlike the other readers it adds nothing when
     * the reply fails to parse, so it can return an empty list, and its only side effect on
     * failure is the possible server-error message.
     */
    private ArrayList<JSONObject> readUrlToJSONLogOut (String []params)
    {
        String answer = "";
        ArrayList<JSONObject> jsonObjectList = new ArrayList<>();
        for (String param : params){
            answer = readAllParameters(param, "", "", "", RequestParameters.jsonType);
            checkIfResultIsJSON(answer, jsonObjectList);
        }

        // A server-error message is recorded only when nothing parsed and the last answer looked
        // like a 404 or came with a non-200 code; other parse failures pass without any report.
        if(jsonObjectList.size() == 0 &&(answer.contains("(404) Not Found.") || internalServerError))
        {
            sendBrodcast("Internal server error");
        }
        return jsonObjectList;
    }

    /**
     * Sends one POST request and returns the whole response body as a single string; readLine
     * strips the line breaks and the lines are appended back to back, so a multi-line reply
     * becomes one line. The body is chosen in this order: messageBody when it is not empty;
     * otherwise a JSON credentials object when both user and password are non-empty; otherwise no
     * body. On an IOException the text read so far, usually empty, is returned, and the reader and
     * connection are released in finally on every path.
     */
    @NonNull
    private String readAllParameters(String params, String user, String password, String messageBody, RequestParameters requestParameters) {
        StringBuilder chaine = new StringBuilder("");
        HttpURLConnection connection = null;
        BufferedReader rd = null;
        try {
            // new URL throws MalformedURLException, which is an IOException, for an empty or
            // malformed string; that lands in the catch below, where an empty params suppresses
            // the user message. getFatigueProperties passes empty URLs for sections it does not
            // need, and they fail here without a message.
            URL url = new URL(params);
            connection = (HttpURLConnection) url.openConnection();

            // The method is POST for every request, including those whose parameters travel only
            // in the query string; the two content headers come from the RequestParameters
            // constant.
            connection.setRequestProperty("User-Agent", "Android");
            connection.setRequestProperty("Content-Type",requestParameters.getContentType());
            connection.setRequestProperty("Accept", requestParameters.getAccept());
            connection.setRequestMethod("POST");
            String message = "";
            if(!messageBody.equals("")) {
                message = messageBody;
            }
            else
            if(!password.equals("") && !user.equals(""))
            {
                JSONObject obj = new JSONObject();
                try {
                    String language = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
                    // With Splash.freeAccessEnabled the supplied credentials are ignored and fixed
                    // literal ones are sent without the Version and LanguageId fields. Otherwise
                    // the body carries the user's name and password, the constant Version value 5
                    // and the Language preference, which defaults to en when unset.
                    if(Splash.freeAccessEnabled) {
                        obj.put("username", "API_USERNAME");
                        obj.put("password", "API_PASSWORD");
                    }
                    else{
                        obj.put("username", user);
                        obj.put("password", password);
                        obj.put("Version", 5);
                        obj.put("LanguageId", language);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                message = obj.toString();
            }

            // setDoOutput must be set before getOutputStream, otherwise HttpURLConnection refuses
            // to open the output stream. Writing only when there is a message leaves body-less
            // requests without a body, and the text is always encoded as UTF-8.
            if(!message.equals("")){
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(message.getBytes("UTF-8"));
                os.close();
            }

            // When getOutputStream has already opened the connection this call is ignored; for
            // body-less requests it opens the connection before the status is read.
            connection.connect();

            InputStream is;
            // Any status except exactly 200, including other 2xx codes, is treated as a server
            // error and the body is read from the error stream. getErrorStream returns null when
            // the server sent no error body, in which case nothing is read and the method returns
            // an empty string.
            if(connection.getResponseCode() != 200){
                internalServerError = true;
                is = connection.getErrorStream();
            }
            else{
                internalServerError = false;
                is = connection.getInputStream();
            }

            if (is != null) {
                // InputStreamReader without a charset uses the platform default, which is UTF-8 on
                // Android.
                rd = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = rd.readLine()) != null) {
                    chaine.append(line);
                }
            }
        } catch (IOException e) {
            // params is the URL string here; when it is empty the caller had no request to make,
            // so no message is stored. Otherwise the exception message, or its toString when the
            // message is null, goes to sendBrodcast, which translates connection-refused texts
            // before storing them.
            if (!params.equals("")) {
                sendBrodcast(e.getMessage() != null ? e.getMessage() : e.toString());
            }
            e.printStackTrace();
        } finally {
            release(rd, connection);
        }
        return chaine.toString();
    }

    /** Closes the reader of a request's answer, if one was opened, and its connection. */
    static void release(BufferedReader rd, HttpURLConnection connection) {
        // Both arguments are checked for null because readAllParameters calls this from finally,
        // where the reader or the connection may not have been created yet; a close failure is
        // printed and does not stop the disconnect.
        if (rd != null) {
            try {
                rd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Builds the same body as readAllParameters, including the free-access credentials rule, but
     * sends it through Splash.mBoundService.sendMessage instead of opening an HTTP connection, and
     * returns that call's reply unchanged. The envelope carries the URL, the fixed POST method,
     * both headers and, when present, the body text. internalServerError is not touched here, so
     * the status checks in the readers would see what the previous HTTP request left.
     */
    private String readAllParametersFromSocket(String params, String user, String password, String messageBody, RequestParameters requestParameters) {

        JSONObject obj = new JSONObject();
        String message = "";
        if(!messageBody.equals("")) {
            message = messageBody;
        }
        else
        if(!password.equals("") && !user.equals(""))
        {
            try {
                String language = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
                if(Splash.freeAccessEnabled) {
                    obj.put("username", "API_USERNAME");
                    obj.put("password", "API_PASSWORD");
                }
                else{
                    obj.put("username", user);
                    obj.put("password", password);
                    obj.put("Version", 5);
                    obj.put("LanguageId", language);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            message = obj.toString();
        }
        // obj is replaced by a fresh envelope object; the credentials survive only as the JSON
        // text already stored in message, which is nested under the Message key as a string rather
        // than as an object.
        obj = new JSONObject();
        try {
            obj.put("Url", params);
            obj.put("Method", "POST");
            obj.put("Content-Type", requestParameters.getContentType());
            obj.put("Accept", requestParameters.getAccept());
            if(!message.equals("")) {
                obj.put("Message", message);
            }

        }catch (JSONException e1) {
            e1.printStackTrace();
        }
        message = obj.toString();
        String answer = "";
        // The whole envelope is sent as one JSON string; whatever the service returns, including
        // an empty string, goes straight back to the caller without parsing.
        answer = Splash.mBoundService.sendMessage(message);

        return answer;
    }
    private void checkIfResultIsJSON(String answer, ArrayList<JSONObject> jsonObjectList) {
        try {
            JSONObject obj = new JSONObject(answer);
            jsonObjectList.add(obj);
            if(!isLogIn) {
                count = 0;
            }
        } catch (JSONException e) { // invalid JSON; check if reason of it is Monotonic
            if (answer.contains("@Monotonic")) // insert the missing separator before the @Monotonic key
            {
                // Worked example: for ..."1""@Monotonic":"x"} indexOf finds the @, index - 1 is
                // the quote that opens the key, and inserting ", " there gives ..."1",
                // "@Monotonic":"x"}, which parses. The fatigue and fracture detail readers later
                // read this @Monotonic key. If the repaired text still fails, the reply is dropped
                // without trying the array reading.
                int index = answer.indexOf("@Monotonic");
                index--;
                String NewAnswer = new StringBuilder(answer).insert(index, ", ").toString();
                try {
                    JSONObject obj = new JSONObject(NewAnswer);
                    jsonObjectList.add(obj);
                    if (!isLogIn) {
                        count = 0;
                    }
                } catch (JSONException e1) {
                    count++;
                }
            } else {
                try {
                    // A top-level array, as the form-encoded endpoints send, becomes a one-key
                    // object so every caller can still start from a JSONObject and read the array
                    // with getJSONArray("Result").
                    JSONArray json = new JSONArray(answer);
                    JSONObject returnedJSONObject = new JSONObject();
                    returnedJSONObject.put("Result", json);
                    jsonObjectList.add(returnedJSONObject);
                    if (!isLogIn) {
                        count = 0;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    count++;
                }
            }
        }
    }
    /**
     * Runs only when no reply parsed and then adds exactly one object, which is what keeps
     * readUrlToJSON and its siblings from ever returning an empty list. The object holds the XML
     * Result's Status under message and the whole Result under Result; forgotPassword and
     * checkVersion read Result.ErrorDescriptor from it. When the answer is not XML with a Result
     * element, the object is added with no keys.
     */
    private void checkResultError(String answer, ArrayList<JSONObject> jsonObjectList) {
        if(jsonObjectList.size() == 0)
        {
            JSONObject obj = new JSONObject();
            String result = "";
            try {
                JSONObject answerObject  = XML.toJSONObject(answer).getJSONObject("Result");
                result = answerObject.getString("Status");
                obj.put("message", result);
                obj.put("Result", answerObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Status "2" is handled as an expired session: the lblSessionExpire text from the
            // "General " section, trailing space included, is translated and stored for display,
            // and forceLogOut clears the session two seconds later.
            if(result.equals("2"))
            {
                DataMapper dm = new DataMapper(context);
                String deviceLanguage = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
                String test = dm.getTextFor("General ", "lblSessionExpire", deviceLanguage);
                sendBrodcast(test);
                forceLogOut();
            }
            jsonObjectList.add(obj);
            // This check also runs after the status-2 branch, and sendBrodcast keeps only the
            // latest text, so an expired session that also came with a non-200 code ends with the
            // server-error text in Splash.message.
            if(answer.contains("(404) Not Found.") || internalServerError)
            {
                sendBrodcast("Internal server error");
            }
        }
    }
    /**
     * No Android broadcast is sent here: the text is stored in Splash.message and
     * Splash.serverError is set to true. Two cases are replaced by translations for the Language
     * preference: a connection-refused exception message, recognized only when it contains both
     * failed to connect to and (Connection refused), and any text containing Internal server
     * error. Every other text, including raw exception messages, is stored as given.
     */
    public void sendBrodcast(String result)
    {
        if(result.contains("failed to connect to")&& result.contains("(Connection refused)")) {
            DataMapper dm = new DataMapper(context);
            String deviceLanguage = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
            result = dm.getTranslationFor("Failed to communicate with server", deviceLanguage);
        }
        else if(result.contains("Internal server error"))
        {
            DataMapper dm = new DataMapper(context);
            String deviceLanguage = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
            result = dm.getTranslationFor("Internal server error", deviceLanguage);
        }
        Splash.message = result;
        Splash.serverError = true;
    }
    /**
     * Returns a copy of value in which the session id inside each URL is replaced by the current
     * Splash.SessionId; URLs without a sessionid parameter are copied unchanged. The search runs
     * on a lowercased copy, which keeps character positions for ASCII URLs, so SessionId= and
     * sessionid= both match.
     */
    String[] changeSessionId(String[] value){
        int size = value.length;
        String[] newValue = new String[size];
        for(int i = 0; i<size; i++){
            String test = value[i];
            String temp = test.toLowerCase();
            if(temp.contains("sessionid=")) {
                int first = temp.indexOf("sessionid=");
                // the session id ends at the next parameter or at the end of the url
                int last = temp.indexOf("&", first);
                if (last == -1) {
                    last = temp.length();
                }
                // The 10 skips the ten characters of sessionid= to reach the id. Worked example:
                // for ...?SessionId=abc&MaterialId=7 the id is abc, and String.replace then swaps
                // every occurrence of abc in the whole URL, not only the one after SessionId=.
                String id = test.substring(first + 10, last);
                newValue[i] = test.replace(id, Splash.SessionId);
            }
            else
            {
                newValue[i] = test;
            }
        }
        return newValue;
    }
    /**
     * Country list for the registration form, read through the form-encoded reader, so the reply
     * is a top-level array found under Result. The URL carries only the language and no session
     * id. Fields are mapped crosswise as written: subId takes filterId, Id takes filterSubId, and
     * value takes the Id key as a string. A missing key ends the loop and returns the countries
     * read so far.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfCountries(String deviceLanguage)
    {
        ArrayList<PolyPLUSBasicModel> output = new ArrayList<>();
        String url = "http://api.service.example:8082/tm/Registration/ListOfCountries?languageId=" + deviceLanguage;
        String[] strings = new String[1];
        strings[0] = url;
        ArrayList<JSONObject> list = readUrlToJSONDifferent(strings);
        try {
            JSONArray json = list.get(0).getJSONArray("Result");
            int size = json.length();
            for(int i = 0; i<size; i++) {
                PolyPLUSBasicModel temp = new PolyPLUSBasicModel();
                JSONObject messages = json.getJSONObject(i);
                temp.name = messages.getString("filterName");
                temp.subId = messages.getInt("filterId");
                temp.Id = messages.getInt("filterSubId");
                temp.value = messages.getString("Id");
                output.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }
    /**
     * Same reply layout and field mapping as getListOfCountries, with the states filtered on the
     * server by countryId; a failed request or a reply without a Result array gives an empty list.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfStates(String selectedLanguage, int countryId)
    {
        ArrayList<PolyPLUSBasicModel> output = new ArrayList<>();
        String url = "http://api.service.example:8082/tm/Registration/ListOfStates?languageId=" + selectedLanguage + "&countryId=" + countryId;
        String[] strings = new String[1];
        strings[0] = url;
        ArrayList<JSONObject> list = readUrlToJSONDifferent(strings);
        try {
            JSONArray json = list.get(0).getJSONArray("Result");
            int size = json.length();
            for(int i = 0; i<size; i++) {
                PolyPLUSBasicModel temp = new PolyPLUSBasicModel();
                JSONObject messages = json.getJSONObject(i);
                temp.name = messages.getString("filterName");
                temp.subId = messages.getInt("filterId");
                temp.Id = messages.getInt("filterSubId");
                temp.value = messages.getString("Id");
                output.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }
    /**
     * Submits the free registration form as query parameters and returns the server's status and
     * message. Only first name, last name, company, city, state and address pass through
     * URLEncoder; email and phone only have + escaped as %2B, since a raw + in a query string is
     * read as a space, and country, zip and imei go in as given. The language id is upper-cased,
     * and origin is always Andr.
     */
    public FreeRegisterModel freeRegistration(String country, String firstName, String lastName, String email, String company, String city, String phone, String state, String address, String zip, String imei, String selectedLanguage)
    {
        FreeRegisterModel model = new FreeRegisterModel();
        try {
            firstName = URLEncoder.encode(firstName, "UTF-8");
            lastName = URLEncoder.encode(lastName, "UTF-8");
            company = URLEncoder.encode(company, "UTF-8");
            city = URLEncoder.encode(city, "UTF-8");
            state = URLEncoder.encode(state, "UTF-8");
            address = URLEncoder.encode(address, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "http://api.service.example:8082/tm/Registration/Register?" +
                "country=" + country + "&" +
                "firstName=" + firstName + "&" +
                "lastName=" + lastName + "&" +
                "eMail=" + email.replace("+", "%2B") + "&" +
                "company=" + company + "&" +
                "city=" + city + "&" +
                "phone=" + phone.replace("+", "%2B") + "&" +
                "state=" + state + "&" +
                "address=" + address + "&" +
                "zip=" + zip + "&" +
                "imei=" + imei + "&" +
                "LanguageId=" + selectedLanguage.toUpperCase() + "&" +
                "origin=Andr";

        // URLEncoder already turned spaces in the encoded fields into +, so this replacement only
        // affects the raw fields; for example a zip of 12 345 is sent as 12%20345, while a city of
        // New York was already New+York.
        url = url.replace(" ","%20");
        String[] strings = new String[1];
        strings[0] = url;
        ArrayList<JSONObject> list = readUrlToJSON(strings);
        try {
            JSONObject messages = list.get(0).getJSONObject("Result");
            model.status = messages.getString("Status");
            // Status "1" selects the Message text for display; every other status selects the
            // ErrorDescriptor text instead.
            if(!model.status.equals("1"))
            {
                model.message = messages.getString("ErrorDescriptor");
            }
            else
            {
                model.message = messages.getString("Message");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            try {
                model.message = list.get(0).getString("Message");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return model;
    }
    /**
     * Authenticates by posting the credentials as a JSON body and fills LogInModel plus the static
     * UserType fields; canSeePlus later decides the lock flags in getListOfMaterials and
     * getDirectSuppliersMaterials. The session id is returned in model.SessionId and is not stored
     * in Splash.SessionId here. Setting isLogIn first means replies parsed from now on by this
     * instance no longer reset count.
     */
    public LogInModel logIn(String userName, String userPassword)
    {
        try {
            // The password is URL-encoded even though it travels inside a JSON body, so the server
            // receives it percent-encoded; for example p@ss is sent as p%40ss, and changing this
            // changes what the server compares.
            userPassword = URLEncoder.encode(userPassword,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        isLogIn = true;
        LogInModel model = new LogInModel();
        String url = "http://api.service.example:8082/tm/login/auth";
        String[] strings = new String[1];
        strings[0] = url;
        ArrayList<JSONObject> list = readUrlToJSONLogIn(strings, userName, userPassword);
        JSONObject messages;
        try {
            // The reply is read from Result with @SessionId and @Status attributes; any absent key
            // jumps to the fallback below with model fields set so far kept.
            messages = list.get(0).getJSONObject("Result");
            model.SessionId = messages.getString("@SessionId");
            model.status = messages.getString("@Status");
            // In free-access mode the Type and UserInfo blocks are not read; all three permission
            // flags are granted, and a fixed display name and expiration value are stored.
            if(Splash.freeAccessEnabled)
            {
                UserType.canSeePlus = true;
                UserType.canSeeExtendedRange = true;
                UserType.canSeeSmartComp = true;
                UserType.userName = "Free user";
                UserType.expirationDate = "01.01.2101";
            }
            else {
                JSONObject typeObject = messages.getJSONObject("Type");
                UserType.canSeePlus = typeObject.getBoolean("@CanSeePlus");
                UserType.canSeeExtendedRange = typeObject.getBoolean("@CanSeeExtendedRange");
                UserType.canSeeSmartComp = typeObject.getBoolean("@CanSeeSmartComp");
                JSONObject userInfoObject = messages.getJSONObject("UserInfo");
                UserType.userName = userInfoObject.getString("@UserCredentials");
                UserType.expirationDate = userInfoObject.getString("@ExpirationDate");
                // typeOfUser is set only on this branch, so in free-access mode it keeps whatever
                // value it had before.
                UserType.typeOfUser = userInfoObject.getInt("@Status");
            }
        } catch (JSONException e) {
            // Reached when the reply lacks Result or one of its fields. The lowercase status and
            // message keys are the ones readUrlToJSONLogIn writes when nothing parsed, so a
            // rejected login still yields the server's error text and status.
            try {
                messages = list.get(0);
                model.status = messages.getString("status");
                model.message = messages.getString("message");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Sends the URL-encoded e-mail address to the ForgotPassword endpoint through the form-encoded
     * reader. Two reply shapes are accepted: top-level Message and Status from a JSON answer, or,
     * when nothing parsed, the Result.ErrorDescriptor and Result.Status that checkResultError
     * copied from an XML answer.
     */
    public LogInModel forgotPassword(String email, String selectedLanguage)
    {
        try {
            email = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogInModel model = new LogInModel();
        String url = "http://api.service.example:8082/tm/login/ForgotPassword?eMail=" + email + "&LanguageId=" + selectedLanguage;
        String[] strings = new String[1];
        strings[0] = url;
        ArrayList<JSONObject> list = readUrlToJSONDifferent(strings);
        JSONObject messages;
        try {
            messages = list.get(0);
            model.message = messages.getString("Message");
            model.status = messages.getString("Status");
        } catch (JSONException e) {
            try {
                messages = list.get(0).getJSONObject("Result");
                model.message = messages.getString("ErrorDescriptor");
                model.status = messages.getString("Status");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Sends the installed versionCode to the version check and returns the server's message and
     * status, accepting the same two reply shapes as forgotPassword. The package is looked up by
     * the app's own package name with no flags.
     */
    public LogInModel checkVersion()
    {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int version = pInfo.versionCode;
        LogInModel model = new LogInModel();
        String url = "http://api.service.example:8082/tm/Version/CheckVersion?version=" + version;
        String[] strings = new String[1];
        strings[0] = url;
        ArrayList<JSONObject> list = readUrlToJSONDifferent(strings);
        JSONObject messages;
        try {
            messages = list.get(0);
            model.message = messages.getString("Message");
            model.status = messages.getString("Status");
        } catch (JSONException e) {
            try {
                messages = list.get(0).getJSONObject("Result");
                model.message = messages.getString("ErrorDescriptor");
                model.status = messages.getString("Status");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return model;
    }
    /**
     * Schedules the client-side logout on the main thread two seconds later: the session id is
     * cleared, Splash.quit is set to false, and an intent with the com.evnenix.ACTION_LOGOUT
     * action is broadcast through the Context. The server is not contacted, and the return value
     * is false in every case, so it says nothing about what happened.
     */
    public boolean forceLogOut()
    {
        boolean output = false;
        // A Handler on the main looper lets this be called from a background thread running a
        // request, as checkResultError does, while the Splash fields and the broadcast are updated
        // on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Splash.SessionId = "";
                Splash.quit = false;
                Intent intent = new Intent();
                intent.setAction("com.evnenix.ACTION_LOGOUT");
                context.sendBroadcast(intent);
            }
        }, 2000L);
        return output;
    }
    /**
     * Asks the server to end the current session and returns true only when Result.@Status is "1".
     * It does not clear Splash.SessionId itself; any JSON problem in the reply returns false.
     */
    public boolean logOutOnClick()
    {
        boolean output = false;
        String url = "http://api.service.example:8082/tm/login/Logout?SessionId=" + Splash.SessionId;
        String[] strings = new String[1];
        strings[0] = url;
        ArrayList<JSONObject> list = readUrlToJSONLogOut(strings);
        try {
            output = list.get(0).getJSONObject("Result").getString("@Status").equals("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }
    /**
     * Country standards for the search filters. getJSONArray requires Standard to be an array, so
     * a reply with a single standard given as an object throws and yields an empty list, as does
     * any failed request.
     */
    public ArrayList<CountryStandardModel> getListOfStandards(String deviceLanguage) {
        ArrayList<CountryStandardModel> output = new ArrayList<>();
        String url = "http://api.service.example:8082/tm/Global/ListOfStandards?sessionid=" + Splash.SessionId + "&LanguageId=" + deviceLanguage;
        String[] strings = new String[1];
        strings[0] = url;

        ArrayList<JSONObject> list = readUrlToJSON(strings);
        try {
            JSONArray json = list.get(0).getJSONObject("Result").getJSONObject("Standards").getJSONArray("Standard");
            int size = json.length();
            for (int i = 0; i < size; i++) {
                CountryStandardModel temp = new CountryStandardModel();
                JSONObject messages = json.getJSONObject(i);
                temp.CountryStandardId = messages.getString("@Id");
                temp.Name = messages.getString("@Name");
                output.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }


	/**
	 * Runs the unified designation search for one page and returns its items with the total count.
	 * material and standard are URL-encoded; the page number and language are appended as they
	 * are. The list and total are set only after every item parsed, so one malformed item leaves
	 * setMaterialList and setTotalItems uncalled.
	 */
	public MaterialListModel getListOfMaterials(String material,
			String standard, int pageNumber, String languageId) {
		
		MaterialListModel model = new MaterialListModel();
		ArrayList<MaterialItemModel> materialList = new ArrayList<MaterialItemModel>();
		try {
			material = URLEncoder.encode(material,"UTF-8");
			standard = URLEncoder.encode(standard,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// All nine category labels are looked up before the request, one DataMapper call each for
		// languageId, so the switch below only picks a string.
		DataMapper dataMapper = new DataMapper(context);
		String metals = dataMapper.getTranslationFor("Metals", languageId);
		String polymers = dataMapper.getTranslationFor("Polymers", languageId);
		String ceramics = dataMapper.getTranslationFor("Ceramics", languageId);
		String composites = dataMapper.getTranslationFor("Composites",languageId);
		String fibers = dataMapper.getTranslationFor("Fibers", languageId);
		String cements = dataMapper.getTranslationFor("Cements", languageId);
		String foams = dataMapper.getTranslationFor("Foams", languageId);
		String honeycombs = dataMapper.getTranslationFor("Honeycombs",languageId);
		String wood = dataMapper.getTranslationFor("Wood", languageId);

		String url = "http://api.alloyindex.example:8082/tm/Search/UnifiedSearch?sessionid="
				+ Splash.SessionId
				+ "&Designation="
				+ material
				+ "&Standard="
				+ standard
				+ "&Page=" + pageNumber + "&LanguageId=" + languageId;
		ArrayList<JSONObject> list = readUrlToJSON(new String[] { url });

		try {
			// A lone match arrives as one object and several as an array, so both branches build
			// the same MaterialItemModel.
			Object obj = list.get(0).getJSONObject("Result")
					.getJSONObject("Materials").get("Material");

			if (obj instanceof JSONObject) {
				// OBJECT
				JSONObject nameAttribute = (JSONObject) obj;
				MaterialItemModel member = new MaterialItemModel();
				member.materialId = nameAttribute.getInt("@Id");
				member.materialName = nameAttribute.getString("@Name");
				member.country = nameAttribute.getString("@Country");
				member.standard = nameAttribute.getString("@Standard");
				member.MaterialTypeId = nameAttribute.getString("@Type");
				// Type codes map to labels as written: 1 polymers, 2 ceramics, 694 composites, 963
				// fibers, 1015 cements, 1059 foams, 1074 honeycombs, 1420 wood. 0 and any code not
				// listed fall to the default and are labelled metals.
				switch (member.MaterialTypeId) {
				case "1":
					member.materialTypeName = polymers;
					break;
				case "2":
					member.materialTypeName = ceramics;
					break;
				case "694":
					member.materialTypeName = composites;
					break;
				case "963":
					member.materialTypeName = fibers;
					break;
				case "1015":
					member.materialTypeName = cements;
					break;
				case "1059":
					member.materialTypeName = foams;
					break;
				case "1074":
					member.materialTypeName = honeycombs;
					break;
				case "1420":
					member.materialTypeName = wood;
					break;
				default:
					member.materialTypeName = metals;
					break;
				}

				// Worked example: without canSeePlus, type "694" gives composites with lock true,
				// type "0" gives metals with lock false, and an unlisted code such as "5" is
				// labelled metals yet still locked; with canSeePlus every item is unlocked.
				member.lock = !UserType.canSeePlus && !member.MaterialTypeId.equals("0") ? true : false;
				materialList.add(member);

			} else {
				// ARRAY
				JSONArray nameArray = (JSONArray) obj;
				int total = nameArray.length();

				for (int i = 0; i < total; i++) {
					MaterialItemModel member = new MaterialItemModel();
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					member.materialId = nameAttribute.getInt("@Id");
					member.materialName = nameAttribute.getString("@Name");
					member.country = nameAttribute.getString("@Country");
					member.standard = nameAttribute.getString("@Standard");
					member.MaterialTypeId = nameAttribute.getString("@Type");
					switch (member.MaterialTypeId) {
					case "1":
						member.materialTypeName = polymers;
						break;
					case "2":
						member.materialTypeName = ceramics;
						break;
					case "694":
						member.materialTypeName = composites;
						break;
					case "963":
						member.materialTypeName = fibers;
						break;
					case "1015":
						member.materialTypeName = cements;
						break;
					case "1059":
						member.materialTypeName = foams;
						break;
					case "1074":
						member.materialTypeName = honeycombs;
						break;
					case "1420":
						member.materialTypeName = wood;
						break;
					default:
						member.materialTypeName = metals;
						break;
					}

					member.lock = !UserType.canSeePlus && !member.MaterialTypeId.equals("0") ? true
							: false;
					materialList.add(member);
				}
			}
			model.setMaterialList(materialList);
			// The total is the Result's @TotalNumberOfRecords attribute for the whole search, not
			// the number of items on this page, stored as a double.
			model.setTotalItems(Double.parseDouble(list.get(0)
					.getJSONObject("Result")
					.getString("@TotalNumberOfRecords")));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return model;
	}
	
	/**
	 * Posts the advanced search form for one page. The form text is wrapped in double quotes
	 * before being sent as the body. Unlike getListOfMaterials, items use plain keys without @,
	 * the category label comes from the server's TypeName, no lock flag is computed, and Overload
	 * is read into model.overload after the total.
	 */
	public MaterialListModel getListOfMaterialsAdvancedSearch(
			int pageNumber, String languageId, String form) {
		MaterialListModel model = new MaterialListModel();
		ArrayList<MaterialItemModel> materialList = new ArrayList<MaterialItemModel>();
		String url = "http://api.alloyindex.example:8082/tm/AdvancedSearch/Search?sessionid="
				+ Splash.SessionId
				+ "&Page=" + pageNumber + "&LanguageId=" + languageId;
		ArrayList<JSONObject> list = readUrlToJSONAdvancedSearch(new String[] { url }, "\"" + form + "\"");

		try {
			Object obj = list.get(0).getJSONObject("Result")
					.getJSONObject("Materials").get("Material");

			if (obj instanceof JSONObject) {
				// OBJECT
				JSONObject nameAttribute = (JSONObject) obj;
				MaterialItemModel member = new MaterialItemModel();
				member.materialId = nameAttribute.getInt("Id");
				member.materialName = nameAttribute.getString("Name");
				member.country = nameAttribute.getString("Country");
				member.standard = nameAttribute.getString("Standard");
				member.MaterialTypeId = nameAttribute.getString("Type");
				member.materialTypeName = nameAttribute.getString("TypeName");

				materialList.add(member);

			} else {
				// ARRAY
				JSONArray nameArray = (JSONArray) obj;
				int total = nameArray.length();

				for (int i = 0; i < total; i++) {
					MaterialItemModel member = new MaterialItemModel();
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					member.materialId = nameAttribute.getInt("Id");
					member.materialName = nameAttribute.getString("Name");
					member.country = nameAttribute.getString("Country");
					member.standard = nameAttribute.getString("Standard");
					member.MaterialTypeId = nameAttribute.getString("Type");
					member.materialTypeName = nameAttribute.getString("TypeName");
					materialList.add(member);
				}
			}
			model.setMaterialList(materialList);
			model.setTotalItems(Double.parseDouble(list.get(0)
					.getJSONObject("Result")
					.getString("TotalNumberOfRecords")));
			// Overload is read last, so a reply without it still has its list and total set but
			// throws here and leaves overload at its default.
			model.overload = list.get(0).getJSONObject("Result").getBoolean("Overload");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return model;
	}
	
	/**
	 * Material group filter options through the form-encoded reader; same top-level array and the
	 * same crosswise mapping of filterId, filterSubId and Id as getListOfCountries.
	 */
	public ArrayList<PolyPLUSBasicModel> getListOfGroups(String languageId) {
		ArrayList<PolyPLUSBasicModel> allValues = new ArrayList<PolyPLUSBasicModel>();
		String url = "http://api.alloyindex.example:8082/tm/AdvancedSearch/GroupOfMaterials?"
				+ "SessionId="
				+ Splash.SessionId
				+ "&languageId=" + languageId;
		ArrayList<JSONObject> list = readUrlToJSONDifferent(new String[] { url });

		try {
			JSONArray array = list.get(0).getJSONArray("Result");
			int total = array.length();

			for (int i = 0; i < total; i++) {
				PolyPLUSBasicModel model = new PolyPLUSBasicModel();
				JSONObject nameAttribute = array.getJSONObject(i);
				model.name = nameAttribute.getString("filterName");
				model.subId = nameAttribute.getInt("filterId");
				model.Id = nameAttribute.getInt("filterSubId");
				model.value = nameAttribute.getString("Id");
				allValues.add(model);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return allValues;
	}
	
	/**
	 * Same layout and mapping as getListOfGroups, for the hardness filter options.
	 */
	public ArrayList<PolyPLUSBasicModel> getListOfHardness(String languageId) {
		ArrayList<PolyPLUSBasicModel> allValues = new ArrayList<PolyPLUSBasicModel>();
		String url = "http://api.alloyindex.example:8082/tm/AdvancedSearch/Hardness?"
				+ "SessionId="
				+ Splash.SessionId
				+ "&languageId=" + languageId;
		ArrayList<JSONObject> list = readUrlToJSONDifferent(new String[] { url });

		try {
			JSONArray array = list.get(0).getJSONArray("Result");
			int total = array.length();

			for (int i = 0; i < total; i++) {
				PolyPLUSBasicModel model = new PolyPLUSBasicModel();
				JSONObject nameAttribute = array.getJSONObject(i);
				model.name = nameAttribute.getString("filterName");
				model.subId = nameAttribute.getInt("filterId");
				model.Id = nameAttribute.getInt("filterSubId");
				model.value = nameAttribute.getString("Id");
				allValues.add(model);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return allValues;
	}

	/**
	 * Fetches two replies in one readUrlToJSON call: url1 returns the material header, links and
	 * other info, and url2 the subgroup list. The subgroup elements are parsed twice, once into
	 * SubgroupListModel rows and once through PopulateModel into flag models. The three results
	 * are copied into output even when parsing stopped early, so partial lists can be returned.
	 */
	public SubgroupsAndInfoModel getSubgroupsAndInfo(int materialId,
			String materialName, String standard, String languageId) {

		SubgroupsAndInfoModel output = new SubgroupsAndInfoModel();
		ArrayList<SubgroupMetalsItemModel> subgroupDetailsList = new ArrayList<SubgroupMetalsItemModel>();

		try {
			// Only the material name is encoded; standard and the ids go into the query as given.
			materialName = URLEncoder.encode(materialName,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url1 = "http://api.alloyindex.example:8082/tm/search/MaterialInfo?SessionId="
				+ Splash.SessionId
				+ "&MaterialId="
				+ materialId
				+ "&material="
				+ materialName
				+ "&standard=" + standard + "&languageId=" + languageId;

		String url2 = "http://api.alloyindex.example:8082/tm/search/SubgroupList?SessionId="
				+ Splash.SessionId
				+ "&MaterialId="
				+ materialId
				+ "&languageId="
				+ languageId;

		// result.get(0) holds the info reply and result.get(1) the subgroup reply only when both
		// parsed; when neither parsed, checkResultError leaves a single object at index 0.
		ArrayList<JSONObject> result = readUrlToJSON(new String[] { url1, url2 });

		SubgroupHeaderModel model = new SubgroupHeaderModel();
		ArrayList<SubgroupListModel> subgroupList = new ArrayList<SubgroupListModel>();

		try {
			JSONObject materialInfo = result.get(0)
					.getJSONObject("Result").getJSONObject("MaterialInfo");

			JSONObject header = materialInfo.getJSONObject("Header");

			model.materialName = header.getString("@Value");
			ArrayList<SubgroupLinkModel> linkList = new ArrayList<SubgroupLinkModel>();
			// Links are parsed only when the Links header text is non-empty; otherwise linkList
			// stays empty but is still attached below. Each link's id arrives as a string and is
			// converted with Integer.parseInt.
			if (!materialInfo.getJSONObject("Links").getString("@Header")
					.equals("")) {
				model.linkHeaderName = materialInfo
						.getJSONObject("Links").getString("@Header");
				Object obj = materialInfo.getJSONObject("Links").get("Link");
				if (obj instanceof JSONObject) {
					// OBJECT
					JSONObject nameAttribute = (JSONObject) obj;
					SubgroupLinkModel linkModel = new SubgroupLinkModel();
					linkModel.materialName = nameAttribute
							.getString("@Material");
					linkModel.materialId = Integer.parseInt(nameAttribute
							.getString("@MaterialId"));

					linkList.add(linkModel);

				} else {
					// ARRAY
					JSONArray nameArray = (JSONArray) obj;
					int total = nameArray.length();

					for (int i = 0; i < total; i++) {
						SubgroupLinkModel linkModel = new SubgroupLinkModel();
						JSONObject nameAttribute = nameArray.getJSONObject(i);
						linkModel.materialName = nameAttribute
								.getString("@Material");
						linkModel.materialId = Integer
								.parseInt(nameAttribute.getString("@MaterialId"));

						linkList.add(linkModel);
					}
				}
			}

			// OtherInfo is read whatever the link header was; each item pairs an @Header label
			// with an @Value text.
			Object obj2 = materialInfo.getJSONObject("OtherInfo").get(
					"OtherInfoItem");
			ArrayList<SubgroupOtherInfoModel> otherInfoList = new ArrayList<SubgroupOtherInfoModel>();
			if (obj2 instanceof JSONObject) {
				// OBJECT
				JSONObject nameAttribute = (JSONObject) obj2;
				SubgroupOtherInfoModel infoModel = new SubgroupOtherInfoModel();
				infoModel.standardName = nameAttribute.getString("@Header");
				infoModel.standardValue = nameAttribute.getString("@Value");
				otherInfoList.add(infoModel);

			} else {
				// ARRAY
				JSONArray nameArray = (JSONArray) obj2;
				int total = nameArray.length();

				for (int i = 0; i < total; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SubgroupOtherInfoModel infoModel = new SubgroupOtherInfoModel();
					infoModel.standardName = nameAttribute.getString("@Header");
					infoModel.standardValue = nameAttribute.getString("@Value");

					otherInfoList.add(infoModel);
				}
			}

			Object obj3 = result
					.get(1).getJSONObject("Result")
					.getJSONObject("Subgroups").get("MaterialSubgroup");
			if (obj3 instanceof JSONObject) {
				// OBJECT
				JSONObject nameAttribute = (JSONObject) obj3;
				SubgroupListModel subgroupModel = new SubgroupListModel();
				subgroupModel.name = nameAttribute.getString("@Name");
				subgroupModel.Year = nameAttribute.getString("@Year");
				subgroupModel.description = nameAttribute
						.getString("@Description");
				// An empty @Status is stored as "1", so every row has a status value; for example
				// a subgroup whose status attribute is blank is listed with status 1.
				if (nameAttribute.getString("@Status").length() == 0) {
					subgroupModel.status = "1";
				} else {
					subgroupModel.status = nameAttribute.getString("@Status");
				}
				subgroupList.add(subgroupModel);

			} else {
				// ARRAY
				JSONArray nameArray = (JSONArray) obj3;
				int total = nameArray.length();

				for (int i = 0; i < total; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SubgroupListModel subgroupModel = new SubgroupListModel();
					subgroupModel.name = nameAttribute.getString("@Name");
					subgroupModel.Year = nameAttribute.getString("@Year");
					subgroupModel.description = nameAttribute
							.getString("@Description");
					if (nameAttribute.getString("@Status").length() == 0) {
						subgroupModel.status = "1";
					} else {
						subgroupModel.status = nameAttribute
								.getString("@Status");
					}
					subgroupList.add(subgroupModel);
				}
			}

			// Second pass over the same MaterialSubgroup node, this time into the per-subgroup
			// availability flags; rows in subgroupDetailsList line up by index with subgroupList.
			subgroupDetailsList = new ArrayList<SubgroupMetalsItemModel>();
			Object obj4 = result
					.get(1).getJSONObject("Result")
					.getJSONObject("Subgroups").get("MaterialSubgroup");
			if (obj4 instanceof JSONObject) {
				// OBJECT
				JSONObject nameAttribute = (JSONObject) obj4;

				SubgroupMetalsItemModel metalsModel = PopulateModel(nameAttribute);

				subgroupDetailsList.add(metalsModel);
			} else {
				// ARRAY
				JSONArray nameArray = (JSONArray) obj4;
				int total = nameArray.length();

				for (int i = 0; i < total; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);

					SubgroupMetalsItemModel metalsModel = PopulateModel(nameAttribute);
					subgroupDetailsList.add(metalsModel);
				}
			}

			// links and otherInfo are attached only here, after both subgroup passes, so a failure
			// in the subgroup reply also leaves the header without its links and other info.
			model.links = linkList;
			model.otherInfo = otherInfoList;

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		// Assigned after the catch, so output always carries lists, possibly empty or partly
		// filled; subgroupDetailsList is still the empty list from the start when the second pass
		// was never reached.
		output.subgroupDetailsList = subgroupDetailsList;
		output.model = model;
		output.subgroupList = subgroupList;
		return output;
	}

	public SubgroupMetalsItemModel PopulateModel(JSONObject nameAttribute) {
		SubgroupMetalsItemModel model = new SubgroupMetalsItemModel();
		try {
			model.SubgroupId = nameAttribute.getInt("@Id");
			model.CrossReferenceHasAlternative = nameAttribute
					.getString("@CrossReferenceHasAlternative");
			model.CrossReferenceHasDirect = nameAttribute
					.getString("@CrossReferenceHasDirect");
			model.ChemicalCompositionHasDirect = nameAttribute
					.getString("@ChemicalCompositionHasDirect");
			model.MechanicalHasAlternative = nameAttribute
					.getString("@MechanicalHasAlternative");
			model.MechanicalHasDirect = nameAttribute
					.getString("@MechanicalHasDirect");

			model.HeatTreatHasDirect = nameAttribute
					.getString("@HeatTreatHasDirect");
			model.HeatTreatHasAlternative = nameAttribute
					.getString("@HeatTreatHasAlternative");

			model.MetallographyHasAlternative = nameAttribute
					.getString("@MetallographyHasAlternative");
			model.MetallographyHasDirect = nameAttribute
					.getString("@MetallographyHasDirect");

			model.CorrosionHasAlternative = nameAttribute
					.getString("@CorrosionHasAlternative");
			model.CorrosionHasDirect = nameAttribute
					.getString("@CorrosionHasDirect");

			model.MachinabilityHasAlternative = nameAttribute
					.getString("@MachinabilityHasAlternative");
			model.MachinabilityHasDirect = nameAttribute
					.getString("@MachinabilityHasDirect");

			model.DirectSuppliersHasDirect = nameAttribute
					.getString("@DirectSuppliersHasDirect");

			model.DirectSuppliersHasAlternative = nameAttribute
					.getString("@DirectSuppliersHasAlternative");

			model.PyhsicalHasAlternative = nameAttribute
					.getString("@PhysicalHasAlternative");

			model.PyhsicalHasDirect = nameAttribute
					.getString("@PhysicalHasDirect");

			model.FormabilityHasAlternative = nameAttribute
					.getString("@FlowStressFlowStrainHasAlternative");

			model.FormabilityHasDirect = nameAttribute
					.getString("@FlowStressFlowStrainHasDirect");

			model.FatigueHasAlternative = nameAttribute
					.getString("@FatigueHasAlternative");

			model.FatigueHasDirect = nameAttribute
					.getString("@FatigueHasDirect");

			model.FractureHasAlternative = nameAttribute
					.getString("@FractureHasAlternative");

			model.FractureHasDirect = nameAttribute
					.getString("@FractureHasDirect");

			model.CreepHasAlternative = nameAttribute
					.getString("@CreepHasAlternative");

			model.CreepHasDirect = nameAttribute.getString("@CreepHasDirect");

			model.AltSuppliersHasDirect = nameAttribute
					.getString("@AltSuppliersHasDirect");

			model.StressStrainHasAlternative = nameAttribute
					.getString("@StressStrainHasAlternative");

			model.StressStrainHasDirect = nameAttribute
					.getString("@StressStrainHasDirect");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return model;
	}

	// Methods that build search and lookup URLs, fetch their JSON replies and map the results onto models
	// for material info, cross references, smart cross lists, composition and mechanical groups.

	public  SubgroupHeaderModel getMaterialInfo(int MaterialId, String Material, String Standard, int SubgroupId, String languageId) {
	
		 // Header, links and other info for one subgroup, from the MaterialInfo endpoint with
		 // subgroupId added. The link section sits in its own try, so a broken link list still
		 // lets OtherInfo be read. The outer handler catches any Exception, including a
		 // non-numeric @MaterialId or a failed cast, and returns the header as filled so far.
		 SubgroupHeaderModel result=new  SubgroupHeaderModel();
		 
		 try {
			Material=URLEncoder.encode(Material, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
	    	ArrayList<JSONObject> JSON = null;
	    	
	    	String url = "http://api.alloydata.example:8082/tm/search/MaterialInfo?SessionId="+Splash.SessionId+"&MaterialId="+MaterialId+"&material="+Material+"&standard="+Standard+"&subgroupId="+SubgroupId+"&languageId="+languageId;
	    	  	 	
	    	String[] strings = new String[]{url};
	    	JSON = this.readUrlToJSON(strings);
	 
	    	   try {
	    	JSONObject jsonResults = JSON.get(0).getJSONObject("Result").getJSONObject("MaterialInfo");
	    	
	    	JSONObject jsonMaterialInfo = jsonResults.getJSONObject("Header");
	    	
	    	result.materialName = jsonMaterialInfo.getString("@Value");
	    	
	    	
	    	ArrayList<SubgroupLinkModel> links = new ArrayList<SubgroupLinkModel>();
	    	
	    	// Links are read only when their header text is non-empty, as in getSubgroupsAndInfo.
	    	if (!jsonResults.getJSONObject("Links").getString("@Header").equals(""))
	    	{
	    		result.linkHeaderName = jsonResults.getJSONObject("Links").getString("@Header");
	    		JSONObject singularLink = null;
	    		try {
	    			
					
					Object objectLink = jsonResults.getJSONObject("Links").get("Link");
					if (objectLink instanceof JSONObject){
						singularLink = (JSONObject) objectLink;
						
						SubgroupLinkModel model = new SubgroupLinkModel();
				    	model.materialName = singularLink.getString("@Material");
				    	model.materialId = Integer.parseInt(singularLink.getString("@MaterialId"));					
						links.add(model);
					}
					else
					{					
						JSONArray arrayLink =  (JSONArray) objectLink;
						
						for (int i=0 ; i<arrayLink.length();++i) {
							SubgroupLinkModel model = new SubgroupLinkModel();
							JSONObject jsonLink = arrayLink.getJSONObject(i);
					    	
					    	model.materialName = jsonLink.getString("@Material");
					    	model.materialId = Integer.parseInt(jsonLink.getString("@MaterialId"));					
							links.add(model);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		
	    	}
	    	
	    	Object objectOtherInfoItem = jsonResults.getJSONObject("OtherInfo").get("OtherInfoItem");
	    	
	    	ArrayList<SubgroupOtherInfoModel> otherInfos = new ArrayList<SubgroupOtherInfoModel>();
	    	
	    	
	    		if (objectOtherInfoItem instanceof JSONObject){
	    			JSONObject jsonOtherInfoItem = (JSONObject) objectOtherInfoItem;
	    			
	    			SubgroupOtherInfoModel model = new SubgroupOtherInfoModel();
			    	model.standardName = jsonOtherInfoItem.getString("@Header");
			    	// Line breaks in other-info values arrive as <br/> tags and become newline
			    	// characters; only that exact spelling is replaced, so <br /> with a space
			    	// stays in the text.
			    	model.standardValue = jsonOtherInfoItem.getString("@Value").replaceAll("<br/>", "\n");
			    						
					otherInfos.add(model);
	    			
				}
					else
					{					
						JSONArray jsonOtherInfoItems = (JSONArray)objectOtherInfoItem;
						for (int i=0 ; i<jsonOtherInfoItems.length();++i) {
							JSONObject oneOtherInfoItem = jsonOtherInfoItems.getJSONObject(i);
							
							SubgroupOtherInfoModel model = new SubgroupOtherInfoModel();
							model.standardName = oneOtherInfoItem.getString("@Header");
							model.standardValue = oneOtherInfoItem.getString("@Value").replaceAll("<br/>", "\n");
						    							
							otherInfos.add(model);
						}
				}
	    	
	    	// Both lists are attached only when OtherInfo parsed completely; an earlier failure
	    	// leaves the header with only its name and link header.
	    	result.links = links;
	    	result.otherInfo = otherInfos;
	    	
	    	}
	    	   catch(Exception e)
	    	   {
	    		   e.printStackTrace();
	    	   }

		    return result;
	}

	public  ArrayList<ArrayList> getCrossReference(int MaterialId, int SubgroupId, String languageId){

	    	
	    	ArrayList<ArrayList> result = new ArrayList<ArrayList>();
	    	ArrayList<CrossReferenceAllModel> all = new ArrayList<CrossReferenceAllModel>(); 
	    	ArrayList<CrossReferenceOtherModel> same = new ArrayList<CrossReferenceOtherModel>(); 
	    	ArrayList<CrossReferenceOtherModel> succesor = new ArrayList<CrossReferenceOtherModel>(); 
	    	ArrayList<CrossReferenceOtherModel> composition = new ArrayList<CrossReferenceOtherModel>(); 
	    	ArrayList<CrossReferenceOtherModel> others = new ArrayList<CrossReferenceOtherModel>(); 
	    	ArrayList<CrossReferenceOtherModel> implicits = new ArrayList<CrossReferenceOtherModel>(); 
	    	ArrayList<JSONObject> JSON = null;
	    	
			String url = "http://api.alloydata.example:8082/tm/CrossReference/Materials"		
				+ "?SessionId="+Splash.SessionId 
				+ "&MaterialId="+MaterialId			
				+ "&SubgroupId="+SubgroupId
				+ "&languageId=" + languageId;		   	 	
	    	String[] strings = new String[]{url};
	    	JSON = this.readUrlToJSON(strings);	   	    	
	    	
	    		try {
	    			// Several references arrive as an array and a single one as an object; both
	    			// branches below apply the same mapping and switch.
	    			JSONObject jobject = JSON.get(0).getJSONObject("Result").getJSONObject("CrossReferences");
					Object jsonCrossReferences = jobject.get("CrossReference");
					if(jsonCrossReferences instanceof JSONArray){
						JSONArray jsonMessageArray = (JSONArray)jsonCrossReferences;
        				for( int i = 0; i < jsonMessageArray.length(); i++ )
        				{
        					JSONObject oneJson = jsonMessageArray.getJSONObject(i);
        					
        					CrossReferenceAllModel crossRefallmodel = new CrossReferenceAllModel();
                			crossRefallmodel.setName(oneJson.getString("@Name"));
                			crossRefallmodel.setCountry(oneJson.getString("@CountryStandard"));
                			crossRefallmodel.setCategory(oneJson.getString("@EquivalencyCategory"));
                			// The full model also keeps the equivalency category and the numeric
                			// type, which the typed lists leave out.
                			crossRefallmodel.setMaterialId(oneJson.getInt("@MaterialId"));
                			crossRefallmodel.type = oneJson.getInt("@Type");
        					
                			all.add(crossRefallmodel);
        					
        					switch(oneJson.getInt("@Type"))
        					{
        					case 2:
        						 
        						 CrossReferenceOtherModel same_model = new  CrossReferenceOtherModel();
        						 same_model.setName(oneJson.getString("@Name"));
        						 same_model.setCountry(oneJson.getString("@CountryStandard"));
        						 same_model.materialId= oneJson.getInt("@MaterialId");
        						 
        						 same.add(same_model);
        						 
        						 break;
        						 
        					case 3:
        						 
        						CrossReferenceOtherModel successor_model = new  CrossReferenceOtherModel();
        						successor_model.setName(oneJson.getString("@Name"));
        						successor_model.setCountry(oneJson.getString("@CountryStandard"));
        						successor_model.setMaterialId(oneJson.getInt("@MaterialId"));
        						 
        						succesor.add(successor_model);
        						 
        						 break;
        						 
        					case 4:
        						 
        						CrossReferenceOtherModel composition_model = new  CrossReferenceOtherModel();
        				 		 composition_model.setName(oneJson.getString("@Name"));
        				 		 composition_model.setCountry(oneJson.getString("@CountryStandard"));
        				 		 composition_model.setMaterialId(oneJson.getInt("@MaterialId"));
        				 		 
        				 		 composition.add(composition_model);
        						 
        						 
        						 break;
        						 
        					case 5:
        						 
        						CrossReferenceOtherModel implicit_model = new  CrossReferenceOtherModel();
				 				implicit_model.setName(oneJson.getString("@Name"));
				 				implicit_model.setCountry(oneJson.getString("@CountryStandard"));
				 				implicit_model.setMaterialId(oneJson.getInt("@MaterialId"));
				 				
				 				implicits.add(implicit_model);

						 
        						 
        						 break;
		 
        					case 6:
        						 
        						CrossReferenceOtherModel others_model = new  CrossReferenceOtherModel();
        						others_model.setName(oneJson.getString("@Name"));
        						others_model.setCountry(oneJson.getString("@CountryStandard"));
        						others_model.setMaterialId(oneJson.getInt("@MaterialId"));
        						 
        						others.add(others_model);
        						 
        						 break;
        						 
        						 
        					default:
        						break;
        						
        					}
        				}
    			}
				
    			else{
        			
    				JSONObject oneJson = (JSONObject)jsonCrossReferences;
    				
    				CrossReferenceAllModel crossRefallmodel = new CrossReferenceAllModel();
        			crossRefallmodel.setName(oneJson.getString("@Name"));
        			crossRefallmodel.setCountry(oneJson.getString("@CountryStandard"));
        			crossRefallmodel.setCategory(oneJson.getString("@EquivalencyCategory"));
        			crossRefallmodel.setMaterialId(oneJson.getInt("@MaterialId"));
        			crossRefallmodel.type = oneJson.getInt("@Type");
					
        			all.add(crossRefallmodel);
    				
					switch(oneJson.getInt("@Type"))
					{
					
					case 2:
						 
						 CrossReferenceOtherModel same_model = new  CrossReferenceOtherModel();
						 same_model.setName(oneJson.getString("@Name"));
						 same_model.setCountry(oneJson.getString("@CountryStandard"));
						 same_model.materialId= oneJson.getInt("@MaterialId");
						 
						 same.add(same_model);
						 break;
						 
					case 3:
						 
						CrossReferenceOtherModel successor_model = new  CrossReferenceOtherModel();
						successor_model.setName(oneJson.getString("@Name"));
						successor_model.setCountry(oneJson.getString("@CountryStandard"));
						successor_model.setMaterialId(oneJson.getInt("@MaterialId"));
						 
						succesor.add(successor_model);
						 break;
						 
					case 4:
						 
						CrossReferenceOtherModel composition_model = new  CrossReferenceOtherModel();
        				 composition_model.setName(oneJson.getString("@Name"));
        				 composition_model.setCountry(oneJson.getString("@CountryStandard"));
        				 composition_model.setMaterialId(oneJson.getInt("@MaterialId"));
        				 
        				 composition.add(composition_model);
						 
						 break;
					case 5:
						 
						CrossReferenceOtherModel implicit_model = new  CrossReferenceOtherModel();
		 				implicit_model.setName(oneJson.getString("@Name"));
		 				implicit_model.setCountry(oneJson.getString("@CountryStandard"));
		 				implicit_model.setMaterialId(oneJson.getInt("@MaterialId"));
		 				
		 				implicits.add(implicit_model);

						 
						 break;
					case 6:
						 
						CrossReferenceOtherModel others_model = new  CrossReferenceOtherModel();
						others_model.setName(oneJson.getString("@Name"));
						others_model.setCountry(oneJson.getString("@CountryStandard"));
						others_model.setMaterialId(oneJson.getInt("@MaterialId"));
						 
						others.add(others_model);
						 
						 break;
					default:
						break;
					}
        		}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		// The lists are added after the catch, so a parse failure still returns six lists holding
		// whatever was read before it.
		result.add(all);
		result.add(same);
		result.add(succesor);
		result.add(composition);
		result.add(others);
		result.add(implicits);
		
		return result;
	}
	
	/**
	 * Requests materials similar by a threshold and a mechanical-weight slider value, both passed
	 * through as strings. SimilarMaterial is read with getJSONArray, so a reply with a single
	 * match given as an object throws and gives an empty list.
	 */
	public  ArrayList<SmartCrossListModel> getSmartCrossResults(int MaterialId, int SubgroupId, String SimilarityThreshold, String BarValue, String languageId, String country){
	    	
	    	ArrayList<SmartCrossListModel> result = new ArrayList<SmartCrossListModel>(); 
	    	ArrayList<JSONObject> JSON = null;
	    			
	    	String url = "http://api.alloydata.example:8082/tm/CrossReference/SmartCross"		
			+ "?SessionId="+Splash.SessionId
			+ "&materialId="+ MaterialId		
			+ "&subgroupId="+SubgroupId
			+ "&SimilarityThreshold="+SimilarityThreshold
			+ "&SliderMechanicalPercentage="+BarValue
			+ "&languageId="+languageId;
	    	
	    	String[] strings = new String[]{url};
	    	JSON = this.readUrlToJSON(strings);
	    	
	    		   try {
		    		   JSONObject jobject = JSON.get(0).getJSONObject("Result").getJSONObject("SimilarMaterials");
		    		   JSONArray jsonMessageArray =  jobject.getJSONArray("SimilarMaterial");
       				   int jsonMessageArrayLenght = jsonMessageArray.length();
       				
	       				for( int i = 0; i < jsonMessageArrayLenght; i++ )
	       				{
	       					JSONObject oneJson =  jsonMessageArray.getJSONObject(i);
	       					SmartCrossListModel model = new SmartCrossListModel();
	       					 
	       					// With country "--All--" every row is kept; otherwise only rows whose
	       					// @CountryStandard equals country exactly, case and spacing included.
	       					// A model is created for every element but added only when it passes
	       					// the filter.
	       					if (!country.equals("--All--")){
	       						if (oneJson.getString("@CountryStandard").equals(country)){
		       						
	       	       					 model.name = oneJson.getString("@Name");
	       	       					 model.country = oneJson.getString("@CountryStandard");
	       	       					 model.subgroup = oneJson.getString("@SubgroupName");
	       	       					 model.similarity = oneJson.getString("@Similarity");
	       	       					 model.standard = oneJson.getString("@Standard");
	       	       					 model.materialId = oneJson.getInt("@MaterialId");
	       	       					 result.add(model);

	       						}	
	       					}
	       					else {
	       						
	       	       					 model.name = oneJson.getString("@Name");
	       	       					 model.country = oneJson.getString("@CountryStandard");
	       	       					 model.subgroup = oneJson.getString("@SubgroupName");
	       	       					 model.similarity = oneJson.getString("@Similarity");
	       	       					 model.standard = oneJson.getString("@Standard");
	       	       					 model.materialId = oneJson.getInt("@MaterialId");
	       	       					 result.add(model);

	       					}
			 			
	       				}				
       			} catch (JSONException e) {
       				e.printStackTrace();
       			}
	    		   
		return result;
	}
	
	/**
	 * Reads the chemical composition criteria, then the carbon-equivalent comment title, comments
	 * and formulas, all inside one try. A missing section ends parsing there, so a reply without
	 * Comments keeps the criteria and title but has neither comments nor formulas.
	 */
	public  CompositionModel getComposition(int MaterialId, int SubgroupId, String languageId){
		
			CompositionModel result = new CompositionModel();
			
	    	ArrayList<JSONObject> JSON = null;
	    			
	    	String url = "http://api.alloydata.example:8082/tm/ChemicalComposition/ChemicalComposition"		
			+ "?SessionId="+Splash.SessionId
			+ "&MaterialId="+ MaterialId		
			+ "&SubgroupId="+SubgroupId
			+ "&languageId="+languageId;
			
	    	String[] strings = new String[]{url};
	    	JSON = this.readUrlToJSON(strings);
	    	
	    	// criterias and formulas are created before parsing, so they are never null; comments
	    	// is set only once the comment step has finished.
	    	result.criterias = new ArrayList<CompositionCriteriaModel>();
	    	ArrayList<String> commentList = new ArrayList<String>();
			result.formulas = new ArrayList<CompositionFormulaModel>();;
	    	try {
								
				// Each criterion keeps its element name with min, max, approximate value and
				// comment as strings.
				Object jsonCriterias = JSON.get(0).getJSONObject("Result").getJSONObject("Criterias").get("Criteria");
				
				if (jsonCriterias instanceof JSONObject){
					JSONObject oneJson = (JSONObject) jsonCriterias;
					CompositionCriteriaModel criteria = new CompositionCriteriaModel();
					criteria.criteria = oneJson.getString("@Name");
					criteria.min = oneJson.getString("@Min");
					criteria.max = oneJson.getString("@Max");
					criteria.approx = oneJson.getString("@Approx");
					criteria.comment = oneJson.getString("@Comment");
					
					result.criterias.add(criteria);
				}
				else{
					JSONArray jsonAllCriterias = (JSONArray)jsonCriterias;					
					for( int i = 0; i < jsonAllCriterias.length(); i++ )
					{
						JSONObject oneJson =  jsonAllCriterias.getJSONObject(i);

						CompositionCriteriaModel criteria = new CompositionCriteriaModel();
						criteria.criteria = oneJson.getString("@Name");
						criteria.min = oneJson.getString("@Min");
						criteria.max = oneJson.getString("@Max");
						criteria.approx = oneJson.getString("@Approx");
						criteria.comment = oneJson.getString("@Comment");
						
						result.criterias.add(criteria);
					}
				}
				
				JSONObject jsonCommentTitle = JSON.get(0).getJSONObject("Result").getJSONObject("CarbonEquivalent").getJSONObject("CarbonEquivalentComment");
				if (jsonCommentTitle instanceof JSONObject) {
					JSONObject o = (JSONObject) jsonCommentTitle;
					String commentTitle = o.getString("@Value");
					
					result.comentTitle = commentTitle;
				}				
				
				// The title, comments and formulas all sit under Result.CarbonEquivalent; comments
				// keep only their @Name text.
				Object jsonComments = JSON.get(0).getJSONObject("Result").getJSONObject("CarbonEquivalent").getJSONObject("Comments").get("Comment");
				if (jsonComments instanceof JSONObject){
					JSONObject oneJson = (JSONObject) jsonComments;
					
					commentList.add(oneJson.getString("@Name"));
				}
				else{			
					JSONArray jsonAllComments = (JSONArray)jsonComments;					
					for( int i = 0; i < jsonAllComments.length(); i++ )
					{
						JSONObject oneJson =  jsonAllComments.getJSONObject(i);
						
						commentList.add(oneJson.getString("@Name"));
					}
				}
				
				result.comments = commentList;
				
				// Formulas are nested two levels deeper, under
				// CarbonEquivalentFormulasContainer.CarbonEquivalentFormulas, and pair a
				// carbon-equivalent name with its formula text.
				Object jsonFormulas = JSON.get(0).getJSONObject("Result").getJSONObject("CarbonEquivalent").getJSONObject("CarbonEquivalentFormulasContainer").getJSONObject("CarbonEquivalentFormulas").get("CarbonEquivalentFormula");
				if (jsonFormulas instanceof JSONObject){
					JSONObject oneJson = (JSONObject) jsonFormulas;
					
					CompositionFormulaModel formula = new CompositionFormulaModel();
					formula.name = oneJson.getString("@CarbonEquivalent");
					formula.formula = oneJson.getString("@Formula");
					
					result.formulas.add(formula);
				}
				else{			
					JSONArray jsonAllFormulas = (JSONArray)jsonFormulas;					
					for( int i = 0; i < jsonAllFormulas.length(); i++ )
					{
						JSONObject oneJson =  jsonAllFormulas.getJSONObject(i);
						CompositionFormulaModel formula = new CompositionFormulaModel();
						formula.name = oneJson.getString("@CarbonEquivalent");
						formula.formula = oneJson.getString("@Formula");
						
						result.formulas.add(formula);
					}
				}
				
	    	} catch (JSONException e) {
	    		
	    		/** no formula **/
	    		if (e.getMessage().equals( "No value for CarbonEquivalentFormula") )
	    		{
	    			
	    		}
	    		/** no comments **/
	    		if (e.getMessage().equals( "No value for Comment") )
	    		{
	    			
	    		}
	    		
	    		
	    				    		
				e.printStackTrace();
			}
	    	
		    		   
		return result;
	}
	
public ArrayList<SubgroupListModel> getSubgroupsForMechanical(int MaterialId, int tab, Context context) {
		
		String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
		
		String[] strings = new String[]{"http://api.alloydata.example:8082/tm/mechanicalProperties/SubgroupList"		
				+ "?SessionId="+Splash.SessionId
				+ "&MaterialId="+MaterialId		
				+ "&Tab="+tab
				+ "&languageId=" + lang};
		
		ArrayList<JSONObject> JSON = this.readUrlToJSON(strings);
		
		ArrayList<SubgroupListModel> result = new ArrayList<SubgroupListModel>();
		
        try {
			Object jsonSubgroups = JSON.get(0).getJSONObject("Result").getJSONObject("Subgroups").get("MaterialSubgroup");
			
			if (jsonSubgroups instanceof JSONObject){
				JSONObject oneJson = (JSONObject) jsonSubgroups;
				
				SubgroupListModel subgroup = new SubgroupListModel();
				subgroup.name = oneJson.getString("@Name");
				subgroup.Year = oneJson.getString("@Year");
				subgroup.description= oneJson.getString("@Description");
				subgroup.Id = oneJson.getInt("@Id");
				
				// As in getSubgroupsAndInfo, a blank status is stored as "1".
				if (oneJson.getString("@Status").length() == 0){
					subgroup.status = "1";
				}
				else{
					subgroup.status = oneJson.getString("@Status");
				}
				
				result.add(subgroup);
			}
			else{			
				JSONArray jsonAllSubgroups = (JSONArray)jsonSubgroups;					
				for( int i = 0; i < jsonAllSubgroups.length(); i++ )
				{
					JSONObject oneJson =  jsonAllSubgroups.getJSONObject(i);
					SubgroupListModel subgroup = new SubgroupListModel();
					
					subgroup.name = oneJson.getString("@Name");
					subgroup.Year = oneJson.getString("@Year");
					subgroup.description= oneJson.getString("@Description");
					subgroup.Id = oneJson.getInt("@Id");
					
					if (oneJson.getString("@Status").length() == 0){
						subgroup.status = "1";
					}
					else{
						subgroup.status = oneJson.getString("@Status");
					}
					
					result.add(subgroup);
				}
			}
			
			} catch (JSONException e) {
			}
    		   
		return result;		
	}
	
	/**
	 * Property groups available for a subgroup, from a form-encoded reply whose Result is a
	 * top-level array. Each group keeps its record count, the HasStar flag stored as
	 * hasAlternative, and its Type, and starts visible.
	 */
	public  ArrayList<MechanicalGroupModel> getMechanicalGroups(int MaterialId, int SubgroupId, String languageId) {
		
		ArrayList<MechanicalGroupModel> result = new ArrayList<MechanicalGroupModel>();

	    	String url = "http://api.alloydata.example:8082/tm/mechanicalProperties/CheckPropertiesGroups"		
			+ "?SessionId="+Splash.SessionId
			+ "&MaterialId="+MaterialId		
			+ "&SubgroupId="+SubgroupId
			+ "&languageId=" + languageId;

	    	String[] strings = new String[]{url};
	    	ArrayList<JSONObject> JSON = this.readUrlToJSONDifferent(strings);

	    		   try {
	    			   
       				JSONArray jsonMessageArray =  JSON.get(0).getJSONArray("Result");
       				int jsonMessageArrayLenght = jsonMessageArray.length();
	    		   
	       				for( int i = 0; i < jsonMessageArrayLenght; i++ )
	       				{
	       					JSONObject oneJson =  jsonMessageArray.getJSONObject(i);
	       					MechanicalGroupModel model = new MechanicalGroupModel();
	       					
	       					model.name = oneJson.getString("Name");
	       					model.count = oneJson.getInt("TotalRecordsCount");
	       					model.hasAlternative = oneJson.getBoolean("HasStar");
	       					model.type = oneJson.getInt("Type");
	       					model.visible=true;
	       					
	       					result.add(model);
	       				}				
	       			} catch (JSONException e) {
       				e.printStackTrace();
	       			}
	    		   	    		   
		return result;
	}
	


	/**
	 * Condition list for one property group, requested with displayUnit=1. Names have &gt; and
	 * &lt; turned back into > and <, so Rm &gt; 500 becomes Rm > 500. Any Exception, including a
	 * failed cast, is logged with Log.d and the conditions read so far are returned.
	 */
	public ArrayList<MechanicalPropertiesConditionModel> getMechanicalPropertiesConditionsFor(final int materialId, final int subgroupId, final int group,
			final String languageId) {
		final String url = "http://api.alloy-catalog.example:8082/tm/MechanicalProperties/Conditions?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&SubgroupId="
				+ subgroupId + "&Group=" + group + "&displayUnit=1&languageId=" + languageId;
		ArrayList<JSONObject> result;

		String[] params = { url };
		result = readUrlToJSONDifferent( params );
		ArrayList<MechanicalPropertiesConditionModel> conditions = new ArrayList<MechanicalPropertiesConditionModel>();
		try {
			Object object = result.get( 0 ).get( "Result" );

			// The service returns a single object when there is one result and an array otherwise
			if( object instanceof JSONObject ) {

				JSONObject element = (JSONObject) object;
				MechanicalPropertiesConditionModel conditionModel = new MechanicalPropertiesConditionModel();
				conditionModel.name = element.getString( "Name" ).replace( "&gt;", ">" ).replace( "&lt;", "<" );
				conditionModel.id = element.getInt( "Id" );
				conditionModel.description = element.getString( "Description" );
				conditions.add( conditionModel );
			}
			else {

				JSONArray array = (JSONArray) object;

				for( int i = 0; i < array.length(); i++ ) {
					JSONObject element = (JSONObject) array.get( i );
					MechanicalPropertiesConditionModel conditionModel = new MechanicalPropertiesConditionModel();
					conditionModel.name = element.getString( "Name" ).replace( "&gt;", ">" ).replace( "&lt;", "<" );
					conditionModel.id = element.getInt( "Id" );
					conditionModel.description = element.getString( "Description" );
					conditions.add( conditionModel );
				}
			}

		} catch( Exception e ) {
			Log.d( "Error", e.toString() );
		}

		return conditions;
	}

	/**
	 * Properties for one selected condition. Result holds one property type or an array of them,
	 * and each type's Properties holds one value row or an array, which gives four nested branches
	 * with the same row mapping; Approx is stored in the aprox field. Errors are caught without
	 * logging, so a bad row returns the types completed before it.
	 */
	public ArrayList<MechanicalPropertyTempModel> getMechanicalPropertiesSelectedCondition(final int materialId, final int subgroupId, final int conditionId,
			final int group, final String languageId) {
		ArrayList<MechanicalPropertyTempModel> properties = new ArrayList<MechanicalPropertyTempModel>();
		final String url1 = "http://api.alloy-catalog.example:8082/tm/MechanicalProperties/Properties?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
				+ "&SubgroupId=" + subgroupId + "&ConditionId=" + conditionId + "&Group=" + group + "&DisplayUnit=1&languageId=" + languageId;

		ArrayList<JSONObject> propertiesJSON;

		String[] temp = { url1 };
		propertiesJSON = readUrlToJSONDifferent( temp );
		try {
			Object object1 = propertiesJSON.get( 0 ).get( "Result" );

			if( object1 instanceof JSONObject ) {

				JSONObject element = (JSONObject) object1;
				MechanicalPropertyTempModel tempModel = new MechanicalPropertyTempModel();
				tempModel.type = element.getString( "PropertyName" );

				// Each property type gets its own list of rows under its PropertyName before being
				// added.
				Object test = element.get( "Properties" );
				tempModel.properties = new ArrayList<MechanicalPropertyModel>();
				if( test instanceof JSONObject ) {
					JSONObject nameAttribute1 = (JSONObject) test;

					MechanicalPropertyModel model = new MechanicalPropertyModel();
					model.aprox = nameAttribute1.getString( "Approx" );
					model.comment = nameAttribute1.getString( "Comment" );
					model.max = nameAttribute1.getString( "Max" );
					model.min = nameAttribute1.getString( "Min" );
					// Group 1 has no temperature column
					model.temperature = (group != 1) ? nameAttribute1.getString( "Temperature" ) : "";
					model.type = nameAttribute1.getString( "Type" );
					model.unit = nameAttribute1.getString( "Unit" );
					tempModel.properties.add( model );
				}
				else {
					JSONArray testArray = (JSONArray) test;
					for( int m = 0; m < testArray.length(); m++ ) {
						JSONObject nameAttribute1 = (JSONObject) testArray.get( m );

						MechanicalPropertyModel model = new MechanicalPropertyModel();
						model.aprox = nameAttribute1.getString( "Approx" );
						model.comment = nameAttribute1.getString( "Comment" );
						model.max = nameAttribute1.getString( "Max" );
						model.min = nameAttribute1.getString( "Min" );
						model.temperature = (group != 1) ? nameAttribute1.getString( "Temperature" ) : "";
						model.type = nameAttribute1.getString( "Type" );
						model.unit = nameAttribute1.getString( "Unit" );
						tempModel.properties.add( model );
					}

				}
				properties.add( tempModel );
			}
			else {

				JSONArray array = (JSONArray) object1;

				for( int j = 0; j < array.length(); j++ ) {

					JSONObject element = array.getJSONObject( j );
					MechanicalPropertyTempModel tempModel = new MechanicalPropertyTempModel();
					tempModel.type = element.getString( "PropertyName" );

					Object test = element.get( "Properties" );
					tempModel.properties = new ArrayList<MechanicalPropertyModel>();
					if( test instanceof JSONObject ) {
						JSONObject nameAttribute = (JSONObject) test;

						MechanicalPropertyModel model = new MechanicalPropertyModel();
						model.aprox = nameAttribute.getString( "Approx" );
						model.comment = nameAttribute.getString( "Comment" );
						model.max = nameAttribute.getString( "Max" );
						model.min = nameAttribute.getString( "Min" );
						model.temperature = (group != 1) ? nameAttribute.getString( "Temperature" ) : "";
						model.type = nameAttribute.getString( "Type" );
						model.unit = nameAttribute.getString( "Unit" );
						tempModel.properties.add( model );
					}
					else {
						JSONArray testArray = (JSONArray) test;
						for( int m = 0; m < testArray.length(); m++ ) {
							JSONObject nameAttribute1 = (JSONObject) testArray.get( m );

							MechanicalPropertyModel model = new MechanicalPropertyModel();
							model.aprox = nameAttribute1.getString( "Approx" );
							model.comment = nameAttribute1.getString( "Comment" );
							model.max = nameAttribute1.getString( "Max" );
							model.min = nameAttribute1.getString( "Min" );
							model.temperature = (group != 1) ? nameAttribute1.getString( "Temperature" ) : "";
							model.type = nameAttribute1.getString( "Type" );
							model.unit = nameAttribute1.getString( "Unit" );
							tempModel.properties.add( model );
						}

					}
					properties.add( tempModel );
				}
			}

		} catch( JSONException e ) {

		}
		return properties;

	}

	/**
	 * Allowable stress rows and notes for one condition. Results and Notes are both read as
	 * arrays, each in its own try, and each becomes a single MechanicalPropertyTempModel: stress
	 * rows keep Temperature and MaxStress (in max), notes keep Note in comment and NoteName in
	 * aprox. A failure in one section leaves its outer list empty without affecting the other.
	 */
	public MechanicalPropertiesConditionModel getMechanicalPropertiesAllowableStress(final int materialId, final int subgroupId, final int conditionId, final String languageId) {
		MechanicalPropertiesConditionModel output;
		ArrayList<MechanicalPropertyTempModel> properties = new ArrayList<MechanicalPropertyTempModel>();
		ArrayList<MechanicalPropertyTempModel> notes = new ArrayList<MechanicalPropertyTempModel>();
		final String url1 = "http://api.alloy-catalog.example:8082/tm/MechanicalProperties/AllowableStressProperties?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
			+ "&SubgroupId=" + subgroupId + "&ConditionId=" + conditionId + "&DisplayUnit=1&languageId=" + languageId;
		ArrayList<JSONObject> propertiesJSON;
		String[] temp = { url1 };
		propertiesJSON = readUrlToJSONDifferent( temp );
		JSONArray result;
		try {
			result = propertiesJSON.get( 0 ).getJSONArray( "Results" );
			MechanicalPropertyTempModel tempModel = new MechanicalPropertyTempModel();
			for( int j = 0; j < result.length(); j++ ) {
				JSONObject nameAttribute = (JSONObject) result.get( j );
				MechanicalPropertyModel model = new MechanicalPropertyModel();
				model.temperature = nameAttribute.getString( "Temperature" );
				model.max = nameAttribute.getString( "MaxStress" );
				tempModel.properties.add( model );
			}
			// The model is added only after every row parsed, so one bad row empties the whole
			// stress section.
			properties.add( tempModel );

		} catch( JSONException e ) {
		}

		try {

			result = propertiesJSON.get( 0 ).getJSONArray( "Notes" );
			MechanicalPropertyTempModel tempModel = new MechanicalPropertyTempModel();
			for( int j = 0; j < result.length(); j++ ) {
				JSONObject nameAttribute = (JSONObject) result.get( j );
				MechanicalPropertyModel model = new MechanicalPropertyModel();
				model.comment = nameAttribute.getString( "Note" );
				model.aprox = nameAttribute.getString( "NoteName" );
				tempModel.properties.add( model );
			}
			notes.add( tempModel );

		} catch( JSONException e ) {
		}

		output = new MechanicalPropertiesConditionModel();
		output.properties = properties;
		output.notes = notes;
		return output;

	}

	/**
	 * Similar materials for a mechanical property group; the same one-or-many parsing into
	 * SimilarListModel as the other similar lists.
	 */
	public ArrayList<SimilarListModel> getMechanicalSimilar(final int materialId, final int group, final String languageId) {
		ArrayList<SimilarListModel> output = new ArrayList<SimilarListModel>();
		String url = "http://api.alloy-catalog.example:8082/tm/MechanicalProperties/SimilarMaterials?SessionId=" + Splash.SessionId + "&group=" + group + "&MaterialId=" + materialId
				+ "&languageId=" + languageId;
		ArrayList<JSONObject> list;

		String[] params = { url };
		list = readUrlToJSON( params );
		try {
			Object nameAttribute = list.get( 0 ).getJSONObject( "Result" ).getJSONObject( "SimilarMaterials" ).get( "SimilarMaterial" );

			if( nameAttribute instanceof JSONObject ) {

				JSONObject obj = (JSONObject) nameAttribute;
				SimilarListModel model = new SimilarListModel();
				model.standard = obj.getString( "@Standard" );
				model.country = obj.getString( "@Country" );
				model.name = obj.getString( "@Name" );
				model.category = obj.getString( "@EquivalencyCategory" );
				model.materialId = obj.getInt( "@MaterialId" );
				output.add( model );
			}
			else {
				JSONArray array = (JSONArray) nameAttribute;

				for( int i = 0, size = array.length(); i < size; i++ ) {
					JSONObject obj = array.getJSONObject( i );
					SimilarListModel model = new SimilarListModel();
					model.standard = obj.getString( "@Standard" );
					model.country = obj.getString( "@Country" );
					model.name = obj.getString( "@Name" );
					model.category = obj.getString( "@EquivalencyCategory" );
					model.materialId = obj.getInt( "@MaterialId" );
					output.add( model );
				}
			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}

		return output;
	}

	/**
	 * Fills condition.selectedReferences and condition.allReferences in place from a form-encoded
	 * reply with two top-level arrays of strings; no language is sent. Each list numbers its
	 * entries from 1 in reply order, and an empty or absent array leaves its list empty. Both
	 * lists are assigned after parsing in every case, so earlier values on the condition are
	 * replaced.
	 */
	public void setReferencesForCondition(MechanicalPropertiesConditionModel condition, final int materialId, final int subgroupId, final int groupId) {
		String url = "http://api.alloy-catalog.example:8082/tm/MechanicalProperties/ConditionReferences?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&SubgroupId="
				+ subgroupId + "&Group=" + groupId + "&ConditionId=" + condition.id;
		ArrayList<JSONObject> result;
		String[] params = { url };
		result = readUrlToJSONDifferent( params );
		ArrayList<SelectedReferenceModel> selectedReferences = new ArrayList<SelectedReferenceModel>();
		ArrayList<SelectedReferenceModel> allReferences = new ArrayList<SelectedReferenceModel>();

		try {
			// getJSONArray also serves as the existence check: an absent key or a non-array value
			// throws and skips this section without touching the other one.
			if( result.get( 0 ).getJSONArray( "selectedReferences" ).length() > 0 ) {
				Object reference = result.get( 0 ).get( "selectedReferences" );

				if( reference instanceof String ) {
					String ref = (String) reference;
					SelectedReferenceModel model = new SelectedReferenceModel();
					model.value = ref;
					model.order = 1;
					selectedReferences.add( model );
				}
				else {
					JSONArray ref = (JSONArray) reference;
					for( int i = 0, size = ref.length(); i < size; i++ ) {
						String obj = ref.getString( i );
						SelectedReferenceModel model = new SelectedReferenceModel();
						model.value = obj;
						model.order = i + 1;
						selectedReferences.add( model );
					}

				}
			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}
		try {
			if( result.get( 0 ).getJSONArray( "allReferences" ).length() > 0 ) {
				Object reference = result.get( 0 ).get( "allReferences" );

				if( reference instanceof String ) {
					String ref = (String) reference;
					SelectedReferenceModel model = new SelectedReferenceModel();
					model.value = ref;
					model.order = 1;
					allReferences.add( model );
				}
				else {
					JSONArray ref = (JSONArray) reference;
					for( int i = 0, size = ref.length(); i < size; i++ ) {
						String obj = ref.getString( i );
						SelectedReferenceModel model = new SelectedReferenceModel();
						model.value = obj;
						model.order = i + 1;
						allReferences.add( model );
					}

				}
			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}
		condition.selectedReferences = selectedReferences;
		condition.allReferences = allReferences;
	}

	/**
	 * Physical property groups for a material; same form-encoded layout and fields as
	 * getMechanicalGroups.
	 */
	public ArrayList<MechanicalGroupModel> getPhysicalGroups(final int materialId, final String languageId) {

		final ArrayList<MechanicalGroupModel> mechanicalGroups = new ArrayList<MechanicalGroupModel>();
		String[] params = { "http://api.alloy-catalog.example:8082/tm/physical/CheckPropertiesGroups?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&languageId="
				+ languageId };
		ArrayList<JSONObject> list;
		list = readUrlToJSONDifferent( params );

		try {

			JSONArray messages = list.get( 0 ).getJSONArray( "Result" );
			for( int i = 0, size = messages.length(); i < size; i++ ) {
				JSONObject nameAttribute = messages.getJSONObject( i );
				MechanicalGroupModel subgroupModel = new MechanicalGroupModel();
				subgroupModel.name = nameAttribute.getString( "Name" );
				subgroupModel.count = nameAttribute.getInt( "TotalRecordsCount" );

				subgroupModel.hasAlternative = nameAttribute.getBoolean( "HasStar" );
				subgroupModel.type = nameAttribute.getInt( "Type" );
				subgroupModel.visible = true;
				mechanicalGroups.add( subgroupModel );
			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}
		return mechanicalGroups;

	}

	/**
	 * Loads only the tab selected by group and returns the others as fresh, empty models: 1 the
	 * official data, 2 the other data, 3 similar materials, 4 typical values; any other value
	 * loads nothing.
	 */
	public WholePhysicalProperties getPhysicalpropertiesFor(final int materialId, final String languageId, final int group) {
		WholePhysicalProperties output = new WholePhysicalProperties();
		OfficialTabModel officialTabModel = new OfficialTabModel();
		OfficialTabModel otherTabModel = new OfficialTabModel();
		ArrayList<SimilarListModel> similarList = new ArrayList<SimilarListModel>();
		ArrayList<ArrayList<TypicalModel>> typicalList = new ArrayList<ArrayList<TypicalModel>>();

		switch( group ) {
		case 1: {
			// For tabs 1 and 2 the selected references are fetched for the first condition's id,
			// or for id 1 when there are no conditions, and both reference lists use properties
			// group type 4. For example, official data with conditions 17 and 20 asks for the
			// references of condition 17.
			officialTabModel = getPhisicalOfficialOrOther( materialId, languageId, true );
			officialTabModel.selectedReferences = getSelectedReferencesFor( materialId,
					officialTabModel.conditions.isEmpty() ? 1 : Integer.parseInt( officialTabModel.conditions.get( 0 ).ConditionId ), 4 );
			officialTabModel.allReferences = getAllReferencesFor( materialId, 4 );
			break;
		}
		case 2: {
			otherTabModel = getPhisicalOfficialOrOther( materialId, languageId, false );
			otherTabModel.selectedReferences = getSelectedReferencesFor( materialId,
					otherTabModel.conditions.isEmpty() ? 1 : Integer.parseInt( otherTabModel.conditions.get( 0 ).ConditionId ), 4 );
			otherTabModel.allReferences = getAllReferencesFor( materialId, 4 );
			break;
		}
		case 3: {
			similarList = getSimilarPhysic( materialId, languageId );
			break;
		}
		case 4: {
			typicalList = getTypicalList( materialId, languageId );

			break;
		}
		default:
			break;
		}

		output.officialTabModel = officialTabModel;
		output.otherTabModel = otherTabModel;
		output.typicalList = typicalList;
		output.similarList = similarList;
		return output;
	}

	/**
	 * Typical physical values. The root here is Typical rather than Result, and the single-object
	 * case reads attributes directly from PhysicalProperties while the array case reads each
	 * element's PhysicalProperty child. Each value becomes its own one-element inner list.
	 */
	public ArrayList<ArrayList<TypicalModel>> getTypicalList(final int materialId, final String languageId) {
		String url = "http://api.alloy-catalog.example:8082/tm/Physical/GetTypical?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&languageId=" + languageId;
		ArrayList<JSONObject> result;

		String[] params = { url };
		result = readUrlToJSON( params );

		ArrayList<ArrayList<TypicalModel>> typicalList = new ArrayList<ArrayList<TypicalModel>>();
		try {
			Object typical = result.get( 0 ).getJSONObject( "Typical" ).get( "PhysicalProperties" );
			if( typical instanceof JSONObject ) {

				ArrayList<TypicalModel> typicals = new ArrayList<TypicalModel>();
				JSONObject object = (JSONObject) typical;
				TypicalModel model = new TypicalModel();
				model.title = object.getString( "@Name" );
				String unit = object.getString( "@Unit" );

				// A unit is wrapped in parentheses unless it already contains both ( and ): MPa
				// becomes (MPa) while W/(m K) stays. In this single-object branch an empty unit
				// becomes (), whereas the array branch below keeps it empty.
				if( unit.contains( "(" ) && unit.contains( ")" ) ) {
					model.unit = unit;
				}
				else {
					model.unit = "(" + unit + ")";
				}
				model.comment = object.getString( "@Comment" );
				model.value = object.getString( "@Value" );
				typicals.add( model );
				typicalList.add( typicals );

			}
			else {

				JSONArray array = (JSONArray) typical;
				int size = array.length();
				for( int i = 0; i < size; i++ ) {

					ArrayList<TypicalModel> typicals = new ArrayList<TypicalModel>();
					JSONObject attribute = array.getJSONObject( i ).getJSONObject( "PhysicalProperty" );
					TypicalModel model = new TypicalModel();
					model.title = attribute.getString( "@Name" );
					String unit = attribute.getString( "@Unit" );
					if( (unit.contains( "(" ) && unit.contains( ")" )) || unit.equals( "" ) ) {
						model.unit = unit;
					}
					else {
						model.unit = "(" + unit + ")";
					}
					model.comment = attribute.getString( "@Comment" );
					model.value = attribute.getString( "@Value" );
					typicals.add( model );

					typicalList.add( typicals );
				}

			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}
		// Moves the second entry to the end: [A, B, C, D] becomes [A, C, D, B]; with one or no
		// entries nothing changes.
		if( typicalList.size() > 1 ) {
			ArrayList<TypicalModel> temp = typicalList.get( 1 );
			typicalList.remove( 1 );
			typicalList.add( temp );
		}
		return typicalList;
	}

	/**
	 * Similar materials for the physical-properties tab, with the same fields as the other similar
	 * lists.
	 */
	public ArrayList<SimilarListModel> getSimilarPhysic(final int materialId, final String languageId) {
		String url = "http://api.alloy-catalog.example:8082/tm/physical/PhysicalSimilar?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&languageId=" + languageId;
		ArrayList<JSONObject> result;
		String[] params = { url };
		result = readUrlToJSON( params );

		ArrayList<SimilarListModel> similarList = new ArrayList<SimilarListModel>();
		try {
			Object message = result.get( 0 ).getJSONObject( "Result" ).getJSONObject( "SimilarMaterials" ).get( "SimilarMaterial" );
			if( message instanceof JSONObject ) {
				JSONObject nameAttribute = (JSONObject) message;
				SimilarListModel similar = new SimilarListModel();
				similar.name = nameAttribute.getString( "@Name" );
				similar.country = nameAttribute.getString( "@Country" );
				similar.standard = nameAttribute.getString( "@Standard" );
				similar.category = nameAttribute.getString( "@EquivalencyCategory" );
				similar.materialId = nameAttribute.getInt( "@MaterialId" );
				similarList.add( similar );

			}
			else {
				JSONArray array = (JSONArray) message;
				int size = array.length();
				for( int i = 0; i < size; i++ ) {
					JSONObject nameAttribute = array.getJSONObject( i );
					SimilarListModel similar = new SimilarListModel();
					similar.name = nameAttribute.getString( "@Name" );
					similar.country = nameAttribute.getString( "@Country" );
					similar.standard = nameAttribute.getString( "@Standard" );
					similar.category = nameAttribute.getString( "@EquivalencyCategory" );
					similar.materialId = nameAttribute.getInt( "@MaterialId" );
					similarList.add( similar );
				}

			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}
		return similarList;
	}

    // Fetches official and other physical temperature data and physical magnetic data,
    // and parses the JSON responses into models.

    public OfficialTabModel getPhisicalOfficialOrOther(int MaterialId, String languageId, boolean official){
        // Reads official or other physical data depending on the flag. The root is Direct rather
        // than Result. Each Condition yields one ConditionModel and one
        // OfficialTemperatureListModel, added together so m.conditions and m.temperatures stay
        // parallel by index.
        OfficialTabModel m = new OfficialTabModel();
        // Both lists are created before the request, so getPhysicalpropertiesFor can call
        // conditions.isEmpty() even when parsing failed.
        m.temperatures = new ArrayList<OfficialTemperatureListModel>();
        m.conditions = new ArrayList<ConditionModel>();
        String url;
        if (official){
            url = "http://api.alloyinfo.example:8082/tm/Physical/GetOfficial?SessionId=" + Splash.SessionId
                    +"&MaterialId=" + MaterialId + "&languageId=" + languageId;
        }else{
            url = "http://api.alloyinfo.example:8082/tm/Physical/GetOther?SessionId=" + Splash.SessionId
                    +"&MaterialId=" + MaterialId + "&languageId=" + languageId;
        }
        String[] params = new String[1];
        params[0] = url;
        ArrayList<JSONObject> readedJSONObjects = this.readUrlToJSON(params);
        try {
            JSONObject tmpJsonObject;

            ArrayList<JSONObject> JSONObjects = readedJSONObjects;
            tmpJsonObject = JSONObjects.get(0);
            tmpJsonObject = tmpJsonObject.getJSONObject("Direct");
            Object object = tmpJsonObject.get("Condition");
            if (object instanceof JSONObject)
            {
                JSONObject o = (JSONObject) object;
                ConditionModel c = new ConditionModel();
                c.ConditionId = o.getString("@ConditionId");
                c.Name = o.getString("@Name");

                object = o.get("Temperature");
                OfficialTemperatureListModel m1 = new OfficialTemperatureListModel();
                // One temperature arrives as an object and several as an array; the eleven
                // property reads are repeated in each branch.
                if(object instanceof JSONObject)
                {
                    JSONObject t = (JSONObject) object;
                    OfficialTemperatureModel t_m;
                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("ModulOfElasticity").getString("@Value");
                    // A property is stored with its temperature only when its value is not "-": a
                    // row at 20 with ModulOfElasticity 210 and Density - adds (20, 210) to
                    // modulOfElasticity and nothing to density.
                    if (!t_m.value.equals("-"))
                        m1.modulOfElasticity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("MeanCoefficient").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.meanCoefficient.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("ThermalConductivity").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.thermalConductivity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("ThermalCapacity").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.thermalCapacity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("ElecricalResistivity").getString("@Value");
                    if (!t_m.value.equals("-"))
                       m1.electricalResistivity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("Density").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.density.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("Poisson").getString("@Value");
                    if (!t_m.value.equals("-"))
                       m1.poissonsCoeficient.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("DynamicModulusOfElasticity").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.dynamicModulusOfElasticity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("CompressiveModulusOfElasticity").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.compressiveModulusOfElasticity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("ShearModulus").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.shearModulus.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("MeltingTemperature").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.meltingTemperature.add(t_m);
                }
                else
                {
                    JSONArray tArray = (JSONArray) object;
                    int count1 = tArray.length();

                    for (int j= 0; j < count1; j++)
                    {
                        JSONObject t = tArray.getJSONObject(j);
                        OfficialTemperatureModel t_m;
                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ModulOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.modulOfElasticity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("MeanCoefficient").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.meanCoefficient.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ThermalConductivity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.thermalConductivity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ThermalCapacity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.thermalCapacity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ElecricalResistivity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.electricalResistivity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("Density").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.density.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("Poisson").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.poissonsCoeficient.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("DynamicModulusOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.dynamicModulusOfElasticity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("CompressiveModulusOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.compressiveModulusOfElasticity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ShearModulus").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.shearModulus.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("MeltingTemperature").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.meltingTemperature.add(t_m);
                    }
                }
                // The pair is added only after all temperatures of the condition parsed, so an
                // absent property key drops that whole condition and ends parsing of later ones,
                // while earlier conditions remain.
                m.temperatures.add(m1);
                m.conditions.add(c);
            }
            else
            {
                // Several conditions: the same two-level parsing runs for each array element.
                JSONArray jsonArray = (JSONArray) object;
                int count = jsonArray.length();
                for(int i = 0; i < count; i++){
                    JSONObject o = jsonArray.getJSONObject(i);

                    ConditionModel c = new ConditionModel();
                    c.ConditionId = o.getString("@ConditionId");
                    c.Name = o.getString("@Name");

                    object = o.get("Temperature");
                    OfficialTemperatureListModel m1 = new OfficialTemperatureListModel();
                    if(object instanceof JSONObject)
                    {
                        JSONObject t = (JSONObject) object;
                        OfficialTemperatureModel t_m;
                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ModulOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.modulOfElasticity.add(t_m);
                       
                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("MeanCoefficient").getString("@Value");
                        if (!t_m.value.equals("-"))
                          m1.meanCoefficient.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ThermalConductivity").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.thermalConductivity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ThermalCapacity").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.thermalCapacity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ElecricalResistivity").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.electricalResistivity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("Density").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.density.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("Poisson").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.poissonsCoeficient.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("DynamicModulusOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                                m1.dynamicModulusOfElasticity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("CompressiveModulusOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.compressiveModulusOfElasticity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ShearModulus").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.shearModulus.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("MeltingTemperature").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.meltingTemperature.add(t_m);
                    }
                    else
                    {
                        JSONArray tArray = (JSONArray) object;
                        int count1 = tArray.length();
                        for (int j= 0; j < count1; j++)
                        {
                            JSONObject t = tArray.getJSONObject(j);
                            OfficialTemperatureModel t_m;
                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("ModulOfElasticity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.modulOfElasticity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("MeanCoefficient").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.meanCoefficient.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("ThermalConductivity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.thermalConductivity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("ThermalCapacity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.thermalCapacity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("ElecricalResistivity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.electricalResistivity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("Density").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.density.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("Poisson").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.poissonsCoeficient.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("DynamicModulusOfElasticity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.dynamicModulusOfElasticity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("CompressiveModulusOfElasticity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.compressiveModulusOfElasticity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("ShearModulus").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.shearModulus.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("MeltingTemperature").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.meltingTemperature.add(t_m);
                        }
                    }
                    m.temperatures.add(m1);
                    m.conditions.add(c);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Magnetic data from the PhysicalMagnetic endpoint; official selects PhysicalOfficialData and
     * otherwise PhysicalOtherData under Result.PhysicalMagneticProperties. The five sections are
     * read in separate tries, so an absent one only leaves its field unset.
     */
    public PhysicalMagneticModel getMagnetic(int materialId, String languageId, boolean official){
        String url;
        url = "http://api.alloyinfo.example:8082/tm/physical/PhysicalMagnetic?SessionId=" + Splash.SessionId
                + "&MaterialId=" + materialId + "&languageId=" + languageId;

        String[] params = new String[1];
        params[0] = url;
        ArrayList<JSONObject> readedJSONObjects = this.readUrlToJSON(params);
        PhysicalMagneticModel m = new PhysicalMagneticModel();
        try {
            String type;
            if (official)
                type = "PhysicalOfficialData";
            else
                type = "PhysicalOtherData";

            JSONObject tmpJsonObject = readedJSONObjects.get(0);
                tmpJsonObject = tmpJsonObject.getJSONObject("Result");
                tmpJsonObject = tmpJsonObject.getJSONObject("PhysicalMagneticProperties");
                tmpJsonObject = tmpJsonObject.getJSONObject(type);

            Object o = null;
            try {
                o = tmpJsonObject.getJSONObject("Conditions").get("Condition");
                m.conditions = this.getPhysicalMagneticConditions(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Field pairing as coded: core, polar and ind properties go through
                // getPhysicalMagneticProperty into coreProperties, polarProperties and
                // independentProperties, while the additional properties go through
                // getPhysicalIndProperty into dependentProperties.
                o = tmpJsonObject.getJSONObject("PhysicalCoreProperties").get("PhysicalDependentProperty");
                m.coreProperties = this.getPhysicalMagneticProperty(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                o = tmpJsonObject.getJSONObject("PhysicalPolarProperties").get("PhysicalDependentProperty");
                m.polarProperties = this.getPhysicalMagneticProperty(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
            o = tmpJsonObject.getJSONObject("PhysicalIndProperties").get("PhysicalDependentProperty");
            m.independentProperties = this.getPhysicalMagneticProperty(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                o = tmpJsonObject.getJSONObject("PhysicalAdditionalProperties").get("PhysicalAdditionalProperty");
                m.dependentProperties = this.getPhysicalIndProperty(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    /**
     * Turns one Condition object or an array of them into PhysicalMagneticCondition rows with a
     * name and a numeric id; a failure keeps the rows read before it.
     */
    public ArrayList<PhysicalMagneticCondition> getPhysicalMagneticConditions(Object object){
        JSONObject o;
        ArrayList<PhysicalMagneticCondition> result = new ArrayList<PhysicalMagneticCondition>();
        try{
            if (object instanceof JSONObject)
            {
                o = (JSONObject) object;
                PhysicalMagneticCondition c = new PhysicalMagneticCondition();
                c.name = o.getString("@Name");
                c.conditionId = o.getInt("@ConditionId");
                result.add(c);
            }
            else{
                JSONArray jsonArray = (JSONArray) object;
                int count = jsonArray.length();
                for(int i = 0; i < count; i++){
                    o = jsonArray.getJSONObject(i);
                    PhysicalMagneticCondition c = new PhysicalMagneticCondition();
                    c.name = o.getString("@Name");
                    c.conditionId = o.getInt("@ConditionId");
                    result.add(c);
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList<MagneticProperty> getPhysicalMagneticProperty(Object object){
        JSONObject o;
        ArrayList<MagneticProperty> result = new ArrayList<MagneticProperty>();
        try{
            if (object instanceof JSONObject)
            {
                o = (JSONObject) object;
                MagneticProperty c = new MagneticProperty();
                c.cL_Wkg = o.getString("@CLWkg");
                c.type = o.getString("@Type");
                c.T = o.getString("@T");
                c.cL_T = o.getString("@CLT");
                c.cL_HZ = o.getString("@CLHz");
                c.H = o.getString("@H");
                c.no = o.getString("@ConditionId");
                result.add(c);
            }
            else{
                JSONArray jsonArray = (JSONArray) object;
                int count = jsonArray.length();
                for(int i = 0; i < count; i++){
                    o = jsonArray.getJSONObject(i);
                    MagneticProperty c = new MagneticProperty();
                    c.cL_Wkg = o.getString("@CLWkg");
                    c.type = o.getString("@Type");
                    c.T = o.getString("@T");
                    c.cL_T = o.getString("@CLT");
                    c.cL_HZ = o.getString("@CLHz");
                    c.H = o.getString("@H");
                    c.no = o.getString("@ConditionId");
                    result.add(c);
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }



    /**
     * parses individual physical properties and collects them through webServicesPLUS.
     * <p>
     * * the server returns a single object as {} and several objects as an array.
     *
     * @param output either one JSONObject or a JSONArray of property objects.
     * @return it returns the ArrayList of property models.
     */
    public ArrayList<MechanicalPropertyTempModel> getPhysicalIndProperty(Object output) {
        ArrayList<MechanicalPropertyTempModel> holderList = new ArrayList<>();
        // A new webServicesPLUS helper is created per call; models reach holderList in this method
        // only through its checkContentOfProperties, which receives the list and each model in
        // reply order. Each model keeps @Name as type, @Approx as aprox, min, max, comment and
        // @ConditionId as no.
        webServicesPLUS wSPlus = new webServicesPLUS(context);
        try {
            if (output instanceof JSONObject) {
                JSONObject tempObjectForPr = (JSONObject) output;
                MechanicalPropertyModel phModelForIndPr = new MechanicalPropertyModel();
                phModelForIndPr.type = tempObjectForPr.getString("@Name");
                phModelForIndPr.aprox = tempObjectForPr.getString("@Approx");
                phModelForIndPr.min = tempObjectForPr.getString("@Min");
                phModelForIndPr.max = tempObjectForPr.getString("@Max");
                phModelForIndPr.comment = tempObjectForPr.getString("@Comment");
                phModelForIndPr.no = tempObjectForPr.getString("@ConditionId");
                wSPlus.checkContentOfProperties(
                        holderList,
                        phModelForIndPr);
            } else {
                JSONArray jarray = (JSONArray) output;
                int len = jarray.length();
                for (int x1 = 0; x1 < len; x1++) {
                    JSONObject tempObjectForPr = jarray.getJSONObject(x1);

                    MechanicalPropertyModel phModelForIndPr = new MechanicalPropertyModel();
                    phModelForIndPr.type = tempObjectForPr.getString("@Name");
                    phModelForIndPr.aprox = tempObjectForPr.getString("@Approx");
                    phModelForIndPr.min = tempObjectForPr.getString("@Min");
                    phModelForIndPr.max = tempObjectForPr.getString("@Max");
                    phModelForIndPr.comment = tempObjectForPr.getString("@Comment");
                    phModelForIndPr.no = tempObjectForPr.getString("@ConditionId");
                    wSPlus.checkContentOfProperties(
                            holderList,
                            phModelForIndPr);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holderList;
    }

    public ArrayList<FatiguePoint> getPhysicalCommentForCondition(int materialId, int conditionId, String langId) {
        ArrayList<FatiguePoint> points = new ArrayList<>();
        String phCommentUrl = "http://api.alloyinfo.example:8082/tm/physical/PhysicalCommentsForSelectedCondition?SessionId="
                + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + langId;
        String[] phUrlArray = {phCommentUrl};
        ArrayList<JSONObject> jsonObjects = readUrlToJSON(phUrlArray);
        try {
            Object jObject =
                    jsonObjects.get(0).getJSONObject("Result")
                            .getJSONObject("PhysicalComments").get("PhysicalComment");
            if (jObject instanceof JSONObject) {
                JSONObject tempObjectForPr = (JSONObject) jObject;
                FatiguePoint point = new FatiguePoint();
                point.xData = makeSpaceBeforeUppercaseLetter(tempObjectForPr.getString("@Type"));
                point.yData = tempObjectForPr.getString("@Value");
                points.add(point);
            } else {
                JSONArray jarray = (JSONArray) jObject;
                for (int x1 = 0; x1 < jarray.length(); x1++) {
                    JSONObject tempObjectForPr = jarray.getJSONObject(x1);
                    FatiguePoint point = new FatiguePoint();
                    point.xData = makeSpaceBeforeUppercaseLetter(tempObjectForPr.getString("@Type"));
                    point.yData = tempObjectForPr.getString("@Value");
                    points.add(point);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * this method is used to add space before the <B>CamelCase</B>
     * <p>
     * for instance it converts MinimumModulusOfElasticity to Minimum Modulus Of Elasticity.
     *
     * @param text is a word which has different case. Usually capitalized
     * @return it is text which has space before each word.
     */
    public String makeSpaceBeforeUppercaseLetter(String text) {
        //converts MyClass to My Class
        StringBuilder space = new StringBuilder(text);
        // Walking from the end means each insert only shifts characters already visited, so index
        // i in text still matches the builder. Index 0 is skipped, so no leading space appears.
        // Every capital gets a space, so runs of capitals split too: MPaValue becomes M Pa Value.
        for (int i = text.length() - 1; i > 0; i--)
            if (Character.isUpperCase(text.charAt(i)))
                space.insert(i, " ");
        String converted = space.toString();
        return converted;
    }

    /**
     * used to connect to server and get the data for HeatTreatment parameters.
     * the response holds a description and the diagrams; each diagram image is downloaded.
     *
     * @param parentMaterialId it is the each material unique ID.
     * @param index            it is the subgroup ID of the material.
     * @return the description model, if not empty, followed by one model per diagram.
     */
    // make heatTreatment List.
    public ArrayList<HeatTreatmentModel> getheatTreatment(int parentMaterialId, int index, Context context) {
        ArrayList<HeatTreatmentModel> heatTreatmentHolder = new ArrayList<>();
        // The language comes from the passed context's preferences, not from a parameter, and the
        // same id drives the diagram name translations below.
        String langId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        DataMapper dataBase = new DataMapper(context);
        //one response holds both the description and the diagrams.
        String diagramUrl =
                "http://api.alloyinfo.example:8082/tm/Properties/HeatTreatment?SessionId="
                        + Splash.SessionId + "&MaterialId=" + parentMaterialId + "&SubgroupId=" + index +
                        "&languageId=" + langId;
        String[] diagramUrlArr = {diagramUrl};
        //fetches the url and parses the response
        ArrayList<JSONObject> jsonObjects = readUrlToJSON(diagramUrlArr);
        try {
            // The description is read in its own try, so a reply without Comment still lets the
            // diagrams be read; an empty description is not added.
            HeatTreatmentModel httModel = new HeatTreatmentModel();
            httModel.Name = jsonObjects.get(0).getJSONObject("Result").getJSONObject("Comment").getString("@Description");
            //adds the model for it. if it does not have value, it will not be added.
            if (!httModel.Name.equals("")) heatTreatmentHolder.add(httModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            //the result may have no diagrams; then parsing fails and only the description is returned.
            Object jobjectForHT =
                    jsonObjects.get(0).getJSONObject("Result")
                            .getJSONObject("Diagrams").get("Diagram");
            if (jobjectForHT instanceof JSONObject) {
                JSONObject tempObjectForHt = (JSONObject) jobjectForHT;
                HeatTreatmentModel httModel = new HeatTreatmentModel();
                // A null translation falls back to the raw @Name. Each diagram image is downloaded
                // synchronously, one request per diagram, before its model is added, so the call
                // takes as long as all downloads together.
                String name = dataBase.getTranslationFor(tempObjectForHt.getString("@Name"), langId);
                if (name == null) name = tempObjectForHt.getString("@Name");
                httModel.Name = name;
                httModel.Url = tempObjectForHt.getString("@Url");
                //retrieving image from url.
                httModel.image = getHeatTreatmentGraph(httModel.Url);
                heatTreatmentHolder.add(httModel);
            } else {
                JSONArray jarray = (JSONArray) jobjectForHT;
                for (int x1 = 0; x1 < jarray.length(); x1++) {
                    JSONObject tempObjectForHt = jarray.getJSONObject(x1);
                    HeatTreatmentModel httModel = new HeatTreatmentModel();
                    String name = dataBase.getTranslationFor(tempObjectForHt.getString("@Name"), langId);
                    if (name == null) name = tempObjectForHt.getString("@Name");
                    httModel.Name = name;
                    httModel.Url = tempObjectForHt.getString("@Url");
                    //retrieving image from url.
                    httModel.image = getHeatTreatmentGraph(httModel.Url);
                    heatTreatmentHolder.add(httModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heatTreatmentHolder;
    }

    /**
     * takes the URL of the image and retrieves the image. It is used to get the image of the diagrams.
     *
     * @param url is the URL which holds the image.
     * @return a BITMAP of the image.
     */
    public Bitmap getHeatTreatmentGraph(String url) {
        Bitmap bmp = null;
        // Only the file name after the last slash is escaped: spaces become %20 and the registered
        // sign becomes its UTF-8 percent form, while the path before it is kept as given. For
        // .../diagrams/Steel 1.png the request goes to .../diagrams/Steel%201.png. A URL without
        // any slash is escaped whole, since lastIndexOf gives -1 and the split point becomes 0.
        int indexOfOrigLastSlash = url.lastIndexOf('/') + 1;
        // image name has space. so we must handle the spaces in the name
        String newEncodedUrl;
        String firstPart = url.substring(0, indexOfOrigLastSlash);
        String secondPart =
                url.substring(
                        indexOfOrigLastSlash).replace(" ", "%20").replace("\u00ae", "%C2%AE");

        newEncodedUrl = firstPart + secondPart;
        try {
            URL strView = new URL(newEncodedUrl);
            // The cast expects getContent to return a stream; a failed cast, a network error or an
            // undecodable image all end with bmp left null, because decodeStream returns null for
            // data it cannot decode.
            InputStream in = (InputStream) strView.getContent();
            bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * this method is used to create the list of all similar materials of HeatTreatment.
     *
     * @param parentMaterialId it is the each material Holder unique ID.
     * @param orginalLangId    it is the language identifier for the web.
     * @return it is ArrayList of models. Each model sotres data about one row.
     */
    public ArrayList getheatTreatmentSimilar(int parentMaterialId, String orginalLangId) {
        ArrayList<SimilarListModel> similarHolder = new ArrayList<>();
        // Similar materials for the heat-treatment tab; the return type is a raw ArrayList holding
        // SimilarListModel entries.
        String url = "http://api.alloyinfo.example:8082/tm/Properties/HeatTreatmentSimilarMaterials?"
                + "SessionId=" + Splash.SessionId + "&MaterialId=" + parentMaterialId + "&languageId=" + orginalLangId;
        String[] urls = {url};
        //fetches the url and parses the response
        ArrayList<JSONObject> jsonObjects = readUrlToJSON(urls);
        try {
            Object jobjectForSimilar =
                    jsonObjects.get(0).getJSONObject("Result")
                            .getJSONObject("SimilarMaterials").get("SimilarMaterial");
            if (jobjectForSimilar instanceof JSONObject) {
                JSONObject tempObject = (JSONObject) jobjectForSimilar;
                SimilarListModel similarModel = new SimilarListModel();
                similarModel.name = tempObject.getString("@Name");
                similarModel.standard = tempObject.getString("@Standard");
                similarModel.country = tempObject.getString("@Country");
                similarModel.category = tempObject.getString("@EquivalencyCategory");
                similarModel.materialId = tempObject.getInt("@MaterialId");
                similarHolder.add(similarModel);
            } else {
                JSONArray jarray = (JSONArray) jobjectForSimilar;
                int len = jarray.length();
                for (int x1 = 0; x1 < len; x1++) {
                    JSONObject tempObject = jarray.getJSONObject(x1);
                    SimilarListModel similarModel = new SimilarListModel();
                    similarModel.name = tempObject.getString("@Name");
                    similarModel.standard = tempObject.getString("@Standard");
                    similarModel.country = tempObject.getString("@Country");
                    similarModel.category = tempObject.getString("@EquivalencyCategory");
                    similarModel.materialId = tempObject.getInt("@MaterialId");
                    similarHolder.add(similarModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return similarHolder;
    }

    /**
     * this is used to get list of all references about the selected condition.
     *
     * @param parentMaterialId       it is the each material Holder unique ID.
     * @param conditionId            the id number of a condition table.
     * @param selectedPropertiesNumb show the currently selected page. as each model is different.
     * @return return ArrayList, sotring the models of references of the current condition.
     */
    public ArrayList getSelectedReferencesFor(int parentMaterialId, int conditionId, int selectedPropertiesNumb) {
        ArrayList<SelectedReferenceModel> selectedReferenceHoler = new ArrayList<>();
        String url = "http://api.alloyinfo.example:8082/tm/Properties/ReferencesForSelectedCondition?" +
                "SessionId=" + Splash.SessionId + "&MaterialId=" + parentMaterialId + "&PropertiesGroupType=" +
                selectedPropertiesNumb + "&ConditionId=" + conditionId;
        String[] urls = {url};
        //fetches the url and parses the response
        ArrayList<JSONObject> jsonObjects = readUrlToJSON(urls);
        //make the list of references.
        try {
            // The length check counts the keys of SelectedReferences, so an empty object is
            // skipped without an exception. Otherwise a single Reference object gets order 1 and
            // an array is numbered 1, 2, 3 in reply order. No language parameter is sent.
            if (jsonObjects.get(0).getJSONObject("Result").getJSONObject("SelectedReferences").length() > 0) {
                // if there is just one object, it will be returned in {}
                Object jobjectForSimilar =
                        jsonObjects.get(0).getJSONObject("Result")
                                .getJSONObject("SelectedReferences").get("Reference");
                if (jobjectForSimilar instanceof JSONObject) {
                    JSONObject tempObject = (JSONObject) jobjectForSimilar;
                    SelectedReferenceModel selectedReferenceModel = new SelectedReferenceModel();
                    selectedReferenceModel.value = tempObject.getString("@Value");
                    selectedReferenceModel.order = 1;
                    selectedReferenceHoler.add(selectedReferenceModel);
                } else {
                    JSONArray jarray = (JSONArray) jobjectForSimilar;
                    int len = jarray.length();
                    for (int x1 = 0; x1 < len; x1++) {
                        JSONObject tempObject = jarray.getJSONObject(x1);
                        SelectedReferenceModel selectedReferenceModel = new SelectedReferenceModel();
                        selectedReferenceModel.value = tempObject.getString("@Value");
                        selectedReferenceModel.order = x1 + 1;
                        selectedReferenceHoler.add(selectedReferenceModel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return selectedReferenceHoler;
    }

    /**
     * this is used to get list of all references of the material for the selected page.
     *
     * @param parentMaterialId       it is the each material Holder unique ID.
     * @param selectedPropertiesNumb show the currently selected page. as each model is different.
     * @return return ArrayList, sotring the models of all references.
     */
    public ArrayList<SelectedReferenceModel> getAllReferencesFor(int parentMaterialId, int selectedPropertiesNumb) {
        ArrayList<SelectedReferenceModel> selectedReferenceHoler = new ArrayList<>();
        String url = "http://api.alloyinfo.example:8082/tm/Properties/AllReferences?SessionId=" + Splash.SessionId +
                "&MaterialId=" + parentMaterialId + "&PropertiesGroupType=" + selectedPropertiesNumb;
        String[] urls = {url};
        //fetches the url and parses the response
        ArrayList<JSONObject> jsonObjects = readUrlToJSON(urls);
        //make the list of references.
        try {
            // Same numbering as getSelectedReferencesFor but without the emptiness check: an
            // AllReferences element with no Reference key throws and returns the empty list.
            Object jobjectForSimilar =
                    jsonObjects.get(0).getJSONObject("Result")
                            .getJSONObject("AllReferences").get("Reference");
            if (jobjectForSimilar instanceof JSONObject) {
                JSONObject tempObject = (JSONObject) jobjectForSimilar;
                SelectedReferenceModel selectedReferenceModel = new SelectedReferenceModel();
                selectedReferenceModel.value = tempObject.getString("@Value");
                selectedReferenceModel.order = 1;
                selectedReferenceHoler.add(selectedReferenceModel);
            } else {
                JSONArray jarray = (JSONArray) jobjectForSimilar;
                int len = jarray.length();
                for (int x1 = 0; x1 < len; x1++) {
                    JSONObject tempObject = jarray.getJSONObject(x1);
                    SelectedReferenceModel selectedReferenceModel = new SelectedReferenceModel();
                    selectedReferenceModel.value = tempObject.getString("@Value");
                    selectedReferenceModel.order = x1 + 1;
                    selectedReferenceHoler.add(selectedReferenceModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return selectedReferenceHoler;

    }

    /**
     * this will get the machinability conditions of the material, one model per condition.
     * <p>
     * * It is used to parse JSOn data retuned from the server and parse them against their data container.
     * * it is rerturned by Machinability webservice.
     *
     * @param parentMaterialId it is the each material Holder unique ID.
     * @param orginalLangId    it is the language identifier for the web.
     * @return it returns the ArrayList of machinability models.
     */
    public ArrayList<MachinabilityDetailsModel> getMachinabilityDetails(int parentMaterialId, String orginalLangId) {
        ArrayList<MachinabilityDetailsModel> tempHolder = new ArrayList<>();
        String machinabilityUrl =
                "http://api.alloyinfo.example:8082/tm/Properties/Machinability?"
                        + "SessionId=" + Splash.SessionId + "&MaterialId=" + parentMaterialId
                        + "&languageId=" + orginalLangId;
        String[] machinabilityUrlList = {machinabilityUrl};
        //fetches the url and parses the response
        ArrayList<JSONObject> jsonObjects = readUrlToJSON(machinabilityUrlList);
        try {
            // Only Result.Conditions.Condition is read; an absent attribute ends parsing and
            // returns the rows collected so far.
            Object jobjectForSimilar =
                    jsonObjects.get(0).getJSONObject("Result")
                            .getJSONObject("Conditions").get("Condition");
            if (jobjectForSimilar instanceof JSONObject) {
                JSONObject tempObject = (JSONObject) jobjectForSimilar;
                MachinabilityDetailsModel machinabilityDetModel = new MachinabilityDetailsModel();
                machinabilityDetModel.title = tempObject.getString("@Name");
                machinabilityDetModel.machinability = tempObject.getString("@Machinability");
                machinabilityDetModel.description = tempObject.getString("@Description");
                machinabilityDetModel.comment = tempObject.getString("@Comment");
                machinabilityDetModel.reference = tempObject.getString("@Reference");
                tempHolder.add(machinabilityDetModel);
            } else {
                JSONArray jarray = (JSONArray) jobjectForSimilar;
                int len = jarray.length();
                for (int x1 = 0; x1 < len; x1++) {
                    JSONObject tempObject = jarray.getJSONObject(x1);
                    MachinabilityDetailsModel machinabilityDetModel = new MachinabilityDetailsModel();
                    machinabilityDetModel.title = tempObject.getString("@Name");
                    machinabilityDetModel.machinability = tempObject.getString("@Machinability");
                    machinabilityDetModel.description = tempObject.getString("@Description");
                    machinabilityDetModel.comment = tempObject.getString("@Comment");
                    machinabilityDetModel.reference = tempObject.getString("@Reference");
                    tempHolder.add(machinabilityDetModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempHolder;
    }

    /**
     * this method is used to create the list of all similar materials in parent.
     * <p>
     * * make list of similar materials of Machinability.
     *
     * @param parentMaterialId it is the each material Holder unique ID.
     * @param orginalLangId    it is the language identifier for the web.
     * @return it is ArrayList of models. Each model sotres data about one row.
     */
    public ArrayList getMachinabilitySimilar(int parentMaterialId, String orginalLangId) {
        ArrayList<SimilarListModel> similarHolder = new ArrayList<>();
        // Same request and parsing as getheatTreatmentSimilar, against the machinability endpoint.
        String url = "http://api.alloyinfo.example:8082/tm/Properties/MachinabilitySimilarMaterials?"
                + "SessionId=" + Splash.SessionId + "&MaterialId=" + parentMaterialId + "&languageId=" + orginalLangId;
        String[] urls = {url};
        //fetches the url and parses the response
        ArrayList<JSONObject> jsonObjects = readUrlToJSON(urls);
        try {
            Object jobjectForSimilar =
                    jsonObjects.get(0).getJSONObject("Result")
                            .getJSONObject("SimilarMaterials").get("SimilarMaterial");
            if (jobjectForSimilar instanceof JSONObject) {
                JSONObject tempObject = (JSONObject) jobjectForSimilar;
                SimilarListModel similarModel = new SimilarListModel();
                similarModel.name = tempObject.getString("@Name");
                similarModel.standard = tempObject.getString("@Standard");
                similarModel.country = tempObject.getString("@Country");
                similarModel.category = tempObject.getString("@EquivalencyCategory");
                similarModel.materialId = tempObject.getInt("@MaterialId");
                similarHolder.add(similarModel);
            } else {
                JSONArray jarray = (JSONArray) jobjectForSimilar;
                int len = jarray.length();
                for (int x1 = 0; x1 < len; x1++) {
                    JSONObject tempObject = jarray.getJSONObject(x1);
                    SimilarListModel similarModel = new SimilarListModel();
                    similarModel.name = tempObject.getString("@Name");
                    similarModel.standard = tempObject.getString("@Standard");
                    similarModel.country = tempObject.getString("@Country");
                    similarModel.category = tempObject.getString("@EquivalencyCategory");
                    similarModel.materialId = tempObject.getInt("@MaterialId");
                    similarHolder.add(similarModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return similarHolder;
    }

    /**
     * this is a list of models which will show all the list of them. It shows the conditions of Metallography.
     *
     * @param parentMaterialId it is the each material Holder unique ID.
     * @param orginalLangId    it is the language identifier for the web.
     * @return it is ArrayList of models. Each model sotres data about one row.
     */
    public ArrayList getMetallography(int parentMaterialId, String orginalLangId) {
        ArrayList<MetallographyConditionModel> similarHolder = new ArrayList<>();
        String url = "http://api.alloyinfo.example:8082/tm/Properties/MetallographyConditions?"
                + "SessionId=" + Splash.SessionId + "&MaterialId=" + parentMaterialId + "&languageId=" +
                orginalLangId;
        String[] urls = {url};
        //fetches the url and parses the response
        ArrayList<JSONObject> jsonObjects = readUrlToJSON(urls);
        try {

            // Conditions keep their numeric @Order, but the list stays in reply order and is not
            // sorted here.
            Object jobjectForSimilar =
                    jsonObjects.get(0).getJSONObject("Result")
                            .getJSONObject("Conditions").get("Condition");
            if (jobjectForSimilar instanceof JSONObject) {
                JSONObject tempObject = (JSONObject) jobjectForSimilar;
                MetallographyConditionModel metModel = new MetallographyConditionModel();
                metModel.Order = tempObject.getInt("@Order");
                metModel.Value = tempObject.getString("@Value");
                similarHolder.add(metModel);
            } else {
                JSONArray jarray = (JSONArray) jobjectForSimilar;
                int len = jarray.length();
                for (int x1 = 0; x1 < len; x1++) {
                    JSONObject tempObject = jarray.getJSONObject(x1);
                    MetallographyConditionModel metModel = new MetallographyConditionModel();
                    metModel.Order = tempObject.getInt("@Order");
                    metModel.Value = tempObject.getString("@Value");
                    similarHolder.add(metModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return similarHolder;
    }

    /**
     * this method is used to create the list of all similar materials in parent.
     * <p>
     * * make list of similar materials of Metallogrpahy.
     *
     * @param parentMaterialId it is the each material Holder unique ID.
     * @param orginalLangId    it is the language identifier for the web.
     * @return it is ArrayList of models. Each model sotres data about one row.
     */
    public ArrayList<SimilarListModel> getMetallographySimilar(int parentMaterialId, String orginalLangId) {
        ArrayList<SimilarListModel> similarHolder = new ArrayList<>();
        // Same parsing as the other similar lists, against the metallography endpoint.
        String url = "http://api.alloyinfo.example:8082/tm/Properties/MetallographySimilarMaterials?"
                + "SessionId=" + Splash.SessionId + "&MaterialId=" + parentMaterialId + "&languageId=" + orginalLangId;
        String[] urls = {url};
        //fetches the url and parses the response
        ArrayList<JSONObject> jsonObjects = readUrlToJSON(urls);
        try {
            Object jobjectForSimilar =
                    jsonObjects.get(0).getJSONObject("Result")
                            .getJSONObject("SimilarMaterials").get("SimilarMaterial");

            if (jobjectForSimilar instanceof JSONObject) {
                JSONObject tempObject = (JSONObject) jobjectForSimilar;
                SimilarListModel similarModel = new SimilarListModel();
                similarModel.name = tempObject.getString("@Name");
                similarModel.standard = tempObject.getString("@Standard");
                similarModel.country = tempObject.getString("@Country");
                similarModel.category = tempObject.getString("@EquivalencyCategory");
                similarModel.materialId = tempObject.getInt("@MaterialId");
                similarHolder.add(similarModel);
            } else {
                JSONArray jarray = (JSONArray) jobjectForSimilar;
                int len = jarray.length();
                for (int x1 = 0; x1 < len; x1++) {
                    JSONObject tempObject = jarray.getJSONObject(x1);
                    SimilarListModel similarModel = new SimilarListModel();
                    similarModel.name = tempObject.getString("@Name");
                    similarModel.standard = tempObject.getString("@Standard");
                    similarModel.country = tempObject.getString("@Country");
                    similarModel.category = tempObject.getString("@EquivalencyCategory");
                    similarModel.materialId = tempObject.getInt("@MaterialId");
                    similarHolder.add(similarModel);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return similarHolder;
    }




   //--------------- Metallography ------------------------------------
	public ArrayList getMetallographySelectedCondition(int materialId,int conditionId,String languageId)
	  {
		  // Returns a raw list of five lists in fixed order: general info points, microstructures
		  // with images, chemical composition rows, selected references and all references. All
		  // references come from a separate getAllReferencesFor call with properties group type 8,
		  // made before this reply is parsed, so that list is filled even when the rest fails. The
		  // remaining sections are parsed in one try in the order selected references, general
		  // info, microstructures, compositions, so a failing section leaves it and those after it
		  // empty.
		  ArrayList output=new ArrayList();
		  String url="http://api.materials-service.example:8082/tm/Properties/MetallographyConditionDetails?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;
			String[] params={url};
			ArrayList<JSONObject> result=readUrlToJSON(params);
		
			
			ArrayList<FatiguePoint>  infoPoints=new ArrayList<FatiguePoint>();
			ArrayList<MetalographyMicrostructureModel> microstructures=new ArrayList<MetalographyMicrostructureModel>();
			ArrayList<MetallographyChemicalCompositionModel> compositions=new ArrayList<MetallographyChemicalCompositionModel>();
			ArrayList<SelectedReferenceModel> references=new ArrayList<SelectedReferenceModel>();
			
			// all references of the material
			ArrayList<SelectedReferenceModel> allReferences=getAllReferencesFor(materialId,8);
			
			try{
				// if there is one selected reference
				SelectedReferenceModel selectedReferenceModel;
				Object selectedReference=result.get(0).getJSONObject("Result")
				.getJSONObject("SelectedReferences").get("Reference");
				if(selectedReference instanceof JSONObject)
				{
				JSONObject json=(JSONObject) selectedReference;
            	selectedReferenceModel=new SelectedReferenceModel();
            	selectedReferenceModel.value=json.getString("@Value");
            	selectedReferenceModel.order=1;
            	references.add(selectedReferenceModel);
				}
				//if there are more than 1 selected references
				else
				{
					JSONArray array=(JSONArray) selectedReference;
				for(int i=0,size=array.length();i<size;i++)
				{
	            JSONObject json = array.getJSONObject(i);
	            selectedReferenceModel=new SelectedReferenceModel();
	            selectedReferenceModel.value=json.getString("@Value");
	            selectedReferenceModel.order=i+1;
	            references.add(selectedReferenceModel);
				}
				}
				
				
				// Get the general info
				JSONObject condition=result.get(0).getJSONObject("Result")
						.getJSONObject("Condition");
						//Heat Treatment
						FatiguePoint generalInfo=new FatiguePoint();
						// Four fixed rows with English labels as xData and the condition
						// attributes as yData: heat treatment under General Information, then
						// microstructure, etching medium and comment.
						generalInfo.yData=condition.getString("@HeatTreatment");
						generalInfo.xData="General Information";
						infoPoints.add(generalInfo);
						
						//MicroStructure
						FatiguePoint microstructureInfo=new FatiguePoint();
						microstructureInfo.yData=condition.getString("@Microstructure");
						microstructureInfo.xData="Microstructure";
						infoPoints.add(microstructureInfo);
						
						//Etching Medium
						FatiguePoint etchingInfo=new FatiguePoint();
						etchingInfo.yData=condition.getString("@EtchingMedium");
						etchingInfo.xData="Etching Medium";
						infoPoints.add(etchingInfo);
						
						//Comment
						FatiguePoint commentInfo=new FatiguePoint();
						commentInfo.yData=condition.getString("@Comment");
						commentInfo.xData="Comment";
						infoPoints.add(commentInfo);
				// Get Microstructures list
				Object microstructureNode=result.get(0).getJSONObject("Result").getJSONObject("Microstructures").get("Microstructure");
				if(microstructureNode instanceof JSONObject)
				{
					JSONObject json=(JSONObject) microstructureNode;
					MetalographyMicrostructureModel microstructure=new MetalographyMicrostructureModel();
					microstructure.enlargement=json.getString("@Enlargement");
					// Spaces in the file name become %20 before it is appended to the fixed image
					// folder URL. The escaped URL is kept in filename, and its image is downloaded
					// synchronously through getHeatTreatmentGraph, which finds no spaces left to
					// escape.
					String fileName=json.getString("@Filename").replace(" ", "%20");
					String fileUrl="http://test.materials-service.example/prod/Content/static/metallography/"+fileName;
					microstructure.filename=fileUrl;
					microstructure.image=getHeatTreatmentGraph(fileUrl);
					microstructures.add(microstructure);
				}
				else
				{
				JSONArray array=(JSONArray) microstructureNode;
				for(int i=0,size=array.length();i<size;i++)
				{
	            JSONObject json = array.getJSONObject(i);
	            MetalographyMicrostructureModel microstructure=new MetalographyMicrostructureModel();
	            microstructure.enlargement=json.getString("@Enlargement");
	            String fileName=json.getString("@Filename").replace(" ", "%20");
	            String fileUrl="http://test.materials-service.example/prod/Content/static/metallography/"+fileName;
	            microstructure.filename=fileUrl;
	            microstructure.image=getHeatTreatmentGraph(fileUrl);
				microstructures.add(microstructure);
	           
				}
				} 
				
				//		Get Compositions list
				Object compositionNode=result.get(0).getJSONObject("Result").getJSONObject("Compositions").get("Composition");
				if(compositionNode instanceof JSONObject)
				{
					JSONObject json=(JSONObject) compositionNode;
					MetallographyChemicalCompositionModel composition=new MetallographyChemicalCompositionModel();
					// Composition rows keep approximate value, criterion, max and min as strings.
					composition.approx=json.getString("@Approx");
					composition.criteria=json.getString("@Criteria");
					composition.max=json.getString("@Max");
					composition.min=json.getString("@Min");
					compositions.add(composition);
				}
				else{
					JSONArray array=(JSONArray) compositionNode;
				for(int i=0,size=array.length();i<size;i++)
				{
	            JSONObject json = array.getJSONObject(i);
	            MetallographyChemicalCompositionModel composition=new MetallographyChemicalCompositionModel();
	            composition.approx=json.getString("@Approx");
	            composition.criteria=json.getString("@Criteria");
	            composition.max=json.getString("@Max");
	            composition.min=json.getString("@Min");
				compositions.add(composition);
				}
				} 
			
			
			}catch (JSONException e) {
				e.printStackTrace();
			}
		
			// The five lists are added after the catch in the fixed order, so callers can read
			// them by index even after a failure.
			output.add(infoPoints);
			output.add(microstructures);
			output.add(compositions);
			output.add(references);
			output.add(allReferences);
		  return output;
	  }
	/**
	 * Standards for the metallography search from a form-encoded top-level array.
	 */
	public ArrayList<CountryStandardModel> getMetallographyListOfStandards(String languageId){
		
		ArrayList<CountryStandardModel> list=new ArrayList<CountryStandardModel>();
		String[] params={"http://api.materials-service.example:8082/tm/Metallography/ListOfStandards?SessionId="+Splash.SessionId+"&languageId="+languageId};
		ArrayList<JSONObject> response=readUrlToJSONDifferent(params);
		
		
		try{
		JSONArray messages = response.get(0).getJSONArray("Result");
			for(int i=0,size=messages.length();i<size;i++)
			{
			CountryStandardModel model=new CountryStandardModel();
            JSONObject json = messages.getJSONObject(i);
            model.Name=json.getString("StandardName");
            model.CountryStandardId=json.getString("CountryStandard");
            // CountryStandardId is the CountryStandard text with " / " plus the standard name
            // removed: with StandardName DIN and CountryStandard DE / DIN the id becomes DE. Text
            // without that pattern is kept whole.
            model.CountryStandardId=model.CountryStandardId.replace(" / "+model.Name, "");
            list.add(model);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Same layout and crosswise field mapping as getListOfGroups, for the metallography group
	 * filter.
	 */
	public ArrayList<PolyPLUSBasicModel> getMetallographyListOfGroups(String languageId){
		ArrayList<PolyPLUSBasicModel> list=new ArrayList<PolyPLUSBasicModel>();
		String[] params={"http://api.materials-service.example:8082/tm/Metallography/GroupOfMaterials?SessionId="+Splash.SessionId+"&languageId="+languageId};
		ArrayList<JSONObject> response=readUrlToJSONDifferent(params);
		
		
		try{
		JSONArray messages = response.get(0).getJSONArray("Result");
			for(int i=0,size=messages.length();i<size;i++)
			{
			PolyPLUSBasicModel model=new PolyPLUSBasicModel();
            JSONObject json = messages.getJSONObject(i);
            model.name=json.getString("filterName");
            model.subId=json.getInt("filterId");
            model.Id=json.getInt("filterSubId");
            model.value=json.getString("Id");

            list.add(model);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public MaterialListModel getMetallographyListOfMaterials(String material,String group,String standard,boolean directData,int pageNumber, Context context)
	 {
		try {
			material=URLEncoder.encode(material, "UTF-8");
			standard=URLEncoder.encode(standard, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MaterialListModel model=new MaterialListModel();
		ArrayList<MaterialItemModel> list=new ArrayList<MaterialItemModel>();
		String languageId=PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
		DataMapper dataMapper=new DataMapper(context);
		String metals=dataMapper.getTranslationFor("Metals", languageId);
		 String url="http://api.materials-service.example:8082/tm/Metallography/Search?sessionid="+Splash.SessionId+"&material="+material+"&group="+group+"&Standard="+standard+"&directData="+directData+"&Page="+pageNumber+"&LanguageId="+languageId;
		 String[] params={url};
		 ArrayList<JSONObject> response=readUrlToJSON(params);
		try {
			Object message= response.get(0).getJSONObject("Result").getJSONObject("Materials").get("Material");
			if(message instanceof JSONObject)
			{
				JSONObject json=(JSONObject) message;
				MaterialItemModel item=new MaterialItemModel();
				item.materialId=json.getInt("@Id");
				item.materialName=json.getString("@Name");
				item.country=json.getString("@Country");
				item.standard=json.getString("@Standard");
				item.MaterialTypeId=json.getString("@Type");
				item.materialTypeName=metals;
				
				list.add(item);
				
			}
			else{
			JSONArray messages=(JSONArray) message;	
			for(int i=0,size=messages.length();i<size;i++)
			{
			MaterialItemModel item=new MaterialItemModel();
            JSONObject json = messages.getJSONObject(i);
            item.materialId=json.getInt("@Id");
            item.materialName=json.getString("@Name");
            item.country=json.getString("@Country");
            item.standard=json.getString("@Standard");
            item.MaterialTypeId=json.getString("@Type");
            item.materialTypeName=metals;
            list.add(item);
			}
			}
			// The list and total are set only after every item parsed; the total is
			// @TotalNumberOfRecords parsed as a double.
			model.setMaterialList(list);
			model.setTotalItems(Double.parseDouble(response.get(0).getJSONObject("Result")
					.getString("@TotalNumberOfRecords")));
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return model;
	}
	
	//--------------- Direct Suppliers ------------------------------------
	public DirectSuppliersTableModel getDirectSuppliersList(int materialId, String country, String type ,String form, int pageNumber ,String languageId )
	 {
		 // Supplier rows for one page, filtered by country, type and form, which go into the query
		 // without encoding. Rows and the total count are parsed in separate tries, so a total can
		 // be set even when a row failed, while the row list is set only when every row parsed.
		 DirectSuppliersTableModel model=new DirectSuppliersTableModel();
		 String url="http://api.materials-service.example:8082/tm/DirectSuppliers/Suppliers?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&Country="+country+"&type="+type+"&form="+form+"&page="+pageNumber+"&languageId="+languageId;
		 String[] params={url};
		 ArrayList<JSONObject> result=readUrlToJSON(params);
		 ArrayList<DirectSuppliersItemModel> modelList=new ArrayList<DirectSuppliersItemModel>();
		 try {
			Object table=result.get(0).getJSONObject("Result")
					 .getJSONObject("DirectSuppliers").get("DirectSupplier");
			if(table instanceof JSONObject)
			{
				JSONObject json=(JSONObject) table;
				 DirectSuppliersItemModel item=new DirectSuppliersItemModel();
	            item.comment=json.getString("@Comment");
	            item.country=json.getString("@Country");
	            item.form=json.getString("@Form");
	            item.materialId=json.getInt("@MaterialId");
	            item.name=json.getString("@Name");
	            item.standard=json.getString("@Standard");
	            item.supplier=json.getString("@Supplier");
	            item.supplierId=json.getInt("@SupplierId");
	            item.type=json.getString("@Type");
	           
	           
	            modelList.add(item);
			}
			else{
			JSONArray array=(JSONArray) table;
			for(int i=0,size=array.length();i<size;i++)
			{
			 JSONObject json = array.getJSONObject(i);
			 DirectSuppliersItemModel item=new DirectSuppliersItemModel();
	            item.comment=json.getString("@Comment");
	            item.country=json.getString("@Country");
	            item.form=json.getString("@Form");
	            item.materialId=json.getInt("@MaterialId");
	            item.name=json.getString("@Name");
	            item.standard=json.getString("@Standard");
	            item.supplier=json.getString("@Supplier");
	            item.supplierId=json.getInt("@SupplierId");
	            item.type=json.getString("@Type");
	           
	           
	            modelList.add(item);
			}
			
			}
			  model.setTableList(modelList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 try {
			// The total is read from @TotalItemsFound on the DirectSuppliers element, independent
			// of the rows above.
			model.setTotalItems(  Double.parseDouble(result.get(0).getJSONObject("Result")
			   			 .getJSONObject("DirectSuppliers").getString("@TotalItemsFound")) );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		 
		return  model;
	 }
	/**
	 * Country, type and form filter options for the direct-supplier search, read in that order in
	 * one try. Each section is taken with getJSONArray, so a section holding a single object
	 * throws and leaves it and the later sections empty. All three lists are assigned to
	 * wholeModel even after a failure.
	 */
	public DirectSupplierWholeModel getDirectSuppliersFilters(int materialId,String languageId)
	{
		DirectSupplierWholeModel wholeModel=new DirectSupplierWholeModel();
		String url="http://api.materials-service.example:8082/tm/DirectSuppliers/SearchFilters?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&languageId="+languageId;
		String[] params={url};
		ArrayList<JSONObject> result=readUrlToJSON(params);
		ArrayList<DirectSuppliersCountryModel> countryList=new ArrayList<DirectSuppliersCountryModel>();
		ArrayList<DirectSuppliersTypeModel> typeList=new ArrayList<DirectSuppliersTypeModel>();
		ArrayList<DirectSuppliersFormModel> formList=new ArrayList<DirectSuppliersFormModel>();
		
		try {
			JSONArray country=result.get(0).getJSONObject("Result")
					 .getJSONObject("DirectSuppliersSearch").getJSONObject("Countries")
					 .getJSONArray("Country");
			if((Object) country instanceof JSONObject)
			{
				JSONObject json=(JSONObject) (Object) country;
				DirectSuppliersCountryModel countryModel=new DirectSuppliersCountryModel();
	           	 countryModel.Name=json.getString("@Name");
	           	countryModel.CountryId=json.getString("@CountryId");
	           	 countryList.add(countryModel);
			}
			else{
			JSONArray array=(JSONArray) country;
			for(int i=0,size=array.length();i<size;i++)
			{
			 JSONObject json = array.getJSONObject(i);
			 DirectSuppliersCountryModel countryModel=new DirectSuppliersCountryModel();
	           	 countryModel.Name=json.getString("@Name");
	           	countryModel.CountryId=json.getString("@CountryId");
	           	 countryList.add(countryModel);
			}
			}
			JSONArray type=result.get(0).getJSONObject("Result")
					 .getJSONObject("DirectSuppliersSearch").getJSONObject("Types")
					 .getJSONArray("Type");
			if((Object) country instanceof JSONObject)
			{
				JSONObject json=(JSONObject) (Object) type;
				DirectSuppliersTypeModel typeModel=new DirectSuppliersTypeModel();
				typeModel.Name=json.getString("@Name");
				typeModel.TypeId=json.getString("@TypeId");
	           	 typeList.add(typeModel);
			}
			else{
			JSONArray array=(JSONArray) type;
			for(int i=0,size=array.length();i<size;i++)
			{
			 JSONObject json = array.getJSONObject(i);
			 DirectSuppliersTypeModel typeModel=new DirectSuppliersTypeModel();
			 typeModel.Name=json.getString("@Name");
			 typeModel.TypeId=json.getString("@TypeId");
	           	 typeList.add(typeModel);
			}
			}
			JSONArray form=result.get(0).getJSONObject("Result")
					 .getJSONObject("DirectSuppliersSearch").getJSONObject("Forms")
					 .getJSONArray("Form");
			if((Object) country instanceof JSONObject)
			{
				JSONObject json=(JSONObject) (Object) form;
				DirectSuppliersFormModel formModel=new DirectSuppliersFormModel();
				formModel.Name=json.getString("@Name");
				formModel.FormId=json.getString("@FormId");
	           	 formList.add(formModel);
			}
			else{
			JSONArray array=(JSONArray) form;
			for(int i=0,size=array.length();i<size;i++)
			{
			 JSONObject json = array.getJSONObject(i);
			 DirectSuppliersFormModel formModel=new DirectSuppliersFormModel();
			 formModel.Name=json.getString("@Name");
			 formModel.FormId=json.getString("@FormId");
	           	 formList.add(formModel);
			}
			}
		} catch (JSONException e) {
				e.printStackTrace();
		}
		
		wholeModel.countryList=countryList;
		wholeModel.typeList=typeList;
		wholeModel.formList=formList;
		return wholeModel;
	}
	/**
	 * Head office rows for one supplier: address, site and type. getDirectSuppliersBranchOffices
	 * requests the same SupplierDetails URL and reads the BranchOffices part of the reply.
	 */
	public ArrayList<HeadOfficeModel> getDirectSuppliersDetails(int materialId,int supplierId, String languageId)
	{
		ArrayList<HeadOfficeModel> listHeadOffice=new ArrayList<HeadOfficeModel>();
		String url="http://api.materials-service.example:8082/tm/DirectSuppliers/SupplierDetails?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&SupplierId="+supplierId+"&languageId="+languageId;
		 String[] params={url};
		 ArrayList<JSONObject> response=readUrlToJSON(params);
		 
		
		 try {
			 Object message= response.get(0).getJSONObject("Result").getJSONObject("SupplierOffices").get("HeadOffice");
				if(message instanceof JSONObject)
				{
					JSONObject json=(JSONObject) message;
					HeadOfficeModel item=new HeadOfficeModel();
					item.adress=json.getString("@Address");
					item.site=json.getString("@Site");
					item.type=json.getString("@Type");
					listHeadOffice.add(item);
					
				}
				else{
				JSONArray messages=(JSONArray) message;	
				for(int i=0,size=messages.length();i<size;i++)
				{
				HeadOfficeModel item=new HeadOfficeModel();
	            JSONObject json = messages.getJSONObject(i);
	           item.adress=json.getString("@Address");
	           item.site=json.getString("@Site");
	           item.type=json.getString("@Type");
	            listHeadOffice.add(item);
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 
		return listHeadOffice;
	}
	/**
	 * Branch offices nested under SupplierOffices.BranchOffices of the SupplierDetails reply; the
	 * supplier name has &amp; turned into &, so A &amp; B becomes A & B.
	 */
	public ArrayList<BranchOfficesModel> getDirectSuppliersBranchOffices(int materialId,int supplierId,String languageId)
	{
		ArrayList<BranchOfficesModel> branchOfficesList=new ArrayList<BranchOfficesModel>();
		String url="http://api.materials-service.example:8082/tm/DirectSuppliers/SupplierDetails?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&SupplierId="+supplierId+"&languageId="+languageId;
		 String[] params={url};
		 ArrayList<JSONObject> response=readUrlToJSON(params);
		
		 try {
			 Object message= response.get(0).getJSONObject("Result").getJSONObject("SupplierOffices")
					 .getJSONObject("BranchOffices").get("BranchOffice");
				if(message instanceof JSONObject)
				{
					JSONObject json=(JSONObject) message;
					BranchOfficesModel item=new BranchOfficesModel();
					item.address=json.getString("@Address");
					item.city=json.getString("@City");
					item.country=json.getString("@Country");
					item.supplier=json.getString("@Supplier").replace("&amp;", "&");
					branchOfficesList.add(item);
					
				}
				else{
				JSONArray messages=(JSONArray) message;	
				for(int i=0,size=messages.length();i<size;i++)
				{
				BranchOfficesModel item=new BranchOfficesModel();
	            JSONObject json = messages.getJSONObject(i);
	            item.address=json.getString("@Address");
				item.city=json.getString("@City");
				item.country=json.getString("@Country");
				item.supplier=json.getString("@Supplier").replace("&amp;", "&");
	            branchOfficesList.add(item);
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return branchOfficesList;
	}



    /**
     * Materials offered by one supplier, one page at a time; all nine category labels are
     * translated before the request.
     */
    public MaterialsDirectSupplierModel getDirectSuppliersMaterials(int id,int supplierId,int page,String langId){
        MaterialsDirectSupplierModel model = new MaterialsDirectSupplierModel();
        ArrayList<MaterialsDirectSupplierModelItem> materialDirectList = new ArrayList<MaterialsDirectSupplierModelItem>();

        String urlSearch = "http://api.alloyinfo.example:8082/tm/DirectSuppliers/SupplierMaterials?SessionId="+ Splash.SessionId+"&MaterialId="+id+"&SupplierId="+supplierId+"&Page="+page+"&languageId="+langId;

        DataMapper dataMapper = new DataMapper(context);

        String metals = dataMapper.getTranslationFor("Metals",langId);
        String polymers = dataMapper.getTranslationFor("Polymers",langId);
        String ceramics = dataMapper.getTranslationFor("Ceramics",langId);
        String composits =dataMapper.getTranslationFor("Composites",langId);
        String fibers =dataMapper.getTranslationFor("Fibers",langId);
        String cement = dataMapper.getTranslationFor("Cements",langId);
        String foams = dataMapper.getTranslationFor("Foams",langId);
        String honeycombs=dataMapper.getTranslationFor("Honeycombs",langId);
        String wood = dataMapper.getTranslationFor("Wood",langId);

        ArrayList<JSONObject> list = readUrlToJSON(new String[]{urlSearch});
        try{
            JSONObject jObj = list.get(0).getJSONObject("Result").getJSONObject("DirectSupplierMaterials");
            Object result = jObj.get("DirectSupplierMaterial");
            if(result instanceof JSONObject){
                JSONObject tempItem = (JSONObject)result;

                MaterialsDirectSupplierModelItem item = new MaterialsDirectSupplierModelItem();
                item.materialId = tempItem.getInt("@MaterialId");
                item.name = tempItem.getString("@Name");
                item.standard = tempItem.getString("@Standard");
                item.supplier = tempItem.getString("@Supplier");
                item.typeId = tempItem.getInt("@Type");

                // Types are ints here: without canSeePlus every type other than 0 is locked, and
                // the label comes from the switch, where 0 is metals. A type outside the listed
                // codes gets no label because the switch has no default; for example type 1420
                // without canSeePlus is labelled wood and locked.
                if(!UserType.canSeePlus && item.typeId != 0)
                    item.lock = true;
                else
                    item.lock = false;

                switch (item.typeId) {
                    case 0:
                        item.setMaterialTypeName(metals);
                        break;
                    case 1:
                        item.setMaterialTypeName(polymers);
                        break;
                    case 2:
                        item.setMaterialTypeName(ceramics);
                        break;
                    case 694:
                        item.setMaterialTypeName(composits);
                        break;
                    case 1420:
                        item.setMaterialTypeName(wood);
                        break;
                    case 963:
                        item.setMaterialTypeName(fibers);
                        break;
                    case 1074:
                        item.setMaterialTypeName(honeycombs);
                        break;
                    case 1015:
                        item.setMaterialTypeName(cement);
                        break;
                    case 1059:
                        item.setMaterialTypeName(foams);
                        break;
                }
                //Add the Item.
                materialDirectList.add(item);

            }else{
                JSONArray jObjArray = (JSONArray)result;
                MaterialsDirectSupplierModelItem item;
                JSONObject sub;
                int length = jObjArray.length();
                for(int i = 0;i<length;i++){
                    sub = jObjArray.getJSONObject(i);
                    item = new MaterialsDirectSupplierModelItem();

                    item.materialId = sub.getInt("@MaterialId");
                    item.name = sub.getString("@Name");
                    item.standard = sub.getString("@Standard");
                    item.supplier = sub.getString("@Supplier");
                    item.typeId = sub.getInt("@Type");

                    if(!UserType.canSeePlus && item.typeId != 0)
                        item.lock = true;
                    else
                        item.lock = false;

                    switch (item.typeId){
                        case 0:
                            item.setMaterialTypeName(metals);
                            break;
                        case 1:
                            item.setMaterialTypeName(polymers);
                            break;
                        case 2:
                            item.setMaterialTypeName(ceramics);
                            break;
                        case 694:
                            item.setMaterialTypeName(composits);
                            break;
                        case 1420:
                            item.setMaterialTypeName(wood);
                            break;
                        case 963:
                            item.setMaterialTypeName(fibers);
                            break;
                        case 1074:
                            item.setMaterialTypeName(honeycombs);
                            break;
                        case 1015:
                            item.setMaterialTypeName(cement);
                            break;
                        case 1059:
                            item.setMaterialTypeName(foams);
                            break;
                    }
                    //Add the Item.
                    materialDirectList.add(item);
                }
            }
            // The list and the @TotalItemsFound total are set only when all rows parsed.
            model.setMaterialList(materialDirectList);
            JSONObject temp = list.get(0).getJSONObject("Result").getJSONObject("DirectSupplierMaterials");
            model.setTotalItems(Double.parseDouble(temp.getString("@TotalItemsFound")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }


    /**
     * Alternative supplier rows with name, country, category name, material id and standard;
     * country and form go into the query unencoded. Rows and total count are parsed in separate
     * tries, as in getDirectSuppliersList.
     */
    public DirectSuppliersTableModel getAlternativeSuppliersList(int materialId, String country, String form, int page,String langId){
        DirectSuppliersTableModel model = new DirectSuppliersTableModel();
        ArrayList<DirectSuppliersItemModel> modelList = new ArrayList<DirectSuppliersItemModel>();

        String urlSearch = "http://api.alloyinfo.example:8082/tm/AlternativeSuppliers/Suppliers?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&Country="+country+"&form="+form+"&page="+page+"&languageId="+langId;

        ArrayList<JSONObject> list = readUrlToJSON(new String[]{urlSearch});
        try {
            JSONObject jObj = list.get(0).getJSONObject("Result").getJSONObject("AlternativeSuppliers");
            Object result = jObj.get("AlternativeSupplier");
            DirectSuppliersItemModel item;
            JSONObject s;
            modelList.clear();

            if (result instanceof JSONObject){
                JSONObject sub = (JSONObject)result;
                item = new DirectSuppliersItemModel();

                item.name = sub.getString("@Name");
                item.country = sub.getString("@Country");
                item.categoryName = sub.getString("@CategoryName");
                item.materialId = sub.getInt("@MaterialId");
                item.standard = sub.getString("@Standard");
                //Add the Item.
                modelList.add(item);

            }else{
                JSONArray jObjArray = (JSONArray)result;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    s = jObjArray.getJSONObject(i);
                    item = new DirectSuppliersItemModel();

                    item.name = s.getString("@Name");
                    item.country = s.getString("@Country");
                    item.categoryName = s.getString("@CategoryName");
                    item.materialId = s.getInt("@MaterialId");
                    item.standard = s.getString("@Standard");
                    //Add the Item.
                    modelList.add(item);
                }

            }
            model.setTableList(modelList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            model.setTotalItems(Double.parseDouble(list.get(0).getJSONObject("Result").getJSONObject("AlternativeSuppliers").getString("@TotalItemsFound")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Country and form filters for the alternative-supplier search, not tied to a material. Unlike
     * getDirectSuppliersFilters, both sections accept a single object or an array; typeList is
     * left at the model's default.
     */
    public DirectSupplierWholeModel getAlternativeSuppliersFilters(String langId){
        DirectSupplierWholeModel wholeModel = new DirectSupplierWholeModel();
        String urlSearch = "http://api.alloyinfo.example:8082/tm/AlternativeSuppliers/SearchFilters?SessionId="+Splash.SessionId+"&languageId="+langId;
        ArrayList<JSONObject> list = readUrlToJSON(new String[]{urlSearch});
        ArrayList<DirectSuppliersCountryModel> countryList = new ArrayList<DirectSuppliersCountryModel>();
        ArrayList<DirectSuppliersFormModel> formList = new ArrayList<DirectSuppliersFormModel>();
        try {
            //Countries
            Object resultA = list.get(0).getJSONObject("Result").getJSONObject("AlternativeSuppliersFilters").getJSONObject("Countries").get("Country");
            DirectSuppliersCountryModel temp;
            if(resultA instanceof JSONObject){
                JSONObject s = (JSONObject)resultA;
                temp = new DirectSuppliersCountryModel();
                temp.Name = s.getString("@Name");
                temp.CountryId = s.getString("@CountryId");
                //Add the Item.
                countryList.add(temp);
            } else {
                JSONArray jObjArray = (JSONArray)resultA;
                int length = jObjArray.length();
                JSONObject cont;
                for (int i = 0; i < length; i++) {
                    cont = jObjArray.getJSONObject(i);
                    temp = new DirectSuppliersCountryModel();
                    temp.Name = cont.getString("@Name");
                    temp.CountryId = cont.getString("@CountryId");
                    //Add the Item.
                    countryList.add(temp);
                }
            }

            // Forms are read in the same try after the countries, so a failure among the countries
            // leaves formList empty.
            resultA = list.get(0).getJSONObject("Result").getJSONObject("AlternativeSuppliersFilters").getJSONObject("Forms").get("Form");
            DirectSuppliersFormModel tempF;
            if(resultA instanceof JSONObject){
                JSONObject s = (JSONObject)resultA;
                tempF = new DirectSuppliersFormModel();
                tempF.Name = s.getString("@Name");
                tempF.FormId = s.getString("@FormId");
                //Add the Item.
                formList.add(tempF);
            } else {
                JSONArray jObjArray = (JSONArray)resultA;
                int length = jObjArray.length();
                JSONObject cont;
                for (int i = 0; i < length; i++) {
                    cont = jObjArray.getJSONObject(i);
                    tempF = new DirectSuppliersFormModel();
                    tempF.Name = cont.getString("@Name");
                    tempF.FormId = cont.getString("@FormId");
                    //Add the Item.
                    formList.add(tempF);
                }
            }
        }catch  (JSONException e) {
            e.printStackTrace();
        }
        wholeModel.countryList = countryList;
        wholeModel.formList = formList;
        return wholeModel;
    }


    //StressStrain
    public ArrayList<SimilarListModel> getStressStrainSimilar(int matId, String langId){
        // Similar materials for the stress-strain tab, with the same fields as the other similar
        // lists.
        ArrayList<SimilarListModel> list = new ArrayList<SimilarListModel>();
        String urlSearch = "http://api.alloyinfo.example:8082/tm/StressStrain/SimilarMaterials?SessionId="+Splash.SessionId+"&MaterialId="+matId+"&languageId="+langId;
        ArrayList<JSONObject> jlist = readUrlToJSON(new String[]{urlSearch});
        try{
            JSONObject sm = jlist.get(0).getJSONObject("Result").getJSONObject("SimilarMaterials");
            Object jresult = sm.get("SimilarMaterial");
            if (jresult instanceof JSONObject){
                JSONObject tempItem = (JSONObject)jresult;
                SimilarListModel item = new SimilarListModel();

                item.name = tempItem.getString("@Name");
                item.standard = tempItem.getString("@Standard");
                item.country = tempItem.getString("@Country");
                item.category = tempItem.getString("@EquivalencyCategory");
                item.materialId = tempItem.getInt("@MaterialId");

                //Add the Item.
                list.add(item);
            }else{
                JSONArray jObjArray = (JSONArray)jresult;
                SimilarListModel item;
                JSONObject sub;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    sub = jObjArray.getJSONObject(i);
                    item = new SimilarListModel();

                    item.name = sub.getString("@Name");
                    item.standard = sub.getString("@Standard");
                    item.country = sub.getString("@Country");
                    item.category = sub.getString("@EquivalencyCategory");
                    item.materialId = sub.getInt("@MaterialId");

                    //Add the Item.
                    list.add(item);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Stress-strain conditions with id, description, comment, temperature and the ids of form,
     * heat treatment and strain rate; all stay strings except conditionId, which is read as an
     * int.
     */
    public ArrayList<StressStrainConditionModel> getStressStrainConditions(int matId, String langId){
        ArrayList<StressStrainConditionModel> lst = new ArrayList<StressStrainConditionModel>();
        String connectUrl = "http://api.alloyinfo.example:8082/tm/StressStrain/Conditions?SessionId="+Splash.SessionId+"&MaterialId="+matId+"&languageId="+langId;

        ArrayList<JSONObject> list = readUrlToJSON(new String[]{connectUrl});
        try{
            JSONObject sm = list.get(0).getJSONObject("Result").getJSONObject("StressStrainConditions");
            Object result = sm.get("StressStrainCondition");
            if(result instanceof JSONObject){


                JSONObject sub = (JSONObject)result;
                StressStrainConditionModel item = new StressStrainConditionModel();

                item.comment = sub.getString("@Comment");
                item.conditionId = sub.getInt("@ConditionId");
                item.description = sub.getString("@Description");
                item.formId = sub.getString("@FormId");
                item.heatTreatmentId = sub.getString("@HeatTreatmentId");
                item.strainRateId = sub.getString("@StrainRateId");
                item.temperature = sub.getString("@Temperature");

                //Add the Item.
                lst.add(item);
            }else{

                JSONArray jObjArray = (JSONArray)result;
                StressStrainConditionModel item;
                JSONObject sub;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    sub = jObjArray.getJSONObject(i);
                    item = new StressStrainConditionModel();

                    item.comment = sub.getString("@Comment");
                    item.conditionId = sub.getInt("@ConditionId");
                    item.description = sub.getString("@Description");
                    item.formId = sub.getString("@FormId");
                    item.heatTreatmentId = sub.getString("@HeatTreatmentId");
                    item.strainRateId = sub.getString("@StrainRateId");
                    item.temperature = sub.getString("@Temperature");

                    //Add the Item.
                    lst.add(item);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lst;
    }

    public ArrayList<String> getStressStrainTemperaturesForCondition(int matId, int conId, String langId){
        ArrayList<String> lst = new ArrayList<String>();
        String url = "http://api.alloyinfo.example:8082/tm/StressStrain/TemperaturesForCondition?SessionId="+Splash.SessionId+"&MaterialId="+matId+"&ConditionId="+conId+"&languageId="+langId;

        ArrayList<JSONObject> list = readUrlToJSON(new String[]{url});
        try {
            JSONObject jStrainObject = list.get(0).getJSONObject("Result").getJSONObject("StressStrainTemperatures");
            Object jresul = jStrainObject.get("StressStrainTemperature");

            if (jresul instanceof JSONObject){
                JSONObject tempItem = (JSONObject)jresul;

                String item = tempItem.getString("@Value");


                //Add the Item.
                lst.add(item);
            }else{
                JSONArray jObjArray = (JSONArray)jresul;
                String item;
                JSONObject sub;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    sub = jObjArray.getJSONObject(i);
                    item = sub.getString("@Value");

                    //Add the Item.
                    lst.add(item);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lst;
    }

    /**
     * Returns four lists in fixed order: heat treatments, forms, temperatures, strain rates. They
     * are read in that order in one try, so a failing section leaves it and the later ones empty,
     * yet all four lists are still added.
     */
    public ArrayList<ArrayList<SearchFiltersModel>> getStressStrainFilters(int matId,String langId){
        ArrayList<ArrayList<SearchFiltersModel>> mainFiltersList = new ArrayList<ArrayList<SearchFiltersModel>>();
        String url = "http://api.alloyinfo.example:8082/tm/StressStrain/ConditionsFilters?SessionId="+ Splash.SessionId+"&MaterialId="+matId+"&languageId="+langId;



        ArrayList<JSONObject> list = readUrlToJSON(new String[]{url});
        SearchFiltersModel model;
        JSONObject item;

        ArrayList<SearchFiltersModel> heatList = new ArrayList<SearchFiltersModel>();
        ArrayList<SearchFiltersModel> formsList = new ArrayList<SearchFiltersModel>();
        ArrayList<SearchFiltersModel> tempFiltersList = new ArrayList<SearchFiltersModel>();
        ArrayList<SearchFiltersModel> strainFiltersList = new ArrayList<SearchFiltersModel>();

        try {
            //heatList
            Object result = list.get(0).getJSONObject("Result").getJSONObject("StressStrainSearch").getJSONObject("HeatTreatments").get("HeatTreatment");
            if (result instanceof JSONObject){
                item = (JSONObject)result;
                model = new SearchFiltersModel();
                model.id = item.getString("@Id");
                model.value = item.getString("@Value");

                //Add the Item.
                heatList.add(model);
            }else{
                JSONArray jObjArray = (JSONArray)result;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    item = jObjArray.getJSONObject(i);
                    model = new SearchFiltersModel();
                    model.id = item.getString("@Id");
                    model.value = item.getString("@Value");

                    //Add the Item.
                    heatList.add(model);
                }

             }

            //forms
            Object result_F =list.get(0).getJSONObject("Result").getJSONObject("StressStrainSearch").getJSONObject("Forms").get("Form");
            if (result_F instanceof JSONObject){
                 item = (JSONObject)result_F;
                 model = new SearchFiltersModel();
                model.id = item.getString("@Id");
                model.value = item.getString("@Value");

                //Add the Item.
                formsList.add(model);
            }else{
                JSONArray jObjArray = (JSONArray)result_F;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    item = jObjArray.getJSONObject(i);
                    model = new SearchFiltersModel();
                    model.id = item.getString("@Id");
                    model.value = item.getString("@Value");

                    //Add the Item.
                    formsList.add(model);
                }
            }

            //TempFilters
            Object result_TF =list.get(0).getJSONObject("Result").getJSONObject("StressStrainSearch").getJSONObject("Temperatures").get("Temperature");
            if (result_TF instanceof JSONObject){
                 item = (JSONObject)result_TF;
                 model = new SearchFiltersModel();
                model.id = item.getString("@Id");
                model.value = item.getString("@Value");

                //Add the Item.
                tempFiltersList.add(model);
            }else{
                JSONArray jObjArray = (JSONArray)result_TF;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    item = jObjArray.getJSONObject(i);
                    model = new SearchFiltersModel();
                    model.id = item.getString("@Id");
                    model.value = item.getString("@Value");

                    //Add the Item.
                    tempFiltersList.add(model);
                }
            }

            //Strainfilters
            Object result_SF = list.get(0).getJSONObject("Result").getJSONObject("StressStrainSearch").getJSONObject("StrainRates").get("StrainRate");
            if (result_SF instanceof JSONObject) {
                 item = (JSONObject) result_SF;
                 model = new SearchFiltersModel();
                model.id = item.getString("@Id");
                model.value = item.getString("@Value");
                //Add the Item.
                strainFiltersList.add(model);
            } else {
                JSONArray jObjArray = (JSONArray) result_SF;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    item = jObjArray.getJSONObject(i);
                    model = new SearchFiltersModel();
                    model.id = item.getString("@Id");
                    model.value = item.getString("@Value");
                    //Add the Item.
                    strainFiltersList.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //add to main Filters List:
        mainFiltersList.add(heatList);
        mainFiltersList.add(formsList);
        mainFiltersList.add(tempFiltersList);
        mainFiltersList.add(strainFiltersList);


        return mainFiltersList;
    }

    /**
     * Stress-strain curve points for one condition and temperature. temper is a double, so it is
     * written with a decimal point in the query: 20 becomes 20.0. Strain and stress stay strings.
     */
    public ArrayList<FormabilityConditionDetailsPointModel> getStressStrainConditionDetails(int matId, int ssCategory, int conditionId,double temper,String langId){
        ArrayList<FormabilityConditionDetailsPointModel> list = new ArrayList<FormabilityConditionDetailsPointModel>();
        String url = "http://api.alloyinfo.example:8082/tm/StressStrain/ConditionDetails?SessionId="+ Splash.SessionId+"&MaterialId="+matId+"&StressStrainCategory="+ssCategory+"&Temperature="+temper+"&ConditionId="+conditionId+"&languageId="+langId;

        ArrayList<JSONObject> jList = readUrlToJSON(new String[]{url});
        try {
            Object result = jList.get(0).getJSONObject("Result").getJSONObject("StressStrainConditionDetails").get("StressStrainPoint");

            if(result instanceof JSONObject){
                JSONObject sub = (JSONObject)result;
                FormabilityConditionDetailsPointModel item = new FormabilityConditionDetailsPointModel();

                item.strain = sub.getString("@Strain");
                item.stress = sub.getString("@Stress");

                //Add the Item.
               list.add(item);

            }else{
                JSONArray jObjArray = (JSONArray)result;
                FormabilityConditionDetailsPointModel item;
                JSONObject sub;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    sub = jObjArray.getJSONObject(i);
                    item = new FormabilityConditionDetailsPointModel();

                    item.strain = sub.getString("@Strain");
                    item.stress = sub.getString("@Stress");

                    //Add the Item.
                    list.add(item);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Similar materials for the formability tab, parsed like the other similar lists.
     */
    public ArrayList<SimilarListModel> getFormabilitySimilar(int materialId,String languageId){
        ArrayList<SimilarListModel> array3=new ArrayList<>();
        ArrayList<JSONObject> array;
        String url="http://api.alloydata.example:8082/tm/Formability/SimilarMaterials?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&languageId="+languageId;
        String[] myUrls={url};
        array=readUrlToJSON(myUrls);

        try {
            SimilarListModel formabilityList;
            JSONObject json1 = array.get(0).getJSONObject("Result").getJSONObject("SimilarMaterials");
            // A single entry arrives as an object, several entries as an array
            Object bendabilityConditionObject=json1.get("SimilarMaterial");
            if(bendabilityConditionObject instanceof JSONObject){
                JSONObject formabilitySimilar = (JSONObject) bendabilityConditionObject;
                formabilityList=new SimilarListModel();
                formabilityList.name=formabilitySimilar.getString("@Name");
                formabilityList.standard=formabilitySimilar.getString("@Standard");
                formabilityList.country=formabilitySimilar.getString("@Country");
                formabilityList.category=formabilitySimilar.getString("@EquivalencyCategory");
                formabilityList.materialId=formabilitySimilar.getInt("@MaterialId");
                array3.add(formabilityList);
            }else {
                JSONArray formabilityListJsonArray = (JSONArray) bendabilityConditionObject;
                int size=(formabilityListJsonArray.length());
                for(int i=0;i<size;i++){
                    JSONObject formabilitySimilar= formabilityListJsonArray.getJSONObject(i);
                    formabilityList=new SimilarListModel();
                    formabilityList.name=formabilitySimilar.getString("@Name");
                    formabilityList.standard=formabilitySimilar.getString("@Standard");
                    formabilityList.country=formabilitySimilar.getString("@Country");
                    formabilityList.category=formabilitySimilar.getString("@EquivalencyCategory");
                    formabilityList.materialId=formabilitySimilar.getInt("@MaterialId");
                    array3.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array3;
    }

    /**
     * Posts four URLs in one call: stress-strain, FLC and r-factor conditions, each with
     * FatigueCategory=1, and bendability conditions. array indexes follow the URLs only while
     * every reply parses; a reply that fails drops out and shifts the later ones to lower indexes.
     */
    public ArrayList<ArrayList<StressStrainConditionModel>> getFormability(int materialId,String languageId){
        ArrayList<ArrayList<StressStrainConditionModel>> output=new ArrayList<>();
        ArrayList<StressStrainConditionModel> stressStrainConditionModels=new ArrayList<>();
        ArrayList<StressStrainConditionModel> FLCConditionModels=new ArrayList<>();
        ArrayList<StressStrainConditionModel> rFactorConditionModels=new ArrayList<>();
        ArrayList<StressStrainConditionModel> bendabilityConditionModels=new ArrayList<>();
        ArrayList<JSONObject> array;
        String url1="http://api.alloydata.example:8082/tm/Formability/StressStrainConditions?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&FatigueCategory=1"+"&languageId="+languageId;
        String url2="http://api.alloydata.example:8082/tm/Formability/FLCConditions?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&FatigueCategory=1"+"&languageId="+languageId;
        String url3="http://api.alloydata.example:8082/tm/Formability/RFactorConditions?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&FatigueCategory=1"+"&languageId="+languageId;
        String url4="http://api.alloydata.example:8082/tm/Formability/BendabilityConditions?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&languageId="+languageId;
        String[] myUrls={url1,url2,url3,url4};
        array=readUrlToJSON(myUrls);
        DataMapper dataMapper=new DataMapper(context);

        try {
            StressStrainConditionModel formabilityList;
            // Each section has its own try, so one bad section leaves only its list empty or
            // partial.
            JSONObject json1 = array.get(0).getJSONObject("Result").getJSONObject("FormabilityConditions");
            Object bendabilityConditionObject=json1.get("FormabilityCondition");
            if(bendabilityConditionObject instanceof JSONObject){
                JSONObject bendabilityCondition = (JSONObject) bendabilityConditionObject;
                formabilityList=new StressStrainConditionModel();

                formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                formabilityList.description=bendabilityCondition.getString("@Description");
                formabilityList.temperature=bendabilityCondition.getString("@Temperature");
                formabilityList.comment=bendabilityCondition.getString("@Comment");
                formabilityList.heatTreatmentId=bendabilityCondition.getString("@HeatTreatmentId");
                formabilityList.formId=bendabilityCondition.getString("@FormId");
                formabilityList.strainRateId=bendabilityCondition.getString("@StrainRateId");

                stressStrainConditionModels.add(formabilityList);
            }else {
                JSONArray stressStrainJSONArray = (JSONArray) bendabilityConditionObject;
                for(int i=0;i<stressStrainJSONArray.length();i++){
                    JSONObject bendabilityCondition= (JSONObject) stressStrainJSONArray.get(i);
                    formabilityList=new StressStrainConditionModel();

                    formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                    formabilityList.description=bendabilityCondition.getString("@Description");
                    formabilityList.temperature=bendabilityCondition.getString("@Temperature");
                    formabilityList.comment=bendabilityCondition.getString("@Comment");
                    formabilityList.heatTreatmentId=bendabilityCondition.getString("@HeatTreatmentId");
                    formabilityList.formId=bendabilityCondition.getString("@FormId");
                    formabilityList.strainRateId=bendabilityCondition.getString("@StrainRateId");

                    stressStrainConditionModels.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            StressStrainConditionModel formabilityList;
            // FLC conditions keep only id, description and comment; temperature and the filter ids
            // stay unset.
            JSONObject json1 = array.get(1).getJSONObject("Result").getJSONObject("FormabilityConditions");
            Object bendabilityConditionObject=json1.get("FormabilityCondition");
            if(bendabilityConditionObject instanceof JSONObject){
                JSONObject bendabilityCondition = (JSONObject) bendabilityConditionObject;
                formabilityList=new StressStrainConditionModel();

                formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                formabilityList.description=bendabilityCondition.getString("@Description");
                formabilityList.comment=bendabilityCondition.getString("@Comment");

                FLCConditionModels.add(formabilityList);
            }else {
                JSONArray stressStrainJSONArray = (JSONArray) bendabilityConditionObject;
                for(int i=0;i<stressStrainJSONArray.length();i++){
                    JSONObject bendabilityCondition= (JSONObject) stressStrainJSONArray.get(i);
                    formabilityList=new StressStrainConditionModel();

                    formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                    formabilityList.description=bendabilityCondition.getString("@Description");
                    formabilityList.comment=bendabilityCondition.getString("@Comment");

                    FLCConditionModels.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            StressStrainConditionModel formabilityList;
            JSONObject json1 = array.get(2).getJSONObject("Result").getJSONObject("FormabilityConditions");
            Object bendabilityConditionObject=json1.get("FormabilityCondition");
            if(bendabilityConditionObject instanceof JSONObject){
                JSONObject bendabilityCondition = (JSONObject) bendabilityConditionObject;
                formabilityList=new StressStrainConditionModel();

                formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                // An empty r-factor description is replaced with the translated As received text,
                // and then &gt; and &lt; are unescaped in either case.
                formabilityList.description=bendabilityCondition.getString("@Description").isEmpty()? dataMapper.getTranslationFor("As received",languageId) : bendabilityCondition.getString("@Description");
                formabilityList.description=formabilityList.description.replace("&gt;",">").replace("&lt;","<");
                formabilityList.temperature=bendabilityCondition.getString("@Temperature");
                formabilityList.comment=bendabilityCondition.getString("@Comment");


                rFactorConditionModels.add(formabilityList);
            }else {
                JSONArray stressStrainJSONArray = (JSONArray) bendabilityConditionObject;
                for(int i=0;i<stressStrainJSONArray.length();i++){
                    JSONObject bendabilityCondition= (JSONObject) stressStrainJSONArray.get(i);
                    formabilityList=new StressStrainConditionModel();

                    formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                    formabilityList.description=bendabilityCondition.getString("@Description").isEmpty()? dataMapper.getTranslationFor("As received",languageId) : bendabilityCondition.getString("@Description");
                    formabilityList.description=formabilityList.description.replace("&gt;",">").replace("&lt;","<");
                    formabilityList.temperature=bendabilityCondition.getString("@Temperature");
                    formabilityList.comment=bendabilityCondition.getString("@Comment");

                    rFactorConditionModels.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            StressStrainConditionModel formabilityList;
            JSONObject json1 = array.get(3).getJSONObject("Result").getJSONObject("FormabilityConditions");
            Object bendabilityConditionObject=json1.get("FormabilityCondition");
            if(bendabilityConditionObject instanceof JSONObject){
                JSONObject bendabilityCondition = (JSONObject) bendabilityConditionObject;
                formabilityList=new StressStrainConditionModel();

                formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                formabilityList.description=bendabilityCondition.getString("@Description");
                // Bendability conditions carry @SubgroupId, which getFormabilitybendabilityDetails
                // takes as a parameter, and no temperature.
                formabilityList.subgroupId=bendabilityCondition.getInt("@SubgroupId");

                bendabilityConditionModels.add(formabilityList);
            }else {
                JSONArray stressStrainJSONArray = (JSONArray) bendabilityConditionObject;
                for(int i=0;i<stressStrainJSONArray.length();i++){
                    JSONObject bendabilityCondition= (JSONObject) stressStrainJSONArray.get(i);
                    formabilityList=new StressStrainConditionModel();

                    formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                    formabilityList.description=bendabilityCondition.getString("@Description");
                    formabilityList.subgroupId=bendabilityCondition.getInt("@SubgroupId");

                    bendabilityConditionModels.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The output order differs from the URL order: stress-strain, FLC, bendability, then
        // r-factor.
        output.add(stressStrainConditionModels);
        output.add(FLCConditionModels);
        output.add(bendabilityConditionModels);
        output.add(rFactorConditionModels);

        return output;
    }

    /**
     * Raw list of four filter lists for the formability stress-strain search: heat treatments,
     * forms, temperatures and strain rates, read in that order in one try, so a failing section
     * empties it and those after it.
     */
    public ArrayList getFormabilityFilters(int materialId,String languageId){
        ArrayList output=new ArrayList();
        ArrayList<SearchFiltersModel> heatTreatments=new ArrayList<>();
        ArrayList<SearchFiltersModel> forms=new ArrayList<>();
        ArrayList<SearchFiltersModel> temperatures=new ArrayList<>();
        ArrayList<SearchFiltersModel> strainRates=new ArrayList<>();


        ArrayList<JSONObject> array;
        String url1="http://api.alloydata.example:8082/tm/Formability/StressStrainConditionsFilters?SessionId="+ Splash.SessionId+"&FatigueCategory=1"+"&MaterialId="+materialId+"&languageId="+languageId;
        String[] myUrls={url1};
        array=readUrlToJSON(myUrls);

        try {
            SearchFiltersModel formabilityList;
            Object object_heatTreatments = array.get(0).getJSONObject("Result").getJSONObject("FormabilitySearch").getJSONObject("HeatTreatments").get("HeatTreatment");

            if(object_heatTreatments instanceof JSONObject){
                JSONObject innerObject_heatTreatments = (JSONObject) object_heatTreatments;

                formabilityList=new SearchFiltersModel();
                formabilityList.id=innerObject_heatTreatments.getString("@Id");
                formabilityList.value=innerObject_heatTreatments.getString("@Value");
                heatTreatments.add(formabilityList);
            }else {
                JSONArray array1 = (JSONArray) object_heatTreatments;
                int size1=array1.length();

                for(int i=0;i<size1;i++){
                    JSONObject innerObject_heatTreatments = array1.getJSONObject(i);

                    formabilityList=new SearchFiltersModel();

                    formabilityList.id=innerObject_heatTreatments.getString("@Id");
                    formabilityList.value=innerObject_heatTreatments.getString("@Value");

                    heatTreatments.add(formabilityList);
                }
            }


            Object object_forms = array.get(0).getJSONObject("Result").getJSONObject("FormabilitySearch").getJSONObject("Forms").get("Form");
            if(object_forms instanceof JSONObject){
                JSONObject innerObject_forms = (JSONObject) object_forms;

                formabilityList=new SearchFiltersModel();

                formabilityList.id=innerObject_forms.getString("@Id");
                formabilityList.value=innerObject_forms.getString("@Value");

                forms.add(formabilityList);
            }else {
                JSONArray array2 = (JSONArray) object_forms;
                int size2=array2.length();
                for(int i=0;i<size2;i++){
                    JSONObject innerObject_forms = array2.getJSONObject(i);

                    formabilityList=new SearchFiltersModel();

                    formabilityList.id=innerObject_forms.getString("@Id");
                    formabilityList.value=innerObject_forms.getString("@Value");

                    forms.add(formabilityList);
                }
            }


            Object object_temp = array.get(0).getJSONObject("Result").getJSONObject("FormabilitySearch").getJSONObject("Temperatures").get("Temperature");
            if(object_temp instanceof JSONObject){
                JSONObject innerObject_temp = (JSONObject) object_temp;

                formabilityList=new SearchFiltersModel();

                formabilityList.id=innerObject_temp.getString("@Id");
                formabilityList.value=innerObject_temp.getString("@Value");

                temperatures.add(formabilityList);
            }else {
                JSONArray array3 = (JSONArray) object_temp;
                int size3 = array3.length();
                for(int i=0;i<size3;i++){
                    JSONObject innerObject_temp = array3.getJSONObject(i);

                    formabilityList=new SearchFiltersModel();

                    formabilityList.id=innerObject_temp.getString("@Id");
                    formabilityList.value=innerObject_temp.getString("@Value");

                    temperatures.add(formabilityList);
                }
            }

            Object object_strainRate = array.get(0).getJSONObject("Result").getJSONObject("FormabilitySearch").getJSONObject("StrainRates").get("StrainRate");
            if(object_strainRate instanceof JSONObject){
                JSONObject innerObject_strainRate = (JSONObject) object_strainRate;

                formabilityList=new SearchFiltersModel();

                formabilityList.id=innerObject_strainRate.getString("@Id");
                formabilityList.value=innerObject_strainRate.getString("@Value");

                strainRates.add(formabilityList);
            }else {
                JSONArray array4 = (JSONArray) object_strainRate;
                int size4=array4.length();
                for(int i=0;i<size4;i++){
                    JSONObject innerObject_strainRate = array4.getJSONObject(i);

                    formabilityList=new SearchFiltersModel();

                    formabilityList.id=innerObject_strainRate.getString("@Id");
                    formabilityList.value=innerObject_strainRate.getString("@Value");

                    strainRates.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        output.add(heatTreatments);
        output.add(forms);
        output.add(temperatures);
        output.add(strainRates);

        return output;
    }

    /**
     * Temperatures for one formability condition and diagram category, returned as raw strings in
     * reply order.
     */
    public ArrayList<String> getFormabilityTemperatures(int materialId,int category,int conditionId,String languageId){
        ArrayList<String> temperatures=new ArrayList<>();
        String temp;

        ArrayList<JSONObject> array;
        String url1="http://api.alloydata.example:8082/tm/Formability/TemperaturesForCondition?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&DiagramCategory="+category+"&languageId="+languageId;
        String[] myUrls={url1};
        array=readUrlToJSON(myUrls);
        try {
            Object object = array.get(0).getJSONObject("Result").getJSONObject("FormabilityTemperatures").get("FormabilityTemperature");

            if (object instanceof JSONObject) {
                JSONObject json1= (JSONObject) object;

                temp = json1.getString("@Value");
                temperatures.add(temp);
            } else {
                JSONArray array1 = (JSONArray) object;

                int size = array1.length();

                for (int i = 0; i < size; i++) {
                    JSONObject json = (JSONObject) array1.get(i);
                    temp = json.getString("@Value");
                    temperatures.add(temp);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return temperatures;
    }

    /**
     * Points for one formability diagram. category selects the endpoint: 1 and 2 go to
     * stress-strain details with that DiagramCategory, 3 and 4 to FLC details with DiagramCategory
     * shifted down by two (3 sends 1, 4 sends 2), and any other value to r-factor details without
     * a category. The check value then decides which pair of attributes each point keeps: strain
     * and stress, EMax and EMin, or RFactor and Value.
     */
    public FormabilityConditionDetailsModel getFormabilityDetails(int materialId, int category, int conditionId, String temperature, String languageId){
        FormabilityConditionDetailsModel formabilityConditionDetailsModel=new FormabilityConditionDetailsModel();
        FormabilityConditionDetailsPointModel formabilityConditionDetailsPointModel;
        ArrayList<FormabilityConditionDetailsPointModel> details=new ArrayList<>();

        ArrayList<JSONObject> array;
        String url1;
        // check: 1 = stress-strain, 2 = FLC, 3 = r-factor
        int check;
        if(category==1 || category==2){
            check=1;
            url1="http://api.alloydata.example:8082/tm/Formability/StressStrainConditionDetails?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+category+"&languageId="+languageId;
        }else if(category==3 || category==4){
            check=2;
            url1="http://api.alloydata.example:8082/tm/Formability/FLCConditionDetails?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+(category-2)+"&languageId="+languageId;
        }else {
            check=3;
            url1="http://api.alloydata.example:8082/tm/Formability/RFactorConditionDetails?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&languageId="+languageId;
        }
        String[] myUrls={url1};
        array=readUrlToJSON(myUrls);

        try {
            JSONObject json1 = array.get(0).getJSONObject("Result").getJSONObject("FormabilityPoints");
            Object object=json1.get("FormabilityPoint");
            // The comment is optional and read in a nested try, so an absent @Comment does not
            // stop the points from being read.
            try {
                formabilityConditionDetailsModel.comment=json1.getString("@Comment");
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
            if(object instanceof JSONObject){
                JSONObject json = (JSONObject) object;
                formabilityConditionDetailsPointModel=new FormabilityConditionDetailsPointModel();



                switch(check){
                    case 1:
                        formabilityConditionDetailsPointModel.strain=json.getString("@Strain");
                        formabilityConditionDetailsPointModel.stress=json.getString("@Stress");
                        break;
                    case 2:
                        formabilityConditionDetailsPointModel.eMax=json.getString("@EMax");
                        formabilityConditionDetailsPointModel.eMin=json.getString("@EMin");
                        break;
                    case 3:
                        formabilityConditionDetailsPointModel.rFactor=json.getString("@RFactor");
                        formabilityConditionDetailsPointModel.value=json.getString("@Value");
                        break;
                }

                details.add(formabilityConditionDetailsPointModel);

            }else {
                JSONArray array2 = (JSONArray) object;
                for (int i = 0; i < array2.length(); i++) {
                    JSONObject json = (JSONObject) array2.get(i);
                    formabilityConditionDetailsPointModel= new FormabilityConditionDetailsPointModel();

                    switch(check){
                        case 1:
                            formabilityConditionDetailsPointModel.strain=json.getString("@Strain");
                            formabilityConditionDetailsPointModel.stress=json.getString("@Stress");
                            break;
                        case 2:
                            formabilityConditionDetailsPointModel.eMax=json.getString("@EMax");
                            formabilityConditionDetailsPointModel.eMin=json.getString("@EMin");
                            break;
                        case 3:
                            formabilityConditionDetailsPointModel.rFactor=json.getString("@RFactor");
                            formabilityConditionDetailsPointModel.value=json.getString("@Value");
                            break;
                    }

                    details.add(formabilityConditionDetailsPointModel);
                }
            }

        } catch (JSONException e) {
            // Fall back to the alternative reply layout
            try {
                // The fallback appends to the same details list, so points read before the first
                // layout failed stay in front of the fallback points.
                JSONObject json1 = array.get(0).getJSONObject("Result").getJSONObject("FormabilityConditionDetails");
                Object object = json1.get("FormabilityConditionDetail");

                if(object instanceof JSONObject){
                    JSONObject json = (JSONObject) object;
                    formabilityConditionDetailsPointModel= new FormabilityConditionDetailsPointModel();

                    switch(check){
                        case 1:
                            formabilityConditionDetailsPointModel.strain=json.getString("@Strain");
                            formabilityConditionDetailsPointModel.stress=json.getString("@Stress");
                            break;
                        case 2:
                            formabilityConditionDetailsPointModel.eMax=json.getString("@EMax");
                            formabilityConditionDetailsPointModel.eMin=json.getString("@EMin");
                            break;
                        case 3:
                            formabilityConditionDetailsPointModel.rFactor=json.getString("@RFactor");
                            formabilityConditionDetailsPointModel.value=json.getString("@Value");
                            break;
                    }

                    details.add(formabilityConditionDetailsPointModel);
                }else {
                    JSONArray array2 = (JSONArray) object;
                    for (int i = 0; i < array2.length(); i++) {
                        JSONObject json = (JSONObject) array2.get(i);
                        formabilityConditionDetailsPointModel= new FormabilityConditionDetailsPointModel();

                        switch(check){
                            case 1:
                                formabilityConditionDetailsPointModel.strain=json.getString("@Strain");
                                formabilityConditionDetailsPointModel.stress=json.getString("@Stress");
                                break;
                            case 2:
                                formabilityConditionDetailsPointModel.eMax=json.getString("@EMax");
                                formabilityConditionDetailsPointModel.eMin=json.getString("@EMin");
                                break;
                            case 3:
                                formabilityConditionDetailsPointModel.rFactor=json.getString("@RFactor");
                                formabilityConditionDetailsPointModel.value=json.getString("@Value");
                                break;
                        }

                        details.add(formabilityConditionDetailsPointModel);
                    }
                }
            } catch (JSONException ee) {
                ee.printStackTrace();
            }e.printStackTrace();
        }
        // points is assigned even when both layouts failed, giving an empty list rather than null.
        formabilityConditionDetailsModel.points=details;
        return formabilityConditionDetailsModel;
    }

    /**
     * Bend test rows for one bendability condition and subgroup, from a form-encoded reply whose
     * properties key is read as an array. Keys are plain and mixed in case, such as angle,
     * TestCondition and test_piece.
     */
    public ArrayList<FormabilityBendabilityConditionDetails> getFormabilitybendabilityDetails(int materialId, int conditionId,int subgroupId, String languageId){
        ArrayList<FormabilityBendabilityConditionDetails> bendabilityConditionDetails=new ArrayList<>();
        FormabilityBendabilityConditionDetails bendabilityConditionDetail;

        ArrayList<JSONObject> array;
        String url1="http://api.alloydata.example:8082/tm/Formability/BendabilityConditionDetails?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&SubgroupId="+subgroupId+"&languageId="+languageId;
        String[] myUrls={url1};
        array=readUrlToJSONDifferent(myUrls);

        try {
            Object object = array.get(0).get("properties");
            JSONArray json = (JSONArray) object;
            for(int i=0;i<json.length();i++){
                JSONObject json2 = json.getJSONObject(i);

                bendabilityConditionDetail=new FormabilityBendabilityConditionDetails();

                bendabilityConditionDetail.angle=json2.getString("angle");
                bendabilityConditionDetail.comment=json2.getString("comment");
                bendabilityConditionDetail.radius=json2.getString("radius");
                bendabilityConditionDetail.testCondition=json2.getString("TestCondition");
                bendabilityConditionDetail.testPiece=json2.getString("test_piece");

                bendabilityConditionDetails.add(bendabilityConditionDetail);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bendabilityConditionDetails;
    }


    /**
     * Downloads a formability diagram synchronously as a Bitmap. Categories 1 and 2 use the
     * stress-strain diagram with that DiagramCategory, 3 and 4 the FLC diagram with the category
     * minus two.
     */
    public Bitmap getFormabilityGraph(int materialId, int conditionId, String temperature, int category, String languageId){

        Bitmap output = null;
        String url="";
        switch (category){
            case (1):
                url = "http://api.alloy-data.example:8082/tm/Formability/StressStrainDiagram?SessionId="+ Splash.SessionId + "&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+category+"&languageId="+languageId+"";
                break;
            case (2):
                url = "http://api.alloy-data.example:8082/tm/Formability/StressStrainDiagram?SessionId="+ Splash.SessionId + "&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+category+"&languageId="+languageId+"";
                break;
            case (3):
                url = "http://api.alloy-data.example:8082/tm/Formability/FLCDiagram?SessionId="+ Splash.SessionId + "&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+(category-2)+"&languageId="+languageId+"";
                break;
            case (4):
                url = "http://api.alloy-data.example:8082/tm/Formability/FLCDiagram?SessionId="+ Splash.SessionId + "&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+(category-2)+"&languageId="+languageId+"";
                break;
        }
        try {
            // Any other category leaves url empty, new URL throws MalformedURLException and null
            // is returned; a reply that is not an image also gives null from decodeStream.
            URL listUrl = new URL((url));
            InputStream is = (InputStream) listUrl.getContent();
            output = BitmapFactory.decodeStream(is); // Instantiate bitmap here
            is.close();
        }
        catch (MalformedURLException e) {e.printStackTrace();}
        catch (IOException e) {e.printStackTrace();}
        return output;
    }

    /**
     * Builds the same URLs as getFormabilityGraph without downloading; returns an empty string for
     * categories other than 1 to 4.
     */
    public String getFormabilityGraphURL(int materialId, int conditionId, String temperature, int category, String languageId){

        String url="";
        switch (category){
            case (1):
                url = "http://api.alloy-data.example:8082/tm/Formability/StressStrainDiagram?SessionId="+ Splash.SessionId + "&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+category+"&languageId="+languageId+"";
                break;
            case (2):
                url = "http://api.alloy-data.example:8082/tm/Formability/StressStrainDiagram?SessionId="+ Splash.SessionId + "&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+category+"&languageId="+languageId+"";
                break;
            case (3):
                url = "http://api.alloy-data.example:8082/tm/Formability/FLCDiagram?SessionId="+ Splash.SessionId + "&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+(category-2)+"&languageId="+languageId+"";
                break;
            case (4):
                url = "http://api.alloy-data.example:8082/tm/Formability/FLCDiagram?SessionId="+ Splash.SessionId + "&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+(category-2)+"&languageId="+languageId+"";
                break;
        }
        return url;
    }

    /**
     * Similar materials for the fatigue tab, parsed like the other similar lists.
     */
    public ArrayList<SimilarListModel> getFatigueDataSimilar(int materialId, String languageId){
        ArrayList<SimilarListModel> output = new ArrayList<>();
        String url = "http://api.alloy-data.example:8082/tm/Fatigue/SimilarMaterials?SessionId="+ Splash.SessionId + "&MaterialId="+materialId+"&languageId="+languageId+"";
        String[] paramArray = {url};
        ArrayList<JSONObject> list = readUrlToJSON(paramArray);
        try {
            Object tempList =  list.get(0).getJSONObject("Result").getJSONObject("SimilarMaterials").get("SimilarMaterial");

            if (tempList instanceof JSONObject){
                JSONObject nameAttribute = (JSONObject) tempList;
                SimilarListModel model = new SimilarListModel();
                model.name = nameAttribute.getString("@Name");
                model.standard = nameAttribute.getString("@Standard");
                model.country = nameAttribute.getString("@Country");
                model.category = nameAttribute.getString("@EquivalencyCategory");
                model.materialId = nameAttribute.getInt("@MaterialId");
                output.add(model);
            } else {
                JSONArray array = (JSONArray) tempList;
                int n = array.length();
                for (int i = 0; i < n; ++i) {
                    final JSONObject nameAttribute = array.getJSONObject(i);
                    SimilarListModel model = new SimilarListModel();
                    model.name = nameAttribute.getString("@Name");
                    model.standard = nameAttribute.getString("@Standard");
                    model.country = nameAttribute.getString("@Country");
                    model.category = nameAttribute.getString("@EquivalencyCategory");
                    model.materialId = nameAttribute.getInt("@MaterialId");
                    output.add(model);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Fatigue conditions for one category from a form-encoded reply with plain keys. conditionId
     * takes the NoNo1Temperature value, and description and product text have &lt; and &gt;
     * unescaped. Any exception is caught without logging, returning the conditions read so far.
     */
    public ArrayList<FatigueDataConditionModel> getFatigueDataConditions(int materialId, int group, String languageId){

        ArrayList<FatigueDataConditionModel> conditionModelList = new ArrayList<>();

        String url = "http://api.alloy-data.example:8082/tm/Fatigue/Conditions?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&FatigueCategory=" + group + "&languageId=" + languageId + "";
        String[] paramArray = {url};
        ArrayList<JSONObject> list = readUrlToJSONDifferent(paramArray);

        try {

            Object tempList =  list.get(0).get("Result");

            if (tempList instanceof JSONObject){
                JSONObject nameAttribute = (JSONObject) tempList;
                FatigueDataConditionModel fatigueDataConditionModel = new FatigueDataConditionModel();
                // hasCyclic, hasPoints and hasStatistic later decide in getFatigueProperties which
                // extra curves are requested for this condition.
                fatigueDataConditionModel.hasCyclic = nameAttribute.getBoolean("hasCyclicCurve");
                fatigueDataConditionModel.hasPoints = nameAttribute.getBoolean("hasPoints");
                fatigueDataConditionModel.hasStatistic = nameAttribute.getBoolean("hasStatistical");
                fatigueDataConditionModel.conditionId = nameAttribute.getString("NoNo1Temperature");
                fatigueDataConditionModel.description = nameAttribute.getString("ConditionDescription").replace("&lt;", "<").replace("&gt;", ">");
                fatigueDataConditionModel.conditionExperiment = nameAttribute.getString("Condition_Experiment");
                fatigueDataConditionModel.conditionProduct = nameAttribute.getString("Condition_Product").replace("&lt;", "<").replace("&gt;", ">");
                fatigueDataConditionModel.conditionSpeciment = nameAttribute.getString("Condition_Speciment");
                fatigueDataConditionModel.formId = nameAttribute.getString("Form");
                fatigueDataConditionModel.heatTreatmentId = nameAttribute.getString("HeatTreatment");
                fatigueDataConditionModel.specimentId = nameAttribute.getString("Speciment");
                fatigueDataConditionModel.directionId = nameAttribute.getString("Direction");
                fatigueDataConditionModel.loadingConditionId = nameAttribute.getString("LoadingCondition");
                fatigueDataConditionModel.stressRatioId = nameAttribute.getString("StressRatio");
                conditionModelList.add(fatigueDataConditionModel);
            } else {
                JSONArray array = (JSONArray) tempList;
                int n = array.length();

                for (int i = 0; i < n; ++i) {
                    final JSONObject nameAttribute = array.getJSONObject(i);
                    FatigueDataConditionModel fatigueDataConditionModel = new FatigueDataConditionModel();
                    fatigueDataConditionModel.hasCyclic = nameAttribute.getBoolean("hasCyclicCurve");
                    fatigueDataConditionModel.hasPoints = nameAttribute.getBoolean("hasPoints");
                    fatigueDataConditionModel.hasStatistic = nameAttribute.getBoolean("hasStatistical");
                    fatigueDataConditionModel.conditionId = nameAttribute.getString("NoNo1Temperature");
                    fatigueDataConditionModel.description = nameAttribute.getString("ConditionDescription").replace("&lt;", "<").replace("&gt;", ">");
                    fatigueDataConditionModel.conditionExperiment = nameAttribute.getString("Condition_Experiment");
                    fatigueDataConditionModel.conditionProduct = nameAttribute.getString("Condition_Product").replace("&lt;", "<").replace("&gt;", ">");
                    fatigueDataConditionModel.conditionSpeciment = nameAttribute.getString("Condition_Speciment");
                    fatigueDataConditionModel.formId = nameAttribute.getString("Form");
                    fatigueDataConditionModel.heatTreatmentId = nameAttribute.getString("HeatTreatment");
                    fatigueDataConditionModel.specimentId = nameAttribute.getString("Speciment");
                    fatigueDataConditionModel.directionId = nameAttribute.getString("Direction");
                    fatigueDataConditionModel.loadingConditionId = nameAttribute.getString("LoadingCondition");
                    fatigueDataConditionModel.stressRatioId = nameAttribute.getString("StressRatio");
                    conditionModelList.add(fatigueDataConditionModel);
                }
            }

        } catch (Exception e) {
        }
        return conditionModelList;
    }

    /**
     * Seven filter lists in fixed order: heat treatments, forms, temperatures, specimens,
     * directions, loading conditions and stress ratios. One try covers all of them, so a failing
     * section empties it and every later list, while all seven are still returned.
     */
    public ArrayList<ArrayList<SearchFiltersModel>> getfatigueDataFilters(int materialId, int category, String languageId){

        ArrayList<ArrayList<SearchFiltersModel>> wholeList = new ArrayList<>();
        ArrayList<SearchFiltersModel> list1 = new ArrayList<>();
        ArrayList<SearchFiltersModel> list2 = new ArrayList<>();
        ArrayList<SearchFiltersModel> list3 = new ArrayList<>();
        ArrayList<SearchFiltersModel> list4 = new ArrayList<>();
        ArrayList<SearchFiltersModel> list5 = new ArrayList<>();
        ArrayList<SearchFiltersModel> list6 = new ArrayList<>();
        ArrayList<SearchFiltersModel> list7 = new ArrayList<>();

        String url = "http://api.alloy-data.example:8082/tm/Fatigue/ConditionsFilters?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&FatigueCategory=" + category + "&languageId=" + languageId + "";
        String[] paramArray = {url};
        ArrayList<JSONObject> list = readUrlToJSON(paramArray);

        try {
               Object tempList1 =  list.get(0).getJSONObject("Result").getJSONObject("FatigueDataSearch").getJSONObject("HeatTreatments").get("HeatTreatment");
                if (tempList1 instanceof JSONObject){

                    JSONObject nameAttribute = (JSONObject) tempList1;
                    SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                    searchFiltersModel.id = nameAttribute.getString("@Id");
                    searchFiltersModel.value = nameAttribute.getString("@Value");
                    list1.add(searchFiltersModel);

                } else {
                    JSONArray array = (JSONArray) tempList1;
                    int n = array.length();

                    for (int i = 0; i < n; ++i) {
                        final JSONObject nameAttribute = array.getJSONObject(i);
                        SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                        searchFiltersModel.id = nameAttribute.getString("@Id");
                        searchFiltersModel.value = nameAttribute.getString("@Value");
                        list1.add(searchFiltersModel);
                    }
                }

            Object tempList2 =  list.get(0).getJSONObject("Result").getJSONObject("FatigueDataSearch").getJSONObject("Forms").get("Form");

            if (tempList2 instanceof JSONObject){
                JSONObject nameAttribute = (JSONObject) tempList2;
                SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                searchFiltersModel.id = nameAttribute.getString("@Id");
                searchFiltersModel.value = nameAttribute.getString("@Value");
                list2.add(searchFiltersModel);

            } else {
                JSONArray array = (JSONArray) tempList2;
                int n = array.length();

                for (int i = 0; i < n; ++i) {
                    final JSONObject nameAttribute = array.getJSONObject(i);
                    SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                    searchFiltersModel.id = nameAttribute.getString("@Id");
                    searchFiltersModel.value = nameAttribute.getString("@Value");
                    list2.add(searchFiltersModel);
                }
            }

            Object tempList3 =  list.get(0).getJSONObject("Result").getJSONObject("FatigueDataSearch").getJSONObject("Temperatures").get("Temperature");

            if (tempList3 instanceof JSONObject){

                JSONObject nameAttribute = (JSONObject) tempList3;
                SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                searchFiltersModel.id = nameAttribute.getString("@Id");
                searchFiltersModel.value = nameAttribute.getString("@Value");
                list3.add(searchFiltersModel);

            } else {
                JSONArray array = (JSONArray) tempList3;
                int n = array.length();

                for (int i = 0; i < n; ++i) {
                    final JSONObject nameAttribute = array.getJSONObject(i);
                    SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                    searchFiltersModel.id = nameAttribute.getString("@Id");
                    searchFiltersModel.value = nameAttribute.getString("@Value");
                    list3.add(searchFiltersModel);
                }
            }

            Object tempList4 =  list.get(0).getJSONObject("Result").getJSONObject("FatigueDataSearch").getJSONObject("Specimens").get("Specimen");

            if (tempList4 instanceof JSONObject){

                JSONObject nameAttribute = (JSONObject) tempList4;
                SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                searchFiltersModel.id = nameAttribute.getString("@Id");
                searchFiltersModel.value = nameAttribute.getString("@Value");
                list4.add(searchFiltersModel);

            } else {
                JSONArray array = (JSONArray) tempList4;
                int n = array.length();

                for (int i = 0; i < n; ++i) {
                    final JSONObject nameAttribute = array.getJSONObject(i);
                    SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                    searchFiltersModel.id = nameAttribute.getString("@Id");
                    searchFiltersModel.value = nameAttribute.getString("@Value");
                    list4.add(searchFiltersModel);
                }
            }

            Object tempList5 =  list.get(0).getJSONObject("Result").getJSONObject("FatigueDataSearch").getJSONObject("Directions").get("Direction");

            if (tempList5 instanceof JSONObject){

                JSONObject nameAttribute = (JSONObject) tempList5;
                SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                searchFiltersModel.id = nameAttribute.getString("@Id");
                searchFiltersModel.value = nameAttribute.getString("@Value");
                list5.add(searchFiltersModel);

            } else {
                JSONArray array = (JSONArray) tempList5;
                int n = array.length();

                for (int i = 0; i < n; ++i) {
                    final JSONObject nameAttribute = array.getJSONObject(i);
                    SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                    searchFiltersModel.id = nameAttribute.getString("@Id");
                    searchFiltersModel.value = nameAttribute.getString("@Value");
                    list5.add(searchFiltersModel);
                }
            }

            Object tempList6 =  list.get(0).getJSONObject("Result").getJSONObject("FatigueDataSearch").getJSONObject("LoadingConditions").get("LoadingCondition");

            if (tempList6 instanceof JSONObject){

                JSONObject nameAttribute = (JSONObject) tempList6;
                SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                searchFiltersModel.id = nameAttribute.getString("@Id");
                searchFiltersModel.value = nameAttribute.getString("@Value");
                list6.add(searchFiltersModel);

            } else {
                JSONArray array = (JSONArray) tempList6;
                int n = array.length();

                for (int i = 0; i < n; ++i) {
                    final JSONObject nameAttribute = array.getJSONObject(i);
                    SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                    searchFiltersModel.id = nameAttribute.getString("@Id");
                    searchFiltersModel.value = nameAttribute.getString("@Value");
                    list6.add(searchFiltersModel);
                }
            }

            Object tempList7 =  list.get(0).getJSONObject("Result").getJSONObject("FatigueDataSearch").getJSONObject("StressRatios").get("StressRatio");

            if (tempList7 instanceof JSONObject){

                JSONObject nameAttribute = (JSONObject) tempList7;
                SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                searchFiltersModel.id = nameAttribute.getString("@Id");
                searchFiltersModel.value = nameAttribute.getString("@Value");
                list7.add(searchFiltersModel);

            } else {
                JSONArray array = (JSONArray) tempList7;
                int n = array.length();

                for (int i = 0; i < n; ++i) {
                    final JSONObject nameAttribute = array.getJSONObject(i);
                    SearchFiltersModel searchFiltersModel = new SearchFiltersModel();
                    searchFiltersModel.id = nameAttribute.getString("@Id");
                    searchFiltersModel.value = nameAttribute.getString("@Value");
                    list7.add(searchFiltersModel);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        wholeList.add(list1);
        wholeList.add(list2);
        wholeList.add(list3);
        wholeList.add(list4);
        wholeList.add(list5);
        wholeList.add(list6);
        wholeList.add(list7);


        return wholeList;
    }

    /**
     * Property table for one fatigue condition: category 1 reads strain-life details and any other
     * value stress-life details. The language comes from the passed context.
     */
    public FatigueDataConditionDetails getFatigueDataDetails(int materialId, String conditionId, Context context, int category){

        FatigueDataConditionDetails fatigueDataConditionDetails = new FatigueDataConditionDetails();
        ArrayList<FatiguePropertyModel> properties = new ArrayList<>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String languageId = preferences.getString("Language", "en");
        DataMapper mapper = new DataMapper(context);

        String url;

        if (category == 1){
        url = "http://api.alloy-data.example:8082/tm/Fatigue/StrainLifeConditionDetails?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId + "";
        } else {
            url = "http://api.alloy-data.example:8082/tm/Fatigue/StressLifeConditionDetails?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId + "";
        }
        String[] paramArray = {url};
        ArrayList<JSONObject> list = readUrlToJSON(paramArray);

        try {

            JSONObject tempResult = list.get(0).getJSONObject("Result").getJSONObject("FatigueProperties");
            Object tempList =  tempResult.get("FatigueProperty");

            // Besides the rows, @Monotonic is kept as sent, and the comment has <b> and </b>
            // removed, entities unescaped and <br /> turned into newlines.
            fatigueDataConditionDetails.monotonic = tempResult.getString("@Monotonic");
            fatigueDataConditionDetails.comment = tempResult.getString("@Comment").replace("<b>", "").replace("</b>", "").replace("&gt;", ">").replace("&lt;", "<").replace("<br />", "\n");


            if (tempList instanceof JSONObject){
                JSONObject nameAttribute = (JSONObject) tempList;
                FatiguePropertyModel fatiguePropertyModel = new FatiguePropertyModel();
                String propertyName = getFatigueProperyName(nameAttribute.getString("@Name"), languageId, mapper);
                fatiguePropertyModel.name = propertyName;

                // Cycle counts keep scientific notation with E+0 shortened, so 1E+06 becomes 1E6
                // while 1E+10 has no E+0 and stays as is; other values go through the adapter's
                // fmt.
                if (nameAttribute.getString("@Name").equals("Number of cycles")){
                    fatiguePropertyModel.value = nameAttribute.getString("@Value").replace("E+0","E");
                } else {
                    fatiguePropertyModel.value = MechanicalPropertiesSelectedConditionAdapter.fmt(nameAttribute.getString("@Value"));
                }

                // A row whose value is "-" or empty is dropped, so the table lists only properties
                // that have data.
                if (fatiguePropertyModel.value.equals("-") || fatiguePropertyModel.value.isEmpty())
                {

                } else {
                    properties.add(fatiguePropertyModel);
                }
            } else {
                JSONArray array = (JSONArray) tempList;
                int n = array.length();

                for (int i = 0; i < n; ++i) {
                    final JSONObject nameAttribute = array.getJSONObject(i);
                    FatiguePropertyModel fatiguePropertyModel = new FatiguePropertyModel();
                    String propertyName = getFatigueProperyName(nameAttribute.getString("@Name"), languageId, mapper);
                    fatiguePropertyModel.name = propertyName;

                    if (nameAttribute.getString("@Name").equals("Number of cycles")){
                        fatiguePropertyModel.value = nameAttribute.getString("@Value").replace("E+0","E");
                    } else {
                        fatiguePropertyModel.value = MechanicalPropertiesSelectedConditionAdapter.fmt(nameAttribute.getString("@Value"));
                    }

                    if (fatiguePropertyModel.value.equals("-") || fatiguePropertyModel.value.isEmpty())
                    {

                    } else {
                        properties.add(fatiguePropertyModel);
                    }
                }
            }

            // properties is assigned only at the end of the try and exceptions are caught without
            // logging, so any failure leaves it at the model's default and keeps monotonic and
            // comment if they were read.
            fatigueDataConditionDetails.properties = properties;

        } catch (Exception e) {
        }

        return fatigueDataConditionDetails;
    }

    /**
     * Maps the English property names sent by the server to translated labels from the FatigueData
     * section. Stress-type rows get (MPa) appended, and the cyclic yield label has sy' replaced by
     * &sigma;y'. Unknown names map to an empty string, and <br /> or <br/> in a label become
     * spaces.
     */
    private String getFatigueProperyName(String input, String languageId, DataMapper mapper){

        String output;

        switch (input)
        {
            case "Fatigue ductility coefficient":
                output = mapper.getTextFor("FatigueData", "lblFatDucCoef", languageId);
                break;
            case "Fatigue ductility exponent c":
                output = mapper.getTextFor("FatigueData", "lblFatDuctExp", languageId);
                break;
            case "Fatigue strength coefficient":
                output = mapper.getTextFor("FatigueData", "lblFatSCoef", languageId) + " (MPa)";
                break;
            case "Fatigue strength exponent b":
                output = mapper.getTextFor("FatigueData", "lblFatStrEx", languageId);
                break;

            case "Cyclic yield strength":
                output = mapper.getTextFor("FatigueData", "lblCyclicYield", languageId).replace("sy'","&sigma;y'") + " (MPa)";
                break;
            case "Cyclic strength exponent n":
                output = mapper.getTextFor("FatigueData", "lblCyclicStrength", languageId);
                break;
            case "Cyclic Strength Coefficient, K":
                output = mapper.getTextFor("FatigueData", "lblCyclicStrengthCoef", languageId) + " (MPa)";
                break;
            case "Specimen":
                output = mapper.getTextFor("FatigueData", "lblSpecimen", languageId);
                break;
            case "Orientation":
                output = mapper.getTextFor("FatigueData", "lblOrientation", languageId);
                break;
            case "Fatigue strength":
                output = mapper.getTextFor("FatigueData", "lblFatLimit2", languageId)+ " (MPa)";
                break;
            case "Number of cycles":
                output = mapper.getTextFor("FatigueData", "lblNoOfCycles", languageId);
                break;
            default:
                output = "";
                break;
        }
        output = output.replace("<br />", " ").replace("<br/>", " ");
        return output;
    }



    /**
     * Builds the chart sections for one fatigue condition, each as a FatiguePropertiesModel with
     * points, a downloaded graph and its URL. Category 1 uses the strain endpoints (S-N curve,
     * cyclic curve if hasCyclic, experimental points if hasPoints); other categories use the
     * stress endpoints (S-N curve, confidence bands if hasStatistic, experimental points if
     * hasPoints). Sections are added in the order curve, experimental data, cyclic or statistical,
     * and each is skipped without notice when its reply is absent or fails.
     */
    public ArrayList getFatigueProperties(int materialId,FatigueDataConditionModel obj,int category,Context ctx) {

        String conditionId = obj.conditionId;
        ArrayList<FatiguePropertiesModel> listOfProperties = new ArrayList<>();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String languageId = sharedPrefs.getString("Language", "en");
        DataMapper dm = new DataMapper(ctx);

        String url1 = "";
        String url2 = "";
        String url3 = "";
        if (category == 1) {
            url1 = "http://api.alloydata.example:8082/tm/Fatigue/StrainSNCurveData?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
            if (obj.hasCyclic) {
                url2 = "http://api.alloydata.example:8082/tm/Fatigue/StrainCyclicCurveData?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
            }
            if (obj.hasPoints) {
                url3 = "http://api.alloydata.example:8082/tm/Fatigue/StrainExperimentalData?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
            }
        } else {
            url1 = "http://api.alloydata.example:8082/tm/Fatigue/StressSNCurveData?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
            if (obj.hasStatistic) {
                url2 = "http://api.alloydata.example:8082/tm/Fatigue/StressStatisticalAnalysisConfidenceBands?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
            }
            if (obj.hasPoints) {

                url3 = "http://api.alloydata.example:8082/tm/Fatigue/StressExperimentalData?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
            }
        }
        // The arrays are paired crosswise: params2 carries url3, the experimental data, and
        // params3 carries url2, the cyclic curve or confidence bands, so result2 and result3 match
        // the second and third parts below. A URL left empty because its flag is false fails
        // inside readAllParameters without a message, and its section throws below and is skipped.
        String[] params1 = new String[1];
        params1[0] = url1;

        String[] params2 = new String[1];
        params2[0] = url3;

        String[] params3 = new String[1];
        params3[0] = url2;

        ArrayList<JSONObject> result1 = readUrlToJSON(params1);

        // Experimental data come from the form-encoded reader, so their reply uses plain keys and
        // may be a top-level array wrapped under Result.
        ArrayList<JSONObject> result2 = readUrlToJSONDifferent(params2);

        ArrayList<JSONObject> result3 = readUrlToJSON(params3);

        /////////////////////////////////////////////////////////////////First Part
        try {
            ArrayList<FatiguePoint> pointList = new ArrayList<>();
            FatiguePropertiesModel property = new FatiguePropertiesModel();
            Object p = result1.get(0).getJSONObject("Result").getJSONObject("FatiguePoints").get("FatiguePoint");

            // A single entry comes as an object, several come as an array
            JSONObject pointObject;
            if (p instanceof JSONObject) {
                JSONObject nameAttribute = (JSONObject) p;
                FatiguePoint model = new FatiguePoint();

                // Worked example for curve points: strain data keep @Strain as y and turn
                // @Reversal 4 into 1E4 on x; stress data read @Stress as a base-10 exponent, so
                // 2.5 becomes round(10^2.5) = 316, and @Cycle 6 becomes 1E6.
                if (category == 1) {
                    model.yData = nameAttribute.getString("@Strain");
                    model.xData = "1E" + nameAttribute.getString("@Reversal");
                } else {
                    Long temp = Math.round(Math.pow(10,Double.valueOf(nameAttribute.getDouble("@Stress"))));
                    model.yData = String.valueOf(temp);
                    model.xData = "1E" + nameAttribute.getString("@Cycle");
                }
                pointList.add(model);

            } else {
                JSONArray array = (JSONArray) p;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    pointObject = array.getJSONObject(i);
                    FatiguePoint model = new FatiguePoint();

                    if (category == 1) {
                        model.yData = pointObject.getString("@Strain");
                        model.xData = "1E" + pointObject.getString("@Reversal");
                    } else {
                        Long temp = Math.round(Math.pow(10,Double.valueOf(pointObject.getDouble("@Stress"))));
                        model.yData = String.valueOf(temp);
                        model.xData = "1E" + pointObject.getString("@Cycle");
                    }
                    pointList.add(model);
                }
            }

            property.points = pointList;
            // A curve with a single point is dropped; with two or more the S-N diagram (curve 0)
            // is downloaded and the axis labels for the category are set.
            if (property.points.size() > 1) {
                property.graph = getFatigueDataGraphs(materialId, conditionId, languageId, category, 0, 0);
                property.url = getFatigueDataGraphsURL(materialId, conditionId, languageId, category, 0, 0);
                property.points = pointList;
                if (category == 1) {
                    property.xDataName = dm.getTextFor("FatigueData", "lblReversal", languageId);
                    property.yDataName = dm.getTranslationFor("Strain Amplitude", languageId);
                } else {
                    property.xDataName = dm.getTextFor("FatigueData", "lblCycToFailure", languageId);
                    property.yDataName = dm.getTranslationFor("Stress Amplitude", languageId);
                }
                property.propertyName = "display curve";
                listOfProperties.add(property);
            }
        } catch (Exception e) {
        }
        ////////////////////////////////////////////////////////////////Second Part
        try {
            ArrayList<FatiguePoint> pointList = new ArrayList<>();
            FatiguePropertiesModel property = new FatiguePropertiesModel();
            Object p = result2.get(0).get("Result");

            JSONObject pointObject;
            if (p instanceof JSONObject) {
                JSONObject nameAttribute = (JSONObject) p;
                FatiguePoint model = new FatiguePoint();
                // property1 is x and property2 is y, both formatted by fmt, and property3 marks a
                // runout point. The diagram is curve 2.
                model.yData = MechanicalPropertiesSelectedConditionAdapter.fmt(nameAttribute.getString("property2"));
                model.xData = MechanicalPropertiesSelectedConditionAdapter.fmt(nameAttribute.getString("property1"));
                model.runout = nameAttribute.getBoolean("property3");
                pointList.add(model);

            } else {
                JSONArray array = (JSONArray) p;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    pointObject = array.getJSONObject(i);
                    FatiguePoint model = new FatiguePoint();
                    model.yData = MechanicalPropertiesSelectedConditionAdapter.fmt(pointObject.getString("property2"));
                    model.xData = MechanicalPropertiesSelectedConditionAdapter.fmt(pointObject.getString("property1"));
                    model.runout = pointObject.getBoolean("property3");
                    pointList.add(model);
                }
            }

            property.graph = getFatigueDataGraphs(materialId, conditionId, languageId, category, 2, 0);
            property.url = getFatigueDataGraphsURL(materialId, conditionId, languageId, category, 2, 0);
            property.points = pointList;
            property.xDataName = dm.getTextFor("FatigueData", "lblCycToFailure", languageId);
            property.yDataName = category == 1 ? dm.getTranslationFor("Strain Amplitude", languageId) : dm.getTranslationFor("Stress Amplitude", languageId);
            property.propertyName = "display experimental data";
            listOfProperties.add(property);

        } catch (Exception e) {

        }

        /////////////////////////////////////////////////Third Part
        try {
            // For strain data the third reply is the cyclic stress-strain curve (curve 1), with
            // strain on x and stress on y and fixed units appended to the axis names.
            if (category == 1) {
                ArrayList<FatiguePoint> pointList = new ArrayList<>();
                FatiguePropertiesModel property = new FatiguePropertiesModel();
                Object p = result3.get(0).getJSONObject("Result").getJSONObject("FatiguePoints").get("FatiguePoint");

                JSONObject pointObject;
                if (p instanceof JSONObject) {
                    JSONObject nameAttribute = (JSONObject) p;
                    FatiguePoint model = new FatiguePoint();
                    model.xData = nameAttribute.getString("@Strain");
                    model.yData = nameAttribute.getString("@Stress");
                    pointList.add(model);

                } else {
                    JSONArray array = (JSONArray) p;
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        pointObject = array.getJSONObject(i);
                        FatiguePoint model = new FatiguePoint();
                        model.xData = pointObject.getString("@Strain");
                        model.yData = pointObject.getString("@Stress");
                        pointList.add(model);
                    }
                }

                property.graph = getFatigueDataGraphs(materialId, conditionId, languageId, category, 1, 0);
                property.url = getFatigueDataGraphsURL(materialId, conditionId, languageId, category, 1, 0);
                property.points = pointList;
                property.xDataName = dm.getTranslationFor("Strain", languageId) + " [m/m]";
                property.yDataName = dm.getTranslationFor("Stress", languageId) + " [MPa]";
                property.propertyName = "display cyclic curve";
                listOfProperties.add(property);
            } else {
                // For stress data the third reply lists confidence bands; only the first band's
                // value is used, parsed as an int and passed to getfatigueStressStatisticalData,
                // which fetches its own points and diagram.
                Object p = result3.get(0).getJSONObject("Result").getJSONObject("FatigueConfidenceBands").get("FatigueConfidenceBand");
                ArrayList<String> confidenceBands=new ArrayList<>();

                JSONObject pointObject;
                if (p instanceof JSONObject) {
                    JSONObject nameAttribute = (JSONObject) p;
                    String confidenceBand = nameAttribute.getString("@Value");
                    confidenceBands.add(confidenceBand);

                } else {
                    JSONArray array = (JSONArray) p;
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        pointObject = array.getJSONObject(i);
                        String confidenceBand = pointObject.getString("@Value");
                        confidenceBands.add(confidenceBand);
                    }
                }
                FatiguePropertiesModel property=getfatigueStressStatisticalData(materialId,conditionId,Integer.parseInt(confidenceBands.get(0)),languageId,dm);
                listOfProperties.add(property);
            }
        } catch (Exception e) {

        }

        return listOfProperties;
    }

    /**
     * Confidence band values for a stress condition, each wrapped in a CreepTemperatureModelPLUS
     * with the value stored in temperature; JSON errors are caught without logging.
     */
    public ArrayList<CreepTemperatureModelPLUS> getFatigueStressConfidanceBands(int materialId,String conditionId,String languageId)
    {
        ArrayList<CreepTemperatureModelPLUS> confidenceBands=new ArrayList<>();
        String url = "http://api.alloydata.example:8082/tm/Fatigue/StressStatisticalAnalysisConfidenceBands?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;
        String[] params=new String[1];
        params[0]=url;
        ArrayList<JSONObject> list=readUrlToJSON(params);
        try {
            Object p = list.get(0).getJSONObject("Result").getJSONObject("FatigueConfidenceBands").get("FatigueConfidenceBand");

            JSONObject pointObject;
            if (p instanceof JSONObject) {
                JSONObject nameAttribute = (JSONObject) p;
                String confidenceBand = nameAttribute.getString("@Value");

                CreepTemperatureModelPLUS creepTemperatureModelPLUS=new CreepTemperatureModelPLUS();
                creepTemperatureModelPLUS.temperature=confidenceBand;
                confidenceBands.add(creepTemperatureModelPLUS);

            } else {
                JSONArray array = (JSONArray) p;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    pointObject = array.getJSONObject(i);
                    String confidenceBand = pointObject.getString("@Value");

                    CreepTemperatureModelPLUS creepTemperatureModelPLUS=new CreepTemperatureModelPLUS();
                    creepTemperatureModelPLUS.temperature=confidenceBand;
                    confidenceBands.add(creepTemperatureModelPLUS);
                }
            }
        } catch (JSONException e) {

        }
        return confidenceBands;
    }

    /**
     * Statistical S-N data for one confidence band: each point keeps stress, NMin and NMax as sent
     * and NMean formatted by fmt. The diagram is the stress statistical diagram (category 2, curve
     * 1) for the same band. In this query the condition parameter is spelled conditionId.
     */
    public FatiguePropertiesModel getfatigueStressStatisticalData(int materialId,String conditionId,int confidenceBand ,String languageId,DataMapper dm)
    {

        String url="http://api.alloydata.example:8082/tm/Fatigue/StressStatisticalAnalysisData?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&conditionId="+conditionId+"&ConfidenceBand="+confidenceBand+"&languageId="+languageId;
        String[] params=new String[1];
        params[0]=url;
        ArrayList<JSONObject>result=readUrlToJSON(params);
        ArrayList<FatiguePoint> pointList = new ArrayList<>();
        FatiguePropertiesModel property = new FatiguePropertiesModel();
        try {

            Object p = result.get(0).getJSONObject("Result").getJSONObject("FatiguePoints").get("FatiguePoint");

            JSONObject pointObject;
            if (p instanceof JSONObject) {
                JSONObject nameAttribute = (JSONObject) p;
                FatiguePoint model = new FatiguePoint();
                model.stress= nameAttribute.getString("@Stress");
                model.nMin = nameAttribute.getString("@NMin");
                model.nMax = nameAttribute.getString("@NMax");
                model.nMean = MechanicalPropertiesSelectedConditionAdapter.fmt(nameAttribute.getString("@NMean"));
                pointList.add(model);
            } else {
                JSONArray array = (JSONArray) p;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    pointObject = array.getJSONObject(i);
                    FatiguePoint model = new FatiguePoint();
                    model.stress= pointObject.getString("@Stress");
                    model.nMin = pointObject.getString("@NMin");
                    model.nMax = pointObject.getString("@NMax");
                    model.nMean = MechanicalPropertiesSelectedConditionAdapter.fmt(pointObject.getString("@NMean"));
                    pointList.add(model);
                }
            }
            // The graph, URL, points and column labels are set only when every point parsed;
            // otherwise the returned model keeps its defaults.
            property.graph = getFatigueDataGraphs(materialId, conditionId, languageId, 2, 1, confidenceBand);
            property.url = getFatigueDataGraphsURL(materialId, conditionId, languageId, 2, 1, confidenceBand);
            property.points = pointList;
            property.nMinName = dm.getTranslationFor("N_min", languageId);
            property.nMaxName = dm.getTranslationFor("N_max", languageId);
            property.nMeanName=dm.getTranslationFor("N_mean", languageId);
            property.stressName=dm.getTranslationFor("Stress",languageId)+" (MPa)";
            property.propertyName = dm.getTextFor("FatigueData", "lblTypeDiagStatistical", languageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return property;
    }

    /**
     * Downloads one fatigue diagram. Category 1 chooses the strain diagrams and any other value
     * the stress diagrams; curve then picks S-N (0), cyclic or statistical (1) or experimental
     * (2). confidenceBand is sent only with the stress statistical diagram.
     */
    public Bitmap getFatigueDataGraphs(int materialId,String conditionId,String languageId,int category,int curve,int confidenceBand)
    {
        Bitmap output=null;
        String url1="";
        String url2="";
        String url3="";
        if(category==1)
        {
            url1 = "http://api.alloydata.example:8082/tm/Fatigue/StrainSNCurveDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;
            url2 = "http://api.alloydata.example:8082/tm/Fatigue/StrainCyclicCurveDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;
            url3 = "http://api.alloydata.example:8082/tm/Fatigue/StrainExperimentalDataDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;

        }
        else
        {
            url1="http://api.alloydata.example:8082/tm/Fatigue/StressSNCurveDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;
            url2="http://api.alloydata.example:8082/tm/Fatigue/StressStatisticalAnalysisDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&ConfidenceBand="+confidenceBand+"&languageId="+languageId;
            url3="http://api.alloydata.example:8082/tm/Fatigue/StressExperimentalDataDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;

        }
        String url="";
        switch (curve) {
            case 0:
                url=url1;
                break;
            case 1:
                url=url2;
                break;
            case 2:
                url=url3;
                break;
        }
        try {
            // A curve outside 0 to 2 leaves url empty and new URL throws, so null is returned, as
            // it is for any download or decode failure.
            InputStream in = (InputStream) new URL(url).getContent();
            output = BitmapFactory.decodeStream(in);
            in.close();

        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Returns the URL getFatigueDataGraphs would download for the same arguments, or an empty
     * string for a curve outside 0 to 2.
     */
    public String getFatigueDataGraphsURL(int materialId,String conditionId,String languageId,int category,int curve,int confidenceBand)
    {
        String url1="";
        String url2="";
        String url3="";
        if(category==1)
        {
            url1 = "http://api.alloydata.example:8082/tm/Fatigue/StrainSNCurveDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;
            url2 = "http://api.alloydata.example:8082/tm/Fatigue/StrainCyclicCurveDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;
            url3 = "http://api.alloydata.example:8082/tm/Fatigue/StrainExperimentalDataDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;

        }
        else
        {
            url1="http://api.alloydata.example:8082/tm/Fatigue/StressSNCurveDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;
            url2="http://api.alloydata.example:8082/tm/Fatigue/StressStatisticalAnalysisDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&ConfidenceBand="+confidenceBand+"&languageId="+languageId;
            url3="http://api.alloydata.example:8082/tm/Fatigue/StressExperimentalDataDiagram?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;
        }
        String url="";
        switch (curve) {
            case 0:
                url=url1;
                break;
            case 1:
                url=url2;
                break;
            case 2:
                url=url3;
                break;
        }
        return url;
    }

    public ArrayList<SimilarListModel> getFractureMechanicsSimilar(int materialId,String languageId)
    {
        ArrayList<SimilarListModel> list=new ArrayList<>();
        // Similar materials for the fracture-mechanics tab, parsed like the other similar lists.
        String url = "http://api.alloydata.example:8082/tm/FractureMechanics/SimilarMaterials?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&languageId="+languageId;
        String[] params=new String[1];
        params[0]=url;
        ArrayList<JSONObject> list1=readUrlToJSON(params);
        try {
            Object p = list1.get(0).getJSONObject("Result").getJSONObject("SimilarMaterials").get("SimilarMaterial");
            JSONObject pointObject;
            if (p instanceof JSONObject) {
                JSONObject nameAttribute = (JSONObject) p;
                SimilarListModel model=new SimilarListModel();
                model.name=nameAttribute.getString("@Name");
                model.standard=nameAttribute.getString("@Standard");
                model.country=nameAttribute.getString("@Country");
                model.category=nameAttribute.getString("@EquivalencyCategory");
                model.materialId=nameAttribute.getInt("@MaterialId");
                list.add(model);
            } else {
                JSONArray array = (JSONArray) p;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    pointObject = array.getJSONObject(i);
                    SimilarListModel model=new SimilarListModel();
                    model.name=pointObject.getString("@Name");
                    model.standard=pointObject.getString("@Standard");
                    model.country=pointObject.getString("@Country");
                    model.category=pointObject.getString("@EquivalencyCategory");
                    model.materialId=pointObject.getInt("@MaterialId");

                    list.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


	/**
	 * @param materialId
	 * @param lang
	 * @return List of fracture mechanics conditions
	 */
	public ArrayList<FractionConditionModel> getFractureMechanicsConditions(
			int materialId, String lang) {
		// Fracture-mechanics conditions. Description and product text only have &gt; and &lt;
		// unescaped, while experiment and specimen text also lose <b> and </b> and get <br />
		// turned into newlines. The id fields are copied as strings, with @SpecimenId stored in
		// specimentId.
		ArrayList<FractionConditionModel> output = new ArrayList<FractionConditionModel>();
		String url = "http://api.alloydata.example:8082/tm/FractureMechanics/Conditions?SessionId="
				+ Splash.SessionId + "&MaterialId=" + materialId
				+ "&languageId=" + lang;
		String[] params = new String[] { url };
		ArrayList<JSONObject> list = readUrlToJSON(params);

		try {
			Object conditions = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureConditions")
					.get("FractureCondition");
			if (conditions instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) conditions;
				FractionConditionModel model = new FractionConditionModel();
				model.conditionId = nameAttribute.getString("@ConditionId");
				model.description = nameAttribute.getString("@Description");
				model.description = model.description.replace("&gt;", ">");
				model.description = model.description.replace("&lt;", "<");
				model.conditionExperiment = nameAttribute.getString(
						"@Condition_Experiment").replace("<b>", "");
				model.conditionExperiment = model.conditionExperiment.replace(
						"</b>", "");
				model.conditionExperiment = model.conditionExperiment.replace(
						"&gt;", ">");
				model.conditionExperiment = model.conditionExperiment.replace(
						"&lt;", "<");
				model.conditionExperiment = model.conditionExperiment.replace(
						"<br />", "\n");
				model.conditionProduct = nameAttribute
						.getString("@Condition_Product");
				model.conditionProduct = model.conditionProduct.replace("&gt;",
						">");
				model.conditionProduct = model.conditionProduct.replace("&lt;",
						"<");
				model.specimen = nameAttribute.getString("@Condition_Specimen")
						.replace("<b>", "");
				model.specimen = model.specimen.replace("</b>", "");
				model.specimen = model.specimen.replace("&gt;", ">");
				model.specimen = model.specimen.replace("&lt;", "<");
				model.specimen = model.specimen.replace("<br />", "\n");

				model.formId = nameAttribute.getString("@FormId");
				model.heatTreatmentId = nameAttribute
						.getString("@HeatTreatmentId");
				model.specimentId = nameAttribute.getString("@SpecimenId");
				model.directionId = nameAttribute.getString("@DirectionId");
				model.loadingConditionId = nameAttribute
						.getString("@LoadingConditionId");
				model.stressRatioId = nameAttribute.getString("@StressRatioId");
				output.add(model);
			} else {
				JSONArray nameArray = (JSONArray) conditions;
				int count = nameArray.length();
				for (int index = 0; index < count; index++) {
					JSONObject nameAttribute = nameArray.getJSONObject(index);
					FractionConditionModel model = new FractionConditionModel();
					model.conditionId = nameAttribute.getString("@ConditionId");
					model.description = nameAttribute.getString("@Description");
					model.description = model.description.replace("&gt;", ">");
					model.description = model.description.replace("&lt;", "<");
					model.conditionExperiment = nameAttribute.getString(
							"@Condition_Experiment").replace("<b>", "");
					model.conditionExperiment = model.conditionExperiment
							.replace("</b>", "");
					model.conditionExperiment = model.conditionExperiment
							.replace("&gt;", ">");
					model.conditionExperiment = model.conditionExperiment
							.replace("&lt;", "<");
					model.conditionExperiment = model.conditionExperiment
							.replace("<br />", "\n");
					model.conditionProduct = nameAttribute
							.getString("@Condition_Product");
					model.conditionProduct = model.conditionProduct.replace(
							"&gt;", ">");
					model.conditionProduct = model.conditionProduct.replace(
							"&lt;", "<");
					model.specimen = nameAttribute.getString(
							"@Condition_Specimen").replace("<b>", "");
					model.specimen = model.specimen.replace("</b>", "");
					model.specimen = model.specimen.replace("&gt;", ">");
					model.specimen = model.specimen.replace("&lt;", "<");
					model.specimen = model.specimen.replace("<br />", "\n");

					model.formId = nameAttribute.getString("@FormId");
					model.heatTreatmentId = nameAttribute
							.getString("@HeatTreatmentId");
					model.specimentId = nameAttribute.getString("@SpecimenId");
					model.directionId = nameAttribute.getString("@DirectionId");
					model.loadingConditionId = nameAttribute
							.getString("@LoadingConditionId");
					model.stressRatioId = nameAttribute
							.getString("@StressRatioId");
					output.add(model);
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return output;
	}

	/**
	 * @param materialId
	 * @param lang
	 * @return List of fracture mechanics filters the user can select
	 */
	public ArrayList<ArrayList<SearchFiltersModel>> getFracturemechanicsFilters(
			int materialId, String lang) {
		// Seven filter lists in fixed order: heat treatments, forms, temperatures, specimens,
		// directions, loading conditions and stress ratios. One try covers all, so a failing
		// section empties it and the later ones, and all seven lists are still returned.
		ArrayList<ArrayList<SearchFiltersModel>> output = new ArrayList<ArrayList<SearchFiltersModel>>();
		ArrayList<SearchFiltersModel> heatTreatmentList = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> forms = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> tempuratures = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> specification = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> direction = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> loading = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> stressRatio = new ArrayList<SearchFiltersModel>();

		String url = "http://api.alloydata.example:8082/tm/FractureMechanics/ConditionsFilters?SessionId="
				+ Splash.SessionId + "&MaterialId=" + materialId + "&languageId=" + lang;
		String[] params = new String[] { url };
		ArrayList<JSONObject> list = readUrlToJSON(params);
		try {
			Object heatTreatment = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("HeatTreatments").get("HeatTreatment");
			if (heatTreatment instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) heatTreatment;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				heatTreatmentList.add(model);
			} else {
				JSONArray nameArray = (JSONArray) heatTreatment;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					heatTreatmentList.add(model);
				}
			}

			Object forms_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch").getJSONObject("Forms")
					.get("Form");
			if (forms_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) forms_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				forms.add(model);
			} else {
				JSONArray nameArray = (JSONArray) forms_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					forms.add(model);
				}
			}
			Object temp_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("Temperatures").get("Temperature");
			if (temp_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) temp_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				tempuratures.add(model);
			} else {
				JSONArray nameArray = (JSONArray) temp_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					tempuratures.add(model);
				}
			}
			Object spec_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("Specimens").get("Specimen");
			if (spec_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) spec_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				specification.add(model);
			} else {
				JSONArray nameArray = (JSONArray) spec_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					specification.add(model);
				}
			}
			Object dir_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("Directions").get("Direction");
			if (dir_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) dir_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				direction.add(model);
			} else {
				JSONArray nameArray = (JSONArray) dir_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					direction.add(model);
				}
			}
			Object load_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("LoadingConditions")
					.get("LoadingCondition");
			if (load_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) load_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				loading.add(model);
			} else {
				JSONArray nameArray = (JSONArray) load_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					loading.add(model);
				}
			}
			Object stress_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("StressRatios").get("StressRatio");
			if (stress_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) stress_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				stressRatio.add(model);
			} else {
				JSONArray nameArray = (JSONArray) stress_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					stressRatio.add(model);
				}
			}

		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		output.add(heatTreatmentList);
		output.add(forms);
		output.add(tempuratures);
		output.add(specification);
		output.add(direction);
		output.add(loading);
		output.add(stressRatio);
		return output;
	}

	/**
	 * @param materialId
	 * @param conditionId
	 * @param ctx
	 * @return Properties of the fracture selected
	 */
	public FractureMechanicsDetailsModel getFractureMechanicsDetails(
			int materialId, String conditionId, Context ctx) {
		// Twelve fracture properties for one condition, requested with displayunit=1; the language
		// comes from the passed context.
		FractureMechanicsDetailsModel detailsModel = new FractureMechanicsDetailsModel();
		detailsModel.properties = new ArrayList<FatiguePropertyModel>();
		String[] fatique_property_name = null;
		String[] fatique_property_id = null;
		DataMapper dataMapper = new DataMapper(ctx);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
	
		String lang = sharedPreferences.getString("Language", "en");

		String url = "http://api.alloydata.example:8082/tm/FractureMechanics/ConditionDetails?SessionId="
				+ Splash.SessionId
				+ "&MaterialId="
				+ materialId
				+ "&ConditionId="
				+ conditionId + "&displayunit=1&languageId="+lang;
				
		// fatique_property_id and fatique_property_name are parallel arrays: index i pairs an
		// attribute key with its label, e.g. index 1 pairs @Kc with Kc (MPa √m), so both must keep
		// the same order and length.
		fatique_property_id = new String[] { "@Direction", "@Kc", "@Kc_comment",
				"@Kth1", "@Kth2", "@Kic", "@ParisConstantC",
				"@ParisConstantCExp", "@ParisConstantN",
				"@ParisConstantNExp", "@R", "@Temperature" };

		String direction = dataMapper.getTranslationFor("Direction",lang);
		String ParisConstantc	=	dataMapper.getTranslationFor("Paris Constant c",lang);
		String ParisConstantn	=	dataMapper.getTranslationFor("Paris Constant n",lang);
		// The exponent labels reuse the translated Paris constant names with exp appended
		// directly, without a space.
		String ParisConstantCExp	=	dataMapper.getTranslationFor("Paris Constant c",lang) + "exp";
		String ParisConstantNExp	=	dataMapper.getTranslationFor("Paris Constant n",lang) + "exp";
		String temperaturelbl	=	dataMapper.getTranslationFor("Temperature",lang);
		
		fatique_property_name = new String[] { direction,
				"Kc (MPa \u221A" + "m)", "Kc comment", "Kth1", "Kth2",
				"Kic (MPa \u221A" + "m)",
				ParisConstantc,
				ParisConstantCExp, ParisConstantn,
				ParisConstantNExp, "R", temperaturelbl +" (\u00B0C)" };
	
		String[] params = new String[] { url };
		ArrayList<JSONObject> list = readUrlToJSON(params);
		try {
			JSONObject details = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureConditionDetails");
			detailsModel.monotonic = details.getString("@Monotonic");
			detailsModel.comment = details.getString("@Comment");
			// FractureProperty is read as a single object. Every listed key is added even when its
			// value is empty, and an absent key stops the loop with the earlier rows kept.
			Object prop = details.get("FractureProperty");
			JSONObject nameAttribute = (JSONObject) prop;
			for (int i = 0; i < fatique_property_id.length; i++) {
				FatiguePropertyModel p = new FatiguePropertyModel();
				p.value = nameAttribute.getString(fatique_property_id[i]);
				p.name = fatique_property_name[i];
				detailsModel.properties.add(p);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detailsModel;

	}

	/**
	 * @param materialId
	 * @param conditionId
	 * @return Model holding the diagram image and its url, or null if the
	 *         image could not be loaded
	 */
	public HeatTreatmentModel getFractureMechanicsGraph(int materialId,
			String conditionId) {
		// Downloads the fracture diagram synchronously; no language is sent, and the model reuses
		// HeatTreatmentModel for its image and Url fields.
		Bitmap bitmap = null;
		String url = "http://api.alloydata.example:8082/tm/FractureMechanics/Diagram?SessionId="
				+ Splash.SessionId
				+ "&MaterialId="
				+ materialId + "&ConditionId=" + conditionId;

		InputStream is;
		try {

			is = (InputStream) new URL(url).getContent();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		HeatTreatmentModel heatModel = new HeatTreatmentModel();
		heatModel.image = bitmap;
		heatModel.Url = url;
		if (bitmap == null) {
			heatModel = null;
		} 
		return heatModel;
	}

	/**
	 * @param materialId
	 * @param lang
	 * @return List of similar materials
	 */
	public ArrayList<SimilarListModel> getCreepDataSimilar(int materialId,String lang) {
		// Similar materials for the creep tab, parsed like the other similar lists.
		ArrayList<SimilarListModel> output = new ArrayList<SimilarListModel>();
		String url = "http://api.alloydata.example:8082/tm/CreepData/SimilarMaterials?SessionId="
				+ Splash.SessionId + "&MaterialId=" + materialId +  "&languageId=" + lang;
		String[] params = new String[] { url };
		ArrayList<JSONObject> list = readUrlToJSON(params);
		try {
			Object materials = list.get(0).getJSONObject("Result")
					.getJSONObject("SimilarMaterials").get("SimilarMaterial");
			if (materials instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) materials;
				SimilarListModel model = new SimilarListModel();
				model.name = nameAttribute.getString("@Name");
				model.standard = nameAttribute.getString("@Standard");
				model.country = nameAttribute.getString("@Country");
				model.category = nameAttribute.getString("@EquivalencyCategory");
				model.materialId = nameAttribute.getInt("@MaterialId");
			 
				output.add(model);
			} else {
				JSONArray nameArray = (JSONArray) materials;
				int count = nameArray.length();
				for (int index = 0; index < count; index++) {
					JSONObject nameAttribute = nameArray.getJSONObject(index);
					SimilarListModel model = new SimilarListModel();
					model.name = nameAttribute.getString("@Name");
					model.standard = nameAttribute.getString("@Standard");
					model.country = nameAttribute.getString("@Country");
					model.category = nameAttribute
							.getString("@EquivalencyCategory");
					model.materialId = nameAttribute.getInt("@MaterialId");
					
					output.add(model);
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return output;
	}

	/**
	 * @param materialId
	 * @param lang
	 * @return List of creep data conditions
	 */
	public ArrayList getCreepDataConditions(int materialId, String lang) {
		// Raw list of ConditionModel entries, each with its id and name as strings.
		ArrayList output = new ArrayList();
		String url = "http://api.alloydata.example:8082/tm/CreepData/Conditions?SessionId="
				+ Splash.SessionId + "&MaterialId=" + materialId +  "&languageId=" + lang;
		String[] params = new String[] { url };
		ArrayList<JSONObject> list = readUrlToJSON(params);
		try {
			Object condiions = list.get(0).getJSONObject("Result")
					.getJSONObject("Conditions").get("Condition");
			if (condiions instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) condiions;
				ConditionModel model = new ConditionModel();
				model.ConditionId = nameAttribute.getString("@ConditionId");
				model.Name = nameAttribute.getString("@Name");
				output.add(model);
			} else {
				JSONArray nameArray = (JSONArray) condiions;
				int count = nameArray.length();
				for (int index = 0; index < count; index++) {
					JSONObject nameAttribute = nameArray.getJSONObject(index);
					ConditionModel model = new ConditionModel();

					model.ConditionId = nameAttribute.getString("@ConditionId");
					model.Name = nameAttribute.getString("@Name");
					output.add(model);
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return output;
	}



    /** CreepData*/
    /** Get CreepData Data */
    public ArrayList getCreepDataForCondition(int materialId, String conditionId, String languageId) {
        // Creep table for one condition: each Time element carries a value, a unit and Temperature
        // rows with fifteen attributes, twelve @Yield values plus @Elongation, @CRS and
        // @Temperature. Both levels may be a single object or an array, hence four branches with
        // the same row mapping; the result is a raw list of CreepTemperatureModel.
        ArrayList output = new ArrayList();
        String url = "http://api.alloydata.example:8082/tm/CreepData/CreepData?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
        String[] parameters = new String[]{url};
        ArrayList<JSONObject> jsonObjects = readUrlToJSON(parameters);
        JSONObject json = null;

        try {
            json = jsonObjects.get(0);
            Object jsonValue = json.getJSONObject("Result").getJSONObject("Times").get("Time");
            if (jsonValue instanceof JSONObject) {
                JSONObject temp = (JSONObject) jsonValue;
                CreepTemperatureModel creepTemperatureModel = new CreepTemperatureModel();
                creepTemperatureModel.value = temp.getString("@Value");
                creepTemperatureModel.unit = temp.getString("@Unit");
                creepTemperatureModel.temperatures = new ArrayList<>();

                Object temperatureObject = temp.getJSONObject("Temperatures").get("Temperature");
                if (temperatureObject instanceof JSONObject) {
                    JSONObject nameAttribute = (JSONObject) temperatureObject;
                    CreepTemperatureModelTable creepTemperatureModelTable = new CreepTemperatureModelTable();
                    // Keys such as @Yield0.00001 contain dots, which JSONObject treats as ordinary
                    // characters. Field names follow the digits: Yield005 holds the 0.05 value and
                    // Yield05 the 0.5 value.
                    creepTemperatureModelTable.Yield000001 = nameAttribute.getString("@Yield0.00001");
                    creepTemperatureModelTable.Yield00001 = nameAttribute.getString("@Yield0.0001");
                    creepTemperatureModelTable.Yield0001 = nameAttribute.getString("@Yield0.001");
                    creepTemperatureModelTable.Yield001 = nameAttribute.getString("@Yield0.01");
                    creepTemperatureModelTable.Yield01 = nameAttribute.getString("@Yield0.1");
                    creepTemperatureModelTable.Yield005 = nameAttribute.getString("@Yield0.05");
                    creepTemperatureModelTable.Yield02 = nameAttribute.getString("@Yield0.2");
                    creepTemperatureModelTable.Yield1 = nameAttribute.getString("@Yield1");
                    creepTemperatureModelTable.Yield05 = nameAttribute.getString("@Yield0.5");
                    creepTemperatureModelTable.Yield2 = nameAttribute.getString("@Yield2");
                    creepTemperatureModelTable.Yield5 = nameAttribute.getString("@Yield5");
                    creepTemperatureModelTable.Yield10 = nameAttribute.getString("@Yield10");
                    creepTemperatureModelTable.elongation = nameAttribute.getString("@Elongation");
                    creepTemperatureModelTable.CRS = nameAttribute.getString("@CRS");
                    creepTemperatureModelTable.temperature = nameAttribute.getString("@Temperature");
                    creepTemperatureModel.temperatures.add(creepTemperatureModelTable);
                } else {
                    JSONArray jsonArray = (JSONArray) temperatureObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject nameAttribute = (JSONObject) jsonArray.get(i);
                        CreepTemperatureModelTable creepTemperatureModelTable = new CreepTemperatureModelTable();
                        creepTemperatureModelTable.Yield000001 = nameAttribute.getString("@Yield0.00001");
                        creepTemperatureModelTable.Yield00001 = nameAttribute.getString("@Yield0.0001");
                        creepTemperatureModelTable.Yield0001 = nameAttribute.getString("@Yield0.001");
                        creepTemperatureModelTable.Yield001 = nameAttribute.getString("@Yield0.01");
                        creepTemperatureModelTable.Yield01 = nameAttribute.getString("@Yield0.1");
                        creepTemperatureModelTable.Yield005 = nameAttribute.getString("@Yield0.05");
                        creepTemperatureModelTable.Yield02 = nameAttribute.getString("@Yield0.2");
                        creepTemperatureModelTable.Yield1 = nameAttribute.getString("@Yield1");
                        creepTemperatureModelTable.Yield05 = nameAttribute.getString("@Yield0.5");
                        creepTemperatureModelTable.Yield2 = nameAttribute.getString("@Yield2");
                        creepTemperatureModelTable.Yield5 = nameAttribute.getString("@Yield5");
                        creepTemperatureModelTable.Yield10 = nameAttribute.getString("@Yield10");
                        creepTemperatureModelTable.elongation = nameAttribute.getString("@Elongation");
                        creepTemperatureModelTable.CRS = nameAttribute.getString("@CRS");
                        creepTemperatureModelTable.temperature = nameAttribute.getString("@Temperature");
                        creepTemperatureModel.temperatures.add(creepTemperatureModelTable);
                    }
                }
                // A time entry is added only after all its temperature rows parsed, so one bad row
                // drops that time and ends parsing of the later ones.
                output.add(creepTemperatureModel);
            } else {
                JSONArray jsonArray = (JSONArray) jsonValue;
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject temp = (JSONObject) jsonArray.get(j);
                    CreepTemperatureModel creepTemperatureModel = new CreepTemperatureModel();
                    creepTemperatureModel.value = temp.getString("@Value");
                    creepTemperatureModel.unit = temp.getString("@Unit");
                    creepTemperatureModel.temperatures = new ArrayList<>();

                    Object temperatureObject = temp.getJSONObject("Temperatures").get("Temperature");
                    if (temperatureObject instanceof JSONObject) {
                        JSONObject nameAttribute = (JSONObject) temperatureObject;
                        CreepTemperatureModelTable creepTemperatureModelTable = new CreepTemperatureModelTable();
                        creepTemperatureModelTable.Yield000001 = nameAttribute.getString("@Yield0.00001");
                        creepTemperatureModelTable.Yield00001 = nameAttribute.getString("@Yield0.0001");
                        creepTemperatureModelTable.Yield0001 = nameAttribute.getString("@Yield0.001");
                        creepTemperatureModelTable.Yield001 = nameAttribute.getString("@Yield0.01");
                        creepTemperatureModelTable.Yield01 = nameAttribute.getString("@Yield0.1");
                        creepTemperatureModelTable.Yield005 = nameAttribute.getString("@Yield0.05");
                        creepTemperatureModelTable.Yield02 = nameAttribute.getString("@Yield0.2");
                        creepTemperatureModelTable.Yield1 = nameAttribute.getString("@Yield1");
                        creepTemperatureModelTable.Yield05 = nameAttribute.getString("@Yield0.5");
                        creepTemperatureModelTable.Yield2 = nameAttribute.getString("@Yield2");
                        creepTemperatureModelTable.Yield5 = nameAttribute.getString("@Yield5");
                        creepTemperatureModelTable.Yield10 = nameAttribute.getString("@Yield10");
                        creepTemperatureModelTable.elongation = nameAttribute.getString("@Elongation");
                        creepTemperatureModelTable.CRS = nameAttribute.getString("@CRS");
                        creepTemperatureModelTable.temperature = nameAttribute.getString("@Temperature");
                        creepTemperatureModel.temperatures.add(creepTemperatureModelTable);
                    } else {
                        JSONArray tempJsonArray = (JSONArray) temperatureObject;
                        for (int k = 0; k < tempJsonArray.length(); k++) {
                            JSONObject nameAttribute = (JSONObject) tempJsonArray.get(k);
                            CreepTemperatureModelTable creepTemperatureModelTable = new CreepTemperatureModelTable();
                            creepTemperatureModelTable.Yield000001 = nameAttribute.getString("@Yield0.00001");
                            creepTemperatureModelTable.Yield00001 = nameAttribute.getString("@Yield0.0001");
                            creepTemperatureModelTable.Yield0001 = nameAttribute.getString("@Yield0.001");
                            creepTemperatureModelTable.Yield001 = nameAttribute.getString("@Yield0.01");
                            creepTemperatureModelTable.Yield01 = nameAttribute.getString("@Yield0.1");
                            creepTemperatureModelTable.Yield005 = nameAttribute.getString("@Yield0.05");
                            creepTemperatureModelTable.Yield02 = nameAttribute.getString("@Yield0.2");
                            creepTemperatureModelTable.Yield1 = nameAttribute.getString("@Yield1");
                            creepTemperatureModelTable.Yield05 = nameAttribute.getString("@Yield0.5");
                            creepTemperatureModelTable.Yield2 = nameAttribute.getString("@Yield2");
                            creepTemperatureModelTable.Yield5 = nameAttribute.getString("@Yield5");
                            creepTemperatureModelTable.Yield10 = nameAttribute.getString("@Yield10");
                            creepTemperatureModelTable.elongation = nameAttribute.getString("@Elongation");
                            creepTemperatureModelTable.CRS = nameAttribute.getString("@CRS");
                            creepTemperatureModelTable.temperature = nameAttribute.getString("@Temperature");
                            creepTemperatureModel.temperatures.add(creepTemperatureModelTable);
                        }
                    }
                    output.add(creepTemperatureModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }

    /** Get CRS Diagram*/
    public Bitmap getCreepDataCRSDiagram(int materialId, String conditionId, String languageId) {
        // Downloads the CRS diagram synchronously, returning null on any I/O failure or when the
        // reply is not an image.
        Bitmap bitmap = null;
        String url = "http://api.alloydata.example:8082/tm/CreepData/CRSDiagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
        try {
            InputStream stream = (InputStream) new URL(url).getContent();
            bitmap = BitmapFactory.decodeStream(stream);
            if (stream != null)
                stream.close();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /** Get CRS Diagram URL*/
    public String getCreepDataCRSDiagramURL(int materialId, String conditionId, String languageId) {
        // Returns the same CRS diagram URL without downloading it.
        String url = "http://api.alloydata.example:8082/tm/CreepData/CRSDiagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
        return url;
    }

    /** Get yield diagram*/
    public Bitmap getCreepDataYieldDiagram(int materialId, String conditionId, String languageId) {
        // Downloads the yield diagram synchronously, returning null on any I/O failure or when the
        // reply is not an image.
        Bitmap bitmap = null;
        String url = "http://api.alloydata.example:8082/tm/CreepData/YieldDiagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
        try {
            InputStream stream = (InputStream) new URL(url).getContent();
            bitmap = BitmapFactory.decodeStream(stream);
            if (stream != null)
                stream.close();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /** Get Yield diagram URL*/
    public String getCreepDataYieldDiagramURL(int materialId, String conditionId, String languageId) {
        // Returns the same yield diagram URL without downloading it.
        String url = "http://api.alloydata.example:8082/tm/CreepData/YieldDiagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
        return url;
    }

    /** Yield Calculate*/
    public CreepDataCalculateModel getYieldCalculate(int materialId, String conditionId, String stress, String temperature) {
        // Sends stress and temperature as given, without encoding or a language, and reads @PLM
        // into PLM and @TR into TRP from Result.Formulas; a failed request leaves both unset.
        CreepDataCalculateModel output = new CreepDataCalculateModel();
        String url = "http://api.alloydata.example:8082/tm/CreepData/YieldCalculate?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&Stress=" + stress + "&Temperature=" + temperature;
        String[] parameters = new String[]{url};

        ArrayList<JSONObject> jsonObjects = readUrlToJSON(parameters);
        JSONObject json = null;

        try {
            json = jsonObjects.get(0);
            JSONObject outputJsonobject = json.getJSONObject("Result").getJSONObject("Formulas");
            output.PLM = outputJsonobject.getString("@PLM");
            output.TRP = outputJsonobject.getString("@TR");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }

    /** CRS Calculate*/
    public CreepDataCalculateModel getCRSCalculate(int materialId, String conditionId, String stress, String temperature) {
        // Same reply layout as getYieldCalculate, from the CRSCalculate endpoint.
        CreepDataCalculateModel output = new CreepDataCalculateModel();
        String url = "http://api.alloydata.example:8082/tm/CreepData/CRSCalculate?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&Stress=" + stress + "&Temperature=" + temperature;
        String[] parameters = new String[]{url};

        ArrayList<JSONObject> jsonObjects = readUrlToJSON(parameters);
        JSONObject json = null;

        try {
            json = jsonObjects.get(0);
            JSONObject outputJsonobject = json.getJSONObject("Result").getJSONObject("Formulas");
            output.PLM = outputJsonobject.getString("@PLM");
            output.TRP = outputJsonobject.getString("@TR");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Comparator for FatiguePropertyModel lists, ascending by name ignoring case. It is an inner
     * class, so an instance needs an enclosing WebServices. Objects of any other type throw
     * ClassCastException, and a null name throws NullPointerException.
     */
    public class SortBasedOnName implements Comparator {
        //ascending order
        public int compare(Object o1, Object o2) {

            FatiguePropertyModel dd1 = (FatiguePropertyModel) o1;
            FatiguePropertyModel dd2 = (FatiguePropertyModel) o2;

            return dd1.name.compareToIgnoreCase(dd2.name);
        }
    }
}
