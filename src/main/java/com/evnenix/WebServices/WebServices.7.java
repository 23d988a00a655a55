package com.evnenix.WebServices;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.Splash;
import com.evnenix.models.BranchOfficesModel;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DirectSupplierWholeModel;
import com.evnenix.models.DirectSuppliersCountryModel;
import com.evnenix.models.DirectSuppliersFormModel;
import com.evnenix.models.DirectSuppliersItemModel;
import com.evnenix.models.DirectSuppliersTableModel;
import com.evnenix.models.DirectSuppliersTypeModel;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.HeadOfficeModel;
import com.evnenix.models.MaterialItemModel;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.MetallographyChemicalCompositionModel;
import com.evnenix.models.MetalographyMicrostructureModel;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.SelectedReferenceModel;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {


   //--------------- Metallography ------------------------------------
	public ArrayList getMetallographySelectedCondition(int materialId,int conditionId,String languageId)
	  {
		  ArrayList output=new ArrayList();
		  String url="http://api.materials-service.example:8082/tm/Properties/MetallographyConditionDetails?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&ConditionId="+conditionId+"&languageId="+languageId;
			String[] params={url};
			ArrayList<JSONObject> result=readUrlToJSON(params);
		
			
			ArrayList<FatiguePoint>  infoPoints=new ArrayList<FatiguePoint>();
			ArrayList<MetalographyMicrostructureModel> microstructures=new ArrayList<MetalographyMicrostructureModel>();
			ArrayList<MetallographyChemicalCompositionModel> compositions=new ArrayList<MetallographyChemicalCompositionModel>();
			ArrayList<SelectedReferenceModel> references=new ArrayList<SelectedReferenceModel>();
			
			// all references of the material
			ArrayList<SelectedReferenceModel> allReferences=getAllReferencesFor(materialId,8);
			
			try{
				// if there is one selected reference
				SelectedReferenceModel selectedReferenceModel;
				Object selectedReference=result.get(0).getJSONObject("Result")
				.getJSONObject("SelectedReferences").get("Reference");
				if(selectedReference instanceof JSONObject)
				{
				JSONObject json=(JSONObject) selectedReference;
            	selectedReferenceModel=new SelectedReferenceModel();
            	selectedReferenceModel.value=json.getString("@Value");
            	selectedReferenceModel.order=1;
            	references.add(selectedReferenceModel);
				}
				//if there are more than 1 selected references
				else
				{
					JSONArray array=(JSONArray) selectedReference;
				for(int i=0,size=array.length();i<size;i++)
				{
	            JSONObject json = array.getJSONObject(i);
	            selectedReferenceModel=new SelectedReferenceModel();
	            selectedReferenceModel.value=json.getString("@Value");
	            selectedReferenceModel.order=i+1;
	            references.add(selectedReferenceModel);
				}
				}
				
				
				// Get the general info
				JSONObject condition=result.get(0).getJSONObject("Result")
						.getJSONObject("Condition");
						//Heat Treatment
						FatiguePoint generalInfo=new FatiguePoint();
						generalInfo.yData=condition.getString("@HeatTreatment");
						generalInfo.xData="General Information";
						infoPoints.add(generalInfo);
						
						//MicroStructure
						FatiguePoint microstructureInfo=new FatiguePoint();
						microstructureInfo.yData=condition.getString("@Microstructure");
						microstructureInfo.xData="Microstructure";
						infoPoints.add(microstructureInfo);
						
						//Etching Medium
						FatiguePoint etchingInfo=new FatiguePoint();
						etchingInfo.yData=condition.getString("@EtchingMedium");
						etchingInfo.xData="Etching Medium";
						infoPoints.add(etchingInfo);
						
						//Comment
						FatiguePoint commentInfo=new FatiguePoint();
						commentInfo.yData=condition.getString("@Comment");
						commentInfo.xData="Comment";
						infoPoints.add(commentInfo);
				// Get Microstructures list
				Object microstructureNode=result.get(0).getJSONObject("Result").getJSONObject("Microstructures").get("Microstructure");
				if(microstructureNode instanceof JSONObject)
				{
					JSONObject json=(JSONObject) microstructureNode;
					MetalographyMicrostructureModel microstructure=new MetalographyMicrostructureModel();
					microstructure.enlargement=json.getString("@Enlargement");
					String fileName=json.getString("@Filename").replace(" ", "%20");
					String fileUrl="http://test.materials-service.example/prod/Content/static/metallography/"+fileName;
					microstructure.filename=fileUrl;
					microstructure.image=getHeatTreatmentGraph(fileUrl);
					microstructures.add(microstructure);
				}
				else
				{
				JSONArray array=(JSONArray) microstructureNode;
				for(int i=0,size=array.length();i<size;i++)
				{
	            JSONObject json = array.getJSONObject(i);
	            MetalographyMicrostructureModel microstructure=new MetalographyMicrostructureModel();
	            microstructure.enlargement=json.getString("@Enlargement");
	            String fileName=json.getString("@Filename").replace(" ", "%20");
	            String fileUrl="http://test.materials-service.example/prod/Content/static/metallography/"+fileName;
	            microstructure.filename=fileUrl;
	            microstructure.image=getHeatTreatmentGraph(fileUrl);
				microstructures.add(microstructure);
	           
				}
				} 
				
				//		Get Compositions list
				Object compositionNode=result.get(0).getJSONObject("Result").getJSONObject("Compositions").get("Composition");
				if(compositionNode instanceof JSONObject)
				{
					JSONObject json=(JSONObject) compositionNode;
					MetallographyChemicalCompositionModel composition=new MetallographyChemicalCompositionModel();
					composition.approx=json.getString("@Approx");
					composition.criteria=json.getString("@Criteria");
					composition.max=json.getString("@Max");
					composition.min=json.getString("@Min");
					compositions.add(composition);
				}
				else{
					JSONArray array=(JSONArray) compositionNode;
				for(int i=0,size=array.length();i<size;i++)
				{
	            JSONObject json = array.getJSONObject(i);
	            MetallographyChemicalCompositionModel composition=new MetallographyChemicalCompositionModel();
	            composition.approx=json.getString("@Approx");
	            composition.criteria=json.getString("@Criteria");
	            composition.max=json.getString("@Max");
	            composition.min=json.getString("@Min");
				compositions.add(composition);
				}
				} 
			
			
			}catch (JSONException e) {
				e.printStackTrace();
			}
		
			output.add(infoPoints);
			output.add(microstructures);
			output.add(compositions);
			output.add(references);
			output.add(allReferences);
		  return output;
	  }
	public ArrayList<CountryStandardModel> getMetallographyListOfStandards(String languageId){
		
		ArrayList<CountryStandardModel> list=new ArrayList<CountryStandardModel>();
		String[] params={"http://api.materials-service.example:8082/tm/Metallography/ListOfStandards?SessionId="+Splash.SessionId+"&languageId="+languageId};
		ArrayList<JSONObject> response=readUrlToJSONDifferent(params);
		
		
		try{
		JSONArray messages = response.get(0).getJSONArray("Result");
			for(int i=0,size=messages.length();i<size;i++)
			{
			CountryStandardModel model=new CountryStandardModel();
            JSONObject json = messages.getJSONObject(i);
            model.Name=json.getString("StandardName");
            model.CountryStandardId=json.getString("CountryStandard");
            model.CountryStandardId=model.CountryStandardId.replace(" / "+model.Name, "");
            list.add(model);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public ArrayList<PolyPLUSBasicModel> getMetallographyListOfGroups(String languageId){
		ArrayList<PolyPLUSBasicModel> list=new ArrayList<PolyPLUSBasicModel>();
		String[] params={"http://api.materials-service.example:8082/tm/Metallography/GroupOfMaterials?SessionId="+Splash.SessionId+"&languageId="+languageId};
		ArrayList<JSONObject> response=readUrlToJSONDifferent(params);
		
		
		try{
		JSONArray messages = response.get(0).getJSONArray("Result");
			for(int i=0,size=messages.length();i<size;i++)
			{
			PolyPLUSBasicModel model=new PolyPLUSBasicModel();
            JSONObject json = messages.getJSONObject(i);
            model.name=json.getString("filterName");
            model.subId=json.getInt("filterId");
            model.Id=json.getInt("filterSubId");
            model.value=json.getString("Id");

            list.add(model);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public MaterialListModel getMetallographyListOfMaterials(String material,String group,String standard,boolean directData,int pageNumber, Context context)
	 {
		try {
			material=URLEncoder.encode(material, "UTF-8");
			standard=URLEncoder.encode(standard, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MaterialListModel model=new MaterialListModel();
		ArrayList<MaterialItemModel> list=new ArrayList<MaterialItemModel>();
		String languageId=PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
		DataMapper dataMapper=new DataMapper(context);
		String metals=dataMapper.getTranslationFor("Metals", languageId);
		 String url="http://api.materials-service.example:8082/tm/Metallography/Search?sessionid="+Splash.SessionId+"&material="+material+"&group="+group+"&Standard="+standard+"&directData="+directData+"&Page="+pageNumber+"&LanguageId="+languageId;
		 String[] params={url};
		 ArrayList<JSONObject> response=readUrlToJSON(params);
		try {
			Object message= response.get(0).getJSONObject("Result").getJSONObject("Materials").get("Material");
			if(message instanceof JSONObject)
			{
				JSONObject json=(JSONObject) message;
				MaterialItemModel item=new MaterialItemModel();
				item.materialId=json.getInt("@Id");
				item.materialName=json.getString("@Name");
				item.country=json.getString("@Country");
				item.standard=json.getString("@Standard");
				item.MaterialTypeId=json.getString("@Type");
				item.materialTypeName=metals;
				
				list.add(item);
				
			}
			else{
			JSONArray messages=(JSONArray) message;	
			for(int i=0,size=messages.length();i<size;i++)
			{
			MaterialItemModel item=new MaterialItemModel();
            JSONObject json = messages.getJSONObject(i);
            item.materialId=json.getInt("@Id");
            item.materialName=json.getString("@Name");
            item.country=json.getString("@Country");
            item.standard=json.getString("@Standard");
            item.MaterialTypeId=json.getString("@Type");
            item.materialTypeName=metals;
            list.add(item);
			}
			}
			model.setMaterialList(list);
			model.setTotalItems(Double.parseDouble(response.get(0).getJSONObject("Result")
					.getString("@TotalNumberOfRecords")));
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return model;
	}
	
	//--------------- Direct Suppliers ------------------------------------
	public DirectSuppliersTableModel getDirectSuppliersList(int materialId, String country, String type ,String form, int pageNumber ,String languageId )
	 {
		 DirectSuppliersTableModel model=new DirectSuppliersTableModel();
		 String url="http://api.materials-service.example:8082/tm/DirectSuppliers/Suppliers?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&Country="+country+"&type="+type+"&form="+form+"&page="+pageNumber+"&languageId="+languageId;
		 String[] params={url};
		 ArrayList<JSONObject> result=readUrlToJSON(params);
		 ArrayList<DirectSuppliersItemModel> modelList=new ArrayList<DirectSuppliersItemModel>();
		 try {
			Object table=result.get(0).getJSONObject("Result")
					 .getJSONObject("DirectSuppliers").get("DirectSupplier");
			if(table instanceof JSONObject)
			{
				JSONObject json=(JSONObject) table;
				 DirectSuppliersItemModel item=new DirectSuppliersItemModel();
	            item.comment=json.getString("@Comment");
	            item.country=json.getString("@Country");
	            item.form=json.getString("@Form");
	            item.materialId=json.getInt("@MaterialId");
	            item.name=json.getString("@Name");
	            item.standard=json.getString("@Standard");
	            item.supplier=json.getString("@Supplier");
	            item.supplierId=json.getInt("@SupplierId");
	            item.type=json.getString("@Type");
	           
	           
	            modelList.add(item);
			}
			else{
			JSONArray array=(JSONArray) table;
			for(int i=0,size=array.length();i<size;i++)
			{
			 JSONObject json = array.getJSONObject(i);
			 DirectSuppliersItemModel item=new DirectSuppliersItemModel();
	            item.comment=json.getString("@Comment");
	            item.country=json.getString("@Country");
	            item.form=json.getString("@Form");
	            item.materialId=json.getInt("@MaterialId");
	            item.name=json.getString("@Name");
	            item.standard=json.getString("@Standard");
	            item.supplier=json.getString("@Supplier");
	            item.supplierId=json.getInt("@SupplierId");
	            item.type=json.getString("@Type");
	           
	           
	            modelList.add(item);
			}
			
			}
			  model.setTableList(modelList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 try {
			model.setTotalItems(  Double.parseDouble(result.get(0).getJSONObject("Result")
			   			 .getJSONObject("DirectSuppliers").getString("@TotalItemsFound")) );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		 
		return  model;
	 }
	public DirectSupplierWholeModel getDirectSuppliersFilters(int materialId,String languageId)
	{
		DirectSupplierWholeModel wholeModel=new DirectSupplierWholeModel();
		String url="http://api.materials-service.example:8082/tm/DirectSuppliers/SearchFilters?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&languageId="+languageId;
		String[] params={url};
		ArrayList<JSONObject> result=readUrlToJSON(params);
		ArrayList<DirectSuppliersCountryModel> countryList=new ArrayList<DirectSuppliersCountryModel>();
		ArrayList<DirectSuppliersTypeModel> typeList=new ArrayList<DirectSuppliersTypeModel>();
		ArrayList<DirectSuppliersFormModel> formList=new ArrayList<DirectSuppliersFormModel>();
		
		try {
			JSONArray country=result.get(0).getJSONObject("Result")
					 .getJSONObject("DirectSuppliersSearch").getJSONObject("Countries")
					 .getJSONArray("Country");
			if((Object) country instanceof JSONObject)
			{
				JSONObject json=(JSONObject) (Object) country;
				DirectSuppliersCountryModel countryModel=new DirectSuppliersCountryModel();
	           	 countryModel.Name=json.getString("@Name");
	           	countryModel.CountryId=json.getString("@CountryId");
	           	 countryList.add(countryModel);
			}
			else{
			JSONArray array=(JSONArray) country;
			for(int i=0,size=array.length();i<size;i++)
			{
			 JSONObject json = array.getJSONObject(i);
			 DirectSuppliersCountryModel countryModel=new DirectSuppliersCountryModel();
	           	 countryModel.Name=json.getString("@Name");
	           	countryModel.CountryId=json.getString("@CountryId");
	           	 countryList.add(countryModel);
			}
			}
			JSONArray type=result.get(0).getJSONObject("Result")
					 .getJSONObject("DirectSuppliersSearch").getJSONObject("Types")
					 .getJSONArray("Type");
			if((Object) country instanceof JSONObject)
			{
				JSONObject json=(JSONObject) (Object) type;
				DirectSuppliersTypeModel typeModel=new DirectSuppliersTypeModel();
				typeModel.Name=json.getString("@Name");
				typeModel.TypeId=json.getString("@TypeId");
	           	 typeList.add(typeModel);
			}
			else{
			JSONArray array=(JSONArray) type;
			for(int i=0,size=array.length();i<size;i++)
			{
			 JSONObject json = array.getJSONObject(i);
			 DirectSuppliersTypeModel typeModel=new DirectSuppliersTypeModel();
			 typeModel.Name=json.getString("@Name");
			 typeModel.TypeId=json.getString("@TypeId");
	           	 typeList.add(typeModel);
			}
			}
			JSONArray form=result.get(0).getJSONObject("Result")
					 .getJSONObject("DirectSuppliersSearch").getJSONObject("Forms")
					 .getJSONArray("Form");
			if((Object) country instanceof JSONObject)
			{
				JSONObject json=(JSONObject) (Object) form;
				DirectSuppliersFormModel formModel=new DirectSuppliersFormModel();
				formModel.Name=json.getString("@Name");
				formModel.FormId=json.getString("@FormId");
	           	 formList.add(formModel);
			}
			else{
			JSONArray array=(JSONArray) form;
			for(int i=0,size=array.length();i<size;i++)
			{
			 JSONObject json = array.getJSONObject(i);
			 DirectSuppliersFormModel formModel=new DirectSuppliersFormModel();
			 formModel.Name=json.getString("@Name");
			 formModel.FormId=json.getString("@FormId");
	           	 formList.add(formModel);
			}
			}
		} catch (JSONException e) {
				e.printStackTrace();
		}
		
		wholeModel.countryList=countryList;
		wholeModel.typeList=typeList;
		wholeModel.formList=formList;
		return wholeModel;
	}
	public ArrayList<HeadOfficeModel> getDirectSuppliersDetails(int materialId,int supplierId, String languageId)
	{
		ArrayList<HeadOfficeModel> listHeadOffice=new ArrayList<HeadOfficeModel>();
		String url="http://api.materials-service.example:8082/tm/DirectSuppliers/SupplierDetails?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&SupplierId="+supplierId+"&languageId="+languageId;
		 String[] params={url};
		 ArrayList<JSONObject> response=readUrlToJSON(params);
		 
		
		 try {
			 Object message= response.get(0).getJSONObject("Result").getJSONObject("SupplierOffices").get("HeadOffice");
				if(message instanceof JSONObject)
				{
					JSONObject json=(JSONObject) message;
					HeadOfficeModel item=new HeadOfficeModel();
					item.adress=json.getString("@Address");
					item.site=json.getString("@Site");
					item.type=json.getString("@Type");
					listHeadOffice.add(item);
					
				}
				else{
				JSONArray messages=(JSONArray) message;	
				for(int i=0,size=messages.length();i<size;i++)
				{
				HeadOfficeModel item=new HeadOfficeModel();
	            JSONObject json = messages.getJSONObject(i);
	           item.adress=json.getString("@Address");
	           item.site=json.getString("@Site");
	           item.type=json.getString("@Type");
	            listHeadOffice.add(item);
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 
		return listHeadOffice;
	}
	public ArrayList<BranchOfficesModel> getDirectSuppliersBranchOffices(int materialId,int supplierId,String languageId)
	{
		ArrayList<BranchOfficesModel> branchOfficesList=new ArrayList<BranchOfficesModel>();
		String url="http://api.materials-service.example:8082/tm/DirectSuppliers/SupplierDetails?SessionId="+Splash.SessionId+"&MaterialId="+materialId+"&SupplierId="+supplierId+"&languageId="+languageId;
		 String[] params={url};
		 ArrayList<JSONObject> response=readUrlToJSON(params);
		
		 try {
			 Object message= response.get(0).getJSONObject("Result").getJSONObject("SupplierOffices")
					 .getJSONObject("BranchOffices").get("BranchOffice");
				if(message instanceof JSONObject)
				{
					JSONObject json=(JSONObject) message;
					BranchOfficesModel item=new BranchOfficesModel();
					item.address=json.getString("@Address");
					item.city=json.getString("@City");
					item.country=json.getString("@Country");
					item.supplier=json.getString("@Supplier").replace("&amp;", "&");
					branchOfficesList.add(item);
					
				}
				else{
				JSONArray messages=(JSONArray) message;	
				for(int i=0,size=messages.length();i<size;i++)
				{
				BranchOfficesModel item=new BranchOfficesModel();
	            JSONObject json = messages.getJSONObject(i);
	            item.address=json.getString("@Address");
				item.city=json.getString("@City");
				item.country=json.getString("@Country");
				item.supplier=json.getString("@Supplier").replace("&amp;", "&");
	            branchOfficesList.add(item);
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return branchOfficesList;
	}
}
