package com.evnenix.WebServices;

import android.content.Context;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.Splash;
import com.evnenix.models.DirectSupplierWholeModel;
import com.evnenix.models.DirectSuppliersCountryModel;
import com.evnenix.models.DirectSuppliersFormModel;
import com.evnenix.models.DirectSuppliersItemModel;
import com.evnenix.models.DirectSuppliersTableModel;
import com.evnenix.models.FormabilityConditionDetailsPointModel;
import com.evnenix.models.MaterialsDirectSupplierModel;
import com.evnenix.models.MaterialsDirectSupplierModelItem;
import com.evnenix.models.SearchFiltersModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.StressStrainConditionModel;
import com.evnenix.models.UserType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {

    private Context context;

    public MaterialsDirectSupplierModel getDirectSuppliersMaterials(int id,int supplierId,int page,String langId){
        MaterialsDirectSupplierModel model = new MaterialsDirectSupplierModel();
        ArrayList<MaterialsDirectSupplierModelItem> materialDirectList = new ArrayList<MaterialsDirectSupplierModelItem>();

        String urlSearch = "http://api.alloyinfo.example:8082/tm/DirectSuppliers/SupplierMaterials?SessionId="+ Splash.SessionId+"&MaterialId="+id+"&SupplierId="+supplierId+"&Page="+page+"&languageId="+langId;

        DataMapper dataMapper = new DataMapper(context);

        String metals = dataMapper.getTranslationFor("Metals",langId);
        String polymers = dataMapper.getTranslationFor("Polymers",langId);
        String ceramics = dataMapper.getTranslationFor("Ceramics",langId);
        String composits =dataMapper.getTranslationFor("Composites",langId);
        String fibers =dataMapper.getTranslationFor("Fibers",langId);
        String cement = dataMapper.getTranslationFor("Cements",langId);
        String foams = dataMapper.getTranslationFor("Foams",langId);
        String honeycombs=dataMapper.getTranslationFor("Honeycombs",langId);
        String wood = dataMapper.getTranslationFor("Wood",langId);

        ArrayList<JSONObject> list = readUrlToJSON(new String[]{urlSearch});
        try{
            JSONObject jObj = list.get(0).getJSONObject("Result").getJSONObject("DirectSupplierMaterials");
            Object result = jObj.get("DirectSupplierMaterial");
            if(result instanceof JSONObject){
                JSONObject tempItem = (JSONObject)result;

                MaterialsDirectSupplierModelItem item = new MaterialsDirectSupplierModelItem();
                item.materialId = tempItem.getInt("@MaterialId");
                item.name = tempItem.getString("@Name");
                item.standard = tempItem.getString("@Standard");
                item.supplier = tempItem.getString("@Supplier");
                item.typeId = tempItem.getInt("@Type");

                if(!UserType.canSeePlus && item.typeId != 0)
                    item.lock = true;
                else
                    item.lock = false;

                switch (item.typeId) {
                    case 0:
                        item.setMaterialTypeName(metals);
                        break;
                    case 1:
                        item.setMaterialTypeName(polymers);
                        break;
                    case 2:
                        item.setMaterialTypeName(ceramics);
                        break;
                    case 694:
                        item.setMaterialTypeName(composits);
                        break;
                    case 1420:
                        item.setMaterialTypeName(wood);
                        break;
                    case 963:
                        item.setMaterialTypeName(fibers);
                        break;
                    case 1074:
                        item.setMaterialTypeName(honeycombs);
                        break;
                    case 1015:
                        item.setMaterialTypeName(cement);
                        break;
                    case 1059:
                        item.setMaterialTypeName(foams);
                        break;
                }
                //Add the Item.
                materialDirectList.add(item);

            }else{
                JSONArray jObjArray = (JSONArray)result;
                MaterialsDirectSupplierModelItem item;
                JSONObject sub;
                int length = jObjArray.length();
                for(int i = 0;i<length;i++){
                    sub = jObjArray.getJSONObject(i);
                    item = new MaterialsDirectSupplierModelItem();

                    item.materialId = sub.getInt("@MaterialId");
                    item.name = sub.getString("@Name");
                    item.standard = sub.getString("@Standard");
                    item.supplier = sub.getString("@Supplier");
                    item.typeId = sub.getInt("@Type");

                    if(!UserType.canSeePlus && item.typeId != 0)
                        item.lock = true;
                    else
                        item.lock = false;

                    switch (item.typeId){
                        case 0:
                            item.setMaterialTypeName(metals);
                            break;
                        case 1:
                            item.setMaterialTypeName(polymers);
                            break;
                        case 2:
                            item.setMaterialTypeName(ceramics);
                            break;
                        case 694:
                            item.setMaterialTypeName(composits);
                            break;
                        case 1420:
                            item.setMaterialTypeName(wood);
                            break;
                        case 963:
                            item.setMaterialTypeName(fibers);
                            break;
                        case 1074:
                            item.setMaterialTypeName(honeycombs);
                            break;
                        case 1015:
                            item.setMaterialTypeName(cement);
                            break;
                        case 1059:
                            item.setMaterialTypeName(foams);
                            break;
                    }
                    //Add the Item.
                    materialDirectList.add(item);
                }
            }
            model.setMaterialList(materialDirectList);
            JSONObject temp = list.get(0).getJSONObject("Result").getJSONObject("DirectSupplierMaterials");
            model.setTotalItems(Double.parseDouble(temp.getString("@TotalItemsFound")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }


    public DirectSuppliersTableModel getAlternativeSuppliersList(int materialId, String country, String form, int page,String langId){
        DirectSuppliersTableModel model = new DirectSuppliersTableModel();
        ArrayList<DirectSuppliersItemModel> modelList = new ArrayList<DirectSuppliersItemModel>();

        String urlSearch = "http://api.alloyinfo.example:8082/tm/AlternativeSuppliers/Suppliers?SessionId="+ Splash.SessionId+"&MaterialId="+materialId+"&Country="+country+"&form="+form+"&page="+page+"&languageId="+langId;

        ArrayList<JSONObject> list = readUrlToJSON(new String[]{urlSearch});
        try {
            JSONObject jObj = list.get(0).getJSONObject("Result").getJSONObject("AlternativeSuppliers");
            Object result = jObj.get("AlternativeSupplier");
            DirectSuppliersItemModel item;
            JSONObject s;
            modelList.clear();

            if (result instanceof JSONObject){
                JSONObject sub = (JSONObject)result;
                item = new DirectSuppliersItemModel();

                item.name = sub.getString("@Name");
                item.country = sub.getString("@Country");
                item.categoryName = sub.getString("@CategoryName");
                item.materialId = sub.getInt("@MaterialId");
                item.standard = sub.getString("@Standard");
                //Add the Item.
                modelList.add(item);

            }else{
                JSONArray jObjArray = (JSONArray)result;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    s = jObjArray.getJSONObject(i);
                    item = new DirectSuppliersItemModel();

                    item.name = s.getString("@Name");
                    item.country = s.getString("@Country");
                    item.categoryName = s.getString("@CategoryName");
                    item.materialId = s.getInt("@MaterialId");
                    item.standard = s.getString("@Standard");
                    //Add the Item.
                    modelList.add(item);
                }

            }
            model.setTableList(modelList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            model.setTotalItems(Double.parseDouble(list.get(0).getJSONObject("Result").getJSONObject("AlternativeSuppliers").getString("@TotalItemsFound")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    public DirectSupplierWholeModel getAlternativeSuppliersFilters(String langId){
        DirectSupplierWholeModel wholeModel = new DirectSupplierWholeModel();
        String urlSearch = "http://api.alloyinfo.example:8082/tm/AlternativeSuppliers/SearchFilters?SessionId="+Splash.SessionId+"&languageId="+langId;
        ArrayList<JSONObject> list = readUrlToJSON(new String[]{urlSearch});
        ArrayList<DirectSuppliersCountryModel> countryList = new ArrayList<DirectSuppliersCountryModel>();
        ArrayList<DirectSuppliersFormModel> formList = new ArrayList<DirectSuppliersFormModel>();
        try {
            //Countries
            Object resultA = list.get(0).getJSONObject("Result").getJSONObject("AlternativeSuppliersFilters").getJSONObject("Countries").get("Country");
            DirectSuppliersCountryModel temp;
            if(resultA instanceof JSONObject){
                JSONObject s = (JSONObject)resultA;
                temp = new DirectSuppliersCountryModel();
                temp.Name = s.getString("@Name");
                temp.CountryId = s.getString("@CountryId");
                //Add the Item.
                countryList.add(temp);
            } else {
                JSONArray jObjArray = (JSONArray)resultA;
                int length = jObjArray.length();
                JSONObject cont;
                for (int i = 0; i < length; i++) {
                    cont = jObjArray.getJSONObject(i);
                    temp = new DirectSuppliersCountryModel();
                    temp.Name = cont.getString("@Name");
                    temp.CountryId = cont.getString("@CountryId");
                    //Add the Item.
                    countryList.add(temp);
                }
            }

            resultA = list.get(0).getJSONObject("Result").getJSONObject("AlternativeSuppliersFilters").getJSONObject("Forms").get("Form");
            DirectSuppliersFormModel tempF;
            if(resultA instanceof JSONObject){
                JSONObject s = (JSONObject)resultA;
                tempF = new DirectSuppliersFormModel();
                tempF.Name = s.getString("@Name");
                tempF.FormId = s.getString("@FormId");
                //Add the Item.
                formList.add(tempF);
            } else {
                JSONArray jObjArray = (JSONArray)resultA;
                int length = jObjArray.length();
                JSONObject cont;
                for (int i = 0; i < length; i++) {
                    cont = jObjArray.getJSONObject(i);
                    tempF = new DirectSuppliersFormModel();
                    tempF.Name = cont.getString("@Name");
                    tempF.FormId = cont.getString("@FormId");
                    //Add the Item.
                    formList.add(tempF);
                }
            }
        }catch  (JSONException e) {
            e.printStackTrace();
        }
        wholeModel.countryList = countryList;
        wholeModel.formList = formList;
        return wholeModel;
    }


    //StressStrain
    public ArrayList<SimilarListModel> getStressStrainSimilar(int matId, String langId){
        ArrayList<SimilarListModel> list = new ArrayList<SimilarListModel>();
        String urlSearch = "http://api.alloyinfo.example:8082/tm/StressStrain/SimilarMaterials?SessionId="+Splash.SessionId+"&MaterialId="+matId+"&languageId="+langId;
        ArrayList<JSONObject> jlist = readUrlToJSON(new String[]{urlSearch});
        try{
            JSONObject sm = jlist.get(0).getJSONObject("Result").getJSONObject("SimilarMaterials");
            Object jresult = sm.get("SimilarMaterial");
            if (jresult instanceof JSONObject){
                JSONObject tempItem = (JSONObject)jresult;
                SimilarListModel item = new SimilarListModel();

                item.name = tempItem.getString("@Name");
                item.standard = tempItem.getString("@Standard");
                item.country = tempItem.getString("@Country");
                item.category = tempItem.getString("@EquivalencyCategory");
                item.materialId = tempItem.getInt("@MaterialId");

                //Add the Item.
                list.add(item);
            }else{
                JSONArray jObjArray = (JSONArray)jresult;
                SimilarListModel item;
                JSONObject sub;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    sub = jObjArray.getJSONObject(i);
                    item = new SimilarListModel();

                    item.name = sub.getString("@Name");
                    item.standard = sub.getString("@Standard");
                    item.country = sub.getString("@Country");
                    item.category = sub.getString("@EquivalencyCategory");
                    item.materialId = sub.getInt("@MaterialId");

                    //Add the Item.
                    list.add(item);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public ArrayList<StressStrainConditionModel> getStressStrainConditions(int matId, String langId){
        ArrayList<StressStrainConditionModel> lst = new ArrayList<StressStrainConditionModel>();
        String connectUrl = "http://api.alloyinfo.example:8082/tm/StressStrain/Conditions?SessionId="+Splash.SessionId+"&MaterialId="+matId+"&languageId="+langId;

        ArrayList<JSONObject> list = readUrlToJSON(new String[]{connectUrl});
        try{
            JSONObject sm = list.get(0).getJSONObject("Result").getJSONObject("StressStrainConditions");
            Object result = sm.get("StressStrainCondition");
            if(result instanceof JSONObject){


                JSONObject sub = (JSONObject)result;
                StressStrainConditionModel item = new StressStrainConditionModel();

                item.comment = sub.getString("@Comment");
                item.conditionId = sub.getInt("@ConditionId");
                item.description = sub.getString("@Description");
                item.formId = sub.getString("@FormId");
                item.heatTreatmentId = sub.getString("@HeatTreatmentId");
                item.strainRateId = sub.getString("@StrainRateId");
                item.temperature = sub.getString("@Temperature");

                //Add the Item.
                lst.add(item);
            }else{

                JSONArray jObjArray = (JSONArray)result;
                StressStrainConditionModel item;
                JSONObject sub;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    sub = jObjArray.getJSONObject(i);
                    item = new StressStrainConditionModel();

                    item.comment = sub.getString("@Comment");
                    item.conditionId = sub.getInt("@ConditionId");
                    item.description = sub.getString("@Description");
                    item.formId = sub.getString("@FormId");
                    item.heatTreatmentId = sub.getString("@HeatTreatmentId");
                    item.strainRateId = sub.getString("@StrainRateId");
                    item.temperature = sub.getString("@Temperature");

                    //Add the Item.
                    lst.add(item);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lst;
    }

    public ArrayList<String> getStressStrainTemperaturesForCondition(int matId, int conId, String langId){
        ArrayList<String> lst = new ArrayList<String>();
        String url = "http://api.alloyinfo.example:8082/tm/StressStrain/TemperaturesForCondition?SessionId="+Splash.SessionId+"&MaterialId="+matId+"&ConditionId="+conId+"&languageId="+langId;

        ArrayList<JSONObject> list = readUrlToJSON(new String[]{url});
        try {
            JSONObject jStrainObject = list.get(0).getJSONObject("Result").getJSONObject("StressStrainTemperatures");
            Object jresul = jStrainObject.get("StressStrainTemperature");

            if (jresul instanceof JSONObject){
                JSONObject tempItem = (JSONObject)jresul;

                String item = tempItem.getString("@Value");


                //Add the Item.
                lst.add(item);
            }else{
                JSONArray jObjArray = (JSONArray)jresul;
                String item;
                JSONObject sub;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    sub = jObjArray.getJSONObject(i);
                    item = sub.getString("@Value");

                    //Add the Item.
                    lst.add(item);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lst;
    }

    public ArrayList<ArrayList<SearchFiltersModel>> getStressStrainFilters(int matId,String langId){
        ArrayList<ArrayList<SearchFiltersModel>> mainFiltersList = new ArrayList<ArrayList<SearchFiltersModel>>();
        String url = "http://api.alloyinfo.example:8082/tm/StressStrain/ConditionsFilters?SessionId="+ Splash.SessionId+"&MaterialId="+matId+"&languageId="+langId;



        ArrayList<JSONObject> list = readUrlToJSON(new String[]{url});
        SearchFiltersModel model;
        JSONObject item;

        ArrayList<SearchFiltersModel> heatList = new ArrayList<SearchFiltersModel>();
        ArrayList<SearchFiltersModel> formsList = new ArrayList<SearchFiltersModel>();
        ArrayList<SearchFiltersModel> tempFiltersList = new ArrayList<SearchFiltersModel>();
        ArrayList<SearchFiltersModel> strainFiltersList = new ArrayList<SearchFiltersModel>();

        try {
            //heatList
            Object result = list.get(0).getJSONObject("Result").getJSONObject("StressStrainSearch").getJSONObject("HeatTreatments").get("HeatTreatment");
            if (result instanceof JSONObject){
                item = (JSONObject)result;
                model = new SearchFiltersModel();
                model.id = item.getString("@Id");
                model.value = item.getString("@Value");

                //Add the Item.
                heatList.add(model);
            }else{
                JSONArray jObjArray = (JSONArray)result;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    item = jObjArray.getJSONObject(i);
                    model = new SearchFiltersModel();
                    model.id = item.getString("@Id");
                    model.value = item.getString("@Value");

                    //Add the Item.
                    heatList.add(model);
                }

             }

            //forms
            Object result_F =list.get(0).getJSONObject("Result").getJSONObject("StressStrainSearch").getJSONObject("Forms").get("Form");
            if (result_F instanceof JSONObject){
                 item = (JSONObject)result_F;
                 model = new SearchFiltersModel();
                model.id = item.getString("@Id");
                model.value = item.getString("@Value");

                //Add the Item.
                formsList.add(model);
            }else{
                JSONArray jObjArray = (JSONArray)result_F;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    item = jObjArray.getJSONObject(i);
                    model = new SearchFiltersModel();
                    model.id = item.getString("@Id");
                    model.value = item.getString("@Value");

                    //Add the Item.
                    formsList.add(model);
                }
            }

            //TempFilters
            Object result_TF =list.get(0).getJSONObject("Result").getJSONObject("StressStrainSearch").getJSONObject("Temperatures").get("Temperature");
            if (result_TF instanceof JSONObject){
                 item = (JSONObject)result_TF;
                 model = new SearchFiltersModel();
                model.id = item.getString("@Id");
                model.value = item.getString("@Value");

                //Add the Item.
                tempFiltersList.add(model);
            }else{
                JSONArray jObjArray = (JSONArray)result_TF;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    item = jObjArray.getJSONObject(i);
                    model = new SearchFiltersModel();
                    model.id = item.getString("@Id");
                    model.value = item.getString("@Value");

                    //Add the Item.
                    tempFiltersList.add(model);
                }
            }

            //Strainfilters
            Object result_SF = list.get(0).getJSONObject("Result").getJSONObject("StressStrainSearch").getJSONObject("StrainRates").get("StrainRate");
            if (result_SF instanceof JSONObject) {
                 item = (JSONObject) result_SF;
                 model = new SearchFiltersModel();
                model.id = item.getString("@Id");
                model.value = item.getString("@Value");
                //Add the Item.
                strainFiltersList.add(model);
            } else {
                JSONArray jObjArray = (JSONArray) result_SF;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    item = jObjArray.getJSONObject(i);
                    model = new SearchFiltersModel();
                    model.id = item.getString("@Id");
                    model.value = item.getString("@Value");
                    //Add the Item.
                    strainFiltersList.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //add to main Filters List:
        mainFiltersList.add(heatList);
        mainFiltersList.add(formsList);
        mainFiltersList.add(tempFiltersList);
        mainFiltersList.add(strainFiltersList);


        return mainFiltersList;
    }

    public ArrayList<FormabilityConditionDetailsPointModel> getStressStrainConditionDetails(int matId, int ssCategory, int conditionId,double temper,String langId){
        ArrayList<FormabilityConditionDetailsPointModel> list = new ArrayList<FormabilityConditionDetailsPointModel>();
        String url = "http://api.alloyinfo.example:8082/tm/StressStrain/ConditionDetails?SessionId="+ Splash.SessionId+"&MaterialId="+matId+"&StressStrainCategory="+ssCategory+"&Temperature="+temper+"&ConditionId="+conditionId+"&languageId="+langId;

        ArrayList<JSONObject> jList = readUrlToJSON(new String[]{url});
        try {
            Object result = jList.get(0).getJSONObject("Result").getJSONObject("StressStrainConditionDetails").get("StressStrainPoint");

            if(result instanceof JSONObject){
                JSONObject sub = (JSONObject)result;
                FormabilityConditionDetailsPointModel item = new FormabilityConditionDetailsPointModel();

                item.strain = sub.getString("@Strain");
                item.stress = sub.getString("@Stress");

                //Add the Item.
               list.add(item);

            }else{
                JSONArray jObjArray = (JSONArray)result;
                FormabilityConditionDetailsPointModel item;
                JSONObject sub;
                int length = jObjArray.length();
                for (int i = 0; i < length; i++) {
                    sub = jObjArray.getJSONObject(i);
                    item = new FormabilityConditionDetailsPointModel();

                    item.strain = sub.getString("@Strain");
                    item.stress = sub.getString("@Stress");

                    //Add the Item.
                    list.add(item);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
