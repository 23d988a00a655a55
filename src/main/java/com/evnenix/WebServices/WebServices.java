package com.evnenix.WebServices;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.Splash;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.FreeRegisterModel;
import com.evnenix.models.LogInModel;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.UserType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class WebServices {
    private Object mPauseLock;
    private int count = 0;
    private boolean isLogIn = false;
    private boolean internalServerError = false;

    enum RequestParameters {
        jsonType("application/json", "application/json",1),
        jsonBasicType("application/x-www-form-urlencoded", "application/jsonBasic",2);

        private String contentType;
        private String accept;
        private int intValue;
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

    private Context context;

    public WebServices(Context _context) {
        context = _context;
    }

    ArrayList<JSONObject> readUrlToJSON (String []params)
    {
        ArrayList<JSONObject> jsonObjectList = new ArrayList<>();
        String answer = "";
        for (String param : params){
            answer = readAllParameters(param, "", "", "", RequestParameters.jsonType);
            checkIfResultIsJSON(answer, jsonObjectList);
        }
        checkResultError(answer, jsonObjectList);
        return jsonObjectList;
    }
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
                JSONObject answerObject  = XML.toJSONObject(answer).getJSONObject("Result");
                obj.put("message", answerObject.getString("ErrorDescriptor"));
                obj.put("status", answerObject.getString("Status"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            jsonObjectList.add(obj);
            if(answer.contains("(404) Not Found.") || internalServerError)
            {
                sendBrodcast("Internal server error");
            }
        }
        return jsonObjectList;
    }
    private ArrayList<JSONObject> readUrlToJSONLogOut (String []params)
    {
        String answer = "";
        ArrayList<JSONObject> jsonObjectList = new ArrayList<>();
        for (String param : params){
            answer = readAllParameters(param, "", "", "", RequestParameters.jsonType);
            checkIfResultIsJSON(answer, jsonObjectList);
        }

        if(jsonObjectList.size() == 0 &&(answer.contains("(404) Not Found.") || internalServerError))
        {
            sendBrodcast("Internal server error");
        }
        return jsonObjectList;
    }

    @NonNull
    private String readAllParameters(String params, String user, String password, String messageBody, RequestParameters requestParameters) {
        StringBuilder chaine = new StringBuilder("");
        try {
            URL url = new URL(params);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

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

            if(!message.equals("")){
                OutputStream os = connection.getOutputStream();
                os.write(message.getBytes("UTF-8"));
                os.close();
            }

            connection.connect();

            BufferedReader rd;
            InputStream is;
            if(connection.getResponseCode() != 200){
                internalServerError = true;
                is = connection.getErrorStream();
            }
            else{
                internalServerError = false;
                is = connection.getInputStream();
            }

            rd = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = rd.readLine()) != null) {
                chaine.append(line);
            }
        } catch (IOException e) {
            if (!params.equals("")) {
                sendBrodcast(e.getMessage());
            }
            e.printStackTrace();
        }
        return chaine.toString();
    }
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
            if(result.equals("2"))
            {
                DataMapper dm = new DataMapper(context);
                String deviceLanguage = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
                String test = dm.getTextFor("General ", "lblSessionExpire", deviceLanguage);
                sendBrodcast(test);
                forceLogOut();
            }
            jsonObjectList.add(obj);
            if(answer.contains("(404) Not Found.") || internalServerError)
            {
                sendBrodcast("Internal server error");
            }
        }
    }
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
            state = URLEncoder.encode(state, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "http://api.service.example:8082/tm/Registration/Register?" +
                "country=" + country + "&" +
                "firstName=" + firstName + "&" +
                "lastName=" + lastName + "&" +
                "eMail=" + email + "&" +
                "company=" + company + "&" +
                "city=" + city + "&" +
                "phone=" + phone + "&" +
                "state=" + state + "&" +
                "address=" + address + "&" +
                "zip=" + zip + "&" +
                "imei=" + imei + "&" +
                "LanguageId=" + selectedLanguage.toUpperCase() + "&" +
                "origin=Andr";

        url = url.replace("+", "%2B");
        url = url.replace(" ","%20");
        String[] strings = new String[1];
        strings[0] = url;
        ArrayList<JSONObject> list = readUrlToJSON(strings);
        try {
            JSONObject messages = list.get(0).getJSONObject("Result");
            model.status = messages.getString("Status");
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
    public LogInModel logIn(String userName, String userPassword)
    {
        try {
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
            messages = list.get(0).getJSONObject("Result");
            model.SessionId = messages.getString("@SessionId");
            model.status = messages.getString("@Status");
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
                UserType.typeOfUser = userInfoObject.getInt("@Status");
            }
        } catch (JSONException e) {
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
    public boolean forceLogOut()
    {
        boolean output = false;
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
}
