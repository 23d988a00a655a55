/*
 * Lists the conditions of one material subgroup and property group, then opens a detail screen for
 * the tapped condition. Arguments supply the ids, the condition list and a controller type; the
 * type sets background colours and decides which web service reloads the list when the language
 * changes. On a tap, a background task fills in the chosen condition: for Mechanical it fetches
 * properties, or for group 4 the allowable stress with notes, plus references; for every other
 * type it fetches each multipoint diagram. The next screen is MechanicalPropertiesAllowableStress
 * for group 4 and MechanicalPropertiesSelectedCondition otherwise, given the same ids and a
 * one-based condition number. populateView turns each condition name into a row and sets the total
 * count and a title chosen by type and group.
 */
package com.evnenix.main;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.evnenix.adapters.StressStrainListAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MechanicalPropertiesConditionModel;
import com.evnenix.models.MultiPointDataModel;
import com.evnenix.models.MultipointDiagramCollection;
import com.evnenix.models.StressStrainConditionModel;

import java.util.ArrayList;

public class MechanicalPropertiesConditions extends CustomFragment {

	ListView listView;
	TextView totalLabel;
	ArrayList<MechanicalPropertiesConditionModel> conditions;
	int subgroupId;
	int materialId;
	int group;
	TextView title;
	TypeOfController typeOfController; 
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_mechanical_properties_conditions_fragment,	container, false);
		listView = (ListView) rootView.findViewById(R.id.conditionsList);
		totalLabel = (TextView) rootView.findViewById(R.id.totalLabel);
		title = (TextView) rootView.findViewById(R.id.title);
		
		LinearLayout l = (LinearLayout) rootView.findViewById(R.id.materialInfo);
		l.setVisibility(View.GONE);
		
		Bundle args = this.getArguments();
		subgroupId = args.getInt("subgroupId");
		materialId = args.getInt("materialId");
		group = args.getInt("group");
		conditions = args.getParcelableArrayList("conditions");
		// Read with a plain get and cast, because the type travels as a Serializable, as this
		// class itself stores it when opening a detail.
		typeOfController = (TypeOfController) args.get("typeOfController");
		
		// The four PLUS types listed share one background colour and CreepPLUS gets another; every
		// other type keeps the layout's own background.
		if (typeOfController == TypeOfController.MechanicalPLUS || typeOfController == TypeOfController.PhysicalPLUS || typeOfController == TypeOfController.PhysicalPLUSThermal || typeOfController == TypeOfController.ManufacturingPLUS) {
			listView.setBackgroundColor(Color.parseColor("#D5EFC5"));		
			rootView.setBackgroundColor(Color.parseColor("#D5EFC5"));	
		} else if (typeOfController == TypeOfController.CreepPLUS) {
			listView.setBackgroundColor(Color.parseColor("#FFE4B2"));		
			rootView.setBackgroundColor(Color.parseColor("#FFE4B2"));	
		}

		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long id) {
				DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
					
					MechanicalPropertiesConditionModel selectedCondition; 
					
					@Override
					protected Void backgroundThread(Void... params) throws Exception {
						WebServices wss = new WebServices(getActivity());
						// position indexes conditions directly because populateView adds one row
						// per condition in the same order; the model is filled in place, so
						// fetched data stays on the shared list item.
						selectedCondition = conditions.get(position);

						if (typeOfController == TypeOfController.Mechanical) {
							// Group 4 holds the allowable stress data
							if (group != 4) {
								selectedCondition.properties = wss.getMechanicalPropertiesSelectedCondition(materialId, subgroupId, selectedCondition.id, group,languageId);
							} else {
								MechanicalPropertiesConditionModel tmod = wss.getMechanicalPropertiesAllowableStress(materialId, subgroupId, selectedCondition.id, languageId);
								selectedCondition.properties = tmod.properties;
								selectedCondition.notes = tmod.notes;
							}
							// References are attached to the selected condition for both the
							// group-4 and other-group paths.
							wss.setReferencesForCondition(selectedCondition, materialId, subgroupId, group);
						}
						else {
							// Each diagram across every collection is fetched in turn, filling its
							// diagram field; a collection without diagrams triggers no call.
							for (MultipointDiagramCollection m : selectedCondition.multiPointData) {
								for (MultiPointDataModel mpdd : m.diagrams) {
									webServicesPLUS plus = new webServicesPLUS(getActivity());
									mpdd.diagram = plus.getMultiPoindDiagram(materialId, selectedCondition.diagId, mpdd.diagramType, languageId, selectedCondition.heatTreatmentId);
								}
							}
						}
						
			
						return null;
					}
					
					@Override
					protected void onPostExecute(Void param) {
						super.onPostExecute(param);
						dialog.dismiss();

						CustomFragment v;
						// The choice depends only on group, not on controller type, so any type
						// with group 4 opens the allowable-stress screen.
						if (group != 4) {
							v = new MechanicalPropertiesSelectedCondition();
						} else {
							v = new MechanicalPropertiesAllowableStress();
						}
						Bundle b = new Bundle();
						b.putParcelable("condition", selectedCondition);
						b.putInt("subgroupId", subgroupId);
						b.putInt("materialId", materialId);
						b.putInt("group", group);
						// position is zero-based, so the first row is passed as "1" and shown as
						// the title prefix there.
						b.putString("conditionNumber", String.valueOf(position + 1));
						b.putSerializable("typeOfController", typeOfController);
						v.setArguments(b);
						((CustomTabActivity) getActivity()).showFragment("MechanicalPropertiesSelectedCondition", v);
					}
				};
				task.execute();	
			}
		});
		
		populateView(conditions);
	}

	@Override
	public void updateAcordingToLanguage() {
		// Each branch replaces conditions on a background task and rebuilds the rows on the main
		// thread once it finishes; only the service and the method called differ.
		if (typeOfController == TypeOfController.MechanicalPLUS) {
			DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					webServicesPLUS wss = new webServicesPLUS(getActivity());
					conditions = wss.getMechanicalPropertiesConditionsFor(materialId, subgroupId, group, getActivity());
					return null;
				}
				@Override
				protected void onPostExecute(Void param) {
					super.onPostExecute(param);
					dialog.dismiss();
					populateView(conditions);
				}
			};
			task.execute();
		} else if (typeOfController == TypeOfController.PhysicalPLUS || typeOfController == TypeOfController.PhysicalPLUSThermal) {
			DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					webServicesPLUS wss = new webServicesPLUS(getActivity());
					conditions = wss.getPhysicalPropertiesConditionsFor(materialId, subgroupId, group, getActivity());
					return null;
				}
				@Override
				protected void onPostExecute(Void param) {
					super.onPostExecute(param);
					dialog.dismiss();
					populateView(conditions);
				}
			};
			task.execute();
		} else if (typeOfController == TypeOfController.ManufacturingPLUS) {
			
			DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					webServicesPLUS wss = new webServicesPLUS(getActivity());
					conditions = wss.getManufacturingProcessesConditionsFor(materialId, subgroupId, getActivity());
					return null;
				}
				@Override
				protected void onPostExecute(Void param) {
					super.onPostExecute(param);
					dialog.dismiss();
					populateView(conditions);
				}
			};
			task.execute();
			
			
		} else if (typeOfController == TypeOfController.CreepPLUS) {
			
			DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					
					webServicesPLUS wss = new webServicesPLUS(getActivity());
					// The controller type is set on the service before getCreepData, and the first
					// element of its result list is taken as the condition list through an
					// unchecked cast.
					wss.typeOfController = TypeOfController.CreepPLUS;
					ArrayList res = wss.getCreepData(materialId, languageId);
					conditions = (ArrayList) res.get(0);
					
					return null;
				}
				@Override
				protected void onPostExecute(Void param) {
					super.onPostExecute(param);
					dialog.dismiss();
					populateView(conditions);
				}
			};
			task.execute();
			
		}
		else {
			// Mechanical and any type not matched above take this path, which passes the field
			// languageId instead of the activity.
			DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServices wss = new WebServices(getActivity());
					conditions = wss.getMechanicalPropertiesConditionsFor(materialId, subgroupId, group, languageId);
					return null;
				}
				@Override
				protected void onPostExecute(Void param) {
					super.onPostExecute(param);
					dialog.dismiss();
					populateView(conditions);
				}
			};
			task.execute();
		}
	}
	
	public void populateView(ArrayList<MechanicalPropertiesConditionModel> cond) {
		ArrayList<Object> dataList;
		dataList = new ArrayList<Object>();
				
		// Only each condition's name reaches the list; an empty list gives no rows and a total of
		// 0.
		for (MechanicalPropertiesConditionModel m : cond) {
			StressStrainConditionModel stepped = new StressStrainConditionModel();
			stepped.description = m.name;
			dataList.add(stepped);
		}
		
		if (listView.getAdapter() == null) {
			StressStrainListAdapter adapter = new StressStrainListAdapter(getActivity(),	R.layout.tm_fracture_condition_modellist_item, dataList);
			// startConditionIndex is set only when the adapter is first created; later calls just
			// replace its list.
			adapter.startConditionIndex = 0;
			listView.setAdapter(adapter);
		} else {
			StressStrainListAdapter adapter = (StressStrainListAdapter) listView.getAdapter();
			adapter.list = dataList;
			adapter.notifyDataSetChanged();
		}
		
		// This local languageId comes from the "Language" preference with "en" as its default, and
		// shadows the field used in the tasks above.
		String languageId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en");
		DataMapper dm = new DataMapper(getActivity());
		this.totalLabel.setText(dm.getTranslationFor("Total items found:", languageId) + " " + cond.size());
		
		LinearLayout l = (LinearLayout) rootView.findViewById(R.id.l0);
		
		String t = "";
		// CreepPLUS has no case here, so its title and the l0 background are left as they were.
		switch (typeOfController) {
		case Mechanical:
			// A group outside 1 to 4 leaves t empty, and that empty key is still passed to the
			// translation lookup.
			switch (group) {
			case 1:
				t = "Room Temperature";
				break;
			case 2:
				t = "High Temperatures";
				break;
			case 3:
				t = "Low Temperatures";
				break;
			case 4:
				t = "Allowable Stress";
				break;
			}
			title.setText(dm.getTranslationFor(t, languageId));
			l.setBackgroundColor(this.getResources().getColor(R.color.LightestBuleBackground));
			break;
		case MechanicalPLUS:
			switch (group) {
			case 1:
				t = "Room Temperature";
				break;
			case 2:
				t = "High Temperatures";
				break;
			case 3:
				t = "Low Temperatures";
				break;
			case 4:
				t = "Allowable Stress";
				break;
			}
			title.setText(dm.getTranslationFor(t, languageId));
			l.setBackgroundColor(this.getResources().getColor(R.color.polyPlusGreen));
			break;
		case PhysicalPLUS:
			// Here each case translates directly, so a group outside 5 to 10 sets the title to an
			// empty string.
			switch (group) {
			case 5:
				t = dm.getTranslationFor("General", languageId);
				break;
			case 6:
				t = dm.getTranslationFor("Thermal", languageId);
				break;
			case 7:
				t = dm.getTranslationFor("Flammability", languageId);
				break;
			case 8:
				t = dm.getTranslationFor("Electrical", languageId);
				break;
			case 9:
				t = dm.getTranslationFor("Rheological", languageId);
				break;
			case 10:
				t = dm.getTranslationFor("Optical", languageId);
				break;				
			}
			title.setText(t);
			l.setBackgroundColor(this.getResources().getColor(R.color.polyPlusGreen));
			break;
			
		// PhysicalPLUSThermal always shows "Thermal" whatever the group, unlike PhysicalPLUS.
		case PhysicalPLUSThermal:
			title.setText(dm.getTranslationFor("Thermal", languageId));
			l.setBackgroundColor(this.getResources().getColor(R.color.polyPlusGreen));
			break;
		
		// ManufacturingPLUS uses a fixed title, matching its reload call above, which takes no
		// group.
		case ManufacturingPLUS:
			title.setText(dm.getTranslationFor("Manufacturing Processes", languageId));
			l.setBackgroundColor(this.getResources().getColor(R.color.polyPlusGreen));
			break;	
		}
		
	}
}
