package com.evnenix.WebServices;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.evnenix.Database.DataMapper;
import com.evnenix.adapters.MechanicalPropertiesSelectedConditionAdapter;
import com.evnenix.main.Splash;
import com.evnenix.models.CreepTemperatureModelPLUS;
import com.evnenix.models.FatigueDataConditionModel;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.FatiguePropertiesModel;
import com.evnenix.models.SimilarListModel;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains web services required in this app
 * */
public class WebServices {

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
        String[] params1 = new String[1];
        params1[0] = url1;

        String[] params2 = new String[1];
        params2[0] = url3;

        String[] params3 = new String[1];
        params3[0] = url2;

        ArrayList<JSONObject> result1 = readUrlToJSON(params1);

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
}
