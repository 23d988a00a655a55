/*
 * Fetches supplier filter lists and supplier search results from a remote HTTP service and turns
 * the JSON replies into model objects. Each method builds one URL from the current
 * Splash.SessionId, the caller's language and any filters. It passes that URL as a one-element
 * array to WebServices.readUrlToJSONDifferent and reads only the first returned object.
 * Splash.SessionId is read at call time, so it must already hold the session before any method
 * runs. The four filter-list methods share one parsing shape, while the material search also
 * encodes its text inputs and copies the reply's totals.
 */
package com.evnenix.WebServices;

import android.content.Context;

import com.evnenix.main.Splash;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.ResultItemModelSuppliers;
import com.evnenix.models.ResultListModelSuppliers;
import com.evnenix.models.UserType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServicesSuppliers {

    /**
     * Performs every network read for this class; it is created once per instance from the
     * constructor's context.
     */
    private WebServices webServices;

    public WebServicesSuppliers(Context context){
        this.context = context;
        webServices = new WebServices(context);
    }

    private Context context;

    /**
     * Builds one CountryStandardModel per entry of the reply's "Result" array, in reply order. An
     * empty array gives an empty list. A JSONException stops the loop and returns only the entries
     * parsed before it.
     */
    public ArrayList<CountryStandardModel> getListOfStandards(String languageId){
        ArrayList<CountryStandardModel> list = new ArrayList<CountryStandardModel>();
        String[] strings = new String[1];

        // The session id and language id are appended without URL encoding, so they are sent
        // exactly as held.
        strings[0] = "http://api.materials-db.example:8082/tm/Suppliers/ListOfStandards?SessionId=" + Splash.SessionId + "&" + "LanguageId=" + languageId;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);
        try {
            JSONArray jsonArray = result.get(0).getJSONArray("Result");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                CountryStandardModel countryStandardModel = new CountryStandardModel();
                JSONObject internalObject = jsonArray.getJSONObject(i);
                countryStandardModel.Name = internalObject.getString("StandardName");
                // Strips the " / Name" suffix from the combined value: with CountryStandard "AB /
                // Std1" and StandardName "Std1" the id becomes "AB". If the suffix is absent, the
                // whole CountryStandard string is kept.
                countryStandardModel.CountryStandardId = internalObject.getString("CountryStandard").replace(" / " + countryStandardModel.Name,"");
                list.add(countryStandardModel);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the material-group filter options as PolyPLUSBasicModel entries. It follows the same
     * empty-list and partial-list behaviour on JSONException as getListOfStandards.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfGroups(String languageId){
        ArrayList<PolyPLUSBasicModel> list = new ArrayList<PolyPLUSBasicModel>();
        String[] strings = new String[1];

        strings[0] = "http://api.materials-db.example:8082/tm/Suppliers/GroupOfMaterials?SessionId=" + Splash.SessionId + "&" + "languageId=" + languageId;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);
        try {
            JSONArray jsonArray = result.get(0).getJSONArray("Result");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel polyPLUSBasicModel = new PolyPLUSBasicModel();
                JSONObject internalObject = jsonArray.getJSONObject(i);
                polyPLUSBasicModel.name = internalObject.getString("filterName");
                // The reply's "filterId" goes into subId and "filterSubId" goes into Id. The three
                // sibling methods below use the same crossing, so code reading these models
                // depends on it.
                polyPLUSBasicModel.subId = internalObject.getInt("filterId");
                polyPLUSBasicModel.Id = internalObject.getInt("filterSubId");
                // value keeps the entry's "Id" field as a string, separate from the two integer
                // ids.
                polyPLUSBasicModel.value = internalObject.getString("Id");
                list.add(polyPLUSBasicModel);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Form filter options from the Forms endpoint, parsed with exactly the same field mapping as
     * getListOfGroups.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfForms(String languageId){
        ArrayList<PolyPLUSBasicModel> list = new ArrayList<PolyPLUSBasicModel>();
        String[] strings = new String[1];

        strings[0] = "http://api.materials-db.example:8082/tm/Suppliers/Forms?SessionId=" + Splash.SessionId + "&" + "languageId=" + languageId;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);
        try {
            JSONArray jsonArray = result.get(0).getJSONArray("Result");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel polyPLUSBasicModel = new PolyPLUSBasicModel();
                JSONObject internalObject = jsonArray.getJSONObject(i);
                polyPLUSBasicModel.name = internalObject.getString("filterName");
                polyPLUSBasicModel.subId = internalObject.getInt("filterId");
                polyPLUSBasicModel.Id = internalObject.getInt("filterSubId");
                polyPLUSBasicModel.value = internalObject.getString("Id");
                list.add(polyPLUSBasicModel);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Supplier-country filter options from the SuppliersCountry endpoint, with the same field
     * mapping as getListOfGroups.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfSuppliersCountries(String languageId){
        ArrayList<PolyPLUSBasicModel> list = new ArrayList<PolyPLUSBasicModel>();
        String[] strings = new String[1];

        strings[0] = "http://api.materials-db.example:8082/tm/Suppliers/SuppliersCountry?SessionId=" + Splash.SessionId + "&" + "languageId=" + languageId;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);
        try {
            JSONArray jsonArray = result.get(0).getJSONArray("Result");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel polyPLUSBasicModel = new PolyPLUSBasicModel();
                JSONObject internalObject = jsonArray.getJSONObject(i);
                polyPLUSBasicModel.name = internalObject.getString("filterName");
                polyPLUSBasicModel.subId = internalObject.getInt("filterId");
                polyPLUSBasicModel.Id = internalObject.getInt("filterSubId");
                polyPLUSBasicModel.value = internalObject.getString("Id");
                list.add(polyPLUSBasicModel);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Supplier-type filter options from the SuppliersType endpoint, with the same field mapping as
     * getListOfGroups.
     */
    public ArrayList<PolyPLUSBasicModel> getListOfTypes(String languageId){
        ArrayList<PolyPLUSBasicModel> list = new ArrayList<PolyPLUSBasicModel>();
        String[] strings = new String[1];

        strings[0] = "http://api.materials-db.example:8082/tm/Suppliers/SuppliersType?SessionId=" + Splash.SessionId + "&" + "languageId=" + languageId;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);
        try {
            JSONArray jsonArray = result.get(0).getJSONArray("Result");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                PolyPLUSBasicModel polyPLUSBasicModel = new PolyPLUSBasicModel();
                JSONObject internalObject = jsonArray.getJSONObject(i);
                polyPLUSBasicModel.name = internalObject.getString("filterName");
                polyPLUSBasicModel.subId = internalObject.getInt("filterId");
                polyPLUSBasicModel.Id = internalObject.getInt("filterSubId");
                polyPLUSBasicModel.value = internalObject.getString("Id");
                list.add(polyPLUSBasicModel);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Runs one page of supplier search with every filter sent as a query parameter. It returns the
     * items together with the reply's total count and overload flag. A null filter is concatenated
     * into the URL as the text "null". A JSONException leaves the returned model partly or wholly
     * unfilled.
     */
    public ResultListModelSuppliers getListOfMaterials(int tabId, String material, String group, String type, String standard, String form, String supplierCountry, String standardNumber, String supplierName, int page, String languageId){
        ResultListModelSuppliers resultListModel = new ResultListModelSuppliers();
        ArrayList<ResultItemModelSuppliers> list = new ArrayList<ResultItemModelSuppliers>();
        String[] strings = new String[1];
        try {
            // Only these five inputs are UTF-8 URL-encoded, so "A B&C" becomes "A+B%26C". group,
            // type and form go into the URL exactly as given.
            if(material!=null){
                material =  URLEncoder.encode(material,"UTF-8");
            }
            if(standard!=null){
                standard =  URLEncoder.encode(standard,"UTF-8");
            }
            if(supplierCountry!=null){
                supplierCountry =  URLEncoder.encode(supplierCountry,"UTF-8");
            }
            if(supplierName!=null){
                supplierName =  URLEncoder.encode(supplierName,"UTF-8");
            }
            if(standardNumber!=null){
                standardNumber =  URLEncoder.encode(standardNumber,"UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform, so this handler is not reached
            // in practice.
            e.printStackTrace();
        }
        // tabId and page are ints and need no encoding. page picks which slice of the result set
        // the server returns.
        strings[0] = "http://api.materials-db.example:8082/tm/Suppliers/Search?sessionid=" + Splash.SessionId + "&" +
                "tabId=" + tabId + "&Material=" + material +
                "&StandardNumber=" + standardNumber + "&Name=" + supplierName + "&MaterialGroup=" + group +
                "&SupplierType=" + type + "&CountryStandard=" + standard + "&Form=" +
                form + "&Country=" + supplierCountry + "&Page=" + page + "&LanguageId=" + languageId;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(strings);
        try {
            // "Materials" is a single object for one hit and an array otherwise
            Object materialsObject = result.get(0).get("Materials");
            // Both branches copy the same fields in the same way, so a field added in one branch
            // must be added in the other too.
            if(materialsObject instanceof JSONObject){
                JSONObject internalObject = (JSONObject)materialsObject;
                ResultItemModelSuppliers resultItemModel = new ResultItemModelSuppliers();
                resultItemModel.materialId = internalObject.getInt("vk_key");
                resultItemModel.supplierId = internalObject.getInt("supplier_id");
                resultItemModel.address = internalObject.getString("address");
                resultItemModel.category = internalObject.getString("category");
                resultItemModel.comment = internalObject.getString("comment");
                resultItemModel.country = internalObject.getString("Country");
                resultItemModel.form = internalObject.getString("formDesc");
                resultItemModel.material = internalObject.getString("material");
                resultItemModel.standard = internalObject.getString("standard");
                resultItemModel.name = internalObject.getString("name");
                resultItemModel.place = internalObject.getString("place");
                resultItemModel.zip = internalObject.getString("zip");
                resultItemModel.webSite = internalObject.getString("web_site");
                resultItemModel.supplierDesignation = internalObject.getString("proprietary_designation");
                resultItemModel.typeId = internalObject.getInt("typeId");
                // An item is locked only when the user lacks plus access and its typeId is
                // non-zero. For example, canSeePlus false with typeId 2 locks it, while typeId 0
                // stays unlocked either way.
                if(!UserType.canSeePlus && (resultItemModel.typeId!=0)){
                    resultItemModel.lock = true;
                }else{
                    resultItemModel.lock = false;
                }
                list.add(resultItemModel);
            }else{
                JSONArray jsonArray = (JSONArray)materialsObject;
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject internalObject = jsonArray.getJSONObject(i);
                    ResultItemModelSuppliers resultItemModel = new ResultItemModelSuppliers();
                    resultItemModel.materialId = internalObject.getInt("vk_key");
                    resultItemModel.supplierId = internalObject.getInt("supplier_id");
                    resultItemModel.address = internalObject.getString("address");
                    resultItemModel.category = internalObject.getString("category");
                    resultItemModel.comment = internalObject.getString("comment");
                    resultItemModel.country = internalObject.getString("Country");
                    resultItemModel.form = internalObject.getString("formDesc");
                    resultItemModel.material = internalObject.getString("material");
                    resultItemModel.standard = internalObject.getString("standard");
                    resultItemModel.name = internalObject.getString("name");
                    resultItemModel.place = internalObject.getString("place");
                    resultItemModel.zip = internalObject.getString("zip");
                    resultItemModel.webSite = internalObject.getString("web_site");
                    resultItemModel.supplierDesignation = internalObject.getString("proprietary_designation");
                    resultItemModel.typeId = internalObject.getInt("typeId");
                    if(!UserType.canSeePlus && (resultItemModel.typeId!=0)){
                        resultItemModel.lock = true;
                    }else{
                        resultItemModel.lock = false;
                    }
                    list.add(resultItemModel);
                }
            }
            // The list is attached only after every item has parsed. A JSONException earlier
            // leaves materialList, totalItems and overload at the values a new
            // ResultListModelSuppliers holds.
            resultListModel.materialList = list;
            // Read from the reply rather than from list.size(), so it need not equal the number of
            // items on this page.
            resultListModel.totalItems = result.get(0).getInt("TotalRecordCount");
            resultListModel.overload = result.get(0).getBoolean("overload");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultListModel;
    }

}
