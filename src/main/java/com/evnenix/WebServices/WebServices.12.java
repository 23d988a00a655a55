package com.evnenix.WebServices;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.Splash;
import com.evnenix.models.ConditionModel;
import com.evnenix.models.FatiguePropertyModel;
import com.evnenix.models.FractionConditionModel;
import com.evnenix.models.FractureMechanicsDetailsModel;
import com.evnenix.models.HeatTreatmentModel;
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

/**
 * Web service calls.
 * 
 */
public class WebServices {

	/**
	 * @param materialId
	 * @param lang
	 * @return List of fracture mechanics conditions
	 */
	public ArrayList<FractionConditionModel> getFractureMechanicsConditions(
			int materialId, String lang) {
		ArrayList<FractionConditionModel> output = new ArrayList<FractionConditionModel>();
		String url = "http://api.alloydata.example:8082/tm/FractureMechanics/Conditions?SessionId="
				+ Splash.SessionId + "&MaterialId=" + materialId
				+ "&languageId=" + lang;
		String[] params = new String[] { url };
		ArrayList<JSONObject> list = readUrlToJSON(params);

		try {
			Object conditions = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureConditions")
					.get("FractureCondition");
			if (conditions instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) conditions;
				FractionConditionModel model = new FractionConditionModel();
				model.conditionId = nameAttribute.getString("@ConditionId");
				model.description = nameAttribute.getString("@Description");
				model.description = model.description.replace("&gt;", ">");
				model.description = model.description.replace("&lt;", "<");
				model.conditionExperiment = nameAttribute.getString(
						"@Condition_Experiment").replace("<b>", "");
				model.conditionExperiment = model.conditionExperiment.replace(
						"</b>", "");
				model.conditionExperiment = model.conditionExperiment.replace(
						"&gt;", ">");
				model.conditionExperiment = model.conditionExperiment.replace(
						"&lt;", "<");
				model.conditionExperiment = model.conditionExperiment.replace(
						"<br />", "\n");
				model.conditionProduct = nameAttribute
						.getString("@Condition_Product");
				model.conditionProduct = model.conditionProduct.replace("&gt;",
						">");
				model.conditionProduct = model.conditionProduct.replace("&lt;",
						"<");
				model.specimen = nameAttribute.getString("@Condition_Specimen")
						.replace("<b>", "");
				model.specimen = model.specimen.replace("</b>", "");
				model.specimen = model.specimen.replace("&gt;", ">");
				model.specimen = model.specimen.replace("&lt;", "<");
				model.specimen = model.specimen.replace("<br />", "\n");

				model.formId = nameAttribute.getString("@FormId");
				model.heatTreatmentId = nameAttribute
						.getString("@HeatTreatmentId");
				model.specimentId = nameAttribute.getString("@SpecimenId");
				model.directionId = nameAttribute.getString("@DirectionId");
				model.loadingConditionId = nameAttribute
						.getString("@LoadingConditionId");
				model.stressRatioId = nameAttribute.getString("@StressRatioId");
				output.add(model);
			} else {
				JSONArray nameArray = (JSONArray) conditions;
				int count = nameArray.length();
				for (int index = 0; index < count; index++) {
					JSONObject nameAttribute = nameArray.getJSONObject(index);
					FractionConditionModel model = new FractionConditionModel();
					model.conditionId = nameAttribute.getString("@ConditionId");
					model.description = nameAttribute.getString("@Description");
					model.description = model.description.replace("&gt;", ">");
					model.description = model.description.replace("&lt;", "<");
					model.conditionExperiment = nameAttribute.getString(
							"@Condition_Experiment").replace("<b>", "");
					model.conditionExperiment = model.conditionExperiment
							.replace("</b>", "");
					model.conditionExperiment = model.conditionExperiment
							.replace("&gt;", ">");
					model.conditionExperiment = model.conditionExperiment
							.replace("&lt;", "<");
					model.conditionExperiment = model.conditionExperiment
							.replace("<br />", "\n");
					model.conditionProduct = nameAttribute
							.getString("@Condition_Product");
					model.conditionProduct = model.conditionProduct.replace(
							"&gt;", ">");
					model.conditionProduct = model.conditionProduct.replace(
							"&lt;", "<");
					model.specimen = nameAttribute.getString(
							"@Condition_Specimen").replace("<b>", "");
					model.specimen = model.specimen.replace("</b>", "");
					model.specimen = model.specimen.replace("&gt;", ">");
					model.specimen = model.specimen.replace("&lt;", "<");
					model.specimen = model.specimen.replace("<br />", "\n");

					model.formId = nameAttribute.getString("@FormId");
					model.heatTreatmentId = nameAttribute
							.getString("@HeatTreatmentId");
					model.specimentId = nameAttribute.getString("@SpecimenId");
					model.directionId = nameAttribute.getString("@DirectionId");
					model.loadingConditionId = nameAttribute
							.getString("@LoadingConditionId");
					model.stressRatioId = nameAttribute
							.getString("@StressRatioId");
					output.add(model);
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return output;
	}

	/**
	 * @param materialId
	 * @param lang
	 * @return List of fracture mechanics filters the user can select
	 */
	public ArrayList<ArrayList<SearchFiltersModel>> getFracturemechanicsFilters(
			int materialId, String lang) {
		ArrayList<ArrayList<SearchFiltersModel>> output = new ArrayList<ArrayList<SearchFiltersModel>>();
		ArrayList<SearchFiltersModel> heatTreatmentList = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> forms = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> tempuratures = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> specification = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> direction = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> loading = new ArrayList<SearchFiltersModel>();
		ArrayList<SearchFiltersModel> stressRatio = new ArrayList<SearchFiltersModel>();

		String url = "http://api.alloydata.example:8082/tm/FractureMechanics/ConditionsFilters?SessionId="
				+ Splash.SessionId + "&MaterialId=" + materialId + "&languageId=" + lang;
		String[] params = new String[] { url };
		ArrayList<JSONObject> list = readUrlToJSON(params);
		try {
			Object heatTreatment = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("HeatTreatments").get("HeatTreatment");
			if (heatTreatment instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) heatTreatment;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				heatTreatmentList.add(model);
			} else {
				JSONArray nameArray = (JSONArray) heatTreatment;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					heatTreatmentList.add(model);
				}
			}

			Object forms_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch").getJSONObject("Forms")
					.get("Form");
			if (forms_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) forms_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				forms.add(model);
			} else {
				JSONArray nameArray = (JSONArray) forms_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					forms.add(model);
				}
			}
			Object temp_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("Temperatures").get("Temperature");
			if (temp_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) temp_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				tempuratures.add(model);
			} else {
				JSONArray nameArray = (JSONArray) temp_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					tempuratures.add(model);
				}
			}
			Object spec_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("Specimens").get("Specimen");
			if (spec_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) spec_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				specification.add(model);
			} else {
				JSONArray nameArray = (JSONArray) spec_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					specification.add(model);
				}
			}
			Object dir_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("Directions").get("Direction");
			if (dir_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) dir_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				direction.add(model);
			} else {
				JSONArray nameArray = (JSONArray) dir_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					direction.add(model);
				}
			}
			Object load_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("LoadingConditions")
					.get("LoadingCondition");
			if (load_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) load_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				loading.add(model);
			} else {
				JSONArray nameArray = (JSONArray) load_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					loading.add(model);
				}
			}
			Object stress_obj = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureDataSearch")
					.getJSONObject("StressRatios").get("StressRatio");
			if (stress_obj instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) stress_obj;
				SearchFiltersModel model = new SearchFiltersModel();
				model.id = nameAttribute.getString("@Id");
				model.value = nameAttribute.getString("@Value");
				stressRatio.add(model);
			} else {
				JSONArray nameArray = (JSONArray) stress_obj;
				int count = nameArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SearchFiltersModel model = new SearchFiltersModel();
					model.id = nameAttribute.getString("@Id");
					model.value = nameAttribute.getString("@Value");
					stressRatio.add(model);
				}
			}

		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		output.add(heatTreatmentList);
		output.add(forms);
		output.add(tempuratures);
		output.add(specification);
		output.add(direction);
		output.add(loading);
		output.add(stressRatio);
		return output;
	}

	/**
	 * @param materialId
	 * @param conditionId
	 * @param ctx
	 * @return Properties of the fracture selected
	 */
	public FractureMechanicsDetailsModel getFractureMechanicsDetails(
			int materialId, String conditionId, Context ctx) {
		FractureMechanicsDetailsModel detailsModel = new FractureMechanicsDetailsModel();
		detailsModel.properties = new ArrayList<FatiguePropertyModel>();
		String[] fatique_property_name = null;
		String[] fatique_property_id = null;
		DataMapper dataMapper = new DataMapper(ctx);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
	
		String lang = sharedPreferences.getString("Language", "en");

		String url = "http://api.alloydata.example:8082/tm/FractureMechanics/ConditionDetails?SessionId="
				+ Splash.SessionId
				+ "&MaterialId="
				+ materialId
				+ "&ConditionId="
				+ conditionId + "&displayunit=1&languageId="+lang;
				
		fatique_property_id = new String[] { "@Direction", "@Kc", "@Kc_comment",
				"@Kth1", "@Kth2", "@Kic", "@ParisConstantC",
				"@ParisConstantCExp", "@ParisConstantN",
				"@ParisConstantNExp", "@R", "@Temperature" };

		String direction = dataMapper.getTranslationFor("Direction",lang);
		String ParisConstantc	=	dataMapper.getTranslationFor("Paris Constant c",lang);
		String ParisConstantn	=	dataMapper.getTranslationFor("Paris Constant n",lang);
		String ParisConstantCExp	=	dataMapper.getTranslationFor("Paris Constant c",lang) + "exp";
		String ParisConstantNExp	=	dataMapper.getTranslationFor("Paris Constant n",lang) + "exp";
		String temperaturelbl	=	dataMapper.getTranslationFor("Temperature",lang);
		
		fatique_property_name = new String[] { direction,
				"Kc (MPa \u221A" + "m)", "Kc comment", "Kth1", "Kth2",
				"Kic (MPa \u221A" + "m)",
				ParisConstantc,
				ParisConstantCExp, ParisConstantn,
				ParisConstantNExp, "R", temperaturelbl +" (\u00B0C)" };
	
		String[] params = new String[] { url };
		ArrayList<JSONObject> list = readUrlToJSON(params);
		try {
			JSONObject details = list.get(0).getJSONObject("Result")
					.getJSONObject("FractureConditionDetails");
			detailsModel.monotonic = details.getString("@Monotonic");
			detailsModel.comment = details.getString("@Comment");
			Object prop = details.get("FractureProperty");
			JSONObject nameAttribute = (JSONObject) prop;
			for (int i = 0; i < fatique_property_id.length; i++) {
				FatiguePropertyModel p = new FatiguePropertyModel();
				p.value = nameAttribute.getString(fatique_property_id[i]);
				p.name = fatique_property_name[i];
				detailsModel.properties.add(p);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detailsModel;

	}

	/**
	 * @param materialId
	 * @param conditionId
	 * @return Model holding the diagram image and its url, or null if the
	 *         image could not be loaded
	 */
	public HeatTreatmentModel getFractureMechanicsGraph(int materialId,
			String conditionId) {
		Bitmap bitmap = null;
		String url = "http://api.alloydata.example:8082/tm/FractureMechanics/Diagram?SessionId="
				+ Splash.SessionId
				+ "&MaterialId="
				+ materialId + "&ConditionId=" + conditionId;

		InputStream is;
		try {

			is = (InputStream) new URL(url).getContent();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		HeatTreatmentModel heatModel = new HeatTreatmentModel();
		heatModel.image = bitmap;
		heatModel.Url = url;
		if (bitmap == null) {
			heatModel = null;
		} 
		return heatModel;
	}

	/**
	 * @param materialId
	 * @param lang
	 * @return List of similar materials
	 */
	public ArrayList<SimilarListModel> getCreepDataSimilar(int materialId,String lang) {
		ArrayList<SimilarListModel> output = new ArrayList<SimilarListModel>();
		String url = "http://api.alloydata.example:8082/tm/CreepData/SimilarMaterials?SessionId="
				+ Splash.SessionId + "&MaterialId=" + materialId +  "&languageId=" + lang;
		String[] params = new String[] { url };
		ArrayList<JSONObject> list = readUrlToJSON(params);
		try {
			Object materials = list.get(0).getJSONObject("Result")
					.getJSONObject("SimilarMaterials").get("SimilarMaterial");
			if (materials instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) materials;
				SimilarListModel model = new SimilarListModel();
				model.name = nameAttribute.getString("@Name");
				model.standard = nameAttribute.getString("@Standard");
				model.country = nameAttribute.getString("@Country");
				model.category = nameAttribute.getString("@EquivalencyCategory");
				model.materialId = nameAttribute.getInt("@MaterialId");
			 
				output.add(model);
			} else {
				JSONArray nameArray = (JSONArray) materials;
				int count = nameArray.length();
				for (int index = 0; index < count; index++) {
					JSONObject nameAttribute = nameArray.getJSONObject(index);
					SimilarListModel model = new SimilarListModel();
					model.name = nameAttribute.getString("@Name");
					model.standard = nameAttribute.getString("@Standard");
					model.country = nameAttribute.getString("@Country");
					model.category = nameAttribute
							.getString("@EquivalencyCategory");
					model.materialId = nameAttribute.getInt("@MaterialId");
					
					output.add(model);
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return output;
	}

	/**
	 * @param materialId
	 * @param lang
	 * @return List of creep data conditions
	 */
	public ArrayList getCreepDataConditions(int materialId, String lang) {
		ArrayList output = new ArrayList();
		String url = "http://api.alloydata.example:8082/tm/CreepData/Conditions?SessionId="
				+ Splash.SessionId + "&MaterialId=" + materialId +  "&languageId=" + lang;
		String[] params = new String[] { url };
		ArrayList<JSONObject> list = readUrlToJSON(params);
		try {
			Object condiions = list.get(0).getJSONObject("Result")
					.getJSONObject("Conditions").get("Condition");
			if (condiions instanceof JSONObject) {
				JSONObject nameAttribute = (JSONObject) condiions;
				ConditionModel model = new ConditionModel();
				model.ConditionId = nameAttribute.getString("@ConditionId");
				model.Name = nameAttribute.getString("@Name");
				output.add(model);
			} else {
				JSONArray nameArray = (JSONArray) condiions;
				int count = nameArray.length();
				for (int index = 0; index < count; index++) {
					JSONObject nameAttribute = nameArray.getJSONObject(index);
					ConditionModel model = new ConditionModel();

					model.ConditionId = nameAttribute.getString("@ConditionId");
					model.Name = nameAttribute.getString("@Name");
					output.add(model);
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return output;
	}

}
