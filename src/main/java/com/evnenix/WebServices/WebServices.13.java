package com.evnenix.WebServices;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.evnenix.main.Splash;
import com.evnenix.models.CreepDataCalculateModel;
import com.evnenix.models.CreepTemperatureModel;
import com.evnenix.models.CreepTemperatureModelTable;
import com.evnenix.models.FatiguePropertyModel;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {

    /** CreepData*/
    /** Get CreepData Data */
    public ArrayList getCreepDataForCondition(int materialId, String conditionId, String languageId) {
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
        String url = "http://api.alloydata.example:8082/tm/CreepData/CRSDiagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
        return url;
    }

    /** Get yield diagram*/
    public Bitmap getCreepDataYieldDiagram(int materialId, String conditionId, String languageId) {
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
        String url = "http://api.alloydata.example:8082/tm/CreepData/YieldDiagram?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&ConditionId=" + conditionId + "&languageId=" + languageId;
        return url;
    }

    /** Yield Calculate*/
    public CreepDataCalculateModel getYieldCalculate(int materialId, String conditionId, String stress, String temperature) {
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

    public class SortBasedOnName implements Comparator {
        //ascending order
        public int compare(Object o1, Object o2) {

            FatiguePropertyModel dd1 = (FatiguePropertyModel) o1;
            FatiguePropertyModel dd2 = (FatiguePropertyModel) o2;

            return dd1.name.compareToIgnoreCase(dd2.name);
        }
    }

    enum RequestParameters {

        jsonType("application/json", "application/json", 1),
        jsonBasicType("application/x-www-form-urlencoded", "application/jsonBasic", 2);

        private String contentType;
        private String accept;
        private int intValue;

        private RequestParameters(String contentType, String accept, int Value) {
            this.contentType = contentType;
            this.accept = accept;
            intValue = Value;
        }

        public String getContentType() {
            return contentType;
        }

        public String getAccept() {
            return accept;
        }
    }
}
