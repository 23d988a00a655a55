/*
 * Fetches filter option lists and search results for a material catalogue from a remote HTTP JSON
 * service and turns them into model objects. Each list method builds one URL from its arguments,
 * the static Splash.SessionId and a language id, passes it as a one-element array to the shared
 * WebServices helper, and reads the first reply's "Result" array into CountryStandardModel or
 * PolyPLUSBasicModel items. getListOfMaterials combines the chosen filter values into a paged
 * search request, labels each hit with a translated type name from the local DataMapper, and wraps
 * the hits with the total record count in a MaterialListModelPLUS. Every method catches
 * JSONException, prints it and returns whatever was parsed before the failure.
 */
package com.evnenix.WebServices;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.Splash;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.MaterialItemModelPLUS;
import com.evnenix.models.MaterialListModelPLUS;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.UserType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one WebServices helper built from the constructor's context, so all requests from one
 * instance go through the same helper object.
 */
public class WebServicesER {

    //Used Objects
    private WebServices webServices;
    /**
     * Kept from the constructor; getListOfMaterials reads preferences and the database through its
     * own context argument, not this field.
     */
    private Context context;

    /**
     * Constructor
     * @param context : The context
     */
    public WebServicesER(Context context){
        this.context = context;
        // The helper receives the same context, so it must be created after the context is stored
        // or alongside it, as here.
        webServices = new WebServices(context);
    }

    /**
     * Method for returning a list of all Standards
     * @param tabId : The current TabId
     * @param language : The current Language
     * @return A list of CountryStandards
     */
    public ArrayList<CountryStandardModel> getListOfStandards(int tabId, String language){

        // Returned as is, so on a parse failure the caller gets the standards read before the
        // failing row, or an empty list.
        ArrayList<CountryStandardModel> items = new ArrayList<CountryStandardModel>();

        // The helper takes an array of URLs and returns one JSON object per entry, which is why
        // each list method wraps its single URL and later reads index 0.
        String[] urls = new String[1];
        urls[0] = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/ListOfStandards?SessionId="+ Splash.SessionId+"&tabId="+tabId+"&languageId="+language;

        // If the helper returns an empty list, get(0) below throws IndexOutOfBoundsException,
        // which the JSONException catch does not handle.
        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(urls);

        try{
            // A reply without a "Result" array throws JSONException here, so the method returns an
            // empty list.
            JSONArray materials = result.get(0).getJSONArray("Result");


            // Length is read once; each row becomes one model in reply order, so duplicates in the
            // reply stay duplicated.
            for(int i = 0, len = materials.length(); i < len; i++){
                CountryStandardModel item = new CountryStandardModel();

                JSONObject current = materials.getJSONObject(i);

                item.Name = current.getString("StandardName");
                // The id is derived by cutting " / " plus the name out of the combined field; for
                // example CountryStandard "DE / DIN" with StandardName "DIN" gives "DE". If the
                // combined text does not contain that suffix, it is kept whole.
                item.CountryStandardId = current.getString("CountryStandard").replace(" / "+item.Name,"");

                items.add(item);
            }
        } catch (JSONException e) {
            // A missing or mistyped field in any row stops the loop there; earlier rows are kept
            // and later ones are dropped.
            e.printStackTrace();
        }

        // Never null; the list may be empty.
        return items;
    }

