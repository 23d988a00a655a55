package com.evnenix.WebServices;

import android.content.Context;
import android.preference.PreferenceManager;
import com.evnenix.main.Splash;
import com.evnenix.models.CompositionCriteriaModel;
import com.evnenix.models.CompositionFormulaModel;
import com.evnenix.models.CompositionModel;
import com.evnenix.models.CrossReferenceAllModel;
import com.evnenix.models.CrossReferenceOtherModel;
import com.evnenix.models.MechanicalGroupModel;
import com.evnenix.models.SmartCrossListModel;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupLinkModel;
import com.evnenix.models.SubgroupListModel;
import com.evnenix.models.SubgroupOtherInfoModel;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Methods that build search and lookup URLs, fetch their JSON replies and map the results onto models
 * for material info, cross references, smart cross lists, composition and mechanical groups.
 * Members used here but declared elsewhere in the class:
 *   ArrayList<JSONObject> readUrlToJSON(String[] params)
 *   ArrayList<JSONObject> readUrlToJSONDifferent(String[] params)
 */
public class WebServices {

	public  SubgroupHeaderModel getMaterialInfo(int MaterialId, String Material, String Standard, int SubgroupId, String languageId) {
	
		 SubgroupHeaderModel result=new  SubgroupHeaderModel();
		 
		 try {
			Material=URLEncoder.encode(Material, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
	    	ArrayList<JSONObject> JSON = null;
	    	
	    	String url = "http://api.alloydata.example:8082/tm/search/MaterialInfo?SessionId="+Splash.SessionId+"&MaterialId="+MaterialId+"&material="+Material+"&standard="+Standard+"&subgroupId="+SubgroupId+"&languageId="+languageId;
	    	  	 	
	    	String[] strings = new String[]{url};
	    	JSON = this.readUrlToJSON(strings);
	 
	    	   try {
	    	JSONObject jsonResults = JSON.get(0).getJSONObject("Result").getJSONObject("MaterialInfo");
	    	
	    	JSONObject jsonMaterialInfo = jsonResults.getJSONObject("Header");
	    	
	    	result.materialName = jsonMaterialInfo.getString("@Value");
	    	
	    	
	    	ArrayList<SubgroupLinkModel> links = new ArrayList<SubgroupLinkModel>();
	    	
	    	if (!jsonResults.getJSONObject("Links").getString("@Header").equals(""))
	    	{
	    		result.linkHeaderName = jsonResults.getJSONObject("Links").getString("@Header");
	    		JSONObject singularLink = null;
	    		try {
	    			
					
					Object objectLink = jsonResults.getJSONObject("Links").get("Link");
					if (objectLink instanceof JSONObject){
						singularLink = (JSONObject) objectLink;
						
						SubgroupLinkModel model = new SubgroupLinkModel();
				    	model.materialName = singularLink.getString("@Material");
				    	model.materialId = Integer.parseInt(singularLink.getString("@MaterialId"));					
						links.add(model);
					}
					else
					{					
						JSONArray arrayLink =  (JSONArray) objectLink;
						
						for (int i=0 ; i<arrayLink.length();++i) {
							SubgroupLinkModel model = new SubgroupLinkModel();
							JSONObject jsonLink = arrayLink.getJSONObject(i);
					    	
					    	model.materialName = jsonLink.getString("@Material");
					    	model.materialId = Integer.parseInt(jsonLink.getString("@MaterialId"));					
							links.add(model);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		
	    	}
	    	
	    	Object objectOtherInfoItem = jsonResults.getJSONObject("OtherInfo").get("OtherInfoItem");
	    	
	    	ArrayList<SubgroupOtherInfoModel> otherInfos = new ArrayList<SubgroupOtherInfoModel>();
	    	
	    	
	    		if (objectOtherInfoItem instanceof JSONObject){
	    			JSONObject jsonOtherInfoItem = (JSONObject) objectOtherInfoItem;
	    			
	    			SubgroupOtherInfoModel model = new SubgroupOtherInfoModel();
			    	model.standardName = jsonOtherInfoItem.getString("@Header");
			    	model.standardValue = jsonOtherInfoItem.getString("@Value").replaceAll("<br/>", "\n");
			    						
					otherInfos.add(model);
	    			
				}
					else
					{					
						JSONArray jsonOtherInfoItems = (JSONArray)objectOtherInfoItem;
						for (int i=0 ; i<jsonOtherInfoItems.length();++i) {
							JSONObject oneOtherInfoItem = jsonOtherInfoItems.getJSONObject(i);
							
							SubgroupOtherInfoModel model = new SubgroupOtherInfoModel();
							model.standardName = oneOtherInfoItem.getString("@Header");
							model.standardValue = oneOtherInfoItem.getString("@Value").replaceAll("<br/>", "\n");
						    							
							otherInfos.add(model);
						}
				}
	    	
	    	result.links = links;
	    	result.otherInfo = otherInfos;
	    	
	    	}
	    	   catch(Exception e)
	    	   {
	    		   e.printStackTrace();
	    	   }

		    return result;
	}

	public  ArrayList<ArrayList> getCrossReference(int MaterialId, int SubgroupId, String languageId){

	    	
	    	ArrayList<ArrayList> result = new ArrayList<ArrayList>();
	    	ArrayList<CrossReferenceAllModel> all = new ArrayList<CrossReferenceAllModel>(); 
	    	ArrayList<CrossReferenceOtherModel> same = new ArrayList<CrossReferenceOtherModel>(); 
	    	ArrayList<CrossReferenceOtherModel> succesor = new ArrayList<CrossReferenceOtherModel>(); 
	    	ArrayList<CrossReferenceOtherModel> composition = new ArrayList<CrossReferenceOtherModel>(); 
	    	ArrayList<CrossReferenceOtherModel> others = new ArrayList<CrossReferenceOtherModel>(); 
	    	ArrayList<CrossReferenceOtherModel> implicits = new ArrayList<CrossReferenceOtherModel>(); 
	    	ArrayList<JSONObject> JSON = null;
	    	
			String url = "http://api.alloydata.example:8082/tm/CrossReference/Materials"		
				+ "?SessionId="+Splash.SessionId 
				+ "&MaterialId="+MaterialId			
				+ "&SubgroupId="+SubgroupId
				+ "&languageId=" + languageId;		   	 	
	    	String[] strings = new String[]{url};
	    	JSON = this.readUrlToJSON(strings);	   	    	
	    	
	    		try {
	    			JSONObject jobject = JSON.get(0).getJSONObject("Result").getJSONObject("CrossReferences");
					Object jsonCrossReferences = jobject.get("CrossReference");
					if(jsonCrossReferences instanceof JSONArray){
						JSONArray jsonMessageArray = (JSONArray)jsonCrossReferences;
        				for( int i = 0; i < jsonMessageArray.length(); i++ )
        				{
        					JSONObject oneJson = jsonMessageArray.getJSONObject(i);
        					
        					CrossReferenceAllModel crossRefallmodel = new CrossReferenceAllModel();
                			crossRefallmodel.setName(oneJson.getString("@Name"));
                			crossRefallmodel.setCountry(oneJson.getString("@CountryStandard"));
                			crossRefallmodel.setCategory(oneJson.getString("@EquivalencyCategory"));
                			crossRefallmodel.setMaterialId(oneJson.getInt("@MaterialId"));
                			crossRefallmodel.type = oneJson.getInt("@Type");
        					
                			all.add(crossRefallmodel);
        					
        					switch(oneJson.getInt("@Type"))
        					{
        					case 2:
        						 
        						 CrossReferenceOtherModel same_model = new  CrossReferenceOtherModel();
        						 same_model.setName(oneJson.getString("@Name"));
        						 same_model.setCountry(oneJson.getString("@CountryStandard"));
        						 same_model.materialId= oneJson.getInt("@MaterialId");
        						 
        						 same.add(same_model);
        						 
        						 break;
        						 
        					case 3:
        						 
        						CrossReferenceOtherModel successor_model = new  CrossReferenceOtherModel();
        						successor_model.setName(oneJson.getString("@Name"));
        						successor_model.setCountry(oneJson.getString("@CountryStandard"));
        						successor_model.setMaterialId(oneJson.getInt("@MaterialId"));
        						 
        						succesor.add(successor_model);
        						 
        						 break;
        						 
        					case 4:
        						 
        						CrossReferenceOtherModel composition_model = new  CrossReferenceOtherModel();
        				 		 composition_model.setName(oneJson.getString("@Name"));
        				 		 composition_model.setCountry(oneJson.getString("@CountryStandard"));
        				 		 composition_model.setMaterialId(oneJson.getInt("@MaterialId"));
        				 		 
        				 		 composition.add(composition_model);
        						 
        						 
        						 break;
        						 
        					case 5:
        						 
        						CrossReferenceOtherModel implicit_model = new  CrossReferenceOtherModel();
				 				implicit_model.setName(oneJson.getString("@Name"));
				 				implicit_model.setCountry(oneJson.getString("@CountryStandard"));
				 				implicit_model.setMaterialId(oneJson.getInt("@MaterialId"));
				 				
				 				implicits.add(implicit_model);

						 
        						 
        						 break;
		 
        					case 6:
        						 
        						CrossReferenceOtherModel others_model = new  CrossReferenceOtherModel();
        						others_model.setName(oneJson.getString("@Name"));
        						others_model.setCountry(oneJson.getString("@CountryStandard"));
        						others_model.setMaterialId(oneJson.getInt("@MaterialId"));
        						 
        						others.add(others_model);
        						 
        						 break;
        						 
        						 
        					default:
        						break;
        						
        					}
        				}
    			}
				
    			else{
        			
    				JSONObject oneJson = (JSONObject)jsonCrossReferences;
    				
    				CrossReferenceAllModel crossRefallmodel = new CrossReferenceAllModel();
        			crossRefallmodel.setName(oneJson.getString("@Name"));
        			crossRefallmodel.setCountry(oneJson.getString("@CountryStandard"));
        			crossRefallmodel.setCategory(oneJson.getString("@EquivalencyCategory"));
        			crossRefallmodel.setMaterialId(oneJson.getInt("@MaterialId"));
        			crossRefallmodel.type = oneJson.getInt("@Type");
					
        			all.add(crossRefallmodel);
    				
					switch(oneJson.getInt("@Type"))
					{
					
					case 2:
						 
						 CrossReferenceOtherModel same_model = new  CrossReferenceOtherModel();
						 same_model.setName(oneJson.getString("@Name"));
						 same_model.setCountry(oneJson.getString("@CountryStandard"));
						 same_model.materialId= oneJson.getInt("@MaterialId");
						 
						 same.add(same_model);
						 break;
						 
					case 3:
						 
						CrossReferenceOtherModel successor_model = new  CrossReferenceOtherModel();
						successor_model.setName(oneJson.getString("@Name"));
						successor_model.setCountry(oneJson.getString("@CountryStandard"));
						successor_model.setMaterialId(oneJson.getInt("@MaterialId"));
						 
						succesor.add(successor_model);
						 break;
						 
					case 4:
						 
						CrossReferenceOtherModel composition_model = new  CrossReferenceOtherModel();
        				 composition_model.setName(oneJson.getString("@Name"));
        				 composition_model.setCountry(oneJson.getString("@CountryStandard"));
        				 composition_model.setMaterialId(oneJson.getInt("@MaterialId"));
        				 
        				 composition.add(composition_model);
						 
						 break;
					case 5:
						 
						CrossReferenceOtherModel implicit_model = new  CrossReferenceOtherModel();
		 				implicit_model.setName(oneJson.getString("@Name"));
		 				implicit_model.setCountry(oneJson.getString("@CountryStandard"));
		 				implicit_model.setMaterialId(oneJson.getInt("@MaterialId"));
		 				
		 				implicits.add(implicit_model);

						 
						 break;
					case 6:
						 
						CrossReferenceOtherModel others_model = new  CrossReferenceOtherModel();
						others_model.setName(oneJson.getString("@Name"));
						others_model.setCountry(oneJson.getString("@CountryStandard"));
						others_model.setMaterialId(oneJson.getInt("@MaterialId"));
						 
						others.add(others_model);
						 
						 break;
					default:
						break;
					}
        		}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		result.add(all);
		result.add(same);
		result.add(succesor);
		result.add(composition);
		result.add(others);
		result.add(implicits);
		
		return result;
	}
	
	public  ArrayList<SmartCrossListModel> getSmartCrossResults(int MaterialId, int SubgroupId, String SimilarityThreshold, String BarValue, String languageId, String country){
	    	
	    	ArrayList<SmartCrossListModel> result = new ArrayList<SmartCrossListModel>(); 
	    	ArrayList<JSONObject> JSON = null;
	    			
	    	String url = "http://api.alloydata.example:8082/tm/CrossReference/SmartCross"		
			+ "?SessionId="+Splash.SessionId
			+ "&materialId="+ MaterialId		
			+ "&subgroupId="+SubgroupId
			+ "&SimilarityThreshold="+SimilarityThreshold
			+ "&SliderMechanicalPercentage="+BarValue
			+ "&languageId="+languageId;
	    	
	    	String[] strings = new String[]{url};
	    	JSON = this.readUrlToJSON(strings);
	    	
	    		   try {
		    		   JSONObject jobject = JSON.get(0).getJSONObject("Result").getJSONObject("SimilarMaterials");
		    		   JSONArray jsonMessageArray =  jobject.getJSONArray("SimilarMaterial");
       				   int jsonMessageArrayLenght = jsonMessageArray.length();
       				
	       				for( int i = 0; i < jsonMessageArrayLenght; i++ )
	       				{
	       					JSONObject oneJson =  jsonMessageArray.getJSONObject(i);
	       					SmartCrossListModel model = new SmartCrossListModel();
	       					 
	       					if (!country.equals("--All--")){
	       						if (oneJson.getString("@CountryStandard").equals(country)){
		       						
	       	       					 model.name = oneJson.getString("@Name");
	       	       					 model.country = oneJson.getString("@CountryStandard");
	       	       					 model.subgroup = oneJson.getString("@SubgroupName");
	       	       					 model.similarity = oneJson.getString("@Similarity");
	       	       					 model.standard = oneJson.getString("@Standard");
	       	       					 model.materialId = oneJson.getInt("@MaterialId");
	       	       					 result.add(model);

	       						}	
	       					}
	       					else {
	       						
	       	       					 model.name = oneJson.getString("@Name");
	       	       					 model.country = oneJson.getString("@CountryStandard");
	       	       					 model.subgroup = oneJson.getString("@SubgroupName");
	       	       					 model.similarity = oneJson.getString("@Similarity");
	       	       					 model.standard = oneJson.getString("@Standard");
	       	       					 model.materialId = oneJson.getInt("@MaterialId");
	       	       					 result.add(model);

	       					}
			 			
	       				}				
       			} catch (JSONException e) {
       				e.printStackTrace();
       			}
	    		   
		return result;
	}
	
	public  CompositionModel getComposition(int MaterialId, int SubgroupId, String languageId){
		
			CompositionModel result = new CompositionModel();
			
	    	ArrayList<JSONObject> JSON = null;
	    			
	    	String url = "http://api.alloydata.example:8082/tm/ChemicalComposition/ChemicalComposition"		
			+ "?SessionId="+Splash.SessionId
			+ "&MaterialId="+ MaterialId		
			+ "&SubgroupId="+SubgroupId
			+ "&languageId="+languageId;
			
	    	String[] strings = new String[]{url};
	    	JSON = this.readUrlToJSON(strings);
	    	
	    	result.criterias = new ArrayList<CompositionCriteriaModel>();
	    	ArrayList<String> commentList = new ArrayList<String>();
			result.formulas = new ArrayList<CompositionFormulaModel>();;
	    	try {
								
				Object jsonCriterias = JSON.get(0).getJSONObject("Result").getJSONObject("Criterias").get("Criteria");
				
				if (jsonCriterias instanceof JSONObject){
					JSONObject oneJson = (JSONObject) jsonCriterias;
					CompositionCriteriaModel criteria = new CompositionCriteriaModel();
					criteria.criteria = oneJson.getString("@Name");
					criteria.min = oneJson.getString("@Min");
					criteria.max = oneJson.getString("@Max");
					criteria.approx = oneJson.getString("@Approx");
					criteria.comment = oneJson.getString("@Comment");
					
					result.criterias.add(criteria);
				}
				else{
					JSONArray jsonAllCriterias = (JSONArray)jsonCriterias;					
					for( int i = 0; i < jsonAllCriterias.length(); i++ )
					{
						JSONObject oneJson =  jsonAllCriterias.getJSONObject(i);

						CompositionCriteriaModel criteria = new CompositionCriteriaModel();
						criteria.criteria = oneJson.getString("@Name");
						criteria.min = oneJson.getString("@Min");
						criteria.max = oneJson.getString("@Max");
						criteria.approx = oneJson.getString("@Approx");
						criteria.comment = oneJson.getString("@Comment");
						
						result.criterias.add(criteria);
					}
				}
				
				JSONObject jsonCommentTitle = JSON.get(0).getJSONObject("Result").getJSONObject("CarbonEquivalent").getJSONObject("CarbonEquivalentComment");
				if (jsonCommentTitle instanceof JSONObject) {
					JSONObject o = (JSONObject) jsonCommentTitle;
					String commentTitle = o.getString("@Value");
					
					result.comentTitle = commentTitle;
				}				
				
				Object jsonComments = JSON.get(0).getJSONObject("Result").getJSONObject("CarbonEquivalent").getJSONObject("Comments").get("Comment");
				if (jsonComments instanceof JSONObject){
					JSONObject oneJson = (JSONObject) jsonComments;
					
					commentList.add(oneJson.getString("@Name"));
				}
				else{			
					JSONArray jsonAllComments = (JSONArray)jsonComments;					
					for( int i = 0; i < jsonAllComments.length(); i++ )
					{
						JSONObject oneJson =  jsonAllComments.getJSONObject(i);
						
						commentList.add(oneJson.getString("@Name"));
					}
				}
				
				result.comments = commentList;
				
				Object jsonFormulas = JSON.get(0).getJSONObject("Result").getJSONObject("CarbonEquivalent").getJSONObject("CarbonEquivalentFormulasContainer").getJSONObject("CarbonEquivalentFormulas").get("CarbonEquivalentFormula");
				if (jsonFormulas instanceof JSONObject){
					JSONObject oneJson = (JSONObject) jsonFormulas;
					
					CompositionFormulaModel formula = new CompositionFormulaModel();
					formula.name = oneJson.getString("@CarbonEquivalent");
					formula.formula = oneJson.getString("@Formula");
					
					result.formulas.add(formula);
				}
				else{			
					JSONArray jsonAllFormulas = (JSONArray)jsonFormulas;					
					for( int i = 0; i < jsonAllFormulas.length(); i++ )
					{
						JSONObject oneJson =  jsonAllFormulas.getJSONObject(i);
						CompositionFormulaModel formula = new CompositionFormulaModel();
						formula.name = oneJson.getString("@CarbonEquivalent");
						formula.formula = oneJson.getString("@Formula");
						
						result.formulas.add(formula);
					}
				}
				
	    	} catch (JSONException e) {
	    		
	    		/** no formula **/
	    		if (e.getMessage().equals( "No value for CarbonEquivalentFormula") )
	    		{
	    			
	    		}
	    		/** no comments **/
	    		if (e.getMessage().equals( "No value for Comment") )
	    		{
	    			
	    		}
	    		
	    		
	    				    		
				e.printStackTrace();
			}
	    	
		    		   
		return result;
	}
	
public ArrayList<SubgroupListModel> getSubgroupsForMechanical(int MaterialId, int tab, Context context) {
		
		String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
		
		String[] strings = new String[]{"http://api.alloydata.example:8082/tm/mechanicalProperties/SubgroupList"		
				+ "?SessionId="+Splash.SessionId
				+ "&MaterialId="+MaterialId		
				+ "&Tab="+tab
				+ "&languageId=" + lang};
		
		ArrayList<JSONObject> JSON = this.readUrlToJSON(strings);
		
		ArrayList<SubgroupListModel> result = new ArrayList<SubgroupListModel>();
		
        try {
			Object jsonSubgroups = JSON.get(0).getJSONObject("Result").getJSONObject("Subgroups").get("MaterialSubgroup");
			
			if (jsonSubgroups instanceof JSONObject){
				JSONObject oneJson = (JSONObject) jsonSubgroups;
				
				SubgroupListModel subgroup = new SubgroupListModel();
				subgroup.name = oneJson.getString("@Name");
				subgroup.Year = oneJson.getString("@Year");
				subgroup.description= oneJson.getString("@Description");
				subgroup.Id = oneJson.getInt("@Id");
				
				if (oneJson.getString("@Status").length() == 0){
					subgroup.status = "1";
				}
				else{
					subgroup.status = oneJson.getString("@Status");
				}
				
				result.add(subgroup);
			}
			else{			
				JSONArray jsonAllSubgroups = (JSONArray)jsonSubgroups;					
				for( int i = 0; i < jsonAllSubgroups.length(); i++ )
				{
					JSONObject oneJson =  jsonAllSubgroups.getJSONObject(i);
					SubgroupListModel subgroup = new SubgroupListModel();
					
					subgroup.name = oneJson.getString("@Name");
					subgroup.Year = oneJson.getString("@Year");
					subgroup.description= oneJson.getString("@Description");
					subgroup.Id = oneJson.getInt("@Id");
					
					if (oneJson.getString("@Status").length() == 0){
						subgroup.status = "1";
					}
					else{
						subgroup.status = oneJson.getString("@Status");
					}
					
					result.add(subgroup);
				}
			}
			
			} catch (JSONException e) {
			}
    		   
		return result;		
	}
	
	public  ArrayList<MechanicalGroupModel> getMechanicalGroups(int MaterialId, int SubgroupId, String languageId) {
		
		ArrayList<MechanicalGroupModel> result = new ArrayList<MechanicalGroupModel>();

	    	String url = "http://api.alloydata.example:8082/tm/mechanicalProperties/CheckPropertiesGroups"		
			+ "?SessionId="+Splash.SessionId
			+ "&MaterialId="+MaterialId		
			+ "&SubgroupId="+SubgroupId
			+ "&languageId=" + languageId;

	    	String[] strings = new String[]{url};
	    	ArrayList<JSONObject> JSON = this.readUrlToJSONDifferent(strings);

	    		   try {
	    			   
       				JSONArray jsonMessageArray =  JSON.get(0).getJSONArray("Result");
       				int jsonMessageArrayLenght = jsonMessageArray.length();
	    		   
	       				for( int i = 0; i < jsonMessageArrayLenght; i++ )
	       				{
	       					JSONObject oneJson =  jsonMessageArray.getJSONObject(i);
	       					MechanicalGroupModel model = new MechanicalGroupModel();
	       					
	       					model.name = oneJson.getString("Name");
	       					model.count = oneJson.getInt("TotalRecordsCount");
	       					model.hasAlternative = oneJson.getBoolean("HasStar");
	       					model.type = oneJson.getInt("Type");
	       					model.visible=true;
	       					
	       					result.add(model);
	       				}				
	       			} catch (JSONException e) {
       				e.printStackTrace();
	       			}
	    		   	    		   
		return result;
	}
	
}
