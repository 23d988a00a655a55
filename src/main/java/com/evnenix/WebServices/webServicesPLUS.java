/*
 * Fetches material data from an HTTP service and turns the JSON replies into the app's model
 * objects for the search, material info, cross reference, composition, property, stress-strain,
 * fatigue and creep screens. Each public method builds a query string from Splash.SessionId, the
 * ids it is given and a language id. It sends the query either through the private
 * readUrlToJSONDifferent (POST in readAllParameters, then checkIfResultIsJSON and
 * checkResultError) or through the WebServices helper made in the constructor, then reads the
 * reply by fixed keys. Nodes that may hold one entry or several are handled both as a JSONObject
 * and as a JSONArray, and JSON errors are caught block by block, so callers get partly filled or
 * empty models instead of exceptions. internalServerError and count are shared by one request and
 * the checks that follow it. typeOfController must be set before any condition parsing, because
 * getMechanicalProperty branches on it.
 */
package com.evnenix.WebServices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evnenix.Database.DataMapper;
import com.evnenix.adapters.MechanicalPropertiesSelectedConditionAdapter;
import com.evnenix.main.Splash;
import com.evnenix.main.TypeOfController;
import com.evnenix.models.CompositionCriteriaModel;
import com.evnenix.models.CompositionModel;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.CreepTemperatureModelPLUS;
import com.evnenix.models.CrossReferenceAllModel;
import com.evnenix.models.CrossReferenceOtherModel;
import com.evnenix.models.FatigueDataConditionDetails;
import com.evnenix.models.FatigueDataConditionModel;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.FatiguePropertiesModel;
import com.evnenix.models.FatiguePropertyModel;
import com.evnenix.models.FormabilityConditionDetailsModel;
import com.evnenix.models.FormabilityConditionDetailsPointModel;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.MaterialItemModel;
import com.evnenix.models.MaterialItemModelPLUS;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.MaterialListModelPLUS;
import com.evnenix.models.MechanicalGroupModel;
import com.evnenix.models.MechanicalPropertiesConditionModel;
import com.evnenix.models.MechanicalPropertyModel;
import com.evnenix.models.MechanicalPropertyTempModel;
import com.evnenix.models.MultiPointDataModel;
import com.evnenix.models.MultipointDiagramCollection;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.StressStrainConditionModel;
import com.evnenix.models.SubgroupModelPLUS;
import com.evnenix.models.SubgroupOtherInfoModel;
import com.evnenix.models.SubgrupsAndInfoPLUS;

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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Every fetch runs on the calling thread and waits for the reply, so on Android these methods must
 * be called off the main thread. The methods ending in URL make no network call; each returns the
 * same query string that its matching bitmap fetcher opens.
 */
public class webServicesPLUS {
    /**
     * Used for the stored "Language" preference and for DataMapper translation lookups inside the
     * parsing helpers, which take no context parameter of their own.
     */
    private Context context;
    /**
     * Created from the same context in the constructor; used for error broadcasts, forced logout,
     * the heat treatment image and the requests that several public methods delegate to it.
     */
    private WebServices webServices;
    /**
     * Only read in checkIfResultIsJSON: while it is false, every successful parse resets count to
     * zero. Nothing in this class sets it to true.
     */
    private boolean isLogIn = false;
    /**
     * Counts replies that could not be parsed as an object, a repaired object or an array of
     * objects; only written here, in checkIfResultIsJSON.
     */
    private int count = 0;
    /**
     * Set by readAllParameters for each URL and read by checkResultError after the whole batch, so
     * it reflects only the status of the last URL sent.
     */
    private boolean internalServerError;
    //add to create controller switch
    public TypeOfController typeOfController;

    /**
     * Stores the context and builds the WebServices helper at once, so the broadcast and logout
     * calls in checkResultError can rely on webServices being non-null.
     */
    public webServicesPLUS(Context context) {
        this.context = context;

        webServices = new WebServices(context);
    }

    /**
     * Posts each URL with no body and adds every parsed reply to one shared list. An array reply
     * adds one object per element, which is why methods such as getMechanicalGroups loop over the
     * whole list rather than reading only index 0.
     */
    private ArrayList<JSONObject> readUrlToJSONDifferent(String[] urls) {
        // Holds only the most recent reply text; checkResultError inspects this last reply, not
        // earlier ones. With an empty urls array it stays "", and an error object is still
        // produced.
        String resultToReturn = "";
        ArrayList<JSONObject> listOfObjects = new ArrayList<>();
        for (String url : urls) {
            // Empty username, password and message mean readAllParameters sends a POST with no
            // request body.
            resultToReturn = readAllParameters(url, "", "", "", WebServices.RequestParameters.jsonBasicType);
            checkIfResultIsJSON(resultToReturn, listOfObjects);
        }
        // Runs once after the loop and only adds an error object when no URL produced anything.
        // The list is therefore never empty, but that object has just a "message" key, so the
        // callers' lookups of "Result", "Model" or "Type" throw JSONException and fall into their
        // catch blocks.
        checkResultError(resultToReturn, listOfObjects);
        return listOfObjects;
    }

    /**
     * Sends one POST and returns the reply body, or the error body on a non-200 status. Lines are
     * joined with no separator, so a body "a\nb" comes back as "ab". If an IOException occurs, it
     * broadcasts the exception text and returns whatever was read so far, often "".
     */
    @NonNull
    private String readAllParameters(String sourceUrl, String username, String password, String message, WebServices.RequestParameters requestParameters) {
        StringBuilder chaine = new StringBuilder("");
        HttpURLConnection connection = null;
        BufferedReader rd = null;
        try {
            // Reset at the start of each call so a failure on an earlier URL does not mark this
            // reply as a server error.
            internalServerError = false;

            // A malformed URL throws MalformedURLException, an IOException, so it takes the
            // broadcast path and the method returns "".
            URL url = new URL(sourceUrl);

            connection = (HttpURLConnection) url.openConnection();
            // Every request uses POST and the same header set. Only Content-Type and Accept
            // change, and they come from the requestParameters value chosen by the caller.
            connection.setRequestProperty("User-Agent", "Android");
            connection.setRequestProperty("Content-Type", requestParameters.getContentType());
            connection.setRequestProperty("Accept", requestParameters.getAccept());
            connection.setRequestMethod("POST");

            //create login message
            String messageToSend = "";
            // Body precedence: an explicit message wins; otherwise username and password are sent
            // as a small JSON object, but only when both are non-empty; otherwise no body is
            // written.
            if (!message.equals("")) {
                messageToSend = message;
            } else if (!password.equals("") && !username.equals("")) {
                // For example, username "u" and password "p" produce the body
                // {"username":"u","password":"p"}. put only throws for a null key, which cannot
                // happen here.
                JSONObject messageObject = new JSONObject();

                try {
                    messageObject.put("username", username);
                    messageObject.put("password", password);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                messageToSend = messageObject.toString();
            }


            // setDoOutput has to be called before getOutputStream, and only when there is a body;
            // a request with no body skips both calls. The body is always encoded as UTF-8 bytes.
            if (!messageToSend.equals("")) {
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(messageToSend.getBytes("UTF-8"));
                outputStream.close();
            }

            // When a body was written, getOutputStream has already opened the connection and this
            // call does nothing. Without a body, this call makes the connection.
            connection.connect();

            InputStream inputStream;
            // Any status other than 200, including other 2xx codes, sets the error flag and reads
            // the error stream. That stream may be null, which leaves the result "".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                //Send error to determine type of message
                internalServerError = true;

                inputStream = connection.getErrorStream();
            } else {
                inputStream = connection.getInputStream();
            }


            if (inputStream != null) {
                // No charset is passed, so the platform default decodes the reply; on Android that
                // default is UTF-8.
                rd = new BufferedReader(new InputStreamReader(inputStream));
                String ligne;
                while ((ligne = rd.readLine()) != null) {
                    chaine.append(ligne);
                }
            }

        } catch (IOException e) {
            //Send error message to activity in orde to show just json error message
            webServices.sendBrodcast(e.getMessage() != null ? e.getMessage() : e.toString());
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, and hands over the reader and the connection even
            // when either is still null.
            WebServices.release(rd, connection);
        }
        return chaine.toString();
    }