    /**
     * Method for returning a list of all GroupOfMaterials
     * @param tabId : The current TabId
     * @param language : The current Language
     * @return A list of Group Items as PolyPLUSModels for Mapping
     */
    public ArrayList<PolyPLUSBasicModel> getListOfGroups(int tabId, String language){
        // Groups are the first level of the group, type and family cascade that the next two
        // methods continue with a chosen groupId and typeId.
        ArrayList<PolyPLUSBasicModel> items = new ArrayList<>();

        String[] urls = new String[1];
        urls[0] = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/GroupOfMaterials?SessionId="+ Splash.SessionId+"&tabId="+tabId+"&languageId="+language;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(urls);

        try{
            JSONArray materials = result.get(0).getJSONArray("Result");


            for(int i = 0, len = materials.length(); i < len; i++){
                PolyPLUSBasicModel item = new PolyPLUSBasicModel();

                JSONObject current = materials.getJSONObject(i);

                // Every PolyPLUSBasicModel list method maps rows the same way: filterName is the
                // label, filterId fills subId, filterSubId fills Id, and the row's "Id" string
                // becomes value, which callers can pass back as a filter.
                item.name = current.getString("filterName");
                item.subId = current.getInt("filterId");
                item.Id = current.getInt("filterSubId");
                item.value = current.getString("Id");

                items.add(item);
            }
        } catch (JSONException e) {
            // Same failure rule as the other list methods: rows before the bad one are returned.
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Method for returning a list of all TypeOfMaterials
     * @param tabId : The current TabId
     * @param groupId : The current groupId
     * @param language : The current Language
     * @return A list of Type Items as PolyPLUSModels for Mapping
     */
    public ArrayList<PolyPLUSBasicModel> getListOfTypes(int tabId, int groupId,String language){
        ArrayList<PolyPLUSBasicModel> items = new ArrayList<>();

        String url = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/TypeOfMaterials?SessionId="+ Splash.SessionId+"&tabId="+tabId+"&groupId="+ groupId+"&languageId="+language;
        // For groupId 5000694 the request goes to the MatrixOfMaterials endpoint instead and drops
        // the groupId parameter, while the reply is still parsed with the same field names;
        // getListOfFamilies and getListOfMaterials apply the same group id switch.
        if(groupId == 5000694) url = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/MatrixOfMaterials?SessionId="+ Splash.SessionId+"&tabId="+tabId+"&languageId="+language;

        String[] urls = new String[1];
        urls[0] = url;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(urls);

        try{
            // The reply is read the same way whichever endpoint was chosen above.
            JSONArray materials = result.get(0).getJSONArray("Result");


            for(int i = 0, len = materials.length(); i < len; i++){
                PolyPLUSBasicModel item = new PolyPLUSBasicModel();

                JSONObject current = materials.getJSONObject(i);

                item.name = current.getString("filterName");
                // Mapping matches getListOfGroups, so type items can be handled by the same caller
                // code as group items.
                item.subId = current.getInt("filterId");
                item.Id = current.getInt("filterSubId");
                item.value = current.getString("Id");

                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Method for returning a list of all FamilyOfMaterials
     * @param tabId : The current TabId
     * @param groupId : The current groupId
     * @param typeId : The current typeId
     * @param language : The current Language
     * @return A list of Family Items as PolyPLUSModels for Mapping
     */
    public ArrayList<PolyPLUSBasicModel> getListOfFamilies(int tabId, int groupId, int typeId, String language){
        ArrayList<PolyPLUSBasicModel> items = new ArrayList<>();

        // typeId is only sent on this default path; the alternate path below ignores it.
        String url = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/FamilyOfMaterials?SessionId="+ Splash.SessionId+"&tabId="+tabId+"&groupId="+ groupId+"&typeId="+typeId+"&languageId="+language;

        // Group 5000694 switches to the ReinforcementOfMaterials endpoint, which receives groupId
        // but not typeId, mirroring the matrix switch in getListOfTypes.
        if(groupId == 5000694) url = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/ReinforcementOfMaterials?SessionId="+ Splash.SessionId+"&tabId="+tabId+"&groupId="+groupId+"&languageId="+language;

        String[] urls = new String[1];
        urls[0] = url;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(urls);

        try{
            // Same parsing as the other list methods; a reply shape change would have to be
            // handled in each copy.
            JSONArray materials = result.get(0).getJSONArray("Result");


            for(int i = 0, len = materials.length(); i < len; i++){
                PolyPLUSBasicModel item = new PolyPLUSBasicModel();

                JSONObject current = materials.getJSONObject(i);

                item.name = current.getString("filterName");
                item.subId = current.getInt("filterId");
                item.Id = current.getInt("filterSubId");
                item.value = current.getString("Id");

                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Method for returning a list of all HeatTreatments
     * @param tabId : The current TabId
     * @param language : The current Language
     * @return A list of HeatTreatment Items as PolyPLUSModels for Mapping
     */
    public ArrayList<PolyPLUSBasicModel> getListOfHeatTreatments(int tabId, String language){
        ArrayList<PolyPLUSBasicModel> items = new ArrayList<>();

        // Heat treatments depend only on tab and language, not on the group cascade.
        String url = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/HeatTreatments?SessionId="+ Splash.SessionId+"&tabId="+tabId+"&languageId="+language;

        String[] urls = new String[1];
        urls[0] = url;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(urls);

        try{
            JSONArray materials = result.get(0).getJSONArray("Result");


            for(int i = 0, len = materials.length(); i < len; i++){
                PolyPLUSBasicModel item = new PolyPLUSBasicModel();

                JSONObject current = materials.getJSONObject(i);

                item.name = current.getString("filterName");
                item.subId = current.getInt("filterId");
                item.Id = current.getInt("filterSubId");
                item.value = current.getString("Id");

                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Method for returning a list of all Forms
     * @param tabId : The current TabId
     * @param language : The current Language
     * @return A list of Form Items as PolyPLUSModels for Mapping
     */
    public ArrayList<PolyPLUSBasicModel> getListOfForms(int tabId, String language){
        ArrayList<PolyPLUSBasicModel> items = new ArrayList<>();

        // Forms, like heat treatments, are fetched independently of any other selection.
        String url = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/Forms?SessionId="+ Splash.SessionId+"&tabId="+tabId+"&languageId="+language;

        String[] urls = new String[1];
        urls[0] = url;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(urls);

        try{
            JSONArray materials = result.get(0).getJSONArray("Result");


            for(int i = 0, len = materials.length(); i < len; i++){
                PolyPLUSBasicModel item = new PolyPLUSBasicModel();

                JSONObject current = materials.getJSONObject(i);

                item.name = current.getString("filterName");
                item.subId = current.getInt("filterId");
                item.Id = current.getInt("filterSubId");
                item.value = current.getString("Id");

                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Method for returning a list of Temperatures
     * @param tabId : The current TabId
     * @param language : The current Language
     * @return A list of Temperature Items as PolyPLUSModels for Mapping
     */
    public ArrayList<PolyPLUSBasicModel> getListOfTemperatures(int tabId, String language){
        ArrayList<PolyPLUSBasicModel> items = new ArrayList<>();

        // Temperatures use the same independent, tab-and-language-only request as forms.
        String url = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/Temperatures?SessionId="+ Splash.SessionId+"&tabId="+tabId+"&languageId="+language;

        String[] urls = new String[1];
        urls[0] = url;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(urls);

        try{
            JSONArray materials = result.get(0).getJSONArray("Result");


            for(int i = 0, len = materials.length(); i < len; i++){
                PolyPLUSBasicModel item = new PolyPLUSBasicModel();

                JSONObject current = materials.getJSONObject(i);

                item.name = current.getString("filterName");
                item.subId = current.getInt("filterId");
                item.Id = current.getInt("filterSubId");
                item.value = current.getString("Id");

                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Method for returning a list of Types or KIC
     * @param tabId : The current TabId
     * @param language : The current Language
     * @return A list of Type or KIC Items as PolyPLUSModels for Mapping
     */
    public ArrayList<PolyPLUSBasicModel> getListOfTypeOrKic(int tabId, String language){
        ArrayList<PolyPLUSBasicModel> items = new ArrayList<>();

        // Requested from the TypeOrKic endpoint and parsed like every other PolyPLUSBasicModel
        // list.
        String url = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/TypeOrKic?SessionId="+ Splash.SessionId+"&tabId="+tabId+"&languageId="+language;

        String[] urls = new String[1];
        urls[0] = url;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(urls);

        try{
            JSONArray materials = result.get(0).getJSONArray("Result");


            for(int i = 0, len = materials.length(); i < len; i++){
                PolyPLUSBasicModel item = new PolyPLUSBasicModel();

                JSONObject current = materials.getJSONObject(i);

                item.name = current.getString("filterName");
                item.subId = current.getInt("filterId");
                item.Id = current.getInt("filterSubId");
                item.value = current.getString("Id");

                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Method for returning a list of StrainRates
     * @param tabId : The current TabId
     * @param language : The current Language
     * @return A list of StrainRate Items as PolyPLUSModels for Mapping
     */
    public ArrayList<PolyPLUSBasicModel> getListOfStrainRates(int tabId, String language){
        ArrayList<PolyPLUSBasicModel> items = new ArrayList<>();
        // Strain rates follow the same independent request pattern as temperatures.
        String url = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/StrainRates?SessionId="+ Splash.SessionId+"&tabId="+tabId+"&languageId="+language;

        String[] urls = new String[1];
        urls[0] = url;

        ArrayList<JSONObject> result = webServices.readUrlToJSONDifferent(urls);

        try{
            // Parsing and failure handling match the other list methods.
            JSONArray materials = result.get(0).getJSONArray("Result");


            for(int i = 0, len = materials.length(); i < len; i++){
                PolyPLUSBasicModel item = new PolyPLUSBasicModel();

                JSONObject current = materials.getJSONObject(i);

                item.name = current.getString("filterName");
                item.subId = current.getInt("filterId");
                item.Id = current.getInt("filterSubId");
                item.value = current.getString("Id");

                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Runs one paged search with all filter values as strings and returns the page of hits plus
     * the total count reported by the server; language comes from preferences here rather than
     * from a parameter.
     */
    public MaterialListModelPLUS getListOfMaterials(int tabId,
                                                    String material,
                                                    String group,
                                                    String type,
                                                    String family,
                                                    String standard,
                                                    String heatTreatment,
                                                    String form,
                                                    String typeFix,
                                                    String temperature,
                                                    String strainRate,
                                                    String kic,
                                                    String crsFrom,
                                                    String crsTo,
                                                    boolean directData, int page, Context context
    ) {

        // Falls back to "en" when no "Language" preference is stored; the same value is used both
        // for local translations and for the LanguageId query parameter.
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("Language","en");
        // The database is used only for the nine type name lookups below.
        DataMapper db = new DataMapper(context);

        //Encode the string to UTF-8
        try {
            // Only material and standard are URL-encoded, e.g. "Ti 6Al" becomes "Ti+6Al"; the
            // other string arguments are inserted verbatim, so they must already be URL-safe. A
            // null material or standard makes encode throw NullPointerException, which is not
            // caught here.
            material = URLEncoder.encode(material, "UTF-8");
            standard = URLEncoder.encode(standard, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //Fetching all the translations for the different Types
        String trans_material = db.getTranslationFor("Metals",language);
        // All nine labels are looked up before the request, even if the page contains none of that
        // type.
        String trans_polymer = db.getTranslationFor("Polymers",language);
        String trans_ceramics = db.getTranslationFor("Ceramics",language);
        String trans_composites = db.getTranslationFor("Composites",language);
        String trans_fiber = db.getTranslationFor("Fibers",language);
        String trans_cement = db.getTranslationFor("Cements",language);
        String trans_foam = db.getTranslationFor("Foams",language);
        String trans_honey = db.getTranslationFor("Honeycombs",language);
        String trans_wood = db.getTranslationFor("Wood",language);

        //Initialize the ModelPLUS and the List
        MaterialListModelPLUS item = new MaterialListModelPLUS();
        // Filled by the parse below and assigned to the result only if parsing reaches the end
        // without a JSONException.
        ArrayList<MaterialItemModelPLUS> items = new ArrayList<MaterialItemModelPLUS>();

        // page selects which slice of results the server returns; directData is sent as "true" or
        // "false" from Java's boolean string form.
        String url = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/Search?sessionid="+ Splash.SessionId+"&tabId="+tabId+"&material="+material+"&group="+group+"&type="+type+"&family="+family+"&standard="+standard+"&heatTreatment="+heatTreatment+"&form="+form+"&typeFix="+typeFix+"&temperature="+temperature+"&strainRate="+strainRate+"&kic="+kic+"&crsMin="+crsFrom+"&crsMax="+crsTo+"&directData="+directData+"&Page="+page+"&LanguageId="+language;

        // The same group id used in getListOfTypes and getListOfFamilies changes the query names:
        // type is sent as matrix and family as reinforcement, matching the Matrix and
        // Reinforcement lists those methods return. group must not be null or equals throws.
        if(group.equals("5000694")){

            url = "http://api.alloy-catalog.example:8082/tm/ExtendedRangeSearch/Search?sessionid="+ Splash.SessionId+"&tabId="+tabId+"&material="+material+"&group="+group+"&matrix="+type+"&reinforcement="+family+"&standard="+standard+"&heatTreatment="+heatTreatment+"&form="+form+"&typeFix="+typeFix+"&temperature="+temperature+"&strainRate="+strainRate+"&kic="+kic+"&crsMin="+crsFrom+"&crsMax="+crsTo+"&directData="+directData+"&Page="+page+"&LanguageId="+language;
        }

        String[] urls = new String[1];
        urls[0] = url;

        // Uses readUrlToJSON, not the readUrlToJSONDifferent call the list methods use, and reads
        // a nested Result, Materials, Material structure instead of a flat array.
        ArrayList<JSONObject> result = webServices.readUrlToJSON(urls);

        try {
            // Material is fetched as a plain Object because the reply may hold either one material
            // object or an array of them; both shapes are handled below.
            Object materials = result.get(0).getJSONObject("Result").getJSONObject("Materials").get("Material");

            // A single object is handled as a list of one, so callers always receive a list.
            if(materials instanceof JSONObject){
                JSONObject current = (JSONObject)materials;

                MaterialItemModelPLUS itemPLUS = new MaterialItemModelPLUS();

                // Fields are read from "@"-prefixed keys; any missing key throws JSONException and
                // skips the rest of parsing, including totalItems.
                itemPLUS.materialId = current.getInt("@Id");
                itemPLUS.hasDirect = current.getBoolean("@Direct");
                // Materials without direct data are marked with a trailing asterisk, e.g. Name
                // "X5" with Direct false becomes "X5*".
                itemPLUS.materialName = current.getString("@Name") + (itemPLUS.hasDirect?"":"*");
                itemPLUS.country = current.getString("@Country");
                itemPLUS.standard = current.getString("@Standard");
                itemPLUS.materialTypeId = current.getString("@Type");
                itemPLUS.family = current.getString("@Family");
                // Locked when the user type cannot see plus content and the type is not "0"; for
                // example canSeePlus false with type "1" gives true, while type "0" is never
                // locked.
                itemPLUS.lock = !UserType.canSeePlus && !itemPLUS.materialTypeId.equals("0");

                // Type ids are compared as strings, so the reply must send them exactly as written
                // in the cases; any unlisted id, including "0", gets the "Metals" translation.
                switch(itemPLUS.materialTypeId){
                    case "1"     : itemPLUS.typeName = trans_polymer; break; //Polymers
                    case "2"     : itemPLUS.typeName = trans_ceramics; break; //Ceramics
                    case "694"   : itemPLUS.typeName = trans_composites; break; //Composites
                    case "1059"  : itemPLUS.typeName = trans_foam; break; //Foam
                    case "1074"  : itemPLUS.typeName = trans_honey; break; //Honeycombs
                    case "1015"  : itemPLUS.typeName = trans_cement; break; //Cements
                    case "963"   : itemPLUS.typeName = trans_fiber; break; //Fibres
                    case "1420"  : itemPLUS.typeName = trans_wood; break; //Woods
                    default      : itemPLUS.typeName = trans_material; break; //Everything else is an Material.
                }

                items.add(itemPLUS);
            }else {
                // Anything that is not a JSONObject is cast to JSONArray; another value type would
                // throw ClassCastException, which is not caught.
                JSONArray current = (JSONArray) materials;

                // Each array entry is mapped exactly as the single-object branch does, so a change
                // to one branch must be copied to the other.
                for (int i = 0, len = current.length(); i < len; i++) {
                    JSONObject currentItems = current.getJSONObject(i);

                    MaterialItemModelPLUS itemPLUS = new MaterialItemModelPLUS();

                    itemPLUS.materialId = currentItems.getInt("@Id");
                    itemPLUS.hasDirect = currentItems.getBoolean("@Direct");
                    itemPLUS.materialName = currentItems.getString("@Name") + (itemPLUS.hasDirect ? "" : "*");
                    itemPLUS.country = currentItems.getString("@Country");
                    itemPLUS.standard = currentItems.getString("@Standard");
                    itemPLUS.materialTypeId = currentItems.getString("@Type");
                    // lock is set before family here, unlike the single branch, but neither
                    // depends on the other so the order has no effect.
                    itemPLUS.lock = !UserType.canSeePlus && !itemPLUS.materialTypeId.equals("0");
                    itemPLUS.family = currentItems.getString("@Family");

                    // Same id-to-translation table as the single-object branch.
                    switch (itemPLUS.materialTypeId) {
                        case "1":
                            itemPLUS.typeName = trans_polymer;
                            break; //Polymers
                        case "2":
                            itemPLUS.typeName = trans_ceramics;
                            break; //Ceramics
                        case "694":
                            itemPLUS.typeName = trans_composites;
                            break; //Composites
                        case "1059":
                            itemPLUS.typeName = trans_foam;
                            break; //Foam
                        case "1074":
                            itemPLUS.typeName = trans_honey;
                            break; //Honeycombs
                        case "1015":
                            itemPLUS.typeName = trans_cement;
                            break; //Cements
                        case "963":
                            itemPLUS.typeName = trans_fiber;
                            break; //Fibres
                        case "1420":
                            itemPLUS.typeName = trans_wood;
                            break; //Woods
                        default:
                            itemPLUS.typeName = trans_material;
                            break; //Everything else is an Material.
                    }

                    items.add(itemPLUS);
                }
            }

            //Add Items to the ListModel
            item.materialList = items;

            // The total arrives as a string attribute and is parsed as a double; a non-numeric
            // value throws NumberFormatException, which this catch does not handle.
            item.totalItems = Double.parseDouble(result.get(0).getJSONObject("Result").getString("@TotalNumberOfRecords"));
        } catch (JSONException e) {
            // On a JSONException the returned model keeps materialList and totalItems unassigned
            // unless parsing had already set them.
            e.printStackTrace();
        }

        // Always a new model object; its fields are only filled on a fully parsed reply.
        return item;
    }
}
