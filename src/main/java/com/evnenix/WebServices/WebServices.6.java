package com.evnenix.WebServices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.Splash;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.MachinabilityDetailsModel;
import com.evnenix.models.MechanicalPropertyModel;
import com.evnenix.models.MechanicalPropertyTempModel;
import com.evnenix.models.MetallographyConditionModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {

    private Context context;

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

}
