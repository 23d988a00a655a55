package com.evnenix.WebServices;
import com.evnenix.main.Splash;
import com.evnenix.models.ConditionModel;
import com.evnenix.models.MagneticProperty;
import com.evnenix.models.OfficialTabModel;
import com.evnenix.models.OfficialTemperatureListModel;
import com.evnenix.models.OfficialTemperatureModel;
import com.evnenix.models.PhysicalMagneticCondition;
import com.evnenix.models.PhysicalMagneticModel;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Fetches official and other physical temperature data and physical magnetic data,
// and parses the JSON responses into models.
public class WebServices {

    public OfficialTabModel getPhisicalOfficialOrOther(int MaterialId, String languageId, boolean official){
        OfficialTabModel m = new OfficialTabModel();
        m.temperatures = new ArrayList<OfficialTemperatureListModel>();
        m.conditions = new ArrayList<ConditionModel>();
        String url;
        if (official){
            url = "http://api.alloyinfo.example:8082/tm/Physical/GetOfficial?SessionId=" + Splash.SessionId
                    +"&MaterialId=" + MaterialId + "&languageId=" + languageId;
        }else{
            url = "http://api.alloyinfo.example:8082/tm/Physical/GetOther?SessionId=" + Splash.SessionId
                    +"&MaterialId=" + MaterialId + "&languageId=" + languageId;
        }
        String[] params = new String[1];
        params[0] = url;
        ArrayList<JSONObject> readedJSONObjects = this.readUrlToJSON(params);
        try {
            JSONObject tmpJsonObject;

            ArrayList<JSONObject> JSONObjects = readedJSONObjects;
            tmpJsonObject = JSONObjects.get(0);
            tmpJsonObject = tmpJsonObject.getJSONObject("Direct");
            Object object = tmpJsonObject.get("Condition");
            if (object instanceof JSONObject)
            {
                JSONObject o = (JSONObject) object;
                ConditionModel c = new ConditionModel();
                c.ConditionId = o.getString("@ConditionId");
                c.Name = o.getString("@Name");

                object = o.get("Temperature");
                OfficialTemperatureListModel m1 = new OfficialTemperatureListModel();
                if(object instanceof JSONObject)
                {
                    JSONObject t = (JSONObject) object;
                    OfficialTemperatureModel t_m;
                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("ModulOfElasticity").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.modulOfElasticity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("MeanCoefficient").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.meanCoefficient.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("ThermalConductivity").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.thermalConductivity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("ThermalCapacity").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.thermalCapacity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("ElecricalResistivity").getString("@Value");
                    if (!t_m.value.equals("-"))
                       m1.electricalResistivity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("Density").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.density.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("Poisson").getString("@Value");
                    if (!t_m.value.equals("-"))
                       m1.poissonsCoeficient.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("DynamicModulusOfElasticity").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.dynamicModulusOfElasticity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("CompressiveModulusOfElasticity").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.compressiveModulusOfElasticity.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("ShearModulus").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.shearModulus.add(t_m);

                    t_m = new OfficialTemperatureModel();
                    t_m.temperature = t.getString("@Value");
                    t_m.value = t.getJSONObject("MeltingTemperature").getString("@Value");
                    if (!t_m.value.equals("-"))
                        m1.meltingTemperature.add(t_m);
                }
                else
                {
                    JSONArray tArray = (JSONArray) object;
                    int count1 = tArray.length();

                    for (int j= 0; j < count1; j++)
                    {
                        JSONObject t = tArray.getJSONObject(j);
                        OfficialTemperatureModel t_m;
                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ModulOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.modulOfElasticity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("MeanCoefficient").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.meanCoefficient.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ThermalConductivity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.thermalConductivity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ThermalCapacity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.thermalCapacity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ElecricalResistivity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.electricalResistivity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("Density").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.density.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("Poisson").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.poissonsCoeficient.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("DynamicModulusOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.dynamicModulusOfElasticity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("CompressiveModulusOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.compressiveModulusOfElasticity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ShearModulus").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.shearModulus.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("MeltingTemperature").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.meltingTemperature.add(t_m);
                    }
                }
                m.temperatures.add(m1);
                m.conditions.add(c);
            }
            else
            {
                JSONArray jsonArray = (JSONArray) object;
                int count = jsonArray.length();
                for(int i = 0; i < count; i++){
                    JSONObject o = jsonArray.getJSONObject(i);

                    ConditionModel c = new ConditionModel();
                    c.ConditionId = o.getString("@ConditionId");
                    c.Name = o.getString("@Name");

                    object = o.get("Temperature");
                    OfficialTemperatureListModel m1 = new OfficialTemperatureListModel();
                    if(object instanceof JSONObject)
                    {
                        JSONObject t = (JSONObject) object;
                        OfficialTemperatureModel t_m;
                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ModulOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.modulOfElasticity.add(t_m);
                       
                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("MeanCoefficient").getString("@Value");
                        if (!t_m.value.equals("-"))
                          m1.meanCoefficient.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ThermalConductivity").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.thermalConductivity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ThermalCapacity").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.thermalCapacity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ElecricalResistivity").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.electricalResistivity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("Density").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.density.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("Poisson").getString("@Value");
                        if (!t_m.value.equals("-"))
                            m1.poissonsCoeficient.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("DynamicModulusOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                                m1.dynamicModulusOfElasticity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("CompressiveModulusOfElasticity").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.compressiveModulusOfElasticity.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("ShearModulus").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.shearModulus.add(t_m);

                        t_m = new OfficialTemperatureModel();
                        t_m.temperature = t.getString("@Value");
                        t_m.value = t.getJSONObject("MeltingTemperature").getString("@Value");
                        if (!t_m.value.equals("-"))
                           m1.meltingTemperature.add(t_m);
                    }
                    else
                    {
                        JSONArray tArray = (JSONArray) object;
                        int count1 = tArray.length();
                        for (int j= 0; j < count1; j++)
                        {
                            JSONObject t = tArray.getJSONObject(j);
                            OfficialTemperatureModel t_m;
                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("ModulOfElasticity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.modulOfElasticity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("MeanCoefficient").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.meanCoefficient.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("ThermalConductivity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.thermalConductivity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("ThermalCapacity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.thermalCapacity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("ElecricalResistivity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.electricalResistivity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("Density").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.density.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("Poisson").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.poissonsCoeficient.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("DynamicModulusOfElasticity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.dynamicModulusOfElasticity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("CompressiveModulusOfElasticity").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.compressiveModulusOfElasticity.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("ShearModulus").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.shearModulus.add(t_m);

                            t_m = new OfficialTemperatureModel();
                            t_m.temperature = t.getString("@Value");
                            t_m.value = t.getJSONObject("MeltingTemperature").getString("@Value");
                            if (!t_m.value.equals("-"))
                                m1.meltingTemperature.add(t_m);
                        }
                    }
                    m.temperatures.add(m1);
                    m.conditions.add(c);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    public PhysicalMagneticModel getMagnetic(int materialId, String languageId, boolean official){
        String url;
        url = "http://api.alloyinfo.example:8082/tm/physical/PhysicalMagnetic?SessionId=" + Splash.SessionId
                + "&MaterialId=" + materialId + "&languageId=" + languageId;

        String[] params = new String[1];
        params[0] = url;
        ArrayList<JSONObject> readedJSONObjects = this.readUrlToJSON(params);
        PhysicalMagneticModel m = new PhysicalMagneticModel();
        try {
            String type;
            if (official)
                type = "PhysicalOfficialData";
            else
                type = "PhysicalOtherData";

            JSONObject tmpJsonObject = readedJSONObjects.get(0);
                tmpJsonObject = tmpJsonObject.getJSONObject("Result");
                tmpJsonObject = tmpJsonObject.getJSONObject("PhysicalMagneticProperties");
                tmpJsonObject = tmpJsonObject.getJSONObject(type);

            Object o = null;
            try {
                o = tmpJsonObject.getJSONObject("Conditions").get("Condition");
                m.conditions = this.getPhysicalMagneticConditions(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                o = tmpJsonObject.getJSONObject("PhysicalCoreProperties").get("PhysicalDependentProperty");
                m.coreProperties = this.getPhysicalMagneticProperty(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                o = tmpJsonObject.getJSONObject("PhysicalPolarProperties").get("PhysicalDependentProperty");
                m.polarProperties = this.getPhysicalMagneticProperty(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
            o = tmpJsonObject.getJSONObject("PhysicalIndProperties").get("PhysicalDependentProperty");
            m.independentProperties = this.getPhysicalMagneticProperty(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                o = tmpJsonObject.getJSONObject("PhysicalAdditionalProperties").get("PhysicalAdditionalProperty");
                m.dependentProperties = this.getPhysicalIndProperty(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    public ArrayList<PhysicalMagneticCondition> getPhysicalMagneticConditions(Object object){
        JSONObject o;
        ArrayList<PhysicalMagneticCondition> result = new ArrayList<PhysicalMagneticCondition>();
        try{
            if (object instanceof JSONObject)
            {
                o = (JSONObject) object;
                PhysicalMagneticCondition c = new PhysicalMagneticCondition();
                c.name = o.getString("@Name");
                c.conditionId = o.getInt("@ConditionId");
                result.add(c);
            }
            else{
                JSONArray jsonArray = (JSONArray) object;
                int count = jsonArray.length();
                for(int i = 0; i < count; i++){
                    o = jsonArray.getJSONObject(i);
                    PhysicalMagneticCondition c = new PhysicalMagneticCondition();
                    c.name = o.getString("@Name");
                    c.conditionId = o.getInt("@ConditionId");
                    result.add(c);
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList<MagneticProperty> getPhysicalMagneticProperty(Object object){
        JSONObject o;
        ArrayList<MagneticProperty> result = new ArrayList<MagneticProperty>();
        try{
            if (object instanceof JSONObject)
            {
                o = (JSONObject) object;
                MagneticProperty c = new MagneticProperty();
                c.cL_Wkg = o.getString("@CLWkg");
                c.type = o.getString("@Type");
                c.T = o.getString("@T");
                c.cL_T = o.getString("@CLT");
                c.cL_HZ = o.getString("@CLHz");
                c.H = o.getString("@H");
                c.no = o.getString("@ConditionId");
                result.add(c);
            }
            else{
                JSONArray jsonArray = (JSONArray) object;
                int count = jsonArray.length();
                for(int i = 0; i < count; i++){
                    o = jsonArray.getJSONObject(i);
                    MagneticProperty c = new MagneticProperty();
                    c.cL_Wkg = o.getString("@CLWkg");
                    c.type = o.getString("@Type");
                    c.T = o.getString("@T");
                    c.cL_T = o.getString("@CLT");
                    c.cL_HZ = o.getString("@CLHz");
                    c.H = o.getString("@H");
                    c.no = o.getString("@ConditionId");
                    result.add(c);
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
}