    private String readAllParametersFromSocket(String sourceUrl, String username, String password, String message, WebServices.RequestParameters requestParameters) {
        JSONObject messageObject = new JSONObject();
        //create login message
        String messageToSend = "";
        if (!message.equals("")) {
            messageToSend = message;
        } else if (!password.equals("") && !username.equals("")) {


            try {
                messageObject.put("username", username);
                messageObject.put("password", password);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            messageToSend = messageObject.toString();
        }
        messageObject = new JSONObject();
        try {
            messageObject.put("Url", sourceUrl);
            messageObject.put("Method", "POST");
            messageObject.put("Content-Type", requestParameters.getContentType());
            messageObject.put("Accept", requestParameters.getAccept());
            if (!messageToSend.equals("")) {
                messageObject.put("Message", messageToSend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageToSend = messageObject.toString();

        return Splash.mBoundService.sendMessage(messageToSend);
    }

    private void checkIfResultIsJSON(String resultToReturn, ArrayList<JSONObject> listOfObjects) {
        try {
            // A reply that is already an object is added as one entry, whatever keys it holds.
            JSONObject jsonObject = new JSONObject(resultToReturn);
            listOfObjects.add(jsonObject);
            if (!isLogIn)
                count = 0;
        } catch (JSONException e) {
            //insert the missing separator before @Monotonic and parse again
            if (resultToReturn.contains("@Monotonic")) {
                // Points one character before the token, usually its opening quote. For the text
                // 1"@Monotonic" the comma goes between 1 and the quote, giving 1, "@Monotonic".
                // The repaired text is parsed once; if it still fails, only count changes.
                int index = resultToReturn.indexOf("@Monotonic") - 1;
                String val = new StringBuilder(resultToReturn).insert(index, ", ").toString();
                try {
                    JSONObject jsonObject = new JSONObject(val);
                    //add json object to existing list
                    listOfObjects.add(jsonObject);
                    if (!isLogIn)
                        count = 0;
                } catch (JSONException e1) {
                    count++;
                }

            } else
                //if there is result several ( list of strings)
                try {
                    // Each element must be an object. If an element is a string or number,
                    // getJSONObject throws, count goes up, and the elements added before it stay
                    // in the list.
                    JSONArray listOfResult = new JSONArray(resultToReturn);
                    for (int i = 0; i < listOfResult.length(); i++) {
                        JSONObject jsonObject = listOfResult.getJSONObject(i);
                        //add json object to existing list
                        listOfObjects.add(jsonObject);
                        if (!isLogIn)
                            count = 0;
                    }
                    //if there is errors in result
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    count++;
                }
        }
    }

    /**
     * Does nothing once at least one object was parsed. Otherwise it reads the last reply as XML
     * and takes Result/Status; non-XML text leaves message as "", and the error object is added
     * anyway.
     */
    private void checkResultError(String resultToReturn, ArrayList<JSONObject> listOfObjects) {
        //check if there is error
        if (listOfObjects.size() == 0) {
            // This object is added even when the status could not be read, so callers of
            // readUrlToJSONDifferent always get at least one entry back.
            JSONObject jsonObjectError = new JSONObject();
            String message = "";
            try {
                //add status to object
                message = XML.toJSONObject(resultToReturn).getJSONObject("Result").getString("Status");
                // For a reply such as <Result><Status>2</Status></Result>, the message is "2".
                // XML.toJSONObject turns that element text into the number 2, and getString
                // returns it as "2".
                jsonObjectError.put("message", message);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            //if status is 2 that means that seasion is expired
            if (message.equals("2")) {
                // Status "2" is treated as an expired session: the localized text is looked up in
                // the stored language, broadcast, and then the helper forces a logout.
                DataMapper dataMapper = new DataMapper(context);
                //get current language
                String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
                // Falls back to the "en" language when no "Language" preference has been saved.
                String messageToSend = dataMapper.getTextFor("General ", "lblSessionExpire", languageId);

                //send message to activity
                webServices.sendBrodcast(messageToSend);
                //force logout

                webServices.forceLogOut();

            }

            //add json object to existing list
            listOfObjects.add(jsonObjectError);
            // Either a 404 marker in the reply text or a non-200 flag from the last request
            // triggers one generic broadcast, on top of any session message sent above.
            if (resultToReturn.contains("(404) Not Found.") || internalServerError) {
                //Send error message to activity in orde to show just json error message
                webServices.sendBrodcast("Internal server error");
            }
        }
    }

    /**
     * Reads the standards through the WebServices helper and expects an object whose "Result" is
     * an array. On any JSON error the list holds the standards parsed before the failure.
     */
    public ArrayList<CountryStandardModel> getListOfStandards(String languageId) {
        ArrayList<CountryStandardModel> listOfStandards = new ArrayList<>();
        String url = "http://api.materialsdb.example:8082/tm/SearchPLUS/listOfStandards?SessionId=" + Splash.SessionId + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> arrayList = webServices.readUrlToJSONDifferent(urls);

        try {
            JSONArray arrayOfElemets = arrayList.get(0).getJSONArray("Result");
            int length = arrayOfElemets.length();

            for (int i = 0; i < length; i++) {
                CountryStandardModel model = new CountryStandardModel();
                JSONObject jsonObject = arrayOfElemets.getJSONObject(i);
                model.Name = jsonObject.getString("StandardName");
                // Strips the " / name" suffix from the combined field. Example: CountryStandard
                // "DE / DIN" with StandardName "DIN" gives CountryStandardId "DE". If the suffix
                // is absent, the full string is kept.
                model.CountryStandardId = jsonObject.getString("CountryStandard").replace(" / " + model.Name, "");
                listOfStandards.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listOfStandards;
    }

    /**
     * Each group model gets subId 1 and its id as a string in value; the later type and family
     * queries take the group id from the caller.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfGroups(String languageId) {
        ArrayList<PolyPLUSBasicModel> listOfGroups = new ArrayList<>();
        String url = "http://api.materialsdb.example:8082/tm/SearchPLUS/GroupOfMaterials?SessionId=" + Splash.SessionId + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> arrayList = webServices.readUrlToJSONDifferent(urls);

        try {
            JSONArray arrayOfElemets = arrayList.get(0).getJSONArray("Result");
            int length = arrayOfElemets.length();

            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel model = new PolyPLUSBasicModel();
                JSONObject jsonObject = arrayOfElemets.getJSONObject(i);
                model.name = jsonObject.getString("groupName");
                // getInt also accepts a numeric string, so "12" and 12 both give Id 12; anything
                // else throws and stops the loop.
                model.Id = jsonObject.getInt("groupId");
                model.subId = 1;
                model.value = jsonObject.getString("groupId");
                listOfGroups.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listOfGroups;
    }

    /**
     * For group 694, the same id that the material searches label as Composites, this switches to
     * the matrix query and the matrix keys. Every other group lists types for groupId.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfTypes(int groupId, String languageId) {
        ArrayList<PolyPLUSBasicModel> listOfTypes = new ArrayList<>();
        String url = "http://api.materialsdb.example:8082/tm/SearchPLUS/ListOfTypes?SessionId=" + Splash.SessionId + "&groupId=" + groupId + "&languageId=" + languageId;
        if (groupId == 694) {
            url = "http://api.materialsdb.example:8082/tm/SearchPLUS/ListOfMatrixes?SessionId=" + Splash.SessionId + "&languageId=" + languageId;
        }
        String[] urls = new String[]{url};
        ArrayList<JSONObject> arrayList = webServices.readUrlToJSONDifferent(urls);

        try {
            JSONArray arrayOfElemets = arrayList.get(0).getJSONArray("Result");
            int length = arrayOfElemets.length();

            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel model = new PolyPLUSBasicModel();
                JSONObject jsonObject = arrayOfElemets.getJSONObject(i);
                if (groupId == 694) {
                    model.name = jsonObject.getString("matrixName");
                    model.Id = jsonObject.getInt("matrixId");
                    model.subId = jsonObject.getInt("matrixSubId");
                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale: Id 12 and
                    // subId 3 give value "12;3". That string is later sent unchanged as the type
                    // or matrix search value.
                    model.value = String.format(Locale.ENGLISH, "%d;%d", model.Id, model.subId);
                } else {
                    model.name = jsonObject.getString("typeName");
                    model.Id = jsonObject.getInt("classId");
                    model.subId = jsonObject.getInt("subclassId");
                    model.value = String.format(Locale.ENGLISH, "%d;%d", model.Id, model.subId);
                }

                listOfTypes.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listOfTypes;
    }

    /**
     * For group 694 it lists reinforcements and ignores subclassId. Otherwise it lists the
     * families of subclassId.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfFamilies(int groupId, int subclassId, String languageId) {
        ArrayList<PolyPLUSBasicModel> listOfFamilies = new ArrayList<>();
        String url = "http://api.materialsdb.example:8082/tm/SearchPLUS/ListOfFamilies?SessionId=" + Splash.SessionId + "&subclassId=" + subclassId + "&languageId=" + languageId;
        if (groupId == 694) {
            url = "http://api.materialsdb.example:8082/tm/SearchPLUS/ListOfReinforcement?SessionId=" + Splash.SessionId + "&languageId=" + languageId;
        }
        String[] urls = new String[]{url};
        ArrayList<JSONObject> arrayList = webServices.readUrlToJSONDifferent(urls);

        try {
            JSONArray arrayOfElemets = arrayList.get(0).getJSONArray("Result");
            int length = arrayOfElemets.length();

            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel model = new PolyPLUSBasicModel();
                JSONObject jsonObject = arrayOfElemets.getJSONObject(i);
                if (groupId == 694) {
                    model.name = jsonObject.getString("ReinforcementName");
                    model.Id = jsonObject.getInt("ReinforcementId");
                    model.subId = jsonObject.getInt("ReinforcementSubId");
                    model.value = String.format(Locale.ENGLISH, "%d;%d", model.Id, model.subId);

                } else {
                    // Non-694 families keep the family id in subId, set Id to 0, and use the plain
                    // id string as value, unlike the "id;subId" form used for reinforcements.
                    model.name = jsonObject.getString("familyName");
                    model.subId = jsonObject.getInt("familyId");
                    model.Id = 0;
                    model.value = jsonObject.getString("familyId");
                }

                listOfFamilies.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listOfFamilies;
    }

    /**
     * Runs a paged quick search and returns the page's items plus the total record count. Only the
     * three free-text arguments are URL-encoded; typeValue and familyValue are appended exactly as
     * given.
     */
    public MaterialListModelPLUS getListOfMaterials(String materialName, String standardValue, String producerName, int materialGroupValue, String typeValue, String familyValue, int pageNumber, Context context) {
        try {
            // UTF-8 support is required of every Java platform, so this exception cannot really
            // occur. If it did, the remaining arguments would stay unencoded.
            materialName = URLEncoder.encode(materialName, "UTF-8");
            standardValue = URLEncoder.encode(standardValue, "UTF-8");
            producerName = URLEncoder.encode(producerName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Language comes from the default shared preferences key "Language", with "en" as the
        // default. The same language id goes into the query and into the type-name translations.
        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        DataMapper dataMapper = new DataMapper(context);
        // The nine translations are looked up once per call, before the request, so the per-item
        // switch only copies strings.
        final String metals = dataMapper.getTranslationFor("Metals", languageId);
        final String polymers = dataMapper.getTranslationFor("Polymers", languageId);
        final String ceramics = dataMapper.getTranslationFor("Ceramics", languageId);
        final String composites = dataMapper.getTranslationFor("Composites", languageId);
        final String fibers = dataMapper.getTranslationFor("Fibers", languageId);
        final String cements = dataMapper.getTranslationFor("Cements", languageId);
        final String foams = dataMapper.getTranslationFor("Foams", languageId);
        final String honeycombs = dataMapper.getTranslationFor("Honeycombs", languageId);
        final String wood = dataMapper.getTranslationFor("Wood", languageId);

        MaterialListModelPLUS modelPLUS = new MaterialListModelPLUS();
        ArrayList<MaterialItemModelPLUS> materialList = new ArrayList<>();
        String url = "http://api.materialsdb.example:8082/tm/SearchPLUS/Search?sessionid="
                + Splash.SessionId + "&material=" + materialName
                + "&Standard=" + standardValue + "&producer=" + producerName
                + "&group=" + materialGroupValue + "&type=" + typeValue
                + "&family=" + familyValue + "&Page=" + pageNumber
                + "&LanguageId=" + languageId;

        // The 694 group sends typeValue and familyValue under the matrix and reinforcement
        // parameter names instead of type and family; every other parameter is the same.
        if (materialGroupValue == 694) {
            url = "http://api.materialsdb.example:8082/tm/SearchPLUS/Search?sessionid="
                    + Splash.SessionId + "&material=" + materialName
                    + "&Standard=" + standardValue + "&producer=" + producerName
                    + "&group=" + materialGroupValue + "&matrix=" + typeValue
                    + "&reinforcement=" + familyValue + "&Page=" + pageNumber
                    + "&LanguageId=" + languageId;
        }
        String[] urls = new String[]{url};

        // Goes through the helper's readUrlToJSON, not readUrlToJSONDifferent, and expects
        // Result.Materials.Material with "@"-prefixed keys.
        ArrayList<JSONObject> listOfObjects = webServices.readUrlToJSON(urls);

        try {
            JSONObject testObject = listOfObjects.get(0).getJSONObject("Result").getJSONObject("Materials");
            // One match arrives as an object and several as an array, so both shapes are turned
            // into the same item models.
            Object test = testObject.get("Material");
            if (test instanceof JSONObject) {
                JSONObject jsonObjectMaterialItem = (JSONObject) test;

                MaterialItemModelPLUS materialTempItem = new MaterialItemModelPLUS();
                materialTempItem.materialId = jsonObjectMaterialItem.getInt("@Id");
                materialTempItem.materialName = jsonObjectMaterialItem.getString("@Name");
                materialTempItem.country = jsonObjectMaterialItem.getString("@Country");
                materialTempItem.standard = jsonObjectMaterialItem.getString("@Standard");
                materialTempItem.materialTypeId = jsonObjectMaterialItem.getString("@Type");
                materialTempItem.producer = jsonObjectMaterialItem.getString("@Producer");
                materialTempItem.family = jsonObjectMaterialItem.getString("@Family");

                // Maps the type id string to its translated name. An id not listed here leaves
                // typeName at whatever the model gives it by default.
                switch (materialTempItem.materialTypeId) {
                    case "0":
                        //Metals
                        materialTempItem.typeName = metals;
                        break;
                    case "1":
                        //Polymers
                        materialTempItem.typeName = polymers;

                        break;
                    case "2":
                        //Ceramics
                        materialTempItem.typeName = ceramics;

                        break;
                    case "694":
                        //Composites
                        materialTempItem.typeName = composites;

                        break;
                    case "963":
                        //Fibers
                        materialTempItem.typeName = fibers;

                        break;
                    case "1015":
                        //Cements
                        materialTempItem.typeName = cements;

                        break;
                    case "1059":
                        //Foams
                        materialTempItem.typeName = foams;

                        break;
                    case "1074":
                        //Honeycombs
                        materialTempItem.typeName = honeycombs;
                        break;
                    case "1420":
                        //Wood
                        materialTempItem.typeName = wood;
                        break;
                    default:
                        break;
                }
                materialList.add(materialTempItem);
            } else {
                // Every element must be an object. A missing key in any element throws, and the
                // rest of the page is abandoned.
                JSONArray jsonArrayMaterialItem = (JSONArray) test;

                int length = jsonArrayMaterialItem.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArrayMaterialItem.getJSONObject(i);
                    MaterialItemModelPLUS materialTempItem = new MaterialItemModelPLUS();
                    materialTempItem.materialId = jsonObject.getInt("@Id");
                    materialTempItem.materialName = jsonObject.getString("@Name");
                    materialTempItem.country = jsonObject.getString("@Country");
                    materialTempItem.standard = jsonObject.getString("@Standard");
                    materialTempItem.materialTypeId = jsonObject.getString("@Type");
                    materialTempItem.producer = jsonObject.getString("@Producer");
                    materialTempItem.family = jsonObject.getString("@Family");

                    switch (materialTempItem.materialTypeId) {
                        case "0":
                            //Metals
                            materialTempItem.typeName = metals;
                            break;
                        case "1":
                            //Polymers
                            materialTempItem.typeName = polymers;
                            break;
                        case "2":
                            //Ceramics
                            materialTempItem.typeName = ceramics;
                            break;
                        case "694":
                            //Composites
                            materialTempItem.typeName = composites;
                            break;
                        case "963":
                            //Fibers
                            materialTempItem.typeName = fibers;
                            break;
                        case "1015":
                            //Cements
                            materialTempItem.typeName = cements;
                            break;
                        case "1059":
                            //Foams
                            materialTempItem.typeName = foams;
                            break;
                        case "1074":
                            //Honeycombs
                            materialTempItem.typeName = honeycombs;
                            break;
                        case "1420":
                            //Wood
                            materialTempItem.typeName = wood;
                            break;
                        default:
                            break;
                    }
                    materialList.add(materialTempItem);
                }
            }
            // Assigned only after every item has parsed. Any JSON error above leaves modelPLUS
            // with its default list and total, and the items already read are dropped.
            modelPLUS.materialList = materialList;
            // The count arrives as a string and is parsed as a double, for example "1250" becomes
            // 1250.0. A non-numeric value throws NumberFormatException, which this catch does not
            // handle.
            modelPLUS.totalItems = Double.parseDouble(listOfObjects.get(0).getJSONObject("Result").getString("@TotalNumberOfRecords"));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return modelPLUS;
    }

    /**
     * Posts a prepared filter document to the advanced search and returns one page of matches,
     * with the total and an overload flag. The reply keys carry no "@" prefix, unlike the quick
     * search.
     */
    public MaterialListModel getListOfMaterialsAdvancedSearch(int page, Context context, String jsonWeb) {
        MaterialListModel modelPLUS = new MaterialListModel();
        ArrayList<MaterialItemModel> materialList = new ArrayList<>();

        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        DataMapper dataMapper = new DataMapper(context);
        final String metals = dataMapper.getTranslationFor("Metals", languageId);
        final String polymers = dataMapper.getTranslationFor("Polymers", languageId);
        final String ceramics = dataMapper.getTranslationFor("Ceramics", languageId);
        final String composites = dataMapper.getTranslationFor("Composites", languageId);
        final String fibers = dataMapper.getTranslationFor("Fibers", languageId);
        final String cements = dataMapper.getTranslationFor("Cements", languageId);
        final String foams = dataMapper.getTranslationFor("Foams", languageId);
        final String honeycombs = dataMapper.getTranslationFor("Honeycombs", languageId);
        final String wood = dataMapper.getTranslationFor("Wood", languageId);

        String url = "http://api.materialsdb.example:8082/tm/AdvancedSearch/SearchPLUS?sessionid="
                + Splash.SessionId + "&Page=" + page + "&LanguageId=" + languageId;

        String[] urls = new String[]{url};

        // Wraps the filter in double quotes so it is sent as one JSON string literal: jsonWeb abc
        // becomes "abc" with the quotes included. Quotes already inside jsonWeb are not escaped.
        String jsonWebClear = "\"" + jsonWeb + "\"";

        // The helper's readUrlToJSONAdvancedSearch takes the body as a second argument; the page
        // number and language travel in the query string.
        ArrayList<JSONObject> listOfObjects = webServices.readUrlToJSONAdvancedSearch(urls, jsonWebClear);
        try {
            JSONObject testObject = listOfObjects.get(0).getJSONObject("Result").getJSONObject("Materials");
            Object test = testObject.get("Material");
            if (test instanceof JSONObject) {
                JSONObject jsonObjectMaterialItem = (JSONObject) test;

                MaterialItemModel materialTempItem = new MaterialItemModel();
                materialTempItem.materialId = jsonObjectMaterialItem.getInt("Id");
                materialTempItem.materialName = jsonObjectMaterialItem.getString("Name");
                materialTempItem.country = jsonObjectMaterialItem.getString("Country");
                materialTempItem.standard = jsonObjectMaterialItem.getString("Standard");
                materialTempItem.MaterialTypeId = jsonObjectMaterialItem.getString("Type");


                // There is no default branch: an unknown type id simply leaves the type name unset
                // on that item.
                switch (materialTempItem.MaterialTypeId) {
                    case "0":
                        //Metals
                        materialTempItem.setMaterialTypeName(metals);
                        break;
                    case "1":
                        //Polymers
                        materialTempItem.setMaterialTypeName(polymers);
                        break;
                    case "2":
                        //Ceramics
                        materialTempItem.setMaterialTypeName(ceramics);
                        break;
                    case "694":
                        //Composites
                        materialTempItem.setMaterialTypeName(composites);
                        break;
                    case "963":
                        //Fibers
                        materialTempItem.setMaterialTypeName(fibers);
                        break;
                    case "1015":
                        //Cements
                        materialTempItem.setMaterialTypeName(cements);
                        break;
                    case "1059":
                        //Foams
                        materialTempItem.setMaterialTypeName(foams);
                        break;
                    case "1074":
                        //Honeycombs
                        materialTempItem.setMaterialTypeName(honeycombs);
                        break;
                    case "1420":
                        //Wood
                        materialTempItem.setMaterialTypeName(wood);
                        break;
                }
                materialList.add(materialTempItem);


            } else {
                JSONArray jsonArrayMaterialItem = (JSONArray) test;

                int length = jsonArrayMaterialItem.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArrayMaterialItem.getJSONObject(i);
                    MaterialItemModel materialTempItem = new MaterialItemModel();
                    materialTempItem.materialId = jsonObject.getInt("Id");
                    materialTempItem.materialName = jsonObject.getString("Name");
                    materialTempItem.country = jsonObject.getString("Country");
                    materialTempItem.standard = jsonObject.getString("Standard");
                    materialTempItem.MaterialTypeId = jsonObject.getString("Type");

                    switch (materialTempItem.MaterialTypeId) {
                        case "0":
                            //Metals
                            materialTempItem.setMaterialTypeName(metals);
                            break;
                        case "1":
                            //Polymers
                            materialTempItem.setMaterialTypeName(polymers);
                            break;
                        case "2":
                            //Ceramics
                            materialTempItem.setMaterialTypeName(ceramics);
                            break;
                        case "694":
                            //Composites
                            materialTempItem.setMaterialTypeName(composites);
                            break;
                        case "963":
                            //Fibers
                            materialTempItem.setMaterialTypeName(fibers);
                            break;
                        case "1015":
                            //Cements
                            materialTempItem.setMaterialTypeName(cements);
                            break;
                        case "1059":
                            //Foams
                            materialTempItem.setMaterialTypeName(foams);
                            break;
                        case "1074":
                            //Honeycombs
                            materialTempItem.setMaterialTypeName(honeycombs);
                            break;
                        case "1420":
                            //Wood
                            materialTempItem.setMaterialTypeName(wood);
                            break;
                    }


                    materialList.add(materialTempItem);
                }
            }
            modelPLUS.setMaterialList(materialList);
            // setTotalItems and setMaterialList run before Overload is read, so a reply without
            // "Overload" still returns the list and total, and overload keeps its default.
            modelPLUS.setTotalItems(Double.parseDouble(listOfObjects.get(0).getJSONObject("Result").getString("TotalNumberOfRecords")));
            modelPLUS.overload = listOfObjects.get(0).getJSONObject("Result").getBoolean("Overload");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return modelPLUS;
    }

    /**
     * Lists the filterable properties. Id and subId come from the filter fields, while value holds
     * the reply's separate "Id" string that identifies the filter entry.
     */
    public ArrayList<PolyPLUSBasicModel> getAllProperties(String languageId) {
        ArrayList<PolyPLUSBasicModel> listOfPolymeralProperties = new ArrayList<>();
        String url = "http://api.materialsdb.example:8082/tm/AdvancedSearch/AllProperties?SessionId=" + Splash.SessionId + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> arrayList = webServices.readUrlToJSONDifferent(urls);

        try {
            JSONArray arrayOfElemets = arrayList.get(0).getJSONArray("Result");
            int length = arrayOfElemets.length();

            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel model = new PolyPLUSBasicModel();
                JSONObject jsonObject = arrayOfElemets.getJSONObject(i);
                model.name = jsonObject.getString("filterName");
                model.Id = jsonObject.getInt("filterId");
                model.subId = jsonObject.getInt("filterSubId");
                model.value = jsonObject.getString("Id");

                listOfPolymeralProperties.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listOfPolymeralProperties;
    }

    /**
     * Only name and value are filled; Id and subId keep the model's defaults, unlike the entries
     * from getAllProperties.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfReinforcements(String languageId) {
        ArrayList<PolyPLUSBasicModel> listOfPolymeralProperties = new ArrayList<>();
        String url = "http://api.materialsdb.example:8082/tm/AdvancedSearch/Reinforcements?SessionId=" + Splash.SessionId + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> arrayList = webServices.readUrlToJSONDifferent(urls);

        try {
            JSONArray arrayOfElemets = arrayList.get(0).getJSONArray("Result");
            int length = arrayOfElemets.length();

            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel model = new PolyPLUSBasicModel();
                JSONObject jsonObject = arrayOfElemets.getJSONObject(i);
                model.name = jsonObject.getString("filterName");
                model.value = jsonObject.getString("Id");
                listOfPolymeralProperties.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listOfPolymeralProperties;
    }

    /**
     * Same shape as getListOfReinforcements: a name and an "Id" value per flame retardant entry,
     * read from the Result array.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfFlameRetardants(String languageId) {
        ArrayList<PolyPLUSBasicModel> listOfPolymeralProperties = new ArrayList<>();
        String url = "http://api.materialsdb.example:8082/tm/AdvancedSearch/FlameRetardants?SessionId=" + Splash.SessionId + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> arrayList = webServices.readUrlToJSONDifferent(urls);

        try {
            JSONArray arrayOfElemets = arrayList.get(0).getJSONArray("Result");
            int length = arrayOfElemets.length();

            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel model = new PolyPLUSBasicModel();
                JSONObject jsonObject = arrayOfElemets.getJSONObject(i);
                model.name = jsonObject.getString("filterName");
                model.value = jsonObject.getString("Id");
                listOfPolymeralProperties.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listOfPolymeralProperties;
    }

    /**
     * Sends two requests in one batch: index 0 of the reply list is read as the material header
     * and index 1 as the subgroup list. Any error in the header part also skips the subgroups,
     * because both share one try block.
     */
    public SubgrupsAndInfoPLUS getSubgroupsAndInfo(final int materialId, final String materialType, String languageId) {
        SubgrupsAndInfoPLUS output = new SubgrupsAndInfoPLUS();
        String url1 = "http://api.materialsdb.example:8082/tm/SearchPLUS/MaterialInfo?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&materialType=" + materialType + "&languageId=" + languageId;
        String url2 = "http://api.materialsdb.example:8082/tm/SearchPlus/SubgroupList?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&materialType=" + materialType + "&languageId=" + languageId;

        String[] urls = new String[]{url1, url2};
        ArrayList<JSONObject> arrayList = webServices.readUrlToJSON(urls);
        ArrayList<SubgroupModelPLUS> listOfSubgrups = new ArrayList<>();
        try {
            JSONObject jsonObjectMaterialInfo = arrayList.get(0).getJSONObject("Result").getJSONObject("MaterialInfo");
            output.materialName = jsonObjectMaterialInfo.getString("@Name");
            // Header rows become name and value pairs; one row arrives as an object and several as
            // an array.
            Object otherInfoObject = jsonObjectMaterialInfo.get("Header");
            ArrayList<SubgroupOtherInfoModel> otherInfo = new ArrayList<>();
            if (otherInfoObject instanceof JSONObject) {
                JSONObject headerObject = (JSONObject) otherInfoObject;
                SubgroupOtherInfoModel model = new SubgroupOtherInfoModel();


                model.standardName = headerObject.getString("@Description");
                model.standardValue = headerObject.getString("@Value");

                otherInfo.add(model);
            } else {
                JSONArray jsonArrayOfHeaderObject = (JSONArray) otherInfoObject;
                int length = jsonArrayOfHeaderObject.length();

                for (int i = 0; i < length; i++) {
                    JSONObject jsonObjectHeader = jsonArrayOfHeaderObject.getJSONObject(i);
                    SubgroupOtherInfoModel model = new SubgroupOtherInfoModel();


                    model.standardName = jsonObjectHeader.getString("@Description");
                    model.standardValue = jsonObjectHeader.getString("@Value");

                    otherInfo.add(model);
                }
            }
            output.otherInfo = otherInfo;
            // The subgroup reply holds one subgroup as an object or several as an array; both
            // paths fill identical models.
            Object test = arrayList.get(1).getJSONObject("Result").getJSONObject("Subgroups").get("Subgroup");
            if (test instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) test;
                SubgroupModelPLUS subgroupModelPLUS = new SubgroupModelPLUS();
                subgroupModelPLUS.processing = jsonObject.getString("@Processing");
                subgroupModelPLUS.properties = jsonObject.getString("@Properties");
                subgroupModelPLUS.equivalency = jsonObject.getString("@Equivalency");
                subgroupModelPLUS.subgroupId = jsonObject.getInt("@SubgroupId");
                //check producer
                subgroupModelPLUS.producer = jsonObject.getString("@SubgroupProducer").replace("<br>", "\n\n");
                subgroupModelPLUS.standard = jsonObject.getString("@Standard");
                subgroupModelPLUS.chemicalNo = jsonObject.getString("@ChemicalNo");
                subgroupModelPLUS.creepNo = jsonObject.getString("@CreepNo");
                subgroupModelPLUS.crossRefNo = jsonObject.getString("@CrossReferenceNo");
                subgroupModelPLUS.fatigueNo = jsonObject.getString("@FatigueNo");
                subgroupModelPLUS.mechanicalNo = jsonObject.getString("@MechanicalNo");
                subgroupModelPLUS.multipointDataNo = jsonObject.getString("@MultiPointDataNo");
                subgroupModelPLUS.physicalNo = jsonObject.getString("@PhysicalNo");
                subgroupModelPLUS.processNo = jsonObject.getString("@ProcessNo");
                subgroupModelPLUS.stressStrainNo = jsonObject.getString("@StressStrainNo");

                listOfSubgrups.add(subgroupModelPLUS);
            } else {
                JSONArray jsonArrayOfSubgrups = (JSONArray) test;
                int length = jsonArrayOfSubgrups.length();

                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArrayOfSubgrups.getJSONObject(i);
                    SubgroupModelPLUS subgroupModelPLUS = new SubgroupModelPLUS();
                    subgroupModelPLUS.processing = jsonObject.getString("@Processing");
                    subgroupModelPLUS.properties = jsonObject.getString("@Properties");
                    subgroupModelPLUS.equivalency = jsonObject.getString("@Equivalency");
                    subgroupModelPLUS.subgroupId = jsonObject.getInt("@SubgroupId");
                    //check producer
                    subgroupModelPLUS.producer = jsonObject.getString("@SubgroupProducer").replace("<br>", "\n\n");
                    subgroupModelPLUS.standard = jsonObject.getString("@Standard");
                    subgroupModelPLUS.chemicalNo = jsonObject.getString("@ChemicalNo");
                    subgroupModelPLUS.creepNo = jsonObject.getString("@CreepNo");
                    subgroupModelPLUS.crossRefNo = jsonObject.getString("@CrossReferenceNo");
                    subgroupModelPLUS.fatigueNo = jsonObject.getString("@FatigueNo");
                    subgroupModelPLUS.mechanicalNo = jsonObject.getString("@MechanicalNo");
                    subgroupModelPLUS.multipointDataNo = jsonObject.getString("@MultiPointDataNo");
                    subgroupModelPLUS.physicalNo = jsonObject.getString("@PhysicalNo");
                    subgroupModelPLUS.processNo = jsonObject.getString("@ProcessNo");
                    subgroupModelPLUS.stressStrainNo = jsonObject.getString("@StressStrainNo");


                    listOfSubgrups.add(subgroupModelPLUS);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set outside the try, so subgroupList is never null: on failure it is an empty list, or
        // holds the subgroups read before the error.
        output.subgroupList = listOfSubgrups;
        return output;
    }

    /**
     * Same as getSubgroupsAndInfo, except that the header request also carries SubgroupId, so the
     * header rows describe that subgroup; the subgroup list request is unchanged.
     */
    public SubgrupsAndInfoPLUS getMaterialInfo(final int materialId, final String materialType, int subgroupId, String languageId) {
        SubgrupsAndInfoPLUS output = new SubgrupsAndInfoPLUS();
        String url = "http://api.materialsdb.example:8082/tm/SearchPLUS/MaterialInfo?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&materialType=" + materialType + "&SubgroupId=" + subgroupId + "&languageId=" + languageId;

        String url2 = "http://api.materialsdb.example:8082/tm/SearchPlus/SubgroupList?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&materialType=" + materialType + "&languageId=" + languageId;
        String[] urls = new String[]{url, url2};
        ArrayList<JSONObject> arrayList = webServices.readUrlToJSON(urls);
        ArrayList<SubgroupModelPLUS> listOfSubgrups = new ArrayList<>();
        try {
            JSONObject jsonObjectMaterialInfo = arrayList.get(0).getJSONObject("Result").getJSONObject("MaterialInfo");
            output.materialName = jsonObjectMaterialInfo.getString("@Name");
            Object otherInfoObject = jsonObjectMaterialInfo.get("Header");
            ArrayList<SubgroupOtherInfoModel> otherInfo = new ArrayList<>();
            if (otherInfoObject instanceof JSONObject) {
                JSONObject headerObject = (JSONObject) otherInfoObject;
                SubgroupOtherInfoModel model = new SubgroupOtherInfoModel();

                model.standardName = headerObject.getString("@Description");
                model.standardValue = headerObject.getString("@Value");

                otherInfo.add(model);
            } else {
                JSONArray jsonArrayOfHeaderObject = (JSONArray) otherInfoObject;
                int length = jsonArrayOfHeaderObject.length();

                for (int i = 0; i < length; i++) {
                    JSONObject jsonObjectHeader = jsonArrayOfHeaderObject.getJSONObject(i);
                    SubgroupOtherInfoModel model = new SubgroupOtherInfoModel();


                    model.standardName = jsonObjectHeader.getString("@Description");
                    model.standardValue = jsonObjectHeader.getString("@Value");

                    otherInfo.add(model);
                }
            }
            output.otherInfo = otherInfo;

            Object test = arrayList.get(1).getJSONObject("Result").getJSONObject("Subgroups").get("Subgroup");
            if (test instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) test;
                SubgroupModelPLUS subgroupModelPLUS = new SubgroupModelPLUS();
                subgroupModelPLUS.processing = jsonObject.getString("@Processing");
                subgroupModelPLUS.properties = jsonObject.getString("@Properties");
                subgroupModelPLUS.equivalency = jsonObject.getString("@Equivalency");
                subgroupModelPLUS.subgroupId = jsonObject.getInt("@SubgroupId");
                //check producer
                subgroupModelPLUS.producer = jsonObject.getString("@SubgroupProducer").replace("<br>", "\n\n");
                subgroupModelPLUS.standard = jsonObject.getString("@Standard");
                subgroupModelPLUS.chemicalNo = jsonObject.getString("@ChemicalNo");
                subgroupModelPLUS.creepNo = jsonObject.getString("@CreepNo");
                subgroupModelPLUS.crossRefNo = jsonObject.getString("@CrossReferenceNo");
                subgroupModelPLUS.fatigueNo = jsonObject.getString("@FatigueNo");
                subgroupModelPLUS.mechanicalNo = jsonObject.getString("@MechanicalNo");
                subgroupModelPLUS.multipointDataNo = jsonObject.getString("@MultiPointDataNo");
                subgroupModelPLUS.physicalNo = jsonObject.getString("@PhysicalNo");
                subgroupModelPLUS.processNo = jsonObject.getString("@ProcessNo");
                subgroupModelPLUS.stressStrainNo = jsonObject.getString("@StressStrainNo");

                listOfSubgrups.add(subgroupModelPLUS);
            } else {
                JSONArray jsonArrayOfSubgrups = (JSONArray) test;
                int length = jsonArrayOfSubgrups.length();

                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArrayOfSubgrups.getJSONObject(i);
                    SubgroupModelPLUS subgroupModelPLUS = new SubgroupModelPLUS();
                    subgroupModelPLUS.processing = jsonObject.getString("@Processing");
                    subgroupModelPLUS.properties = jsonObject.getString("@Properties");
                    subgroupModelPLUS.equivalency = jsonObject.getString("@Equivalency");
                    subgroupModelPLUS.subgroupId = jsonObject.getInt("@SubgroupId");
                    //check producer
                    subgroupModelPLUS.producer = jsonObject.getString("@SubgroupProducer").replace("<br>", "\n\n");
                    subgroupModelPLUS.standard = jsonObject.getString("@Standard");
                    subgroupModelPLUS.chemicalNo = jsonObject.getString("@ChemicalNo");
                    subgroupModelPLUS.creepNo = jsonObject.getString("@CreepNo");
                    subgroupModelPLUS.crossRefNo = jsonObject.getString("@CrossReferenceNo");
                    subgroupModelPLUS.fatigueNo = jsonObject.getString("@FatigueNo");
                    subgroupModelPLUS.mechanicalNo = jsonObject.getString("@MechanicalNo");
                    subgroupModelPLUS.multipointDataNo = jsonObject.getString("@MultiPointDataNo");
                    subgroupModelPLUS.physicalNo = jsonObject.getString("@PhysicalNo");
                    subgroupModelPLUS.processNo = jsonObject.getString("@ProcessNo");
                    subgroupModelPLUS.stressStrainNo = jsonObject.getString("@StressStrainNo");


                    listOfSubgrups.add(subgroupModelPLUS);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        output.subgroupList = listOfSubgrups;
        return output;
    }

    /**
     * Groups a material's cross references by type. Every entry goes into the first list, and
     * types 2 to 6 are also copied into a type list. The result order is all, 2, 3, 4, 6, 5, so
     * index 4 holds type 6 and index 5 holds type 5.
     */
    public ArrayList<ArrayList> getCrossReference(final int materialId, String languageId) {
        ArrayList<ArrayList> output = new ArrayList<>();
        String url = "http://api.materialsdb.example:8082/tm/CrossReferencePLUS/Materials?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&languageId=" + languageId;

        String[] urls = new String[]{url};
        // Uses the private reader, which posts with no body and reports errors through
        // checkResultError.
        ArrayList<JSONObject> arrayList = readUrlToJSONDifferent(urls);
        try {
            JSONArray jsonArray = arrayList.get(0).getJSONArray("Materials");
            ArrayList<CrossReferenceAllModel> allList = new ArrayList<>();

            ArrayList<CrossReferenceOtherModel> identicalList = new ArrayList<>();
            ArrayList<CrossReferenceOtherModel> officialList = new ArrayList<>();
            ArrayList<CrossReferenceOtherModel> compositionList = new ArrayList<>();
            ArrayList<CrossReferenceOtherModel> otherList = new ArrayList<>();
            ArrayList<CrossReferenceOtherModel> implicitList = new ArrayList<>();

            // Entries with a Type outside 2 to 6 appear only in the all list. A JSON error
            // anywhere skips the output.add calls, so the result is then an empty outer list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                CrossReferenceAllModel model = new CrossReferenceAllModel();
                model.setName(jsonObject.getString("Name"));
                model.setCountry(jsonObject.getString("CountryStandard"));
                model.setCategory(jsonObject.getString("Category"));
                model.setMaterialId(jsonObject.getInt("MaterialId"));
                model.type = jsonObject.getInt("Type");
                model.groupId = jsonObject.getInt("GroupId");
                allList.add(model);
                switch (jsonObject.getInt("Type")) {
                    case 2:
                        CrossReferenceOtherModel modelIdentical = new CrossReferenceOtherModel();
                        modelIdentical.setName(jsonObject.getString("Name"));
                        modelIdentical.setCountry(jsonObject.getString("CountryStandard"));
                        modelIdentical.materialId = jsonObject.getInt("MaterialId");
                        modelIdentical.groupId = jsonObject.getInt("GroupId");
                        identicalList.add(modelIdentical);
                        break;
                    case 3:
                        CrossReferenceOtherModel modelOfficial = new CrossReferenceOtherModel();
                        modelOfficial.setName(jsonObject.getString("Name"));
                        modelOfficial.setCountry(jsonObject.getString("CountryStandard"));
                        modelOfficial.setMaterialId(jsonObject.getInt("MaterialId"));
                        modelOfficial.groupId = jsonObject.getInt("GroupId");
                        officialList.add(modelOfficial);
                        break;
                    case 4:
                        CrossReferenceOtherModel modelComposition = new CrossReferenceOtherModel();
                        modelComposition.setName(jsonObject.getString("Name"));
                        modelComposition.setCountry(jsonObject.getString("CountryStandard"));
                        modelComposition.setMaterialId(jsonObject.getInt("MaterialId"));
                        modelComposition.groupId = jsonObject.getInt("GroupId");
                        compositionList.add(modelComposition);
                        break;
                    case 5:
                        CrossReferenceOtherModel modelImplicit = new CrossReferenceOtherModel();
                        modelImplicit.setName(jsonObject.getString("Name"));
                        modelImplicit.setCountry(jsonObject.getString("CountryStandard"));
                        modelImplicit.setMaterialId(jsonObject.getInt("MaterialId"));
                        modelImplicit.groupId = jsonObject.getInt("GroupId");
                        implicitList.add(modelImplicit);
                        break;
                    case 6:
                        CrossReferenceOtherModel modelOther = new CrossReferenceOtherModel();
                        modelOther.setName(jsonObject.getString("Name"));
                        modelOther.setCountry(jsonObject.getString("CountryStandard"));
                        modelOther.setMaterialId(jsonObject.getInt("MaterialId"));
                        modelOther.groupId = jsonObject.getInt("GroupId");
                        otherList.add(modelOther);
                        break;

                }
            }
            output.add(allList);
            output.add(identicalList);
            output.add(officialList);
            output.add(compositionList);
            output.add(otherList);
            output.add(implicitList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }


    /**
     * Returns each composition condition parsed by getMechanicalCondition. Catching Exception also
     * covers a ClassCastException when an array element is not an object; conditions parsed before
     * that are kept.
     */
    public ArrayList<MechanicalPropertiesConditionModel> getComposition(final int materialId, final int subgroupId, String languageId) {

        ArrayList<MechanicalPropertiesConditionModel> tempList = new ArrayList<>();

        DataMapper dataMapper = new DataMapper(context);

        String url = "http://api.materialsdb.example:8082/tm/ChemicalCompositionPLUS/ChemicalComposition?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&SubgroupId=" + subgroupId + "&languageId=" + languageId;
        String[] urls1 = new String[]{url};
        ArrayList<JSONObject> list = readUrlToJSONDifferent(urls1);
        try {
            // "Model" holds one condition as an object or several as an array. The error object
            // from checkResultError has no "Model", so that case ends with an empty list.
            Object test = list.get(0).get("Model");
            if (test instanceof JSONObject) {
                JSONObject temp = (JSONObject) test;
                MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);

                tempList.add(model);
            } else {
                JSONArray array = (JSONArray) test;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = (JSONObject) array.get(i);
                    MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);

                    tempList.add(model);
                }
            }
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }

        return tempList;
    }

    /**
     * Parses the same reply as getComposition, then flattens it into one criterion per row.
     * Example: one condition with a C group of 2 rows and an Si group of 1 row gives 3 criteria,
     * in that order.
     */
    public CompositionModel getCompositionNew(final int materialId, final int subgroupId, String languageId) {

        ArrayList<MechanicalPropertiesConditionModel> tempList = new ArrayList<>();
        CompositionModel output = new CompositionModel();
        DataMapper dataMapper = new DataMapper(context);
        String url = "http://api.materialsdb.example:8082/tm/ChemicalCompositionPLUS/ChemicalComposition?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&SubgroupId=" + subgroupId + "&languageId=" + languageId;
        String[] urls1 = new String[]{url};
        ArrayList<JSONObject> list = readUrlToJSONDifferent(urls1);
        try {
            Object test = list.get(0).get("Model");
            if (test instanceof JSONObject) {
                JSONObject temp = (JSONObject) test;
                MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);

                tempList.add(model);
            } else {
                JSONArray array = (JSONArray) test;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = (JSONObject) array.get(i);
                    MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);

                    tempList.add(model);
                }
            }
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }
        // Created before the loops, so criterias is an empty list rather than null when nothing
        // was parsed.
        output.criterias = new ArrayList<>();
        for (MechanicalPropertiesConditionModel mechanicalPropertiesConditionModel : tempList) {
            for (MechanicalPropertyTempModel mechanicalPropertyTempModel : mechanicalPropertiesConditionModel.properties) {
                for (MechanicalPropertyModel mechanical : mechanicalPropertyTempModel.properties) {
                    CompositionCriteriaModel model = new CompositionCriteriaModel();
                    // The group header is used as the criterion name, and the row's value text
                    // becomes approx; min, max and comment are copied unchanged from the property
                    // model.
                    model.criteria = mechanical.type;
                    model.approx = mechanical.aprox;
                    model.min = mechanical.min;
                    model.max = mechanical.max;
                    model.comment = mechanical.comment;
                    output.criterias.add(model);
                }

            }
        }
        return output;
    }

    /**
     * The reply is an array, and each element becomes its own list entry, so the loop covers the
     * whole list. Types 1, 2 and 3 get translated tab names; any other type keeps the name "".
     */
    public ArrayList<MechanicalGroupModel> getMechanicalGroups(final int materialId, final int subgruID, Context context) {
        ArrayList<MechanicalGroupModel> listOfGroups = new ArrayList<>();
        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        DataMapper dataMapper = new DataMapper(context);
        String url = "http://api.materialsdb.example:8082/tm/mechanicalPropertiesPLUS/GetNoForTabs?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&subgroupId=" + subgruID + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> list = readUrlToJSONDifferent(urls);
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject json_data = list.get(i);
                MechanicalGroupModel model = new MechanicalGroupModel();
                String name = "";
                switch (json_data.getInt("Type")) {
                    case 1:
                        name = dataMapper.getTranslationFor("Room Temperature", languageId);
                        break;
                    case 2:
                        name = dataMapper.getTranslationFor("High Temperatures", languageId);
                        break;
                    case 3:
                        name = dataMapper.getTranslationFor("Low Temperatures", languageId);
                        break;
                }
                model.name = name;
                // No is copied as the group's count. hasAlternative is always false here, and
                // visible and type come straight from the reply.
                model.count = json_data.getInt("No");
                model.hasAlternative = false;
                model.visible = json_data.getBoolean("visible");
                model.type = json_data.getInt("Type");
                listOfGroups.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listOfGroups;
    }

    /**
     * Returns the property conditions for one tab, and gives every condition the same
     * allReferences list instance, so changing it through one model changes it for all of them.
     */
    public ArrayList<MechanicalPropertiesConditionModel> getMechanicalPropertiesConditionsFor(final int materialId, final int subgroupId, final int Tab, Context context) {
        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        String url = "http://api.materialsdb.example:8082/tm/MechanicalPropertiesPlus/MechanicalPropertiesForTab?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&SubgroupId=" + subgroupId + "&Tab=" + Tab + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> result = readUrlToJSONDifferent(urls);
        ArrayList<MechanicalPropertiesConditionModel> output = new ArrayList<>();
        ArrayList<SelectedReferenceModel> allReferences = new ArrayList<>();
        try {
            Object tempReference = result.get(0).get("AllReferences");
            // One reference arrives as a plain string and gets order 1; an array gets orders 1 to
            // n in reply order.
            if (tempReference instanceof String) {
                String temp = (String) tempReference;
                SelectedReferenceModel item = new SelectedReferenceModel();
                item.value = temp;
                item.order = 1;
                allReferences.add(item);
            } else {
                JSONArray array = (JSONArray) tempReference;
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    String temp = array.getString(i);
                    SelectedReferenceModel item = new SelectedReferenceModel();
                    item.value = temp;
                    item.order = i + 1;
                    allReferences.add(item);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept in a separate try so a missing or malformed AllReferences does not prevent the
        // conditions from being parsed.
        try {
            Object test = result.get(0).get("Model");
            if (test instanceof JSONObject) {
                JSONObject temp = (JSONObject) test;
                MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);

                model.allReferences = allReferences;
                output.add(model);
            } else {
                JSONArray array = (JSONArray) test;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = (JSONObject) array.get(i);
                    MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);

                    model.allReferences = allReferences;
                    output.add(model);
                }
            }
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }

        return output;
    }

    /**
     * Builds one condition in three independent try blocks: ids, then properties, then multipoint
     * data. A failure in one block leaves that block's fields unassigned but still lets the later
     * blocks run.
     */
    private MechanicalPropertiesConditionModel getMechanicalCondition(JSONObject temp) {
        MechanicalPropertiesConditionModel model = new MechanicalPropertiesConditionModel();
        try {
            model.id = temp.getInt("ConditionId");
            model.multipointId = temp.getInt("MultipointId");
            model.diagId = temp.getString("DiagId");
            model.heatTreatmentId = temp.getString("HeatTreatmentId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            model.name = temp.getString("Condition");
            ArrayList<MechanicalPropertyTempModel> tempListOfProperties = new ArrayList<>();
            // DataForCondition is one property block as an object or several as an array; each
            // block is expanded into rows by getMechanicalProperties.
            Object propertyObject = temp.get("DataForCondition");
            //check if object / array
            if (propertyObject instanceof JSONObject) {
                JSONObject contentOfProperty = (JSONObject) propertyObject;
                getMechanicalProperties(tempListOfProperties, contentOfProperty);
            } else {
                JSONArray array2 = (JSONArray) propertyObject;
                for (int j = 0; j < array2.length(); j++) {
                    JSONObject contentOfProperty = (JSONObject) array2.get(j);
                    getMechanicalProperties(tempListOfProperties, contentOfProperty);
                }
            }


            // Assigned only when every block parsed; otherwise properties keeps the model's
            // default value.
            model.properties = tempListOfProperties;
        } catch (JSONException j) {
        }
        try {
            ArrayList<MultipointDiagramCollection> tempCollection = new ArrayList<>();
            // isNull is true both for a missing key and for a JSON null, and both leave an empty
            // collection. A value that is neither an object nor an array, such as a string, also
            // gives an empty collection.
            if (!temp.isNull("MultipointData")) {
                Object multiPointObject = temp.get("MultipointData");
                if (multiPointObject instanceof JSONObject) {
                    JSONObject contentOfProperty = (JSONObject) multiPointObject;
                    getMechanicalMultiPointData(tempCollection, contentOfProperty);
                } else if (multiPointObject instanceof JSONArray) {
                    JSONArray array2 = (JSONArray) multiPointObject;
                    for (int j = 0; j < array2.length(); j++) {
                        JSONObject contentOfProperty = (JSONObject) array2.get(j);
                        getMechanicalMultiPointData(tempCollection, contentOfProperty);
                    }
                }
            }
            model.multiPointData = tempCollection;
        } catch (JSONException j) {
        }

        return model;
    }

    /**
     * Turns one property block into row models, copying Header, Unit and PropertyId from the
     * block. Rows with the same Header are then merged by checkContentOfProperties. An error stops
     * this block quietly and keeps the rows added before it.
     */
    private void getMechanicalProperties(ArrayList<MechanicalPropertyTempModel> tempListOfProperties, JSONObject contentOfProperty) {
        try {
            // Rows holds one row as an object or several as an array. Each row is read against the
            // same parent block for its header fields.
            Object object = contentOfProperty.get("Rows");
            //check if object is array or object
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                MechanicalPropertyModel model = getMechanicalProperty(contentOfProperty, jsonObject);


                checkContentOfProperties(tempListOfProperties, model);
            } else {
                JSONArray array = (JSONArray) object;

                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp2 = (JSONObject) array.get(i);
                    MechanicalPropertyModel model = getMechanicalProperty(contentOfProperty, temp2);
                    checkContentOfProperties(tempListOfProperties, model);
                }

            }
        } catch (JSONException e) {
        }
    }


    /**
     * Turns one DiagramCollection entry, either an object or an array, into collections, and
     * merges collections that share a name.
     */
    private void getMechanicalMultiPointData(ArrayList<MultipointDiagramCollection> tempCollection, JSONObject contentOfProperty) {
        try {
            Object object = contentOfProperty.get("DiagramCollection");
            //check if object is array or object
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                MultipointDiagramCollection model = getMechanicalMultipoint(jsonObject);
                CheckIfMultipointCollectionHaveSameName(tempCollection, model);


            } else {
                JSONArray array = (JSONArray) object;

                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp2 = (JSONObject) array.get(i);
                    MultipointDiagramCollection model = getMechanicalMultipoint(temp2);
                    CheckIfMultipointCollectionHaveSameName(tempCollection, model);
                }

            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reads one row: its display value, header fields, comment and temperature. The comment and
     * temperature rules depend on typeOfController. A JSONException stops the method and returns
     * the model with whatever it already holds.
     */
    private MechanicalPropertyModel getMechanicalProperty(JSONObject contentOfProperty, JSONObject jsonObject) {
        MechanicalPropertyModel model = new MechanicalPropertyModel();
        DataMapper dataMapper = new DataMapper(context);
        try {
            String mTest = jsonObject.getString("m_Item1");
            // Replaces only the first tag, from the first "<" to the first "/>", with a newline:
            // "10<br/>20" becomes "10" and "20" on separate lines. Any later tags stay in the
            // text.
            if (mTest.contains("<") && mTest.contains("/>")) {
                int indexstarStartTag = mTest.indexOf("<");
                int endStartTag = mTest.indexOf("/>");
                String startTagString = "\n";
                String textToDelete = mTest.substring(indexstarStartTag, endStartTag + 2);
                mTest = mTest.replace(textToDelete, startTagString);
            }
            // Replaces the "&#8211" sequence with a plain hyphen; a ";" that follows it is left in
            // place.
            if (mTest.contains("&#8211")) {
                mTest = mTest.replace("&#8211", "-");
            }
            model.aprox = mTest;
            model.type = contentOfProperty.getString("Header");
            model.unit = contentOfProperty.getString("Unit");
            model.typeId = contentOfProperty.getString("PropertyId");
            //if creep
            if (typeOfController == TypeOfController.CreepPLUS) {
                // Creep rows: m_Item3 and m_Item2 are joined with <br>, unless m_Item2 is "-" or
                // m_Item3 is empty. The first piece becomes the temperature and the rest the
                // comment. Example: "20 C" and "ISO 899" become temperature "20 C" and comment
                // "ISO 899".
                String comment = "";
                if (jsonObject.getString("m_Item3").equals("")) {
                    comment = jsonObject.getString("m_Item2");
                } else {
                    comment = jsonObject.getString("m_Item3") +
                            (jsonObject.getString("m_Item2").equals("-") ? "" : ("<br>" + jsonObject.getString("m_Item2")));
                }
                String[] tempArray = comment.split("<br>");
                model.temperature = tempArray[0];

                StringBuilder sb = new StringBuilder("");
                // Pieces after the first are concatenated with no separator, so "a<br>b<br>c"
                // gives temperature "a" and comment "bc".
                for (int i = 1; i < tempArray.length; i++) {
                    sb.append(tempArray[i]);
                }
                model.comment = sb.toString();
            } else if (typeOfController == TypeOfController.CompositionPLUS) {
                // Composition rows start again from the raw m_Item1. When it holds an <hr .../>
                // rule, the text before it becomes the value and the text after "/>" is appended
                // to the comment on a new line. Example: "0.5<hr/>max" with an empty m_Item3 gives
                // value "0.5" and comment "max".
                String aprox = jsonObject.getString("m_Item1");
                StringBuilder comment = new StringBuilder(jsonObject.getString("m_Item3"));
                if (aprox.contains("<hr") && aprox.contains("/>")) {
                    int indexstarStartTag = aprox.indexOf("<hr");
                    int endStartTag = aprox.indexOf("/>");
                    mTest = aprox.substring(0, indexstarStartTag);
                    if (mTest.contains("&#8211")) {
                        mTest = mTest.replace("&#8211", "-");
                    }
                    if (comment.length() > 0) {
                        comment.append("\n");
                    }
                    comment.append(aprox.substring(endStartTag + 2));
                }

                // Without an <hr> tag, mTest still holds the value cleaned above, so the first-tag
                // and hyphen cleanup applies here as well.
                model.aprox = mTest;
                model.comment = comment.toString();

                // A lone "-" as the comment is shown as no comment.
                if (model.comment.equals("-"))
                    model.comment = "";

                // When m_Item5 is 999 the temperature stays unset. A non-numeric m_Item5 makes
                // getDouble throw, which ends this row with the fields set so far.
                if (jsonObject.getDouble("m_Item5") != 999) {
                    model.temperature = jsonObject.getString("m_Item5");
                }

            } else {
                // Other controllers prefix the m_Item2 text with the translated "Test Method: "
                // label, read in the stored language.
                String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
                String testmethod = dataMapper.getTranslationFor("Test Method", languageId) + ": ";
                // Empty m_Item3 gives "Test Method: " plus m_Item2. Otherwise m_Item3 is used,
                // followed by <br> and the labelled m_Item2 unless m_Item2 is "-".
                model.comment = jsonObject.getString("m_Item3").equals("") ? testmethod + jsonObject.getString("m_Item2") : jsonObject.getString("m_Item3") +
                        (jsonObject.getString("m_Item2").equals("-") ? "" : ("<br>" + testmethod + jsonObject.getString("m_Item2")));
                String test = MechanicalPropertiesSelectedConditionAdapter.fmt(jsonObject.getString("m_Item5"));
                // Clears a comment that says only "Test Method: -", or one that contains the
                // formatted temperature and is exactly two characters longer. If fmt gives "20",
                // then a comment "20°C" (m_Item3 "20°C", m_Item2 "-") is cleared.
                if (model.comment.equals(testmethod + "-") || ((model.comment.contains(test) && model.comment.length() == test.length() + 2))) {
                    model.comment = "";
                }
                if (jsonObject.getDouble("m_Item5") != 999) {
                    model.temperature = jsonObject.getString("m_Item5");
                }
            }

        } catch (JSONException e) {
        }
        return model;
    }

    /**
     * Builds one named collection of diagrams. Each diagram gets its axis names, temperature, type
     * and points; TablePoints may be one point object or an array. On an error, the diagrams
     * already added stay in the collection.
     */
    private MultipointDiagramCollection getMechanicalMultipoint(JSONObject jsonObject) {
        MultipointDiagramCollection model = new MultipointDiagramCollection();
        try {

            model.name = jsonObject.getString("Name");


            // DiagramList must be an array here; a single diagram sent as an object makes
            // getJSONArray throw and leaves the collection empty.
            JSONArray primArray = jsonObject.getJSONArray("DiagramList");
            for (int j = 0; j < primArray.length(); j++) {
                JSONObject diagramObject = primArray.getJSONObject(j);
                MultiPointDataModel multiPointDataModel = new MultiPointDataModel();
                multiPointDataModel.name = diagramObject.getString("Name");
                multiPointDataModel.xName = diagramObject.getString("XAxisName");
                multiPointDataModel.yName = diagramObject.getString("YAxisName");
                multiPointDataModel.temperature = diagramObject.getString("Temperature");
                multiPointDataModel.diagramType = diagramObject.getInt("Type");

                Object object = diagramObject.get("TablePoints");
                //check if object / array
                ArrayList<FatiguePoint> points = new ArrayList<>();
                if (object instanceof JSONObject) {

                    JSONObject fatiguePointObject = (JSONObject) object;
                    FatiguePoint point = new FatiguePoint();
                    point.xData = fatiguePointObject.getString("X");
                    point.yData = fatiguePointObject.getString("Y");
                    points.add(point);
                } else {
                    JSONArray array2 = (JSONArray) object;
                    for (int j1 = 0; j1 < array2.length(); j1++) {

                        JSONObject temp2 = array2.getJSONObject(j1);
                        FatiguePoint point = new FatiguePoint();
                        point.xData = temp2.getString("X");
                        point.yData = temp2.getString("Y");
                        points.add(point);
                    }

                }
                multiPointDataModel.points = points;
                model.diagrams.add(multiPointDataModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Merges by name: a collection whose name matches an existing one has its diagrams appended
     * there and is not added. Example: two incoming collections named "A" end up as one "A"
     * holding both diagram lists.
     */
    private void CheckIfMultipointCollectionHaveSameName(ArrayList<MultipointDiagramCollection> tempCollection, MultipointDiagramCollection model) {
        boolean test = false;

        for (MultipointDiagramCollection item : tempCollection) {
            if (item.name.equals(model.name)) {
                test = true;
                item.diagrams.addAll(model.diagrams);
            }
        }

        if (!test) {
            tempCollection.add(model);
        }
    }

    /**
     * Builds the diagram query, turning the literal string "null" into an empty value for diagId
     * and heatTreatmentId, with the condition fixed at 0. It stores both the query and the image
     * fetched by the helper.
     */
    public HeatTreatmentModel getMultiPoindDiagram(final int materialId, final String diagId, final int type, final String languageId, final String heatTreatmentId) {
        HeatTreatmentModel model = new HeatTreatmentModel();
        String url = "http://api.materialsdb.example:8082/tm/MultiPointData/Diagrams?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&DiagramTypeId=" + type + "&ConditionId=0&diagId=" + (diagId.equals("null") ? "" : diagId) + "&languageId=" + languageId + "&heatTreatmentId=" + (heatTreatmentId.equals("null") ? "" : heatTreatmentId);
        model.Url = url;
        model.image = webServices.getHeatTreatmentGraph(url);
        return model;
    }

    /**
     * Groups rows by type, keeping the order in which types first appear. Example: rows with types
     * Rm, Rp, Rm give [Rm with 2 rows, Rp with 1 row]. A new group is created only when no
     * existing group matched.
     */
    public void checkContentOfProperties(ArrayList<MechanicalPropertyTempModel> tempListOfProperties, MechanicalPropertyModel model) {
        boolean doWeAddNewItem = true;
        for (int k = 0; k < tempListOfProperties.size(); k++) {
            MechanicalPropertyTempModel item = tempListOfProperties.get(k);
            if (item.type.equals(model.type)) {
                item.properties.add(model);
                doWeAddNewItem = false;
            }
        }
        if (doWeAddNewItem) {
            MechanicalPropertyTempModel item = new MechanicalPropertyTempModel();
            item.type = model.type;
            item.properties = new ArrayList<>();
            item.properties.add(model);
            tempListOfProperties.add(item);
        }
    }


    /**
     * Same flow as getMechanicalGroups, but for the physical tabs: types 5 to 10 get translated
     * names, and any other type gets "".
     */
    public ArrayList<MechanicalGroupModel> getPhysicalGroups(final int materialId, final int subgruID, Context context) {
        ArrayList<MechanicalGroupModel> listOfGroups = new ArrayList<>();
        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        DataMapper dataMapper = new DataMapper(context);
        String url = "http://api.materialsdb.example:8082/tm/physicalPropertiesPLUS/GetNoForTabs?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&subgroupId=" + subgruID + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> list = readUrlToJSONDifferent(urls);
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject json_data = list.get(i);
                MechanicalGroupModel model = new MechanicalGroupModel();
                String name = "";
                switch (json_data.getInt("Type")) {
                    case 5:
                        name = dataMapper.getTranslationFor("General", languageId);
                        break;
                    case 6:
                        name = dataMapper.getTranslationFor("Thermal", languageId);
                        break;
                    case 7:
                        name = dataMapper.getTranslationFor("Flammability", languageId);
                        break;
                    case 8:
                        name = dataMapper.getTranslationFor("Electrical", languageId);
                        break;
                    case 9:
                        name = dataMapper.getTranslationFor("Rheological", languageId);
                        break;
                    case 10:
                        name = dataMapper.getTranslationFor("Optical", languageId);
                        break;
                }
                model.name = name;
                model.count = json_data.getInt("No");
                model.hasAlternative = false;
                model.visible = json_data.getBoolean("visible");
                model.type = json_data.getInt("Type");
                listOfGroups.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listOfGroups;
    }

    /**
     * Same parsing as getMechanicalPropertiesConditionsFor, against the physical properties query.
     * Every condition shares one allReferences list.
     */
    public ArrayList<MechanicalPropertiesConditionModel> getPhysicalPropertiesConditionsFor(final int materialId, final int subgroupId, final int Tab, Context context) {
        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        String url = "http://api.materialsdb.example:8082/tm/PhysicalPropertiesPLUS/PhysicalPropertiesForTab?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&SubgroupId=" + subgroupId + "&Tab=" + Tab + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> result = readUrlToJSONDifferent(urls);
        ArrayList<MechanicalPropertiesConditionModel> output = new ArrayList<>();
        ArrayList<SelectedReferenceModel> allReferences = new ArrayList<>();
        try {
            Object tempReference = result.get(0).get("AllReferences");
            if (tempReference instanceof String) {
                String temp = (String) tempReference;
                SelectedReferenceModel item = new SelectedReferenceModel();
                item.value = temp;
                item.order = 1;
                allReferences.add(item);
            } else {
                JSONArray array = (JSONArray) tempReference;
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    String temp = array.getString(i);
                    SelectedReferenceModel item = new SelectedReferenceModel();
                    item.value = temp;
                    item.order = i + 1;
                    allReferences.add(item);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Object test = result.get(0).get("Model");
            if (test instanceof JSONObject) {
                JSONObject temp = (JSONObject) test;
                MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);

                model.allReferences = allReferences;
                output.add(model);
            } else {
                JSONArray array = (JSONArray) test;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = (JSONObject) array.get(i);
                    MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);

                    model.allReferences = allReferences;
                    output.add(model);
                }
            }
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }

        return output;
    }


    /**
     * Manufacturing conditions use the same condition parser, but this reply carries no reference
     * list, so allReferences is left unset on these models.
     */
    public ArrayList<MechanicalPropertiesConditionModel> getManufacturingProcessesConditionsFor(final int materialId, final int subgroupId, Context context) {
        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");

        String url = "http://api.materialsdb.example:8082/tm/ManufacturingPLUS/Properties?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&SubgroupId=" + subgroupId + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> result = readUrlToJSONDifferent(urls);
        ArrayList<MechanicalPropertiesConditionModel> output = new ArrayList<>();
        try {
            Object test = result.get(0).get("Model");
            if (test instanceof JSONObject) {
                JSONObject temp = (JSONObject) test;
                MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);

                output.add(model);
            } else {
                JSONArray array = (JSONArray) test;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = (JSONObject) array.get(i);
                    MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);

                    output.add(model);
                }
            }
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }

        return output;
    }

    /**
     * Each list entry is one stress-strain condition. The error object from checkResultError has
     * no "comment" key, so a failed request ends with an empty list.
     */
    public ArrayList<StressStrainConditionModel> getStressStrainConditions(int materialId, String languageId) {
        ArrayList<StressStrainConditionModel> listOfConditions = new ArrayList<>();
        String url = "http://api.materialsdb.example:8082/tm/StressStrainPLUS/Conditions?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> list = readUrlToJSONDifferent(urls);
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject json_data = list.get(i);
                StressStrainConditionModel model = new StressStrainConditionModel();
                model.comment = json_data.getString("comment");
                model.conditionId = json_data.getInt("No");
                model.description = json_data.getString("Condition");
                model.formId = json_data.getString("FormId");
                model.heatTreatmentId = json_data.getString("HeatTreatmentId");
                listOfConditions.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listOfConditions;
    }

    /**
     * Fetches the diagram directly with URL.getContent instead of the POST helper, so neither the
     * session-expiry check nor the error broadcasts apply. Returns null on an IO failure, or when
     * BitmapFactory cannot decode the bytes.
     */
    public Bitmap getStressStrainGraph(final int materialId, int conditionId, String languageId) {
        Bitmap bmp = null;

        String src = "http://api.materialsdb.example:8082/tm/StressStrainPLUS/Diagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
                + "&ConditionId=" + conditionId + "&StressStrainCategory=1&languageId=" + languageId;

        try {
            URL url = new URL(src);
            InputStream content = (InputStream) url.getContent();
            bmp = BitmapFactory.decodeStream(content);
            content.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;

    }

    /**
     * Returns the same query string that getStressStrainGraph opens, with the category fixed at 1,
     * without making a request.
     */
    public String getStressStrainGraphURL(final int materialId, final int conditionId, String languageId) {


        String url = "http://api.materialsdb.example:8082/tm/StressStrainPLUS/Diagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
                + "&ConditionId=" + conditionId + "&StressStrainCategory=1&languageId=" + languageId;


        return url;

    }

    /**
     * Returns the temperatures as display strings, dropping a zero fraction. "20.0" becomes "20",
     * "20.5" stays "20.5", and non-numeric text such as "RT" is kept as it is.
     */
    public ArrayList<String> getStressStrainTemperatures(final int materialId, int conditionId, String languageId) {
        ArrayList<String> finalList = new ArrayList<>();

        String url1 = "http://api.materialsdb.example:8082/tm/StressStrainPLUS/TemperaturesForCondition?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&StressStrainCategory=1&languageId=" + languageId;
        String[] urls = new String[]{url1};
        ArrayList<JSONObject> list = readUrlToJSONDifferent(urls);
        try {
            for (int i = 0; i < list.size(); i++) {
                String temp = list.get(i).getString("Temperature");
                String temp2;
                try {
                    // Double.toString switches to exponent form for small or large magnitudes, so
                    // "0.0001" comes back as "1.0E-4".
                    double d = Double.parseDouble(temp);
                    long value = (long) d;
                    if (d == value) {
                        temp2 = Long.toString(value);
                    } else {
                        temp2 = Double.toString(d);
                    }
                } catch (NumberFormatException ex1) {
                    temp2 = temp;
                }


                finalList.add(temp2);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalList;
    }

    /**
     * Each list entry is one point; X becomes strain and Y becomes stress, both passed through the
     * adapter's fmt before display.
     */
    public FormabilityConditionDetailsModel getStressStrainDetails(final int materialId, final int conditionId, String temperature, String languageId) {
        FormabilityConditionDetailsModel output = new FormabilityConditionDetailsModel();

        String url1 = "http://api.materialsdb.example:8082/tm/StressStrainPLUS/PointsForTemperature?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&StressStrainCategory=1&Temperature=" + temperature + "&languageId=" + languageId;
        String[] urls = new String[]{url1};
        ArrayList<JSONObject> list = readUrlToJSONDifferent(urls);
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject json_data = list.get(i);
                FormabilityConditionDetailsPointModel model = new FormabilityConditionDetailsPointModel();
                model.strain = MechanicalPropertiesSelectedConditionAdapter.fmt(json_data.getString("X"));
                model.stress = MechanicalPropertiesSelectedConditionAdapter.fmt(json_data.getString("Y"));
                output.points.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Returns the condition's selected references with orders 1 to n. Every element of Result is
     * cast to String, so this call expects an array of strings.
     */
    public ArrayList getSelectedReferencesForStress(final int materialId, final int conditionId) {
        ArrayList output = new ArrayList();

        String url4 = "http://api.materialsdb.example:8082/tm/StressStrainPLUS/SelectedReferences?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId;
        String[] urls2 = new String[]{url4};
        ArrayList<JSONObject> list = webServices.readUrlToJSONDifferent(urls2);
        try {
            if (list.get(0).getJSONArray("Result").length() > 0) {
                JSONArray array = list.get(0).getJSONArray("Result");
                for (int i = 0; i < array.length(); i++) {
                    String temp = (String) array.get(i);
                    SelectedReferenceModel model = new SelectedReferenceModel();
                    model.value = temp;
                    model.order = i + 1;
                    output.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Same as getSelectedReferencesForStress, but for all of the material's references. There is
     * no length check, since an empty array simply gives an empty list.
     */
    public ArrayList<SelectedReferenceModel> getAllReferencesForStress(final int materialId) {
        ArrayList<SelectedReferenceModel> output = new ArrayList<>();

        String url4 = "http://api.materialsdb.example:8082/tm/StressStrainPLUS/AllReferences?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId;
        String[] urls2 = new String[]{url4};
        ArrayList<JSONObject> list = webServices.readUrlToJSONDifferent(urls2);
        try {
            JSONArray array = list.get(0).getJSONArray("Result");
            for (int i = 0; i < array.length(); i++) {
                String temp = (String) array.get(i);
                SelectedReferenceModel model = new SelectedReferenceModel();
                model.value = temp;
                model.order = i + 1;
                output.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return output;
    }


    /**
     * Catching Exception here hides every parse problem: a failure returns the conditions read so
     * far with no log output.
     */
    public ArrayList<FatigueDataConditionModel> getFatigueDataConditions(int materialId, String languageId) {
        ArrayList<FatigueDataConditionModel> listOfConditions = new ArrayList<>();
        String url = "http://api.materialsdb.example:8082/tm/FatiguePLUS/Conditions?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> list = readUrlToJSONDifferent(urls);
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject json_data = list.get(i);
                FatigueDataConditionModel model = new FatigueDataConditionModel();
                // The condition id is kept as a string taken from NoNo1Temperature; it is later
                // passed unchanged to the detail and diagram queries.
                model.conditionId = json_data.getString("NoNo1Temperature");
                model.description = json_data.getString("Description");
                model.conditionExperiment = json_data.getString("condition_experiment");
                model.conditionProduct = json_data.getString("condition_product");
                model.conditionSpeciment = json_data.getString("condition_specimen");
                model.heatTreatmentId = json_data.getString("HeatTreatmentId");
                model.loadingConditionId = json_data.getString("loading_condition");
                listOfConditions.add(model);
            }
        } catch (Exception e) {
        }

        return listOfConditions;
    }


    /**
     * Returns a raw list of four entries in fixed order: the details model, the property and graph
     * list, all references, then selected references. The four entries are added even when parsing
     * fails early.
     */
    public ArrayList getFatigueDataDetails(int materialId, String conditionId, Context context) {
        ArrayList output = new ArrayList();
        FatigueDataConditionDetails model = new FatigueDataConditionDetails();
        ArrayList<FatiguePropertiesModel> listOfProperties = new ArrayList<>();
        ArrayList<SelectedReferenceModel> selectedReferencesList = new ArrayList<>();
        ArrayList<SelectedReferenceModel> listOfAllReferences = new ArrayList<>();

        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        DataMapper dataMapper = new DataMapper(context);
        // The keys and the display names are parallel arrays, so index j in one matches index j in
        // the other. Only index 0 (fatigue strength) and index 3 (cycles) make the property list
        // visible.
        String[] array2 = new String[]{"FatigueLimit", "Frequency", "max_y", "NoCycles", "Orientation", "StressRatio"};
        final String nameofArrayList[] = new String[]{dataMapper.getTranslationFor("Fatigue strength", languageId) + " (MPa)", dataMapper.getTranslationFor("Frequency", languageId) + "(Hz)", "max_y", dataMapper.getTextFor("FatigueData", "lblNoOfCycles", languageId), dataMapper.getTranslationFor("Orientation", languageId), dataMapper.getTextFor("ExtendedRange", "lblStressRatio", languageId)};
        String url = "http://api.materialsdb.example:8082/tm/FatiguePLUS/ConditionDetails?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> result = readUrlToJSONDifferent(urls);
        try {
            JSONObject detailsObject = result.get(0);
            Object test = detailsObject.get("Data");

            // Cleans the HTML in the monotonic text: <sup> becomes "^" and closing tags are
            // dropped. Example: "10<sup>3</sup>" becomes "10^3".
            String monotonicProperties = detailsObject.getString("MonotonicProperties").replace("<sup>", "^").replace("</sup>", "").replace("</span>", "");
            // Each pass cuts one <span ...> opening tag, along with any identical copies. The loop
            // stops when no ">" follows the remaining "<span", so text such as "<span" without a
            // ">" cannot loop forever.
            while (monotonicProperties.contains("<span") && monotonicProperties.contains(">")) {
                int startIndex = monotonicProperties.indexOf("<span");
                int endIndex = monotonicProperties.indexOf(">", startIndex);
                if (endIndex < 0) {
                    break;
                }
                String replacementString = monotonicProperties.substring(startIndex, endIndex + 1);
                monotonicProperties = monotonicProperties.replace(replacementString, "");
            }

            model.monotonic = monotonicProperties;
            String comment = detailsObject.getJSONObject("Data").getString("FComment");
            model.comment = comment;
            FatiguePropertiesModel properties = new FatiguePropertiesModel();

            // Two more steps per call: a bitmap download and the matching query string. The
            // download catches its own IO errors and may leave graph null.
            properties.graph = getFatigueDataGraphs(materialId, conditionId, languageId);
            properties.url = getFatigueDataGraphsURL(materialId, conditionId, languageId);
            ArrayList<FatiguePropertyModel> listOfProperty = new ArrayList<>();
            boolean testingIfToShow = false;
            if (test instanceof JSONObject) {
                JSONObject json_data = (JSONObject) test;
                for (int j = 0; j < array2.length; j++) {
                    FatiguePropertyModel propertyModel = new FatiguePropertyModel();
                    propertyModel.name = nameofArrayList[j];
                    propertyModel.value = json_data.getString(array2[j]);
                    // Skips values that are "null", empty or "-". Properties from every Data entry
                    // go into one flat list.
                    if (!propertyModel.value.equals("null") && !propertyModel.value.equals("") && !propertyModel.value.equals("-")) {
                        listOfProperty.add(propertyModel);
                        if (j == 0 || j == 3) {
                            testingIfToShow = true;
                        }
                    }
                }
            } else {
                JSONArray array = (JSONArray) test;
                int size = array.length();

                for (int i = 0; i < size; i++) {
                    JSONObject json_data = array.getJSONObject(i);
                    for (int j = 0; j < array2.length; j++) {
                        FatiguePropertyModel propertyModel = new FatiguePropertyModel();
                        propertyModel.name = nameofArrayList[j];
                        propertyModel.value = json_data.getString(array2[j]);
                        if (!propertyModel.value.equals("null") && !propertyModel.value.equals("") && !propertyModel.value.equals("-")) {
                            listOfProperty.add(propertyModel);
                            if (j == 0 || j == 3) {
                                testingIfToShow = true;
                            }
                        }
                    }

                }

            }
            // The list is attached only when a fatigue strength or cycle count was present;
            // otherwise model.properties stays unset even if other values were found.
            if (testingIfToShow)
                model.properties = listOfProperty;

            ArrayList<FatiguePoint> listOfPoints = new ArrayList<>();
            Object pointObject = detailsObject.get("Points");

            // The same list object is assigned before it is filled, so the points added below
            // appear in properties.points.
            properties.points = listOfPoints;
            String typeDiag = detailsObject.getJSONObject("Data").getString("type_diag");
            // type_diag "D" gets a different y-axis name and a "1E" prefix on each x value; the y
            // values and the x-axis name are the same in both cases.
            boolean crackGrowth = typeDiag.equals("D");
            if (crackGrowth) {
                properties.xDataName = dataMapper.getTextFor("FatigueData", "lblCycToFailure", languageId);
                properties.yDataName = dataMapper.getTranslationFor("Maximum Absolute Stress [MPa]", languageId);
            } else {
                properties.xDataName = dataMapper.getTextFor("FatigueData", "lblCycToFailure", languageId);
                properties.yDataName = dataMapper.getTranslationFor("Stress Amplitude", languageId) + " (MPa)";
            }
            if (pointObject instanceof JSONObject) {
                JSONObject json_data = (JSONObject) pointObject;
                FatiguePoint point = new FatiguePoint();
                if (crackGrowth) {
                    point.yData = MechanicalPropertiesSelectedConditionAdapter.fmt(json_data.getString("Y"));
                    // X is rounded to a whole number with HALF_UP and then prefixed. For example,
                    // X "5.6" gives "6" and, if fmt leaves it unchanged, "1E6".
                    point.xData = "1E" + MechanicalPropertiesSelectedConditionAdapter.fmt(formatWithNumberOfDecimalSpaces(json_data.getString("X"), 0));
                } else {
                    point.yData = MechanicalPropertiesSelectedConditionAdapter.fmt(json_data.getString("Y"));
                    point.xData = MechanicalPropertiesSelectedConditionAdapter.fmt(formatWithNumberOfDecimalSpaces(json_data.getString("X"), 0));
                }
                listOfPoints.add(point);
            } else {
                JSONArray array = (JSONArray) pointObject;

                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject json_data = array.getJSONObject(i);
                    FatiguePoint point = new FatiguePoint();
                    if (crackGrowth) {
                        point.yData = MechanicalPropertiesSelectedConditionAdapter.fmt(json_data.getString("Y"));
                        point.xData = "1E" + MechanicalPropertiesSelectedConditionAdapter.fmt(formatWithNumberOfDecimalSpaces(json_data.getString("X"), 0));
                    } else {
                        point.yData = MechanicalPropertiesSelectedConditionAdapter.fmt(json_data.getString("Y"));
                        point.xData = MechanicalPropertiesSelectedConditionAdapter.fmt(formatWithNumberOfDecimalSpaces(json_data.getString("X"), 0));
                    }
                    listOfPoints.add(point);
                }

            }
            // Added only when the points parsed, so listOfProperties is empty after any earlier
            // error. The reference lists parsed below are also skipped on such an error.
            listOfProperties.add(properties);


            // Selected references and all references each get orders 1 to n in reply order. A
            // missing array stops the parse, and the later list stays empty.
            JSONArray selectedReferences = detailsObject.getJSONArray("SelectedReferences");
            int size = selectedReferences.length();
            for (int i = 0; i < size; i++) {
                String temp = selectedReferences.getString(i);
                SelectedReferenceModel tempModel = new SelectedReferenceModel();
                tempModel.value = temp;
                tempModel.order = i + 1;
                selectedReferencesList.add(tempModel);
            }

            JSONArray referencesArray = detailsObject.getJSONArray("AllReferences");
            size = referencesArray.length();
            for (int i = 0; i < size; i++) {
                String temp = referencesArray.getString(i);
                SelectedReferenceModel tempModel = new SelectedReferenceModel();
                tempModel.value = temp;
                tempModel.order = i + 1;
                listOfAllReferences.add(tempModel);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        output.add(model);
        output.add(listOfProperties);
        output.add(listOfAllReferences);
        output.add(selectedReferencesList);


        return output;
    }


    /**
     * Downloads the fatigue diagram the same way getStressStrainGraph does: no session check, and
     * null on an IO or decode failure.
     */
    public Bitmap getFatigueDataGraphs(int materialId, String conditionId, String languageId) {
        Bitmap bmp = null;

        String src = "http://api.materialsdb.example:8082/tm/FatiguePLUS/Diagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
                + "&ConditionId=" + conditionId + "&languageId=" + languageId;

        try {
            URL url = new URL(src);

            InputStream content = (InputStream) url.getContent();
            bmp = BitmapFactory.decodeStream(content);
            content.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;

    }

    /**
     * Returns the same query string that getFatigueDataGraphs opens, without making a request.
     */
    public String getFatigueDataGraphsURL(int materialId, String conditionId, String languageId) {
        String url = "http://api.materialsdb.example:8082/tm/FatiguePLUS/Diagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
                + "&ConditionId=" + conditionId + "&languageId=" + languageId;
        return url;
    }


    /**
     * Returns a raw list: conditions, all references, then selected references. Both reference
     * lists are read in one try, so a missing SelectedReferences also leaves AllReferences empty.
     * Every condition model shares the same two list instances.
     */
    public ArrayList getCreepData(int materialId, String languageId) {
        String url = "http://api.materialsdb.example:8082/tm/CreepDataPlus/Data?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> result = readUrlToJSONDifferent(urls);
        ArrayList output = new ArrayList();
        ArrayList<MechanicalPropertiesConditionModel> conditionList = new ArrayList<>();
        ArrayList<SelectedReferenceModel> listOfSelectedReferences = new ArrayList<>();
        ArrayList<SelectedReferenceModel> listOfAllReferences = new ArrayList<>();
        try {
            JSONArray array = result.get(0).getJSONArray("SelectedReferences");
            int size = array.length();
            for (int i = 0; i < size; i++) {
                String temp = array.getString(i);
                SelectedReferenceModel tempModel = new SelectedReferenceModel();
                tempModel.value = temp;
                tempModel.order = i + 1;
                listOfSelectedReferences.add(tempModel);
            }

            array = result.get(0).getJSONArray("AllReferences");
            size = array.length();
            for (int i = 0; i < size; i++) {
                String temp = array.getString(i);
                SelectedReferenceModel tempModel = new SelectedReferenceModel();
                tempModel.value = temp;
                tempModel.order = i + 1;
                listOfAllReferences.add(tempModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Conditions go through getMechanicalCondition, so the comment and temperature split
            // follow typeOfController; the creep split only applies when it is CreepPLUS.
            Object test = result.get(0).get("Properties");
            if (test instanceof JSONObject) {
                JSONObject temp = (JSONObject) test;
                MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);


                model.allReferences = listOfAllReferences;
                model.selectedReferences = listOfSelectedReferences;
                conditionList.add(model);
            } else {
                JSONArray array = (JSONArray) test;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = (JSONObject) array.get(i);
                    MechanicalPropertiesConditionModel model = getMechanicalCondition(temp);


                    model.allReferences = listOfAllReferences;
                    model.selectedReferences = listOfSelectedReferences;
                    conditionList.add(model);
                }
            }
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }
        output.add(conditionList);
        output.add(listOfAllReferences);
        output.add(listOfSelectedReferences);
        return output;
    }

    /**
     * Lists creep diagram conditions. IsIsochronous is stored in isSinh, which decides the
     * endpoints used by the temperature, stress-time, graph and detail methods.
     */
    public ArrayList getCreepDiagramsConditions(int materialId, String languageId) {
        ArrayList<FatigueDataConditionModel> listOfConditions = new ArrayList<>();


        String url = "http://api.materialsdb.example:8082/tm/CreepDataPlus/DiagramsConditions?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&languageId=" + languageId;
        String[] urls = new String[]{url};

        ArrayList<JSONObject> result = readUrlToJSONDifferent(urls);
        try {
            for (int i = 0; i < result.size(); i++) {
                JSONObject temp = result.get(i);
                FatigueDataConditionModel model = new FatigueDataConditionModel();
                model.conditionId = temp.getString("ConditionId");
                model.description = temp.getString("Condition");
                model.isSinh = temp.getBoolean("IsIsochronous");
                listOfConditions.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listOfConditions;
    }

    /**
     * Returns temperature models for one condition. Isochronous replies fill the range fields and
     * Temperature only. The others also set the log flags, display type and typeDiag, which
     * getCreepDataDetails later reads on its non-isochronous path.
     */
    public ArrayList getCreepDataTemperatures(int materialId, String conditionid, boolean isSinh, Context context) {
        ArrayList output = new ArrayList();

        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        String url;
        // The isochronous and standard temperature queries differ only in endpoint; the material,
        // condition and language parameters are the same.
        if (isSinh)
            url = "http://api.materialsdb.example:8082/tm/CreepDataPlus/ConditionTemperaturesIso?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&conditionId=" + conditionid + "&languageId=" + languageId;
        else
            url = "http://api.materialsdb.example:8082/tm/CreepDataPlus/ConditionTemperatures?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&conditionId=" + conditionid + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> list = readUrlToJSONDifferent(urls);
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject json_data = list.get(i);
                CreepTemperatureModelPLUS model = new CreepTemperatureModelPLUS();
                model.xMin = json_data.getString("x_min");
                model.xMax = json_data.getString("x_max");
                model.xStep = json_data.getString("x_step");
                model.yMin = json_data.getString("y_min");
                model.yMax = json_data.getString("y_max");
                model.yStep = json_data.getString("y_step");
                model.comment = json_data.getString("comment");
                if (isSinh)
                    model.temperature = MechanicalPropertiesSelectedConditionAdapter.fmt(json_data.getString("Temperature"));
                else {
                    model.temperature = MechanicalPropertiesSelectedConditionAdapter.fmt(json_data.getString("TemperatureValue"));
                    model.logarithmX = json_data.getString("logarithm_x");
                    model.logarithmY = json_data.getString("logarithm_y");
                    model.displayType = json_data.getString("display_type");
                    model.typeDiag = json_data.getString("type_diag");
                }
                output.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * For each time (isochronous) or stress value, this makes one more request through
     * getCreepDataDetails, so n values cost n+1 sequential requests. The formatted value is placed
     * unencoded in that detail query.
     */
    public ArrayList<FatiguePropertiesModel> getCreepDataStressTime(final int materialId, final String conditionId, final CreepTemperatureModelPLUS Temperature, final boolean isSinh, Context context) {
        ArrayList<FatiguePropertiesModel> output = new ArrayList<>();

        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        String url;
        if (isSinh)
            url = "http://api.materialsdb.example:8082/tm/CreepDataPlus/TimesIso?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&conditionId=" + conditionId + "&Temperature=" + Temperature.temperature + "&languageId=" + languageId;
        else
            url = "http://api.materialsdb.example:8082/tm/CreepDataPlus/Stresses?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&conditionId=" + conditionId + "&Temperature=" + Temperature.temperature + "&languageId=" + languageId;
        String[] urls = new String[]{url};
        ArrayList<JSONObject> list = readUrlToJSONDifferent(urls);
        try {

            for (int i = 0; i < list.size(); i++) {
                JSONObject json_data = list.get(i);
                String tempTitle;
                if (isSinh) {
                    tempTitle = MechanicalPropertiesSelectedConditionAdapter.fmt(json_data.getString("Value"));
                } else
                    tempTitle = MechanicalPropertiesSelectedConditionAdapter.fmt(json_data.getString("stress"));
                FatiguePropertiesModel model = getCreepDataDetails(materialId, conditionId, Temperature, isSinh, tempTitle, context);
                output.add(model);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    public Bitmap getCreepDataGraph(final int materialId, final String conditionId, final String temperature, final boolean isSinh, final String languageId) {
        Bitmap output = null;
        String src;
        // The isochronous flag picks the diagram endpoint; the bitmap is then downloaded and
        // decoded as in the other graph methods, returning null on failure.
        if (isSinh)
            src = "http://api.materialsdb.example:8082/tm/CreepDataPlus/DiagramIso?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
                    + "&ConditionId=" + conditionId + "&Temperature=" + temperature + "&languageId=" + languageId;
        else
            src = "http://api.materialsdb.example:8082/tm/CreepDataPlus/Diagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
                    + "&ConditionId=" + conditionId + "&Temperature=" + temperature + "&languageId=" + languageId;

        try {
            URL url = new URL(src);

            InputStream content = (InputStream) url.getContent();
            output = BitmapFactory.decodeStream(content);
            content.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Returns the same query string that getCreepDataGraph opens for the same flag, without making
     * a request.
     */
    public String getCreepDataGraphURL(final int materialId, final String conditionId, final String temperature, final boolean isSinh, String languageId) {
        String url = "";
        if (isSinh)
            url = "http://api.materialsdb.example:8082/tm/CreepDataPlus/DiagramIso?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
                    + "&ConditionId=" + conditionId + "&Temperature=" + temperature + "&languageId=" + languageId;
        else
            url = "http://api.materialsdb.example:8082/tm/CreepDataPlus/Diagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
                    + "&ConditionId=" + conditionId + "&Temperature=" + temperature + "&languageId=" + languageId;
        return url;
    }

    /**
     * Fetches the points for one time or stress value and sets the axis names. For non-isochronous
     * data, the name comes from typeDiag, and show is set only for "C" and "A". show changes how
     * stress is rounded below.
     */
    public FatiguePropertiesModel getCreepDataDetails(final int
                                                              materialId, final String conditionId, CreepTemperatureModelPLUS temperatureModel, final boolean
                                                              isSinh, String tempTitle, Context context) {
        FatiguePropertiesModel output = new FatiguePropertiesModel();

        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        DataMapper dataMapper = new DataMapper(context);
        String url;
        boolean show = false;
        // Isochronous detail uses the time value with unit h; the axes are strain against stress,
        // and show stays false.
        if (isSinh) {
            url = "http://api.materialsdb.example:8082/tm/CreepDataPlus/StressPointsIso?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&Temperature=" + temperatureModel.temperature + "&Time=" + tempTitle + "&Unit=h" + "&languageId=" + languageId;
            output.xDataName = dataMapper.getTranslationFor("Strain", languageId) + "(mm/mm)";
            output.yDataName = dataMapper.getTranslationFor("Stress", languageId) + "(Mpa)";
        } else {
            url = "http://api.materialsdb.example:8082/tm/CreepDataPlus/StressPoints?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&Temperature=" + temperatureModel.temperature + "&Stress=" + tempTitle + "&languageId=" + languageId;
            String yAxisName;
            // typeDiag is only filled for non-isochronous temperature models, which are the only
            // ones that reach this switch. Any letter not listed falls back to a strain axis
            // label.
            switch (temperatureModel.typeDiag) {
                case "C":
                    yAxisName = dataMapper.getTextFor("PlusCreep", "lblModulus", languageId) + " (MPa)";
                    show = true;
                    break;
                case "S":
                    yAxisName = dataMapper.getTextFor("PlusCreep", "lblTensileCreep", languageId) + " (mm/mm)";
                    break;
                case "F":
                    yAxisName = dataMapper.getTextFor("PlusCreep", "lblFlexuralCreep", languageId) + " (mm/mm)";
                    break;
                case "A":
                    yAxisName = dataMapper.getTextFor("PlusCreep", "lblFlexuralCreepModulus", languageId) + " (MPa)";
                    show = true;
                    break;
                case "B":
                    yAxisName = dataMapper.getTextFor("PlusCreep", "lblCompressiveCreepModulus", languageId) + " (MPa)";
                    break;
                case "D":
                    yAxisName = dataMapper.getTextFor("PlusCreep", "lblCompressiveStrain", languageId) + " (mm/mm)";
                    break;
                default:
                    yAxisName = dataMapper.getTextFor("FlowStressFlowStrain", "lblStrain", languageId) + " (mm/mm)";
                    break;
            }

            output.xDataName = dataMapper.getTextFor("General", "lblTime", languageId) + "(h)";
            output.yDataName = yAxisName;
        }


        output.propertyName = tempTitle;

        String[] urls = new String[]{url};

        ArrayList<JSONObject> result = readUrlToJSONDifferent(urls);
        try {
            ArrayList<FatiguePoint> pointList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                JSONObject temp = result.get(i);
                FatiguePoint point = new FatiguePoint();
                // show is checked before isSinh, but it is only ever set on the non-isochronous
                // path. With show, stress below 0.1 keeps 7 decimals and anything larger keeps 2:
                // "0.05" gives "0.0500000" and "12.3" gives "12.30".
                if (show) {
                    if (temp.getDouble("Stress") < 0.1) {
                        point.xData = MechanicalPropertiesSelectedConditionAdapter.fmt(temp.getString("Strain"));
                        String stressValue = formatWithNumberOfDecimalSpaces(temp.getString("Stress"), 7);
                        point.yData = MechanicalPropertiesSelectedConditionAdapter.fmt(stressValue);
                    } else {
                        point.xData = MechanicalPropertiesSelectedConditionAdapter.fmt(temp.getString("Strain"));
                        String stressValue = formatWithNumberOfDecimalSpaces(temp.getString("Stress"), 2);
                        point.yData = MechanicalPropertiesSelectedConditionAdapter.fmt(stressValue);
                    }
                } else if (isSinh) {
                    // Isochronous points: strain rounded to 4 decimals, stress to 2.
                    point.xData = MechanicalPropertiesSelectedConditionAdapter.fmt(formatWithNumberOfDecimalSpaces(temp.getString("Strain"), 4));
                    String stressValue = formatWithNumberOfDecimalSpaces(temp.getString("Stress"), 2);
                    point.yData = MechanicalPropertiesSelectedConditionAdapter.fmt(stressValue);
                } else {
                    // Other points: strain rounded to 4 decimals, stress to 5. A non-numeric value
                    // throws NumberFormatException, caught below, and output.points stays unset.
                    point.xData = MechanicalPropertiesSelectedConditionAdapter.fmt(formatWithNumberOfDecimalSpaces(temp.getString("Strain"), 4));
                    String stressValue = formatWithNumberOfDecimalSpaces(temp.getString("Stress"), 5);
                    point.yData = MechanicalPropertiesSelectedConditionAdapter.fmt(stressValue);
                }
                pointList.add(point);
            }
            output.points = pointList;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return output;
    }


    /**
     * Parses the text as a float, which keeps about 7 significant digits, and formats it with
     * HALF_UP rounding in the default locale. Where the locale uses a decimal comma, "1.5" with 2
     * decimals gives "1,50". Null input throws NullPointerException and non-numeric text throws
     * NumberFormatException.
     */
    String formatWithNumberOfDecimalSpaces(String num, int decimal) {
        float f = Float.parseFloat(num);
        return String.format("%." + decimal + "f", f);
    }


    /**
     * Requests all references first and selected references second. It then reads index 1 into the
     * first output list and index 0 into the second, so the output holds selected references
     * first, then all references.
     */
    public ArrayList<ArrayList<SelectedReferenceModel>> getReferencesForCreepDara(int materialId, int conditionId) {
        String url = "http://api.materialsdb.example:8082/tm/CreepDataPLUS/AllReferences?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId;

        String url2 = "http://api.materialsdb.example:8082/tm/CreepDataPLUS/SelectedReferences?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId;
        String[] urls = new String[]{url, url2};
        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(urls);
        ArrayList<SelectedReferenceModel> selectedReferencesModels1 = new ArrayList<>();
        ArrayList<SelectedReferenceModel> selectedReferencesModels2 = new ArrayList<>();

        try {
            // Result may be one reference as a plain string, which gets order 1, or an array,
            // which gets orders 1 to n. Each half has its own try, so one failing does not empty
            // the other.
            Object tempReference = result.get(1).get("Result");
            if (tempReference instanceof String) {
                String temp = (String) tempReference;

                SelectedReferenceModel tempModel = new SelectedReferenceModel();
                tempModel.value = temp;
                tempModel.order = 1;
                selectedReferencesModels1.add(tempModel);
            } else {
                JSONArray array = (JSONArray) tempReference;
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    String temp = array.getString(i);
                    SelectedReferenceModel tempModel = new SelectedReferenceModel();
                    tempModel.value = temp;
                    tempModel.order = i + 1;
                    selectedReferencesModels1.add(tempModel);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Object tempReference = result.get(0).get("Result");
            if (tempReference instanceof String) {
                String temp = (String) tempReference;

                SelectedReferenceModel tempModel = new SelectedReferenceModel();
                tempModel.value = temp;
                tempModel.order = 1;
                selectedReferencesModels2.add(tempModel);
            } else {
                JSONArray array = (JSONArray) tempReference;
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    String temp = array.getString(i);
                    SelectedReferenceModel tempModel = new SelectedReferenceModel();
                    tempModel.value = temp;
                    tempModel.order = i + 1;
                    selectedReferencesModels2.add(tempModel);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<ArrayList<SelectedReferenceModel>> output = new ArrayList<>();
        output.add(selectedReferencesModels1);
        output.add(selectedReferencesModels2);
        return output;
    }
}
