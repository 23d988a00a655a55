/*
 * Shows the property groups of one material as a list and, when a row is tapped, loads that
 * group's data on a background task and opens the matching detail fragment. firstAppearance reads
 * the arguments, attaches the click handler and calls populateView. populateView builds the row
 * texts and fills mechanicalGroupsControl, which the click handler indexes by row position.
 * updateAcordingToLanguage fetches the groups again from the service chosen by typeOfController
 * and then calls populateView. typeOfController decides which services are called, what is loaded
 * on a tap and which fragment is opened.
 */
package com.evnenix.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.ArrayStringAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.MechanicalGroupModel;
import com.evnenix.models.MechanicalPropertiesConditionModel;
import com.evnenix.models.MultiPointDataModel;
import com.evnenix.models.MultipointDiagramCollection;
import com.evnenix.models.PhysicalMagneticModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.WholePhysicalProperties;

import java.util.ArrayList;

public class MechanicalPropertiesFragment extends CustomFragment {
	/**
	 * Passed to every web service call and handed on to each detail fragment.
	 */
	int materialId;
	int subgroupId;
	ListView listView;
	/**
	 * All groups as received, including invisible ones; replaced whenever updateAcordingToLanguage
	 * fetches them again.
	 */
	ArrayList<MechanicalGroupModel> mechanicalGroups;
	/**
	 * Only the visible groups, in the same order as the list rows, so a row position maps straight
	 * to its group.
	 */
	ArrayList<MechanicalGroupModel> mechanicalGroupsControl;
	/**
	 * Written by the click task's background thread for the Physical type and read in its
	 * onPostExecute.
	 */
	WholePhysicalProperties wholePhysicalProperties;
	TypeOfController typeOfController;
	TextView title;
	LinearLayout materialInfo;
	/**
	 * When present, the material info panel is shown and the group at index 2 is dropped.
	 */
	SimilarListModel material;
	int materialIdHost;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_mechanical_properties_fragment, container, false);
		listView = (ListView) rootView.findViewById(R.id.mechanicalPropertiesList);
		title = (TextView) rootView.findViewById(R.id.title);
		materialInfo = (LinearLayout) rootView.findViewById(R.id.materialInfo);
		Bundle extras = getArguments();
		// Bundle.getInt returns 0 when a key is missing, so absent ids reach the services as 0.
		materialId = extras.getInt("materialId");
		subgroupId = extras.getInt("subgroupId");
		mechanicalGroups = extras.getParcelableArrayList("groups");
		material = extras.getParcelable("material");
		materialIdHost = extras.getInt("materialIdHost");

		if (material != null) {
			// Removing by index needs at least three groups, otherwise remove(2) throws
			// IndexOutOfBoundsException.
			mechanicalGroups.remove(2);
		}
		
		
		// populateView switches on this value, so the arguments must carry it.
		typeOfController = (TypeOfController) extras.get("typeOfController");
		// Both PLUS types get a green list background; the other types keep the layout's
		// background.
		if (typeOfController == TypeOfController.MechanicalPLUS || typeOfController == TypeOfController.PhysicalPLUS) {
			listView.setBackgroundColor(Color.parseColor("#D5EFC5"));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Each tap builds a new task, and its fields carry the results from
				// backgroundThread to onPostExecute.
				DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
					MechanicalGroupModel element;
					ArrayList<MechanicalPropertiesConditionModel> conditions;
					MechanicalPropertiesConditionModel selectedCondition;
					ArrayList<SimilarListModel> similars;
					ArrayList<FatiguePoint> comments;
					PhysicalMagneticModel magneticModel;
					
					{
						element = mechanicalGroupsControl.get(position);
						// Starts empty so that a Physical page with no conditions still passes a
						// list to the next fragment.
						comments = new ArrayList<FatiguePoint>();
					}
					@Override
					protected Void backgroundThread(Void... voids)
							throws Exception {
						WebServices webServices = new WebServices(getActivity());
						webServicesPLUS webServicesPlus = new webServicesPLUS(getActivity());
						// A zero count means the group has no own data, so similar materials are
						// loaded instead of conditions. A physical page is loaded whatever its count.
						if (element.count != 0 || typeOfController == TypeOfController.Physical) {
							// The MechanicalPLUS and PhysicalPLUS branches use webServicesPLUS and
							// differ only in which conditions they fetch.
							if(typeOfController == TypeOfController.MechanicalPLUS) {
								conditions = webServicesPlus.getMechanicalPropertiesConditionsFor(materialId, 
										subgroupId, element.type, getActivity());
								// Only a single condition is preselected and has its diagrams
								// loaded; with several, the choice is left to the next screen and
								// nothing more is fetched here.
								if(conditions.size()== 1){
									selectedCondition = conditions.get(0);
									if(selectedCondition.multiPointData.size()>0){
										for(MultipointDiagramCollection dc : selectedCondition.multiPointData){
											for(MultiPointDataModel md: dc.diagrams){
												// Diagrams are fetched one request at a time, so a
												// condition with three collections of two diagrams
												// makes six sequential calls.
												md.diagram = webServicesPlus.getMultiPoindDiagram(materialId, selectedCondition.diagId, md.diagramType, languageId,selectedCondition.heatTreatmentId);
											}
										}
									}
								}
							}else if (typeOfController == TypeOfController.PhysicalPLUS) {
								conditions = webServicesPlus.getPhysicalPropertiesConditionsFor(materialId, 
										subgroupId, element.type, getActivity());
								if(conditions.size()== 1){
									selectedCondition = conditions.get(0);
									if(selectedCondition.multiPointData.size()>0){
										for(MultipointDiagramCollection dc : selectedCondition.multiPointData){
											for(MultiPointDataModel md: dc.diagrams){
												md.diagram = webServicesPlus.getMultiPoindDiagram(materialId, selectedCondition.diagId, md.diagramType, languageId,selectedCondition.heatTreatmentId);
											}
										}
									}
								}
							}else if (typeOfController == TypeOfController.Physical) {
								// The page type chooses the tab: type 1 reads the official tab and
								// fetches magnetic data with true, type 2 reads the other tab with
								// false, and any other type loads only the whole properties.
								wholePhysicalProperties = webServices.getPhysicalpropertiesFor(materialId, languageId, element.type);
								switch (element.type) {
								case 1:
									if(wholePhysicalProperties.officialTabModel.conditions.size()>0){
										// The first condition's id is held as a string, and a
										// value that is not an integer makes parseInt throw out of
										// backgroundThread.
										comments = webServices.getPhysicalCommentForCondition(materialId, Integer.parseInt(wholePhysicalProperties.officialTabModel.conditions.get(0).ConditionId), languageId);
									}
									magneticModel = webServices.getMagnetic(materialId, languageId, true);
									break;
								case 2:
									if(wholePhysicalProperties.otherTabModel.conditions.size()>0){
										comments = webServices.getPhysicalCommentForCondition(materialId, Integer.parseInt(wholePhysicalProperties.otherTabModel.conditions.get(0).ConditionId), languageId);
									}
									magneticModel = webServices.getMagnetic(materialId, languageId, false);
									break;
								default:
									break;
								}
							}else {
								// Reached by Mechanical and by every type without its own branch,
								// including PhysicalPLUSThermal and ManufacturingPLUS.
								conditions = webServices.getMechanicalPropertiesConditionsFor(materialId, 
										subgroupId, element.type, languageId);
								if(conditions.size()== 1){
									selectedCondition = conditions.get(0);
									// Group type 4 uses the allowable stress call, which supplies
									// notes as well as properties; other types receive properties
									// only.
									if(element.type == 4){
										MechanicalPropertiesConditionModel tmp = webServices.getMechanicalPropertiesAllowableStress(materialId, 
												subgroupId, selectedCondition.id, languageId);
										selectedCondition.properties = tmp.properties;
										selectedCondition.notes = tmp.notes;
									}else{
										selectedCondition.properties = webServices.getMechanicalPropertiesSelectedCondition(materialId, 
												subgroupId, selectedCondition.id, element.type, languageId);
									}
									
									// Runs only after properties have been set on the selected
									// condition, which is the object passed in.
									webServices.setReferencesForCondition(selectedCondition, materialId, subgroupId, element.type);
								}
							}
						}else {
							// A zero count outside the Physical type loads only similar materials;
							// conditions stay null.
							similars = webServices.getMechanicalSimilar(materialId, element.type, languageId);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void v) {
						super.onPostExecute(v);
						dialog.dismiss();
						Bundle bundle = new Bundle();
						// A Physical page always opens the same fragment, whatever the group's
						// count, with the page type as pageId.
						if (typeOfController == TypeOfController.Physical) {
							 PhysicalPropertiesFragment fragment = new PhysicalPropertiesFragment();
							 bundle.putInt("materialId", materialId);
							 bundle.putParcelable("wholePhysicalProperties", wholePhysicalProperties);
							 bundle.putParcelableArrayList("comments", comments);
							 bundle.putParcelable("magneticModel", magneticModel);
							 bundle.putInt("pageId", element.type);
							 fragment.setArguments(bundle);
							 ((CustomTabActivity)getActivity()).showFragment("PhysicalPropertiesFragment", fragment);
						}else {
							// Repeats the background branch test, so conditions is filled here and
							// similars is filled in the else branch.
							if (element.count != 0) {
								// More than one condition opens a chooser; otherwise
								// selectedCondition is sent, and it is still null when the list is
								// empty.
								if (conditions.size() > 1) {
									MechanicalPropertiesConditions fragment = new MechanicalPropertiesConditions();
									bundle.putParcelableArrayList("conditions", conditions);
									bundle.putInt("materialId", materialId);
									bundle.putInt("subgroupId", subgroupId);
									bundle.putInt("group", element.type);
									bundle.putSerializable("typeOfController", typeOfController);
									fragment.setArguments(bundle);
									((CustomTabActivity)getActivity()).showFragment("MechanicalPropertiesConditions", fragment);
								}else {
									MechanicalPropertiesSelectedCondition fragment = new MechanicalPropertiesSelectedCondition();
									bundle.putParcelable("condition", selectedCondition);
									bundle.putInt("subgroupId", subgroupId);
									bundle.putInt("materialId", materialId);
									bundle.putInt("group", element.type);
									bundle.putSerializable("typeOfController", typeOfController);
									fragment.setArguments(bundle);
									((CustomTabActivity)getActivity()).showFragment("MechanicalPropertiesSelectedCondition", fragment);
								}
							}else {
								// Reached with a zero count, where similars holds the list fetched
								// in the background.
								MechanicalPropertiesSimilar fragment = new MechanicalPropertiesSimilar();
								bundle.putParcelableArrayList("similarMaterials",similars);
								bundle.putInt("group", element.type);
								bundle.putInt("materialId", materialId);
								bundle.putSerializable("typeOfController", typeOfController);
								fragment.setArguments(bundle);
								((CustomTabActivity)getActivity()).showFragment("MechanicalPropertiesSimilar", fragment);
							}
						}
					}
				};
				task.execute();

			}
		});
		populateView();
	}

	/**
	 * Fetches the groups again in the current language through the service matching
	 * typeOfController; every branch ends by dismissing the dialog and calling populateView on the
	 * UI thread.
	 */
	@Override
	public void updateAcordingToLanguage() {
		if (typeOfController == TypeOfController.MechanicalPLUS) {
			DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
				
				@Override
				protected Void backgroundThread(Void... voids) throws Exception {
					webServicesPLUS webServices = new webServicesPLUS(getActivity());
					// The PLUS group calls take the activity rather than languageId.
					mechanicalGroups = webServices.getMechanicalGroups(materialId, subgroupId, getActivity());
					return null;
				}
				@Override
				protected void onPostExecute(Void v) {
					super.onPostExecute(v);
					dialog.dismiss();
					populateView();
				}
			};
			task.execute();
		} else if (typeOfController == TypeOfController.PhysicalPLUS) {
			DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
				
				@Override
				protected Void backgroundThread(Void... voids) throws Exception {
					webServicesPLUS webServices = new webServicesPLUS(getActivity());
					mechanicalGroups = webServices.getPhysicalGroups(materialId, subgroupId, getActivity());
					return null;
				}
				@Override
				protected void onPostExecute(Void v) {
					super.onPostExecute(v);
					dialog.dismiss();
					populateView();
				}
			};
			task.execute();
		}else if (typeOfController == TypeOfController.Physical) {
			DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
				
				@Override
				protected Void backgroundThread(Void... voids) throws Exception {
					WebServices webServices = new WebServices(getActivity());
					mechanicalGroups = webServices.getPhysicalGroups(materialId, languageId);
					// Only the Physical branch drops index 2 again, because a freshly fetched list
					// contains that group once more.
					if (material != null) {
						mechanicalGroups.remove(2);
						// Page 3's similarList supplies a fresh copy of the material; if no entry
						// has the same materialId, the old one stays.
						ArrayList<SimilarListModel> similarList = webServices.getPhysicalpropertiesFor(materialId, languageId, 3).similarList;
						for (SimilarListModel similarListModel : similarList) {
							if (material.materialId == similarListModel.materialId) {
								material = similarListModel;
								break;
							}
						}
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void v) {
					super.onPostExecute(v);
					dialog.dismiss();
					populateView();
				}
			};
			task.execute();
		}else {
			DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
				
				@Override
				protected Void backgroundThread(Void... voids) throws Exception {
					WebServices webServices = new WebServices(getActivity());
					mechanicalGroups = webServices.getMechanicalGroups(materialId, subgroupId, languageId);
					return null;
				}
				@Override
				protected void onPostExecute(Void v) {
					super.onPostExecute(v);
					dialog.dismiss();
					populateView();
				}
			};
			task.execute();
		}
	}

	/**
	 * Rebuilds the row texts and mechanicalGroupsControl from mechanicalGroups, then sets the
	 * title, header color and material panel.
	 */
	public void populateView() {
		DataMapper dataMapper = new DataMapper(getActivity());
		ArrayList<String> listArray = new ArrayList<String>();
		ArrayList<Boolean> controlArray = new ArrayList<Boolean>();
		mechanicalGroupsControl = new ArrayList<MechanicalGroupModel>();
		for (int i = 0; i < mechanicalGroups.size(); i++){
			 boolean exists = false;
			 MechanicalGroupModel group = mechanicalGroups.get(i);
			// Invisible groups add neither a row nor a control entry, which keeps the row
			// positions and mechanicalGroupsControl aligned.
			if (group.visible) {
				String text = group.name;
				int count = group.count;
				// A nonzero count shows as "Name (5)" with flag true; a zero count with an
				// alternative shows "Name *" with flag true; any other group shows "Name (0)" with
				// flag false. For visible A (count 3) and B (count 0, alternative) plus invisible
				// C, the rows are "A (3)" and "B *", and position 1 maps to B.
				if (count != 0) {
					exists = true;
					text += " (" +count + ")";
				}else if (group.hasAlternative) {
					 exists = true;
					 text += " *";
				}else {
					text += " (" +count + ")";
				}
	
		
				 listArray.add(text);
				 controlArray.add(exists);
				 mechanicalGroupsControl.add(group);
			}
		}
		 
		 
		 // The first call creates the adapter; later calls only replace its objects and notify it.
		 if (listView.getAdapter() == null) {
		 String[] listItemsAdapter = (String[])listArray.toArray(new String[listArray.size()]);
			 ArrayStringAdapter adapter = new ArrayStringAdapter(getActivity(), R.layout.tm_direct_supplier_list_items, listItemsAdapter);
			 adapter.controlArray = controlArray;
			 listView.setAdapter(adapter);
		 }else {
			 String[] listItemsAdapter = (String[])listArray.toArray(new String[listArray.size()]);
			 ArrayStringAdapter adapter = (ArrayStringAdapter)listView.getAdapter();
			 adapter.objects = listItemsAdapter;
			 adapter.notifyDataSetChanged();
			 
		 }
		 
		 LinearLayout l0 = (LinearLayout) rootView.findViewById(R.id.l0);



		 // The title and header color follow the type; a type with no case leaves both unchanged.
		 switch (typeOfController) {
			case Mechanical:
				title.setText(dataMapper.getTranslationFor("Mechanical Properties", languageId));
				l0.setBackgroundColor(getResources().getColor(R.color.LightestBuleBackground));
				break;
			case MechanicalPLUS:
				title.setText(dataMapper.getTranslationFor("Mechanical Properties", languageId));
				l0.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
				break;
			case PhysicalPLUS:
				title.setText(dataMapper.getTranslationFor("Physical Properties", languageId));
				l0.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
				break;
			case PhysicalPLUSThermal:
				title.setText(dataMapper.getTranslationFor("Physical Properties", languageId));
				l0.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
				break;
			case ManufacturingPLUS:
				title.setText(dataMapper.getTranslationFor("Manufacturing Processes", languageId));
				l0.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
				break;
			case Physical:
				title.setText(dataMapper.getTranslationFor("Physical Properties", languageId));
				l0.setBackgroundColor(getResources().getColor(R.color.LightestBuleBackground));
				break;
			default:
				break;
			}

        // The panel shows the material's name, standard and country, and its equivalency category.
        if (material != null) {
            materialInfo.setVisibility(View.VISIBLE);
            TextView name = (TextView) rootView.findViewById(R.id.name);
            TextView nameValue = (TextView) rootView.findViewById(R.id.nameValue);

            TextView standard = (TextView) rootView.findViewById(R.id.standard);
            TextView standardValue = (TextView) rootView.findViewById(R.id.standardValue);

            TextView category = (TextView) rootView.findViewById(R.id.category);
            TextView categoryValue = (TextView) rootView.findViewById(R.id.categoryValue);
            LinearLayout categoryInfo = (LinearLayout) rootView.findViewById(R.id.categoryInfo);


            name.setText(dataMapper.getTranslationFor("Material:", languageId));
            nameValue.setText(material.name);

            standard.setText(dataMapper.getTranslationFor("Standard / Country", languageId)+ ":");
            standardValue.setText(material.standard+ " / " + material.country);

            // A category of "-" hides the category row.
            if (material.category.equals("-")) {
                categoryInfo.setVisibility(View.GONE);
            }else {
                categoryInfo.setVisibility(View.VISIBLE);
                category.setText(dataMapper.getTranslationFor("Equivalency Category", languageId) + ":");
                categoryValue.setText(material.category);
            }


        }else {
            materialInfo.setVisibility(View.GONE);
        }

	 	 
	}

}
