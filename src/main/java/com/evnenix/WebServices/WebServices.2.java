package com.evnenix.WebServices;

import android.content.Context;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.Splash;
import com.evnenix.models.MaterialItemModel;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupLinkModel;
import com.evnenix.models.SubgroupListModel;
import com.evnenix.models.SubgroupMetalsItemModel;
import com.evnenix.models.SubgroupOtherInfoModel;
import com.evnenix.models.SubgroupsAndInfoModel;
import com.evnenix.models.UserType;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {
	private Context context;

	public MaterialListModel getListOfMaterials(String material,
			String standard, int pageNumber, String languageId) {
		
		MaterialListModel model = new MaterialListModel();
		ArrayList<MaterialItemModel> materialList = new ArrayList<MaterialItemModel>();
		try {
			material = URLEncoder.encode(material,"UTF-8");
			standard = URLEncoder.encode(standard,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		DataMapper dataMapper = new DataMapper(context);
		String metals = dataMapper.getTranslationFor("Metals", languageId);
		String polymers = dataMapper.getTranslationFor("Polymers", languageId);
		String ceramics = dataMapper.getTranslationFor("Ceramics", languageId);
		String composites = dataMapper.getTranslationFor("Composites",languageId);
		String fibers = dataMapper.getTranslationFor("Fibers", languageId);
		String cements = dataMapper.getTranslationFor("Cements", languageId);
		String foams = dataMapper.getTranslationFor("Foams", languageId);
		String honeycombs = dataMapper.getTranslationFor("Honeycombs",languageId);
		String wood = dataMapper.getTranslationFor("Wood", languageId);

		String url = "http://api.alloyindex.example:8082/tm/Search/UnifiedSearch?sessionid="
				+ Splash.SessionId
				+ "&Designation="
				+ material
				+ "&Standard="
				+ standard
				+ "&Page=" + pageNumber + "&LanguageId=" + languageId;
		ArrayList<JSONObject> list = readUrlToJSON(new String[] { url });

		try {
			Object obj = list.get(0).getJSONObject("Result")
					.getJSONObject("Materials").get("Material");

			if (obj instanceof JSONObject) {
				// OBJECT
				JSONObject nameAttribute = (JSONObject) obj;
				MaterialItemModel member = new MaterialItemModel();
				member.materialId = nameAttribute.getInt("@Id");
				member.materialName = nameAttribute.getString("@Name");
				member.country = nameAttribute.getString("@Country");
				member.standard = nameAttribute.getString("@Standard");
				member.MaterialTypeId = nameAttribute.getString("@Type");
				switch (member.MaterialTypeId) {
				case "1":
					member.materialTypeName = polymers;
					break;
				case "2":
					member.materialTypeName = ceramics;
					break;
				case "694":
					member.materialTypeName = composites;
					break;
				case "963":
					member.materialTypeName = fibers;
					break;
				case "1015":
					member.materialTypeName = cements;
					break;
				case "1059":
					member.materialTypeName = foams;
					break;
				case "1074":
					member.materialTypeName = honeycombs;
					break;
				case "1420":
					member.materialTypeName = wood;
					break;
				default:
					member.materialTypeName = metals;
					break;
				}

				member.lock = !UserType.canSeePlus && !member.MaterialTypeId.equals("0") ? true : false;
				materialList.add(member);

			} else {
				// ARRAY
				JSONArray nameArray = (JSONArray) obj;
				int total = nameArray.length();

				for (int i = 0; i < total; i++) {
					MaterialItemModel member = new MaterialItemModel();
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					member.materialId = nameAttribute.getInt("@Id");
					member.materialName = nameAttribute.getString("@Name");
					member.country = nameAttribute.getString("@Country");
					member.standard = nameAttribute.getString("@Standard");
					member.MaterialTypeId = nameAttribute.getString("@Type");
					switch (member.MaterialTypeId) {
					case "1":
						member.materialTypeName = polymers;
						break;
					case "2":
						member.materialTypeName = ceramics;
						break;
					case "694":
						member.materialTypeName = composites;
						break;
					case "963":
						member.materialTypeName = fibers;
						break;
					case "1015":
						member.materialTypeName = cements;
						break;
					case "1059":
						member.materialTypeName = foams;
						break;
					case "1074":
						member.materialTypeName = honeycombs;
						break;
					case "1420":
						member.materialTypeName = wood;
						break;
					default:
						member.materialTypeName = metals;
						break;
					}

					member.lock = !UserType.canSeePlus && !member.MaterialTypeId.equals("0") ? true
							: false;
					materialList.add(member);
				}
			}
			model.setMaterialList(materialList);
			model.setTotalItems(Double.parseDouble(list.get(0)
					.getJSONObject("Result")
					.getString("@TotalNumberOfRecords")));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return model;
	}
	
	public MaterialListModel getListOfMaterialsAdvancedSearch(
			int pageNumber, String languageId, String form) {
		MaterialListModel model = new MaterialListModel();
		ArrayList<MaterialItemModel> materialList = new ArrayList<MaterialItemModel>();
		String url = "http://api.alloyindex.example:8082/tm/AdvancedSearch/Search?sessionid="
				+ Splash.SessionId
				+ "&Page=" + pageNumber + "&LanguageId=" + languageId;
		ArrayList<JSONObject> list = readUrlToJSONAdvancedSearch(new String[] { url }, "\"" + form + "\"");

		try {
			Object obj = list.get(0).getJSONObject("Result")
					.getJSONObject("Materials").get("Material");

			if (obj instanceof JSONObject) {
				// OBJECT
				JSONObject nameAttribute = (JSONObject) obj;
				MaterialItemModel member = new MaterialItemModel();
				member.materialId = nameAttribute.getInt("Id");
				member.materialName = nameAttribute.getString("Name");
				member.country = nameAttribute.getString("Country");
				member.standard = nameAttribute.getString("Standard");
				member.MaterialTypeId = nameAttribute.getString("Type");
				member.materialTypeName = nameAttribute.getString("TypeName");

				materialList.add(member);

			} else {
				// ARRAY
				JSONArray nameArray = (JSONArray) obj;
				int total = nameArray.length();

				for (int i = 0; i < total; i++) {
					MaterialItemModel member = new MaterialItemModel();
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					member.materialId = nameAttribute.getInt("Id");
					member.materialName = nameAttribute.getString("Name");
					member.country = nameAttribute.getString("Country");
					member.standard = nameAttribute.getString("Standard");
					member.MaterialTypeId = nameAttribute.getString("Type");
					member.materialTypeName = nameAttribute.getString("TypeName");
					materialList.add(member);
				}
			}
			model.setMaterialList(materialList);
			model.setTotalItems(Double.parseDouble(list.get(0)
					.getJSONObject("Result")
					.getString("TotalNumberOfRecords")));
			model.overload = list.get(0).getJSONObject("Result").getBoolean("Overload");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return model;
	}
	
	public ArrayList<PolyPLUSBasicModel> getListOfGroups(String languageId) {
		ArrayList<PolyPLUSBasicModel> allValues = new ArrayList<PolyPLUSBasicModel>();
		String url = "http://api.alloyindex.example:8082/tm/AdvancedSearch/GroupOfMaterials?"
				+ "SessionId="
				+ Splash.SessionId
				+ "&languageId=" + languageId;
		ArrayList<JSONObject> list = readUrlToJSONDifferent(new String[] { url });

		try {
			JSONArray array = list.get(0).getJSONArray("Result");
			int total = array.length();

			for (int i = 0; i < total; i++) {
				PolyPLUSBasicModel model = new PolyPLUSBasicModel();
				JSONObject nameAttribute = array.getJSONObject(i);
				model.name = nameAttribute.getString("filterName");
				model.subId = nameAttribute.getInt("filterId");
				model.Id = nameAttribute.getInt("filterSubId");
				model.value = nameAttribute.getString("Id");
				allValues.add(model);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return allValues;
	}
	
	public ArrayList<PolyPLUSBasicModel> getListOfHardness(String languageId) {
		ArrayList<PolyPLUSBasicModel> allValues = new ArrayList<PolyPLUSBasicModel>();
		String url = "http://api.alloyindex.example:8082/tm/AdvancedSearch/Hardness?"
				+ "SessionId="
				+ Splash.SessionId
				+ "&languageId=" + languageId;
		ArrayList<JSONObject> list = readUrlToJSONDifferent(new String[] { url });

		try {
			JSONArray array = list.get(0).getJSONArray("Result");
			int total = array.length();

			for (int i = 0; i < total; i++) {
				PolyPLUSBasicModel model = new PolyPLUSBasicModel();
				JSONObject nameAttribute = array.getJSONObject(i);
				model.name = nameAttribute.getString("filterName");
				model.subId = nameAttribute.getInt("filterId");
				model.Id = nameAttribute.getInt("filterSubId");
				model.value = nameAttribute.getString("Id");
				allValues.add(model);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return allValues;
	}

	public SubgroupsAndInfoModel getSubgroupsAndInfo(int materialId,
			String materialName, String standard, String languageId) {

		SubgroupsAndInfoModel output = new SubgroupsAndInfoModel();
		ArrayList<SubgroupMetalsItemModel> subgroupDetailsList = new ArrayList<SubgroupMetalsItemModel>();

		try {
			materialName = URLEncoder.encode(materialName,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url1 = "http://api.alloyindex.example:8082/tm/search/MaterialInfo?SessionId="
				+ Splash.SessionId
				+ "&MaterialId="
				+ materialId
				+ "&material="
				+ materialName
				+ "&standard=" + standard + "&languageId=" + languageId;

		String url2 = "http://api.alloyindex.example:8082/tm/search/SubgroupList?SessionId="
				+ Splash.SessionId
				+ "&MaterialId="
				+ materialId
				+ "&languageId="
				+ languageId;

		ArrayList<JSONObject> result = readUrlToJSON(new String[] { url1, url2 });

		SubgroupHeaderModel model = new SubgroupHeaderModel();
		ArrayList<SubgroupListModel> subgroupList = new ArrayList<SubgroupListModel>();

		try {
			JSONObject materialInfo = result.get(0)
					.getJSONObject("Result").getJSONObject("MaterialInfo");

			JSONObject header = materialInfo.getJSONObject("Header");

			model.materialName = header.getString("@Value");
			ArrayList<SubgroupLinkModel> linkList = new ArrayList<SubgroupLinkModel>();
			if (!materialInfo.getJSONObject("Links").getString("@Header")
					.equals("")) {
				model.linkHeaderName = materialInfo
						.getJSONObject("Links").getString("@Header");
				Object obj = materialInfo.getJSONObject("Links").get("Link");
				if (obj instanceof JSONObject) {
					// OBJECT
					JSONObject nameAttribute = (JSONObject) obj;
					SubgroupLinkModel linkModel = new SubgroupLinkModel();
					linkModel.materialName = nameAttribute
							.getString("@Material");
					linkModel.materialId = Integer.parseInt(nameAttribute
							.getString("@MaterialId"));

					linkList.add(linkModel);

				} else {
					// ARRAY
					JSONArray nameArray = (JSONArray) obj;
					int total = nameArray.length();

					for (int i = 0; i < total; i++) {
						SubgroupLinkModel linkModel = new SubgroupLinkModel();
						JSONObject nameAttribute = nameArray.getJSONObject(i);
						linkModel.materialName = nameAttribute
								.getString("@Material");
						linkModel.materialId = Integer
								.parseInt(nameAttribute.getString("@MaterialId"));

						linkList.add(linkModel);
					}
				}
			}

			Object obj2 = materialInfo.getJSONObject("OtherInfo").get(
					"OtherInfoItem");
			ArrayList<SubgroupOtherInfoModel> otherInfoList = new ArrayList<SubgroupOtherInfoModel>();
			if (obj2 instanceof JSONObject) {
				// OBJECT
				JSONObject nameAttribute = (JSONObject) obj2;
				SubgroupOtherInfoModel infoModel = new SubgroupOtherInfoModel();
				infoModel.standardName = nameAttribute.getString("@Header");
				infoModel.standardValue = nameAttribute.getString("@Value");
				otherInfoList.add(infoModel);

			} else {
				// ARRAY
				JSONArray nameArray = (JSONArray) obj2;
				int total = nameArray.length();

				for (int i = 0; i < total; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SubgroupOtherInfoModel infoModel = new SubgroupOtherInfoModel();
					infoModel.standardName = nameAttribute.getString("@Header");
					infoModel.standardValue = nameAttribute.getString("@Value");

					otherInfoList.add(infoModel);
				}
			}

			Object obj3 = result
					.get(1).getJSONObject("Result")
					.getJSONObject("Subgroups").get("MaterialSubgroup");
			if (obj3 instanceof JSONObject) {
				// OBJECT
				JSONObject nameAttribute = (JSONObject) obj3;
				SubgroupListModel subgroupModel = new SubgroupListModel();
				subgroupModel.name = nameAttribute.getString("@Name");
				subgroupModel.Year = nameAttribute.getString("@Year");
				subgroupModel.description = nameAttribute
						.getString("@Description");
				if (nameAttribute.getString("@Status").length() == 0) {
					subgroupModel.status = "1";
				} else {
					subgroupModel.status = nameAttribute.getString("@Status");
				}
				subgroupList.add(subgroupModel);

			} else {
				// ARRAY
				JSONArray nameArray = (JSONArray) obj3;
				int total = nameArray.length();

				for (int i = 0; i < total; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);
					SubgroupListModel subgroupModel = new SubgroupListModel();
					subgroupModel.name = nameAttribute.getString("@Name");
					subgroupModel.Year = nameAttribute.getString("@Year");
					subgroupModel.description = nameAttribute
							.getString("@Description");
					if (nameAttribute.getString("@Status").length() == 0) {
						subgroupModel.status = "1";
					} else {
						subgroupModel.status = nameAttribute
								.getString("@Status");
					}
					subgroupList.add(subgroupModel);
				}
			}

			subgroupDetailsList = new ArrayList<SubgroupMetalsItemModel>();
			Object obj4 = result
					.get(1).getJSONObject("Result")
					.getJSONObject("Subgroups").get("MaterialSubgroup");
			if (obj4 instanceof JSONObject) {
				// OBJECT
				JSONObject nameAttribute = (JSONObject) obj4;

				SubgroupMetalsItemModel metalsModel = PopulateModel(nameAttribute);

				subgroupDetailsList.add(metalsModel);
			} else {
				// ARRAY
				JSONArray nameArray = (JSONArray) obj4;
				int total = nameArray.length();

				for (int i = 0; i < total; i++) {
					JSONObject nameAttribute = nameArray.getJSONObject(i);

					SubgroupMetalsItemModel metalsModel = PopulateModel(nameAttribute);
					subgroupDetailsList.add(metalsModel);
				}
			}

			model.links = linkList;
			model.otherInfo = otherInfoList;

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		output.subgroupDetailsList = subgroupDetailsList;
		output.model = model;
		output.subgroupList = subgroupList;
		return output;
	}

	public SubgroupMetalsItemModel PopulateModel(JSONObject nameAttribute) {
		SubgroupMetalsItemModel model = new SubgroupMetalsItemModel();
		try {
			model.SubgroupId = nameAttribute.getInt("@Id");
			model.CrossReferenceHasAlternative = nameAttribute
					.getString("@CrossReferenceHasAlternative");
			model.CrossReferenceHasDirect = nameAttribute
					.getString("@CrossReferenceHasDirect");
			model.ChemicalCompositionHasDirect = nameAttribute
					.getString("@ChemicalCompositionHasDirect");
			model.MechanicalHasAlternative = nameAttribute
					.getString("@MechanicalHasAlternative");
			model.MechanicalHasDirect = nameAttribute
					.getString("@MechanicalHasDirect");

			model.HeatTreatHasDirect = nameAttribute
					.getString("@HeatTreatHasDirect");
			model.HeatTreatHasAlternative = nameAttribute
					.getString("@HeatTreatHasAlternative");

			model.MetallographyHasAlternative = nameAttribute
					.getString("@MetallographyHasAlternative");
			model.MetallographyHasDirect = nameAttribute
					.getString("@MetallographyHasDirect");

			model.CorrosionHasAlternative = nameAttribute
					.getString("@CorrosionHasAlternative");
			model.CorrosionHasDirect = nameAttribute
					.getString("@CorrosionHasDirect");

			model.MachinabilityHasAlternative = nameAttribute
					.getString("@MachinabilityHasAlternative");
			model.MachinabilityHasDirect = nameAttribute
					.getString("@MachinabilityHasDirect");

			model.DirectSuppliersHasDirect = nameAttribute
					.getString("@DirectSuppliersHasDirect");

			model.DirectSuppliersHasAlternative = nameAttribute
					.getString("@PhysicalHasAlternative");

			model.PyhsicalHasAlternative = nameAttribute
					.getString("@PhysicalHasAlternative");

			model.PyhsicalHasDirect = nameAttribute
					.getString("@PhysicalHasDirect");

			model.FormabilityHasAlternative = nameAttribute
					.getString("@FlowStressFlowStrainHasAlternative");

			model.FormabilityHasDirect = nameAttribute
					.getString("@FlowStressFlowStrainHasDirect");

			model.FatigueHasAlternative = nameAttribute
					.getString("@FatigueHasAlternative");

			model.FatigueHasDirect = nameAttribute
					.getString("@FatigueHasDirect");

			model.FractureHasAlternative = nameAttribute
					.getString("@FractureHasAlternative");

			model.FractureHasDirect = nameAttribute
					.getString("@FractureHasDirect");

			model.CreepHasAlternative = nameAttribute
					.getString("@CreepHasAlternative");

			model.CreepHasDirect = nameAttribute.getString("@CreepHasDirect");

			model.AltSuppliersHasDirect = nameAttribute
					.getString("@AltSuppliersHasDirect");

			model.StressStrainHasAlternative = nameAttribute
					.getString("@StressStrainHasAlternative");

			model.StressStrainHasDirect = nameAttribute
					.getString("@StressStrainHasDirect");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return model;
	}
}
