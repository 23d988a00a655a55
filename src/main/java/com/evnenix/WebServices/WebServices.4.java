package com.evnenix.WebServices;
import android.util.Log;
import com.evnenix.main.Splash;
import com.evnenix.models.MechanicalGroupModel;
import com.evnenix.models.MechanicalPropertiesConditionModel;
import com.evnenix.models.MechanicalPropertyModel;
import com.evnenix.models.MechanicalPropertyTempModel;
import com.evnenix.models.OfficialTabModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.TypicalModel;
import com.evnenix.models.WholePhysicalProperties;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {

	public ArrayList<MechanicalPropertiesConditionModel> getMechanicalPropertiesConditionsFor(final int materialId, final int subgroupId, final int group,
			final String languageId) {
		final String url = "http://api.alloy-catalog.example:8082/tm/MechanicalProperties/Conditions?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&SubgroupId="
				+ subgroupId + "&Group=" + group + "&displayUnit=1&languageId=" + languageId;
		ArrayList<JSONObject> result;

		String[] params = { url };
		result = readUrlToJSONDifferent( params );
		ArrayList<MechanicalPropertiesConditionModel> conditions = new ArrayList<MechanicalPropertiesConditionModel>();
		try {
			Object object = result.get( 0 ).get( "Result" );

			// The service returns a single object when there is one result and an array otherwise
			if( object instanceof JSONObject ) {

				JSONObject element = (JSONObject) object;
				MechanicalPropertiesConditionModel conditionModel = new MechanicalPropertiesConditionModel();
				conditionModel.name = element.getString( "Name" ).replace( "&gt;", ">" ).replace( "&lt;", "<" );
				conditionModel.id = element.getInt( "Id" );
				conditionModel.description = element.getString( "Description" );
				conditions.add( conditionModel );
			}
			else {

				JSONArray array = (JSONArray) object;

				for( int i = 0; i < array.length(); i++ ) {
					JSONObject element = (JSONObject) array.get( i );
					MechanicalPropertiesConditionModel conditionModel = new MechanicalPropertiesConditionModel();
					conditionModel.name = element.getString( "Name" ).replace( "&gt;", ">" ).replace( "&lt;", "<" );
					conditionModel.id = element.getInt( "Id" );
					conditionModel.description = element.getString( "Description" );
					conditions.add( conditionModel );
				}
			}

		} catch( Exception e ) {
			Log.d( "Error", e.toString() );
		}

		return conditions;
	}

	public ArrayList<MechanicalPropertyTempModel> getMechanicalPropertiesSelectedCondition(final int materialId, final int subgroupId, final int conditionId,
			final int group, final String languageId) {
		ArrayList<MechanicalPropertyTempModel> properties = new ArrayList<MechanicalPropertyTempModel>();
		final String url1 = "http://api.alloy-catalog.example:8082/tm/MechanicalProperties/Properties?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
				+ "&SubgroupId=" + subgroupId + "&ConditionId=" + conditionId + "&Group=" + group + "&DisplayUnit=1&languageId=" + languageId;

		ArrayList<JSONObject> propertiesJSON;

		String[] temp = { url1 };
		propertiesJSON = readUrlToJSONDifferent( temp );
		try {
			Object object1 = propertiesJSON.get( 0 ).get( "Result" );

			if( object1 instanceof JSONObject ) {

				JSONObject element = (JSONObject) object1;
				MechanicalPropertyTempModel tempModel = new MechanicalPropertyTempModel();
				tempModel.type = element.getString( "PropertyName" );

				Object test = element.get( "Properties" );
				tempModel.properties = new ArrayList<MechanicalPropertyModel>();
				if( test instanceof JSONObject ) {
					JSONObject nameAttribute1 = (JSONObject) test;

					MechanicalPropertyModel model = new MechanicalPropertyModel();
					model.aprox = nameAttribute1.getString( "Approx" );
					model.comment = nameAttribute1.getString( "Comment" );
					model.max = nameAttribute1.getString( "Max" );
					model.min = nameAttribute1.getString( "Min" );
					// Group 1 has no temperature column
					model.temperature = (group != 1) ? nameAttribute1.getString( "Temperature" ) : "";
					model.type = nameAttribute1.getString( "Type" );
					model.unit = nameAttribute1.getString( "Unit" );
					tempModel.properties.add( model );
				}
				else {
					JSONArray testArray = (JSONArray) test;
					for( int m = 0; m < testArray.length(); m++ ) {
						JSONObject nameAttribute1 = (JSONObject) testArray.get( m );

						MechanicalPropertyModel model = new MechanicalPropertyModel();
						model.aprox = nameAttribute1.getString( "Approx" );
						model.comment = nameAttribute1.getString( "Comment" );
						model.max = nameAttribute1.getString( "Max" );
						model.min = nameAttribute1.getString( "Min" );
						model.temperature = (group != 1) ? nameAttribute1.getString( "Temperature" ) : "";
						model.type = nameAttribute1.getString( "Type" );
						model.unit = nameAttribute1.getString( "Unit" );
						tempModel.properties.add( model );
					}

				}
				properties.add( tempModel );
			}
			else {

				JSONArray array = (JSONArray) object1;

				for( int j = 0; j < array.length(); j++ ) {

					JSONObject element = array.getJSONObject( j );
					MechanicalPropertyTempModel tempModel = new MechanicalPropertyTempModel();
					tempModel.type = element.getString( "PropertyName" );

					Object test = element.get( "Properties" );
					tempModel.properties = new ArrayList<MechanicalPropertyModel>();
					if( test instanceof JSONObject ) {
						JSONObject nameAttribute = (JSONObject) test;

						MechanicalPropertyModel model = new MechanicalPropertyModel();
						model.aprox = nameAttribute.getString( "Approx" );
						model.comment = nameAttribute.getString( "Comment" );
						model.max = nameAttribute.getString( "Max" );
						model.min = nameAttribute.getString( "Min" );
						model.temperature = (group != 1) ? nameAttribute.getString( "Temperature" ) : "";
						model.type = nameAttribute.getString( "Type" );
						model.unit = nameAttribute.getString( "Unit" );
						tempModel.properties.add( model );
					}
					else {
						JSONArray testArray = (JSONArray) test;
						for( int m = 0; m < testArray.length(); m++ ) {
							JSONObject nameAttribute1 = (JSONObject) testArray.get( m );

							MechanicalPropertyModel model = new MechanicalPropertyModel();
							model.aprox = nameAttribute1.getString( "Approx" );
							model.comment = nameAttribute1.getString( "Comment" );
							model.max = nameAttribute1.getString( "Max" );
							model.min = nameAttribute1.getString( "Min" );
							model.temperature = (group != 1) ? nameAttribute1.getString( "Temperature" ) : "";
							model.type = nameAttribute1.getString( "Type" );
							model.unit = nameAttribute1.getString( "Unit" );
							tempModel.properties.add( model );
						}

					}
					properties.add( tempModel );
				}
			}

		} catch( JSONException e ) {

		}
		return properties;

	}

	public MechanicalPropertiesConditionModel getMechanicalPropertiesAllowableStress(final int materialId, final int subgroupId, final int conditionId, final String languageId) {
		MechanicalPropertiesConditionModel output;
		ArrayList<MechanicalPropertyTempModel> properties = new ArrayList<MechanicalPropertyTempModel>();
		ArrayList<MechanicalPropertyTempModel> notes = new ArrayList<MechanicalPropertyTempModel>();
		final String url1 = "http://api.alloy-catalog.example:8082/tm/MechanicalProperties/AllowableStressProperties?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId
			+ "&SubgroupId=" + subgroupId + "&ConditionId=" + conditionId + "&DisplayUnit=1&languageId=" + languageId;
		ArrayList<JSONObject> propertiesJSON;
		String[] temp = { url1 };
		propertiesJSON = readUrlToJSONDifferent( temp );
		JSONArray result;
		try {
			result = propertiesJSON.get( 0 ).getJSONArray( "Results" );
			MechanicalPropertyTempModel tempModel = new MechanicalPropertyTempModel();
			for( int j = 0; j < result.length(); j++ ) {
				JSONObject nameAttribute = (JSONObject) result.get( j );
				MechanicalPropertyModel model = new MechanicalPropertyModel();
				model.temperature = nameAttribute.getString( "Temperature" );
				model.max = nameAttribute.getString( "MaxStress" );
				tempModel.properties.add( model );
			}
			properties.add( tempModel );

		} catch( JSONException e ) {
		}

		try {

			result = propertiesJSON.get( 0 ).getJSONArray( "Notes" );
			MechanicalPropertyTempModel tempModel = new MechanicalPropertyTempModel();
			for( int j = 0; j < result.length(); j++ ) {
				JSONObject nameAttribute = (JSONObject) result.get( j );
				MechanicalPropertyModel model = new MechanicalPropertyModel();
				model.comment = nameAttribute.getString( "Note" );
				model.aprox = nameAttribute.getString( "NoteName" );
				tempModel.properties.add( model );
			}
			notes.add( tempModel );

		} catch( JSONException e ) {
		}

		output = new MechanicalPropertiesConditionModel();
		output.properties = properties;
		output.notes = notes;
		return output;

	}

	public ArrayList<SimilarListModel> getMechanicalSimilar(final int materialId, final int group, final String languageId) {
		ArrayList<SimilarListModel> output = new ArrayList<SimilarListModel>();
		String url = "http://api.alloy-catalog.example:8082/tm/MechanicalProperties/SimilarMaterials?SessionId=" + Splash.SessionId + "&group=" + group + "&MaterialId=" + materialId
				+ "&languageId=" + languageId;
		ArrayList<JSONObject> list;

		String[] params = { url };
		list = readUrlToJSON( params );
		try {
			Object nameAttribute = list.get( 0 ).getJSONObject( "Result" ).getJSONObject( "SimilarMaterials" ).get( "SimilarMaterial" );

			if( nameAttribute instanceof JSONObject ) {

				JSONObject obj = (JSONObject) nameAttribute;
				SimilarListModel model = new SimilarListModel();
				model.standard = obj.getString( "@Standard" );
				model.country = obj.getString( "@Country" );
				model.name = obj.getString( "@Name" );
				model.category = obj.getString( "@EquivalencyCategory" );
				model.materialId = obj.getInt( "@MaterialId" );
				output.add( model );
			}
			else {
				JSONArray array = (JSONArray) nameAttribute;

				for( int i = 0, size = array.length(); i < size; i++ ) {
					JSONObject obj = array.getJSONObject( i );
					SimilarListModel model = new SimilarListModel();
					model.standard = obj.getString( "@Standard" );
					model.country = obj.getString( "@Country" );
					model.name = obj.getString( "@Name" );
					model.category = obj.getString( "@EquivalencyCategory" );
					model.materialId = obj.getInt( "@MaterialId" );
					output.add( model );
				}
			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}

		return output;
	}

	public void setReferencesForCondition(MechanicalPropertiesConditionModel condition, final int materialId, final int subgroupId, final int groupId) {
		String url = "http://api.alloy-catalog.example:8082/tm/MechanicalProperties/ConditionReferences?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&SubgroupId="
				+ subgroupId + "&Group=" + groupId + "&ConditionId=" + condition.id;
		ArrayList<JSONObject> result;
		String[] params = { url };
		result = readUrlToJSONDifferent( params );
		ArrayList<SelectedReferenceModel> selectedReferences = new ArrayList<SelectedReferenceModel>();
		ArrayList<SelectedReferenceModel> allReferences = new ArrayList<SelectedReferenceModel>();

		try {
			if( result.get( 0 ).getJSONArray( "selectedReferences" ).length() > 0 ) {
				Object reference = result.get( 0 ).get( "selectedReferences" );

				if( reference instanceof String ) {
					String ref = (String) reference;
					SelectedReferenceModel model = new SelectedReferenceModel();
					model.value = ref;
					model.order = 1;
					selectedReferences.add( model );
				}
				else {
					JSONArray ref = (JSONArray) reference;
					for( int i = 0, size = ref.length(); i < size; i++ ) {
						String obj = ref.getString( i );
						SelectedReferenceModel model = new SelectedReferenceModel();
						model.value = obj;
						model.order = i + 1;
						selectedReferences.add( model );
					}

				}
			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}
		try {
			if( result.get( 0 ).getJSONArray( "allReferences" ).length() > 0 ) {
				Object reference = result.get( 0 ).get( "allReferences" );

				if( reference instanceof String ) {
					String ref = (String) reference;
					SelectedReferenceModel model = new SelectedReferenceModel();
					model.value = ref;
					model.order = 1;
					allReferences.add( model );
				}
				else {
					JSONArray ref = (JSONArray) reference;
					for( int i = 0, size = ref.length(); i < size; i++ ) {
						String obj = ref.getString( i );
						SelectedReferenceModel model = new SelectedReferenceModel();
						model.value = obj;
						model.order = i + 1;
						allReferences.add( model );
					}

				}
			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}
		condition.selectedReferences = selectedReferences;
		condition.allReferences = allReferences;
	}

	public ArrayList<MechanicalGroupModel> getPhysicalGroups(final int materialId, final String languageId) {

		final ArrayList<MechanicalGroupModel> mechanicalGroups = new ArrayList<MechanicalGroupModel>();
		String[] params = { "http://api.alloy-catalog.example:8082/tm/physical/CheckPropertiesGroups?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&languageId="
				+ languageId };
		ArrayList<JSONObject> list;
		list = readUrlToJSONDifferent( params );

		try {

			JSONArray messages = list.get( 0 ).getJSONArray( "Result" );
			for( int i = 0, size = messages.length(); i < size; i++ ) {
				JSONObject nameAttribute = messages.getJSONObject( i );
				MechanicalGroupModel subgroupModel = new MechanicalGroupModel();
				subgroupModel.name = nameAttribute.getString( "Name" );
				subgroupModel.count = nameAttribute.getInt( "TotalRecordsCount" );

				subgroupModel.hasAlternative = nameAttribute.getBoolean( "HasStar" );
				subgroupModel.type = nameAttribute.getInt( "Type" );
				subgroupModel.visible = true;
				mechanicalGroups.add( subgroupModel );
			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}
		return mechanicalGroups;

	}

	public WholePhysicalProperties getPhysicalpropertiesFor(final int materialId, final String languageId, final int group) {
		WholePhysicalProperties output = new WholePhysicalProperties();
		OfficialTabModel officialTabModel = new OfficialTabModel();
		OfficialTabModel otherTabModel = new OfficialTabModel();
		ArrayList<SimilarListModel> similarList = new ArrayList<SimilarListModel>();
		ArrayList<ArrayList<TypicalModel>> typicalList = new ArrayList<ArrayList<TypicalModel>>();

		switch( group ) {
		case 1: {
			officialTabModel = getPhisicalOfficialOrOther( materialId, languageId, true );
			officialTabModel.selectedReferences = getSelectedReferencesFor( materialId, 1, 4 );
			officialTabModel.allReferences = getAllReferencesFor( materialId, 4 );
			break;
		}
		case 2: {
			otherTabModel = getPhisicalOfficialOrOther( materialId, languageId, false );
			otherTabModel.selectedReferences = getSelectedReferencesFor( materialId, 1, 4 );
			otherTabModel.allReferences = getAllReferencesFor( materialId, 4 );
			break;
		}
		case 3: {
			similarList = getSimilarPhysic( materialId, languageId );
			break;
		}
		case 4: {
			typicalList = getTypicalList( materialId, languageId );

			// Move the second entry to the end of the list
			if( typicalList.size() > 1 ) {
				ArrayList<TypicalModel> temp = typicalList.get( 1 );
				typicalList.remove( 1 );
				typicalList.add( temp );
			}

			break;
		}
		default:
			break;
		}

		output.officialTabModel = officialTabModel;
		output.otherTabModel = otherTabModel;
		output.typicalList = typicalList;
		output.similarList = similarList;
		return output;
	}

	public ArrayList<ArrayList<TypicalModel>> getTypicalList(final int materialId, final String languageId) {
		String url = "http://api.alloy-catalog.example:8082/tm/Physical/GetTypical?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&languageId=" + languageId;
		ArrayList<JSONObject> result;

		String[] params = { url };
		result = readUrlToJSON( params );

		ArrayList<ArrayList<TypicalModel>> typicalList = new ArrayList<ArrayList<TypicalModel>>();
		try {
			Object typical = result.get( 0 ).getJSONObject( "Typical" ).get( "PhysicalProperties" );
			if( typical instanceof JSONObject ) {

				ArrayList<TypicalModel> typicals = new ArrayList<TypicalModel>();
				JSONObject object = (JSONObject) typical;
				TypicalModel model = new TypicalModel();
				model.title = object.getString( "@Name" );
				String unit = object.getString( "@Unit" );

				if( unit.contains( "(" ) && unit.contains( ")" ) ) {
					model.unit = unit;
				}
				else {
					model.unit = "(" + unit + ")";
				}
				model.comment = object.getString( "@Comment" );
				model.value = object.getString( "@Value" );
				typicals.add( model );
				typicalList.add( typicals );

			}
			else {

				JSONArray array = (JSONArray) typical;
				int size = array.length();
				for( int i = 0; i < size; i++ ) {

					ArrayList<TypicalModel> typicals = new ArrayList<TypicalModel>();
					JSONObject attribute = array.getJSONObject( i ).getJSONObject( "PhysicalProperty" );
					TypicalModel model = new TypicalModel();
					model.title = attribute.getString( "@Name" );
					String unit = attribute.getString( "@Unit" );
					if( (unit.contains( "(" ) && unit.contains( ")" )) || unit.equals( "" ) ) {
						model.unit = unit;
					}
					else {
						model.unit = "(" + unit + ")";
					}
					model.comment = attribute.getString( "@Comment" );
					model.value = attribute.getString( "@Value" );
					typicals.add( model );

					typicalList.add( typicals );
				}

			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}
		if( typicalList.size() > 1 ) {
			ArrayList<TypicalModel> temp = typicalList.get( 1 );
			typicalList.remove( 1 );
			typicalList.add( temp );
		}
		return typicalList;
	}

	public ArrayList<SimilarListModel> getSimilarPhysic(final int materialId, final String languageId) {
		String url = "http://api.alloy-catalog.example:8082/tm/physical/PhysicalSimilar?SessionId=" + Splash.SessionId + "&MaterialId=" + materialId + "&languageId=" + languageId;
		ArrayList<JSONObject> result;
		String[] params = { url };
		result = readUrlToJSON( params );

		ArrayList<SimilarListModel> similarList = new ArrayList<SimilarListModel>();
		try {
			Object message = result.get( 0 ).getJSONObject( "Result" ).getJSONObject( "SimilarMaterials" ).get( "SimilarMaterial" );
			if( message instanceof JSONObject ) {
				JSONObject nameAttribute = (JSONObject) message;
				SimilarListModel similar = new SimilarListModel();
				similar.name = nameAttribute.getString( "@Name" );
				similar.country = nameAttribute.getString( "@Country" );
				similar.standard = nameAttribute.getString( "@Standard" );
				similar.category = nameAttribute.getString( "@EquivalencyCategory" );
				similar.materialId = nameAttribute.getInt( "@MaterialId" );
				similarList.add( similar );

			}
			else {
				JSONArray array = (JSONArray) message;
				int size = array.length();
				for( int i = 0; i < size; i++ ) {
					JSONObject nameAttribute = array.getJSONObject( i );
					SimilarListModel similar = new SimilarListModel();
					similar.name = nameAttribute.getString( "@Name" );
					similar.country = nameAttribute.getString( "@Country" );
					similar.standard = nameAttribute.getString( "@Standard" );
					similar.category = nameAttribute.getString( "@EquivalencyCategory" );
					similar.materialId = nameAttribute.getInt( "@MaterialId" );
					similarList.add( similar );
				}

			}

		} catch( JSONException e ) {
			e.printStackTrace();
		}
		return similarList;
	}
}
