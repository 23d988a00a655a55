/*
 * Builds standard-list request URLs from Splash.SessionId and the caller's filters, fetches them
 * through a WebServices helper made in the constructor using readUrlToJSONDifferent, and maps the
 * first JSON object returned into models. The search and related-standards reads parse a
 * SearchResultsStandard array plus TotalCount, and they skip any row that fails to parse. The
 * materials read also takes the language from shared preferences and translation strings from the
 * local DataMapper, which it uses to label each material's type and to mark types the user may not
 * open. Parse failures are caught and printed, so callers receive partial or empty models rather
 * than exceptions.
 */
package com.evnenix.WebServices;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.Splash;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.MaterialItemModel;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.StandardListResultModel;
import com.evnenix.models.StandardListSearchModel;
import com.evnenix.models.UserType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that handles Standard List.
 */
public class WebServicesSL {
    private Context context;
    /**
     * Performs every HTTP read in this class; it is built once from the constructor's context.
     */
    private WebServices webServices;

    public WebServicesSL(Context context) {
        this.context = context;
        webServices = new WebServices(context);
    }

    /**
     * Method that loads list of standards.
     *
     * @param languageId
     */
    public ArrayList<CountryStandardModel> getListOfStandards(String languageId) {
        // Has the same parsing and suffix stripping as the SmartComp standards list, but calls the
        // standard-list endpoint and uses a lowercase languageId parameter.
        ArrayList<CountryStandardModel> list = new ArrayList<>();

        String url = "http://api.vendor.example:8082/tm/standardList/ListOfStandards?SessionId=" + Splash.SessionId
                + "&languageId=" + languageId;

        String[] strings = {url};

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);

