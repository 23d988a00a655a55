/*
 * Builds SmartComp request URLs from the static Splash.SessionId and the caller's filters, sends
 * each through the one WebServices helper made in the constructor, and turns the first JSON object
 * returned into models. The search and PMI-list reads look under Result for a Materials.Material
 * node that can be a single object or an array, and they build identical items from either shape.
 * The three PMI edit calls only compare Result's @Status with OK. The lookup lists read a Result
 * array. Every JSONException is caught and printed, so callers get a partly filled model, an empty
 * list or false rather than an exception.
 */
package com.evnenix.WebServices;

import android.content.Context;

import com.evnenix.main.Splash;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.SmartCompMaterialItemModel;
import com.evnenix.models.SmartCompMaterialListModel;
import com.evnenix.models.SmartCompPmiMaterialItemModel;
import com.evnenix.models.SmartCompPmiMaterialListModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that handles SmartComp search.
 */
public class WebServicesSC {
    private Context context;
    /**
     * Performs the HTTP reads for every method here; it is created once per instance from the same
     * context.
     */
    private WebServices webServices;

    public WebServicesSC(Context context) {
        this.context = context;
        webServices = new WebServices(context);
    }

    /**
     * Method that loads list of materials.
     *
     * @param baseElement
     * @param standard
     * @param threshold
     * @param type
     * @param virtualLimits
     * @param thresholdSensitivity
     * @param linearSearch
     * @param pageNumber
     * @param languageId
     * @param form
     */
    public SmartCompMaterialListModel getListOfMaterials(String baseElement, String standard, String threshold, int type, String virtualLimits, String thresholdSensitivity, String linearSearch, int pageNumber, String languageId, String form) {
        // This model is returned even when parsing fails. Its list, total and overload flag are
        // assigned only after the whole Material node has been parsed, so a failure inside the
        // item loop leaves all three at their defaults.
        SmartCompMaterialListModel output = new SmartCompMaterialListModel();

        ArrayList<SmartCompMaterialItemModel> list = new ArrayList<>();

        try {
            // Only baseElement and standard are URL-encoded. threshold, virtualLimits,
            // thresholdSensitivity, linearSearch and languageId go into the query exactly as
            // given, so callers must pass values that are already query-safe. UTF-8 is a charset
            // every Java platform must support, so the catch is not expected to run.
            baseElement = URLEncoder.encode(baseElement, "UTF-8");
            standard = URLEncoder.encode(standard, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The int arguments are concatenated as decimal text, so pageNumber 2 and type 1 give
        // Page=2 and smartComptype=1. The session id is read at call time, not cached.
        String url = "http://api.vendor.example:8082/tm/SmartComp/Search?sessionid=" + Splash.SessionId
                + "&Page=" + pageNumber + "&baseElement=" + baseElement + "&standard=" + standard + "&threshold=" + threshold
                + "&smartComptype=" + type + "&virtualLimits=" + virtualLimits + "&thresholdSensitivity=" + thresholdSensitivity
                + "&linearSearch=" + linearSearch + "&LanguageId=" + languageId;


        // The helper takes an array of URLs. Only one is passed, so index 0 of the result is the
        // only response read below.
        String[] strings = {url};
        // The form text is wrapped in double quotes before it reaches readUrlToJSONAdvancedSearch,
        // so a form value abc is sent as "abc".
        form = "\"" + form + "\"";

        ArrayList<JSONObject> result = webServices.readUrlToJSONAdvancedSearch(strings, form);

        try {
            // Material is read as a plain Object because it may be either a single JSONObject or a
            // JSONArray. The branches below map the same six keys to the same fields, so any
            // change to one branch must be made in the other too.
            Object messages = result.get(0).getJSONObject("Result").getJSONObject("Materials").get("Material");
            if (messages instanceof JSONObject) {
                JSONObject message = (JSONObject) messages;

                SmartCompMaterialItemModel item = new SmartCompMaterialItemModel();
                item.materialId = message.getInt("Id");
                item.materialName = message.getString("Name");
                item.country = message.getString("Country");
                item.standard = message.getString("Standard");
                item.similarity = message.getDouble("Similarity");
                item.materialSubgroup = message.getInt("MaterialSubgroup");

                list.add(item);
            } else {
                // Anything that is not a JSONObject is cast to JSONArray here, and one item is
                // made per element, in the server's order.
                JSONArray messagesArray = (JSONArray) messages;

                int length = messagesArray.length();

                for (int i = 0; i < length; i++) {
                    SmartCompMaterialItemModel item = new SmartCompMaterialItemModel();
                    JSONObject message = messagesArray.getJSONObject(i);

                    item.materialId = message.getInt("Id");
                    item.materialName = message.getString("Name");
                    item.country = message.getString("Country");
                    item.standard = message.getString("Standard");
                    item.similarity = message.getDouble("Similarity");
                    item.materialSubgroup = message.getInt("MaterialSubgroup");

                    list.add(item);
                }
            }

            output.materialList = list;
            // TotalNumberOfRecords arrives as a string and is parsed to a double, so "25" becomes
            // 25.0.
            output.totalItems = Double.parseDouble(result.get(0).getJSONObject("Result").getString("TotalNumberOfRecords"));
            output.overload = result.get(0).getJSONObject("Result").getBoolean("Overload");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Method that loads list of selected materials.
     *
     * @param material
     * @param standard
     * @param pageNumber
     * @param languageId
     */
    public SmartCompPmiMaterialListModel getListOfPmiMaterials(String material, String standard, int pageNumber, String languageId) {
        // Uses the same single-or-array handling as getListOfMaterials. Here, though, every key
        // carries an @ prefix, no similarity or subgroup is read, and each item records whether it
        // is already selected.
        SmartCompPmiMaterialListModel output = new SmartCompPmiMaterialListModel();

        ArrayList<SmartCompPmiMaterialItemModel> list = new ArrayList<>();

        try {
            // material and standard are encoded before use. pageNumber is an int and languageId is
            // passed through unencoded.
            material = URLEncoder.encode(material, "UTF-8");
            standard = URLEncoder.encode(standard, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "http://api.vendor.example:8082/tm/SmartComp/ListOfPmiMaterials?sessionid=" + Splash.SessionId
                + "&Designation=" + material + "&Standard=" + standard + "&Page=" + pageNumber + "&LanguageId=" + languageId;

        String[] strings = {url};

        // Uses the plain readUrlToJSON read, which takes no form argument, unlike the search
        // above.
        ArrayList<JSONObject> result = webServices.readUrlToJSON(strings);

        try {
            Object messages = result.get(0).getJSONObject("Result").getJSONObject("Materials").get("Material");
            if (messages instanceof JSONObject) {
                JSONObject message = (JSONObject) messages;

                SmartCompPmiMaterialItemModel item = new SmartCompPmiMaterialItemModel();
                item.materialId = message.getInt("@Id");
                item.materialName = message.getString("@Name");
                item.country = message.getString("@Country");
                item.standard = message.getString("@Standard");
                item.isSelected = message.getBoolean("@IsSelected");

                list.add(item);
            } else {
                JSONArray messagesArray = (JSONArray) messages;

                int length = messagesArray.length();

                for (int i = 0; i < length; i++) {
                    JSONObject message = messagesArray.getJSONObject(i);
                    SmartCompPmiMaterialItemModel item = new SmartCompPmiMaterialItemModel();

                    item.materialId = message.getInt("@Id");
                    item.materialName = message.getString("@Name");
                    item.country = message.getString("@Country");
                    item.standard = message.getString("@Standard");
                    item.isSelected = message.getBoolean("@IsSelected");

                    list.add(item);
                }
            }

            // The list is set through a setter, and only if every element parsed. The total is
            // then parsed from the @TotalNumberOfRecords string in the same way as in the search.
            output.setMaterialList(list);
            output.setTotalItems(Double.parseDouble(result.get(0).getJSONObject("Result").getString("@TotalNumberOfRecords")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Method that sets selected materials.
     *
     * @param materials
     */
    public boolean SetPmiMaterials(Integer[] materials) {
        // Starts false, so a parse failure is reported to the caller as an unsuccessful update.
        boolean answer = false;
        StringBuilder sb = new StringBuilder("");
        // Joins the ids with commas, adding a comma before every id except the first, which is
        // detected by the builder still being empty. For example, {3, 7, 12} gives 3,7,12, and an
        // empty array sends an empty materials value.
        for (int i = 0; i < materials.length; i++) {
            Integer item = materials[i];
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(item);
        }

        String materialsArray = sb.toString();
        String url = "http://api.vendor.example:8082/tm/SmartComp/SetMaterialsForPmi?SessionId=" + Splash.SessionId
                + "&materials=" + materialsArray;

        String[] strings = {url};

        ArrayList<JSONObject> result = webServices.readUrlToJSON(strings);

        try {
            // Success means Result's @Status equals OK exactly. The comparison is case-sensitive,
            // so ok yields false.
            answer = result.get(0).getJSONObject("Result").getString("@Status").equals("OK");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return answer;
    }

    /**
     * Method that removes selected material.
     *
     * @param material
     */
    public boolean RemovePmiMaterial(Integer material) {
        boolean answer = false;
        // Removes a single id using the same status check as SetPmiMaterials. The Integer is
        // concatenated directly into the query.
        String url = "http://api.vendor.example:8082/tm/SmartComp/RemoveSelectedMaterialFromPmi?SessionId=" + Splash.SessionId
                + "&material=" + material;

        String[] strings = {url};

        ArrayList<JSONObject> result = webServices.readUrlToJSON(strings);

        try {
            answer = result.get(0).getJSONObject("Result").getString("@Status").equals("OK");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return answer;
    }

    /**
     * Method that removes all materials.
     */
    public boolean RemoveAllPmiMaterials() {
        boolean answer = false;
        // Needs only the session id; the server clears every PMI selection tied to it.
        String url = "http://api.vendor.example:8082/tm/SmartComp/RemoveAllMaterialsForPmi?SessionId=" + Splash.SessionId;

        String[] strings = {url};

        ArrayList<JSONObject> result = webServices.readUrlToJSON(strings);

        try {
            answer = result.get(0).getJSONObject("Result").getString("@Status").equals("OK");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return answer;
    }

    /**
     * Method that reads list of standards.
     *
     * @param language
     */
    public ArrayList<CountryStandardModel> getListOfStandards(String language) {
        // Lookup lists use readUrlToJSONDifferent, and their top-level Result is expected to be an
        // array rather than an object.
        ArrayList<CountryStandardModel> list = new ArrayList<>();

        String url = "http://api.vendor.example:8082/tm/SmartComp/ListOfStandards?SessionId=" + Splash.SessionId
                + "&LanguageId=" + language;

        String[] strings = {url};

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);

        try {
            JSONArray messagesArray = result.get(0).getJSONArray("Result");

            int length = messagesArray.length();

            for (int i = 0; i < length; i++) {
                CountryStandardModel item = new CountryStandardModel();
                JSONObject message = messagesArray.getJSONObject(i);

                item.Name = message.getString("StandardName");
                // Removes every occurrence of " / " followed by the standard's name from
                // CountryStandard. With CountryStandard "AB / CD" and StandardName "CD", the id
                // becomes "AB". If that text is absent, the whole value is kept.
                item.CountryStandardId = message.getString("CountryStandard").replace(" / " + item.Name, "");

                list.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Method that reads list of base elements.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfBaseElements() {
        // Returns an empty list when Result is missing or not an array. Rows parsed before a
        // failure are kept.
        ArrayList<PolyPLUSBasicModel> list = new ArrayList<>();

        String url = "http://api.vendor.example:8082/tm/SmartComp/ListOfBaseElements?SessionId=" + Splash.SessionId;

        String[] strings = {url};

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);

        try {
            JSONArray messagesArray = result.get(0).getJSONArray("Result");

            int length = messagesArray.length();

            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel item = new PolyPLUSBasicModel();
                JSONObject message = messagesArray.getJSONObject(i);

                // The keys map across: filterId fills subId, filterSubId fills Id, and the JSON Id
                // string fills value. The two lookup methods below use the same mapping, so all
                // three should change together.
                item.name = message.getString("filterName");
                item.subId = message.getInt("filterId");
                item.Id = message.getInt("filterSubId");
                item.value = message.getString("Id");

                list.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Method that reads list of similarity thresholds.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfSimilarityThresholds() {
        // Same request and parse shape as getListOfBaseElements; only the endpoint differs.
        ArrayList<PolyPLUSBasicModel> list = new ArrayList<>();

        String url = "http://api.vendor.example:8082/tm/SmartComp/ListOfSimilarityThresholds?SessionId=" + Splash.SessionId;

        String[] strings = {url};

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);

        try {
            JSONArray messagesArray = result.get(0).getJSONArray("Result");

            int length = messagesArray.length();

            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel item = new PolyPLUSBasicModel();
                JSONObject message = messagesArray.getJSONObject(i);

                item.name = message.getString("filterName");
                item.subId = message.getInt("filterId");
                item.Id = message.getInt("filterSubId");
                item.value = message.getString("Id");

                list.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Method that reads list of elements.
     *
     * @param type
     * @param basicElement
     */
    public ArrayList<PolyPLUSBasicModel> getListOfElements(int type, String basicElement) {
        ArrayList<PolyPLUSBasicModel> list = new ArrayList<>();

        // type and basicElement go into the query as given. basicElement is not URL-encoded here,
        // unlike baseElement in getListOfMaterials.
        String url = "http://api.vendor.example:8082/tm/SmartComp/ListOfElements?SessionId=" + Splash.SessionId
                + "&CompType=" + type + "&BasicElement=" + basicElement;

        String[] strings = {url};

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);

        try {
            JSONArray messagesArray = result.get(0).getJSONArray("Result");

            int length = messagesArray.length();

            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel item = new PolyPLUSBasicModel();
                JSONObject message = messagesArray.getJSONObject(i);

                item.name = message.getString("filterName");
                item.subId = message.getInt("filterId");
                item.Id = message.getInt("filterSubId");
                item.value = message.getString("Id");

                list.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
