package com.evnenix.WebServices;

import android.content.Context;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.Splash;
import com.evnenix.models.FormabilityBendabilityConditionDetails;
import com.evnenix.models.FormabilityConditionDetailsModel;
import com.evnenix.models.FormabilityConditionDetailsPointModel;
import com.evnenix.models.SearchFiltersModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.StressStrainConditionModel;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {
    private Context context;

    public ArrayList<SimilarListModel> getFormabilitySimilar(int materialId,String languageId){
        ArrayList<SimilarListModel> array3=new ArrayList<>();
        ArrayList<JSONObject> array;
        String url="http://api.alloydata.example:8082/tm/Formability/SimilarMaterials?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&languageId="+languageId;
        String[] myUrls={url};
        array=readUrlToJSON(myUrls);

        try {
            SimilarListModel formabilityList;
            JSONObject json1 = array.get(0).getJSONObject("Result").getJSONObject("SimilarMaterials");
            // A single entry arrives as an object, several entries as an array
            Object bendabilityConditionObject=json1.get("SimilarMaterial");
            if(bendabilityConditionObject instanceof JSONObject){
                JSONObject formabilitySimilar = (JSONObject) bendabilityConditionObject;
                formabilityList=new SimilarListModel();
                formabilityList.name=formabilitySimilar.getString("@Name");
                formabilityList.standard=formabilitySimilar.getString("@Standard");
                formabilityList.country=formabilitySimilar.getString("@Country");
                formabilityList.category=formabilitySimilar.getString("@EquivalencyCategory");
                formabilityList.materialId=formabilitySimilar.getInt("@MaterialId");
                array3.add(formabilityList);
            }else {
                JSONArray formabilityListJsonArray = (JSONArray) bendabilityConditionObject;
                int size=(formabilityListJsonArray.length());
                for(int i=0;i<size;i++){
                    JSONObject formabilitySimilar= formabilityListJsonArray.getJSONObject(i);
                    formabilityList=new SimilarListModel();
                    formabilityList.name=formabilitySimilar.getString("@Name");
                    formabilityList.standard=formabilitySimilar.getString("@Standard");
                    formabilityList.country=formabilitySimilar.getString("@Country");
                    formabilityList.category=formabilitySimilar.getString("@EquivalencyCategory");
                    formabilityList.materialId=formabilitySimilar.getInt("@MaterialId");
                    array3.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array3;
    }

    public ArrayList<ArrayList<StressStrainConditionModel>> getFormability(int materialId,String languageId){
        ArrayList<ArrayList<StressStrainConditionModel>> output=new ArrayList<>();
        ArrayList<StressStrainConditionModel> stressStrainConditionModels=new ArrayList<>();
        ArrayList<StressStrainConditionModel> FLCConditionModels=new ArrayList<>();
        ArrayList<StressStrainConditionModel> rFactorConditionModels=new ArrayList<>();
        ArrayList<StressStrainConditionModel> bendabilityConditionModels=new ArrayList<>();
        ArrayList<JSONObject> array;
        String url1="http://api.alloydata.example:8082/tm/Formability/StressStrainConditions?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&FatigueCategory=1"+"&languageId="+languageId;
        String url2="http://api.alloydata.example:8082/tm/Formability/FLCConditions?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&FatigueCategory=1"+"&languageId="+languageId;
        String url3="http://api.alloydata.example:8082/tm/Formability/RFactorConditions?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&FatigueCategory=1"+"&languageId="+languageId;
        String url4="http://api.alloydata.example:8082/tm/Formability/BendabilityConditions?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&languageId="+languageId;
        String[] myUrls={url1,url2,url3,url4};
        array=readUrlToJSON(myUrls);
        DataMapper dataMapper=new DataMapper(context);

        try {
            StressStrainConditionModel formabilityList;
            JSONObject json1 = array.get(0).getJSONObject("Result").getJSONObject("FormabilityConditions");
            Object bendabilityConditionObject=json1.get("FormabilityCondition");
            if(bendabilityConditionObject instanceof JSONObject){
                JSONObject bendabilityCondition = (JSONObject) bendabilityConditionObject;
                formabilityList=new StressStrainConditionModel();

                formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                formabilityList.description=bendabilityCondition.getString("@Description");
                formabilityList.temperature=bendabilityCondition.getString("@Temperature");
                formabilityList.comment=bendabilityCondition.getString("@Comment");
                formabilityList.heatTreatmentId=bendabilityCondition.getString("@HeatTreatmentId");
                formabilityList.formId=bendabilityCondition.getString("@FormId");
                formabilityList.strainRateId=bendabilityCondition.getString("@StrainRateId");

                stressStrainConditionModels.add(formabilityList);
            }else {
                JSONArray stressStrainJSONArray = (JSONArray) bendabilityConditionObject;
                for(int i=0;i<stressStrainJSONArray.length();i++){
                    JSONObject bendabilityCondition= (JSONObject) stressStrainJSONArray.get(i);
                    formabilityList=new StressStrainConditionModel();

                    formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                    formabilityList.description=bendabilityCondition.getString("@Description");
                    formabilityList.temperature=bendabilityCondition.getString("@Temperature");
                    formabilityList.comment=bendabilityCondition.getString("@Comment");
                    formabilityList.heatTreatmentId=bendabilityCondition.getString("@HeatTreatmentId");
                    formabilityList.formId=bendabilityCondition.getString("@FormId");
                    formabilityList.strainRateId=bendabilityCondition.getString("@StrainRateId");

                    stressStrainConditionModels.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            StressStrainConditionModel formabilityList;
            JSONObject json1 = array.get(1).getJSONObject("Result").getJSONObject("FormabilityConditions");
            Object bendabilityConditionObject=json1.get("FormabilityCondition");
            if(bendabilityConditionObject instanceof JSONObject){
                JSONObject bendabilityCondition = (JSONObject) bendabilityConditionObject;
                formabilityList=new StressStrainConditionModel();

                formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                formabilityList.description=bendabilityCondition.getString("@Description");
                formabilityList.comment=bendabilityCondition.getString("@Comment");

                FLCConditionModels.add(formabilityList);
            }else {
                JSONArray stressStrainJSONArray = (JSONArray) bendabilityConditionObject;
                for(int i=0;i<stressStrainJSONArray.length();i++){
                    JSONObject bendabilityCondition= (JSONObject) stressStrainJSONArray.get(i);
                    formabilityList=new StressStrainConditionModel();

                    formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                    formabilityList.description=bendabilityCondition.getString("@Description");
                    formabilityList.comment=bendabilityCondition.getString("@Comment");

                    FLCConditionModels.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            StressStrainConditionModel formabilityList;
            JSONObject json1 = array.get(2).getJSONObject("Result").getJSONObject("FormabilityConditions");
            Object bendabilityConditionObject=json1.get("FormabilityCondition");
            if(bendabilityConditionObject instanceof JSONObject){
                JSONObject bendabilityCondition = (JSONObject) bendabilityConditionObject;
                formabilityList=new StressStrainConditionModel();

                formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                formabilityList.description=bendabilityCondition.getString("@Description").isEmpty()? dataMapper.getTranslationFor("As received",languageId) : bendabilityCondition.getString("@Description");
                formabilityList.description=formabilityList.description.replace("&gt;",">").replace("&lt;","<");
                formabilityList.temperature=bendabilityCondition.getString("@Temperature");
                formabilityList.comment=bendabilityCondition.getString("@Comment");


                rFactorConditionModels.add(formabilityList);
            }else {
                JSONArray stressStrainJSONArray = (JSONArray) bendabilityConditionObject;
                for(int i=0;i<stressStrainJSONArray.length();i++){
                    JSONObject bendabilityCondition= (JSONObject) stressStrainJSONArray.get(i);
                    formabilityList=new StressStrainConditionModel();

                    formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                    formabilityList.description=bendabilityCondition.getString("@Description").isEmpty()? dataMapper.getTranslationFor("As received",languageId) : bendabilityCondition.getString("@Description");
                    formabilityList.description=formabilityList.description.replace("&gt;",">").replace("&lt;","<");
                    formabilityList.temperature=bendabilityCondition.getString("@Temperature");
                    formabilityList.comment=bendabilityCondition.getString("@Comment");

                    rFactorConditionModels.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            StressStrainConditionModel formabilityList;
            JSONObject json1 = array.get(3).getJSONObject("Result").getJSONObject("FormabilityConditions");
            Object bendabilityConditionObject=json1.get("FormabilityCondition");
            if(bendabilityConditionObject instanceof JSONObject){
                JSONObject bendabilityCondition = (JSONObject) bendabilityConditionObject;
                formabilityList=new StressStrainConditionModel();

                formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                formabilityList.description=bendabilityCondition.getString("@Description");
                formabilityList.subgroupId=bendabilityCondition.getInt("@SubgroupId");

                bendabilityConditionModels.add(formabilityList);
            }else {
                JSONArray stressStrainJSONArray = (JSONArray) bendabilityConditionObject;
                for(int i=0;i<stressStrainJSONArray.length();i++){
                    JSONObject bendabilityCondition= (JSONObject) stressStrainJSONArray.get(i);
                    formabilityList=new StressStrainConditionModel();

                    formabilityList.conditionId=bendabilityCondition.getInt("@ConditionId");
                    formabilityList.description=bendabilityCondition.getString("@Description");
                    formabilityList.subgroupId=bendabilityCondition.getInt("@SubgroupId");

                    bendabilityConditionModels.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        output.add(stressStrainConditionModels);
        output.add(FLCConditionModels);
        output.add(bendabilityConditionModels);
        output.add(rFactorConditionModels);

        return output;
    }

    public ArrayList getFormabilityFilters(int materialId,String languageId){
        ArrayList output=new ArrayList();
        ArrayList<SearchFiltersModel> heatTreatments=new ArrayList<>();
        ArrayList<SearchFiltersModel> forms=new ArrayList<>();
        ArrayList<SearchFiltersModel> temperatures=new ArrayList<>();
        ArrayList<SearchFiltersModel> strainRates=new ArrayList<>();


        ArrayList<JSONObject> array;
        String url1="http://api.alloydata.example:8082/tm/Formability/StressStrainConditionsFilters?SessionId="+ Splash.SessionId+"&FatigueCategory=1"+"&MaterialId="+materialId+"&languageId="+languageId;
        String[] myUrls={url1};
        array=readUrlToJSON(myUrls);

        try {
            SearchFiltersModel formabilityList;
            Object object_heatTreatments = array.get(0).getJSONObject("Result").getJSONObject("FormabilitySearch").getJSONObject("HeatTreatments").get("HeatTreatment");

            if(object_heatTreatments instanceof JSONObject){
                JSONObject innerObject_heatTreatments = (JSONObject) object_heatTreatments;

                formabilityList=new SearchFiltersModel();
                formabilityList.id=innerObject_heatTreatments.getString("@Id");
                formabilityList.value=innerObject_heatTreatments.getString("@Value");
                heatTreatments.add(formabilityList);
            }else {
                JSONArray array1 = (JSONArray) object_heatTreatments;
                int size1=array1.length();

                for(int i=0;i<size1;i++){
                    JSONObject innerObject_heatTreatments = array1.getJSONObject(i);

                    formabilityList=new SearchFiltersModel();

                    formabilityList.id=innerObject_heatTreatments.getString("@Id");
                    formabilityList.value=innerObject_heatTreatments.getString("@Value");

                    heatTreatments.add(formabilityList);
                }
            }


            Object object_forms = array.get(0).getJSONObject("Result").getJSONObject("FormabilitySearch").getJSONObject("Forms").get("Form");
            if(object_forms instanceof JSONObject){
                JSONObject innerObject_forms = (JSONObject) object_forms;

                formabilityList=new SearchFiltersModel();

                formabilityList.id=innerObject_forms.getString("@Id");
                formabilityList.value=innerObject_forms.getString("@Value");

                forms.add(formabilityList);
            }else {
                JSONArray array2 = (JSONArray) object_forms;
                int size2=array2.length();
                for(int i=0;i<size2;i++){
                    JSONObject innerObject_forms = array2.getJSONObject(i);

                    formabilityList=new SearchFiltersModel();

                    formabilityList.id=innerObject_forms.getString("@Id");
                    formabilityList.value=innerObject_forms.getString("@Value");

                    forms.add(formabilityList);
                }
            }


            Object object_temp = array.get(0).getJSONObject("Result").getJSONObject("FormabilitySearch").getJSONObject("Temperatures").get("Temperature");
            if(object_temp instanceof JSONObject){
                JSONObject innerObject_temp = (JSONObject) object_temp;

                formabilityList=new SearchFiltersModel();

                formabilityList.id=innerObject_temp.getString("@Id");
                formabilityList.value=innerObject_temp.getString("@Value");

                temperatures.add(formabilityList);
            }else {
                JSONArray array3 = (JSONArray) object_temp;
                int size3 = array3.length();
                for(int i=0;i<size3;i++){
                    JSONObject innerObject_temp = array3.getJSONObject(i);

                    formabilityList=new SearchFiltersModel();

                    formabilityList.id=innerObject_temp.getString("@Id");
                    formabilityList.value=innerObject_temp.getString("@Value");

                    temperatures.add(formabilityList);
                }
            }

            Object object_strainRate = array.get(0).getJSONObject("Result").getJSONObject("FormabilitySearch").getJSONObject("StrainRates").get("StrainRate");
            if(object_strainRate instanceof JSONObject){
                JSONObject innerObject_strainRate = (JSONObject) object_strainRate;

                formabilityList=new SearchFiltersModel();

                formabilityList.id=innerObject_strainRate.getString("@Id");
                formabilityList.value=innerObject_strainRate.getString("@Value");

                strainRates.add(formabilityList);
            }else {
                JSONArray array4 = (JSONArray) object_strainRate;
                int size4=array4.length();
                for(int i=0;i<size4;i++){
                    JSONObject innerObject_strainRate = array4.getJSONObject(i);

                    formabilityList=new SearchFiltersModel();

                    formabilityList.id=innerObject_strainRate.getString("@Id");
                    formabilityList.value=innerObject_strainRate.getString("@Value");

                    strainRates.add(formabilityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        output.add(heatTreatments);
        output.add(forms);
        output.add(temperatures);
        output.add(strainRates);

        return output;
    }

    public ArrayList<String> getFormabilityTemperatures(int materialId,int category,int conditionId,String languageId){
        ArrayList<String> temperatures=new ArrayList<>();
        String temp;

        ArrayList<JSONObject> array;
        String url1="http://api.alloydata.example:8082/tm/Formability/TemperaturesForCondition?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&DiagramCategory="+category+"&languageId="+languageId;
        String[] myUrls={url1};
        array=readUrlToJSON(myUrls);
        try {
            Object object = array.get(0).getJSONObject("Result").getJSONObject("FormabilityTemperatures").get("FormabilityTemperature");

            if (object instanceof JSONObject) {
                JSONObject json1= (JSONObject) object;

                temp = json1.getString("@Value");
                temperatures.add(temp);
            } else {
                JSONArray array1 = (JSONArray) object;

                int size = array1.length();

                for (int i = 0; i < size; i++) {
                    JSONObject json = (JSONObject) array1.get(i);
                    temp = json.getString("@Value");
                    temperatures.add(temp);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return temperatures;
    }

    public FormabilityConditionDetailsModel getFormabilityDetails(int materialId, int category, int conditionId, String temperature, String languageId){
        FormabilityConditionDetailsModel formabilityConditionDetailsModel=new FormabilityConditionDetailsModel();
        FormabilityConditionDetailsPointModel formabilityConditionDetailsPointModel;
        ArrayList<FormabilityConditionDetailsPointModel> details=new ArrayList<>();

        ArrayList<JSONObject> array;
        String url1;
        // check: 1 = stress-strain, 2 = FLC, 3 = r-factor
        int check;
        if(category==1 || category==2){
            check=1;
            url1="http://api.alloydata.example:8082/tm/Formability/StressStrainConditionDetails?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+category+"&languageId="+languageId;
        }else if(category==3 || category==4){
            check=2;
            url1="http://api.alloydata.example:8082/tm/Formability/FLCConditionDetails?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&DiagramCategory="+(category-2)+"&languageId="+languageId;
        }else {
            check=3;
            url1="http://api.alloydata.example:8082/tm/Formability/RFactorConditionDetails?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&Temperature="+temperature+"&languageId="+languageId;
        }
        String[] myUrls={url1};
        array=readUrlToJSON(myUrls);

        try {
            JSONObject json1 = array.get(0).getJSONObject("Result").getJSONObject("FormabilityPoints");
            Object object=json1.get("FormabilityPoint");
            try {
                formabilityConditionDetailsModel.comment=json1.getString("@Comment");
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
            if(object instanceof JSONObject){
                JSONObject json = (JSONObject) object;
                formabilityConditionDetailsPointModel=new FormabilityConditionDetailsPointModel();



                switch(check){
                    case 1:
                        formabilityConditionDetailsPointModel.strain=json.getString("@Strain");
                        formabilityConditionDetailsPointModel.stress=json.getString("@Stress");
                        break;
                    case 2:
                        formabilityConditionDetailsPointModel.eMax=json.getString("@EMax");
                        formabilityConditionDetailsPointModel.eMin=json.getString("@EMin");
                        break;
                    case 3:
                        formabilityConditionDetailsPointModel.rFactor=json.getString("@RFactor");
                        formabilityConditionDetailsPointModel.value=json.getString("@Value");
                        break;
                }

                details.add(formabilityConditionDetailsPointModel);

            }else {
                JSONArray array2 = (JSONArray) object;
                for (int i = 0; i < array2.length(); i++) {
                    JSONObject json = (JSONObject) array2.get(i);
                    formabilityConditionDetailsPointModel= new FormabilityConditionDetailsPointModel();

                    switch(check){
                        case 1:
                            formabilityConditionDetailsPointModel.strain=json.getString("@Strain");
                            formabilityConditionDetailsPointModel.stress=json.getString("@Stress");
                            break;
                        case 2:
                            formabilityConditionDetailsPointModel.eMax=json.getString("@EMax");
                            formabilityConditionDetailsPointModel.eMin=json.getString("@EMin");
                            break;
                        case 3:
                            formabilityConditionDetailsPointModel.rFactor=json.getString("@RFactor");
                            formabilityConditionDetailsPointModel.value=json.getString("@Value");
                            break;
                    }

                    details.add(formabilityConditionDetailsPointModel);
                }
            }

        } catch (JSONException e) {
            // Fall back to the alternative reply layout
            try {
                JSONObject json1 = array.get(0).getJSONObject("Result").getJSONObject("FormabilityConditionDetails");
                Object object = json1.get("FormabilityConditionDetail");

                if(object instanceof JSONObject){
                    JSONObject json = (JSONObject) object;
                    formabilityConditionDetailsPointModel= new FormabilityConditionDetailsPointModel();

                    switch(check){
                        case 1:
                            formabilityConditionDetailsPointModel.strain=json.getString("@Strain");
                            formabilityConditionDetailsPointModel.stress=json.getString("@Stress");
                            break;
                        case 2:
                            formabilityConditionDetailsPointModel.eMax=json.getString("@EMax");
                            formabilityConditionDetailsPointModel.eMin=json.getString("@EMin");
                            break;
                        case 3:
                            formabilityConditionDetailsPointModel.rFactor=json.getString("@RFactor");
                            formabilityConditionDetailsPointModel.value=json.getString("@Value");
                            break;
                    }

                    details.add(formabilityConditionDetailsPointModel);
                }else {
                    JSONArray array2 = (JSONArray) object;
                    for (int i = 0; i < array2.length(); i++) {
                        JSONObject json = (JSONObject) array2.get(i);
                        formabilityConditionDetailsPointModel= new FormabilityConditionDetailsPointModel();

                        switch(check){
                            case 1:
                                formabilityConditionDetailsPointModel.strain=json.getString("@Strain");
                                formabilityConditionDetailsPointModel.stress=json.getString("@Stress");
                                break;
                            case 2:
                                formabilityConditionDetailsPointModel.eMax=json.getString("@EMax");
                                formabilityConditionDetailsPointModel.eMin=json.getString("@EMin");
                                break;
                            case 3:
                                formabilityConditionDetailsPointModel.rFactor=json.getString("@RFactor");
                                formabilityConditionDetailsPointModel.value=json.getString("@Value");
                                break;
                        }

                        details.add(formabilityConditionDetailsPointModel);
                    }
                }
            } catch (JSONException ee) {
                ee.printStackTrace();
            }e.printStackTrace();
        }
        formabilityConditionDetailsModel.points=details;
        return formabilityConditionDetailsModel;
    }

    public ArrayList<FormabilityBendabilityConditionDetails> getFormabilitybendabilityDetails(int materialId, int conditionId,int subgroupId, String languageId){
        ArrayList<FormabilityBendabilityConditionDetails> bendabilityConditionDetails=new ArrayList<>();
        FormabilityBendabilityConditionDetails bendabilityConditionDetail;

        ArrayList<JSONObject> array;
        String url1="http://api.alloydata.example:8082/tm/Formability/BendabilityConditionDetails?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&SubgroupId="+subgroupId+"&languageId="+languageId;
        String[] myUrls={url1};
        array=readUrlToJSONDifferent(myUrls);

        try {
            Object object = array.get(0).get("properties");
            JSONArray json = (JSONArray) object;
            for(int i=0;i<json.length();i++){
                JSONObject json2 = json.getJSONObject(i);

                bendabilityConditionDetail=new FormabilityBendabilityConditionDetails();

                bendabilityConditionDetail.angle=json2.getString("angle");
                bendabilityConditionDetail.comment=json2.getString("comment");
                bendabilityConditionDetail.radius=json2.getString("radius");
                bendabilityConditionDetail.testCondition=json2.getString("TestCondition");
                bendabilityConditionDetail.testPiece=json2.getString("test_piece");

                bendabilityConditionDetails.add(bendabilityConditionDetail);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bendabilityConditionDetails;
    }
}