        try {
            JSONArray messagesArray = result.get(0).getJSONArray("Result");

            int length = messagesArray.length();

            for (int i = 0; i < length; i++) {
                CountryStandardModel item = new CountryStandardModel();
                JSONObject message = messagesArray.getJSONObject(i);

                item.Name = message.getString("StandardName");
                // Strips " / " plus the name from CountryStandard, so "AB / CD" with name "CD"
                // becomes "AB".
                item.CountryStandardId = message.getString("CountryStandard").replace(" / " + item.Name, "");

                list.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Method that searches the standard list.
     *
     * @param standard
     * @param standardDescription
     * @param standardNumber
     * @param ICSNumber
     * @param page
     * @param languageId
     */
    public StandardListSearchModel getStandardListSearchResult(String standard, String standardDescription, String standardNumber, String ICSNumber, int page, String languageId) {
        try {
            // All four text filters are encoded before the URL is built. If encoding failed, the
            // raw values would be used.
            standard = URLEncoder.encode(standard, "UTF-8");
            standardNumber = URLEncoder.encode(standardNumber, "UTF-8");
            ICSNumber = URLEncoder.encode(ICSNumber, "UTF-8");
            standardDescription = URLEncoder.encode(standardDescription, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returned even if parsing fails, with whatever rows were parsed and a totalCount of 0
        // unless TotalCount was read.
        StandardListSearchModel output = new StandardListSearchModel();
        ArrayList<StandardListResultModel> list = new ArrayList<>();
        String url = "http://api.vendor.example:8082/tm/standardList/Search?SessionId=" + Splash.SessionId
                + "&standard=" + standard + "&standardDescription=" + standardDescription + "&standardNumber=" + standardNumber + "&ICSNumber=" + ICSNumber + "&page=" + page
                + "&languageId=" + languageId;

        // Turns spaces into %20 only after the last slash, which is in the query part. URLEncoder
        // has already turned slashes in the filters into %2F, so that last slash is the one before
        // Search. Spaces in the encoded filters are already +, so this step affects only the
        // unencoded parts, such as languageId.
        int pos = url.lastIndexOf('/') + 1;
        url = url.substring(0, pos) + url.substring(pos).replace(" ", "%20");

        String[] strings = {url};

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);

        // Stays 0 if SearchResultsStandard is missing, because that array is read before
        // TotalCount.
        int totalCount = 0;

        try {
            JSONArray messagesArray = result.get(0).getJSONArray("SearchResultsStandard");
            totalCount = result.get(0).getInt("TotalCount");

            int length = messagesArray.length();

            for (int i = 0; i < length; i++) {
                StandardListResultModel item = new StandardListResultModel();
                // Each row has its own try, so one malformed row is skipped and the rest are kept.
                // The list can therefore be shorter than the array.
                try {
                JSONObject message = messagesArray.getJSONObject(i);
                // Only this search trims trailing whitespace from Standard; getRelatedStandards
                // stores the value untrimmed.
                String std = message.getString("Standard");

                // remove blank spaces from standard at the end
                item.standard = std.replaceFirst("\\s++$", "");
                item.standardDescription = message.getString("Description");
                item.lastVersion = message.getString("LastVersion");
                item.standardNumber = message.getString("StandardNumber");
                item.ICSNumber = message.getString("ICSNumber");
                item.subgroupId = message.getInt("sub_id");
                item.materials = message.getInt("Materials");
                // Some JSON keys differ from the field names: StTolerances fills dimensions,
                // RelatedStd fills relatedStandards and StatusReplaced fills status.
                item.dimensions = message.getInt("StTolerances");
                item.coatings = message.getInt("Coatings");
                item.relatedStandards = message.getInt("RelatedStd");
                item.status = message.getString("StatusReplaced");

                list.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        output.list = list;
        output.totalCount = totalCount;
        return output;
    }

    /**
     * Method that loads List of Materials.
     *
     * @param subgroupId
     * @param page
     * @param context
     */
    public MaterialListModel getListOfMaterials(int subgroupId, int page, Context context) {

        // Uses the context argument, not the field, for both preferences and DataMapper. The
        // stored Language setting, defaulting to en, is used both for the translations and for the
        // LanguageId query value.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String language = sharedPreferences.getString("Language", "en");

        // All nine type labels are looked up once before the request, so each item only picks an
        // already translated string.
        DataMapper mapper = new DataMapper(context);
        String metals = mapper.getTranslationFor("Metals", language);
        String polymers = mapper.getTranslationFor("Polymers", language);
        String ceramics = mapper.getTranslationFor("Ceramics", language);
        String composites = mapper.getTranslationFor("Composites", language);
        String fibers = mapper.getTranslationFor("Fibers", language);
        String cements = mapper.getTranslationFor("Cements", language);
        String foams = mapper.getTranslationFor("Foams", language);
        String honeycombs = mapper.getTranslationFor("Honeycombs", language);
        String wood = mapper.getTranslationFor("Wood", language);

        MaterialListModel output = new MaterialListModel();

        ArrayList<MaterialItemModel> list = new ArrayList<>();

        String url = "http://api.vendor.example:8082/tm/standardList/UnifiedListOfMaterials?sessionid=" + Splash.SessionId
                + "&subgroupId=" + subgroupId + "&Page=" + page + "&LanguageId=" + language;

        String[] strings = {url};

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);

        try {
            // Unlike the search methods, Materials sits at the top level of the response rather
            // than under a Result node. It can be a single object or an array.
            Object messages = result.get(0).get("Materials");

            if (messages instanceof JSONObject) {
                JSONObject message = (JSONObject) messages;

                MaterialItemModel item = new MaterialItemModel();
                item.materialId = message.getInt("MaterialId");
                item.materialName = message.getString("Material");
                item.country = message.getString("Country");
                item.standard = message.getString("Standard");
                // lock is false when UserType.canSeePlus is set or the type id is "0", and true
                // otherwise. For example, type "1" is locked for a user without canSeePlus.
                item.MaterialTypeId = message.getString("MaterialType");

                // show plus only materials to a plus user
                item.lock = UserType.canSeePlus || item.MaterialTypeId.equals("0") ? false : true;

                // Type ids not listed here leave the item's type name unset.
                switch (item.MaterialTypeId) {
                    case "0":
                        item.setMaterialTypeName(metals);
                        break;
                    case "1":
                        item.setMaterialTypeName(polymers);
                        break;
                    case "2":
                        item.setMaterialTypeName(ceramics);
                        break;
                    case "694":
                        item.setMaterialTypeName(composites);
                        break;
                    case "963":
                        item.setMaterialTypeName(fibers);
                        break;
                    case "1015":
                        item.setMaterialTypeName(cements);
                        break;
                    case "1059":
                        item.setMaterialTypeName(foams);
                        break;
                    case "1074":
                        item.setMaterialTypeName(honeycombs);
                        break;
                    case "1420":
                        item.setMaterialTypeName(wood);
                        break;
                }

                list.add(item);
            } else {
                // A Materials value that is neither an object nor an array, such as JSON null,
                // becomes an empty array. The list then stays empty, but the total is still read.
                JSONArray messagesArray = messages instanceof JSONArray ? (JSONArray) messages : new JSONArray();

                int length = messagesArray.length();

                for (int i = 0; i < length; i++) {
                    // Each item is parsed under its own try, so one bad element is skipped without
                    // losing the others.
                    try {
                    JSONObject message = messagesArray.getJSONObject(i);
                    MaterialItemModel item = new MaterialItemModel();

                    item.materialId = message.getInt("MaterialId");
                    item.materialName = message.getString("Material");
                    item.country = message.getString("Country");
                    item.standard = message.getString("Standard");
                    item.MaterialTypeId = message.getString("MaterialType");

                    // show plus only materials to a plus user
                    item.lock = UserType.canSeePlus || item.MaterialTypeId.equals("0") ? false : true;

                    switch (item.MaterialTypeId) {
                        case "0":
                            item.setMaterialTypeName(metals);
                            break;
                        case "1":
                            item.setMaterialTypeName(polymers);
                            break;
                        case "2":
                            item.setMaterialTypeName(ceramics);
                            break;
                        case "694":
                            item.setMaterialTypeName(composites);
                            break;
                        case "963":
                            item.setMaterialTypeName(fibers);
                            break;
                        case "1015":
                            item.setMaterialTypeName(cements);
                            break;
                        case "1059":
                            item.setMaterialTypeName(foams);
                            break;
                        case "1074":
                            item.setMaterialTypeName(honeycombs);
                            break;
                        case "1420":
                            item.setMaterialTypeName(wood);
                            break;
                    }

                    list.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The list is set before the total, so a missing PagerDescriptor still leaves the
            // parsed materials in the model.
            output.setMaterialList(list);
            output.setTotalItems(result.get(0).getJSONObject("PagerDescriptor").getDouble("TotalRecordCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Method that loads related standards list.
     *
     * @param subgroupId
     * @param page
     * @param languageId
     */
    public StandardListSearchModel getRelatedStandards(int subgroupId, int page, String languageId) {
        // Has the same model and row handling as getStandardListSearchResult. No filter needs
        // encoding because subgroupId and page are ints, and languageId is passed as given.
        StandardListSearchModel output = new StandardListSearchModel();
        ArrayList<StandardListResultModel> list = new ArrayList<>();

        String url = "http://api.vendor.example:8082/tm/standardList/RelatedStandards?sessionid=" + Splash.SessionId
                + "&subgroupId=" + subgroupId + "&Page=" + page + "&LanguageId=" + languageId;


        String[] strings = {url};

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);

        int totalCount = 0;

        try {
            JSONArray messagesArray = result.get(0).getJSONArray("SearchResultsStandard");
            // Read only after SearchResultsStandard has been found; otherwise totalCount stays 0.
            totalCount = result.get(0).getInt("TotalCount");

            int length = messagesArray.length();

            for (int i = 0; i < length; i++) {
                StandardListResultModel item = new StandardListResultModel();
                // A failing row is printed and skipped, and the loop continues with the next
                // index.
                try {
                JSONObject message = messagesArray.getJSONObject(i);

                item.standard = message.getString("Standard");
                item.standardDescription = message.getString("Description");
                item.lastVersion = message.getString("LastVersion");
                item.standardNumber = message.getString("StandardNumber");
                item.ICSNumber = message.getString("ICSNumber");
                item.subgroupId = message.getInt("sub_id");
                item.materials = message.getInt("Materials");
                item.dimensions = message.getInt("StTolerances");
                item.coatings = message.getInt("Coatings");
                item.relatedStandards = message.getInt("RelatedStd");
                item.status = message.getString("StatusReplaced");

                list.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        output.list = list;
        output.totalCount = totalCount;
        return output;
    }

}
