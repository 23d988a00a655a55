package com.evnenix.WebServices;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.evnenix.Database.DataMapper;
import com.evnenix.adapters.MechanicalPropertiesSelectedConditionAdapter;
import com.evnenix.main.Splash;
import com.evnenix.models.FatigueDataConditionDetails;
import com.evnenix.models.FatigueDataConditionModel;
import com.evnenix.models.FatiguePropertyModel;
import com.evnenix.models.SearchFiltersModel;
import com.evnenix.models.SimilarListModel;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {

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
            URL listUrl = new URL((url));
            InputStream is = (InputStream) listUrl.getContent();
            output = BitmapFactory.decodeStream(is); // Instantiate bitmap here
            is.close();
        }
        catch (MalformedURLException e) {e.printStackTrace();}
        catch (IOException e) {e.printStackTrace();}
        return output;
    }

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

            fatigueDataConditionDetails.monotonic = tempResult.getString("@Monotonic");
            fatigueDataConditionDetails.comment = tempResult.getString("@Comment").replace("<b>", "").replace("</b>", "").replace("&gt;", ">").replace("&lt;", "<").replace("<br />", "\n");


            if (tempList instanceof JSONObject){
                JSONObject nameAttribute = (JSONObject) tempList;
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

            fatigueDataConditionDetails.properties = properties;

        } catch (Exception e) {
        }

        return fatigueDataConditionDetails;
    }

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

}
