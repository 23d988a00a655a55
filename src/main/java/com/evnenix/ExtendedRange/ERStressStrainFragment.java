/*
 * Builds a material search form with nine drop-down filters, fills them from WebServicesER, and
 * opens a material list fragment with the query and its result. firstAppearance inflates the
 * layout, wires the listeners and starts a task that fetches every option list and selects the
 * first entry of each; populateView then binds the lists to the spinners and writes the translated
 * labels. updateAcordingToLanguage repeats that fetch and binding for the current languageId. The
 * list fields and the selected* fields are shared state: each spinner listener copies the chosen
 * entry into its selected* field, and choosing a group or type refetches the dependent types or
 * families. searchAction reads those selected* values, runs the material query in a task, and
 * passes the values and the returned model to ExtendedRangeMaterialsFragment through a Bundle.
 */
package com.evnenix.ExtendedRange;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.CustomScrollView;
import com.evnenix.PolyPLUS.CustomSpinnerButton;
import com.evnenix.PolyPLUS.ScrollViewListener;
import com.evnenix.WebServices.WebServicesER;
import com.evnenix.adapters.BasicPLUSAdapter;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MaterialListModelPLUS;
import com.evnenix.models.PolyPLUSBasicModel;

import java.util.ArrayList;

public class ERStressStrainFragment extends CustomFragment {
	
	/**
	 * One spinner per filter. Each item listener reads position straight into the matching list
	 * field, so a spinner's adapter must wrap the same list, in the same order, that its listener
	 * indexes.
	 */
	CustomSpinnerButton countrySp;
	CustomSpinnerButton materialGroupSp;
	CustomSpinnerButton typeSp;
	CustomSpinnerButton formSp;
	CustomSpinnerButton type2Sp;
	CustomSpinnerButton heatTreatmentSp;
	CustomSpinnerButton temperatureSp;
	CustomSpinnerButton strainRateSp;
	CustomSpinnerButton familySp;
	
	/**
	 * Labels beside the inputs. Their text comes from DataMapper in populateView, and type and
	 * family are relabelled again in repopulateTypes depending on the group.
	 */
	TextView family;
	TextView materialDesignation;
	TextView countryStandard;
	TextView groupOfMaterials;
	TextView type;
	TextView form;
	TextView directData;
	TextView type2;
	TextView heatTreatment;
	TextView temperature;
	TextView strainRate;
	
	EditText designationET;
	CheckBox checkBox;
	
	Button searchBtn;
	Button clearBtn;
	
	RelativeLayout backgroundView;
	CustomScrollView scrollView;
	LinearLayout mask;
	/**
	 * Scroll distance the form can travel: background height minus viewport height. -1 marks it as
	 * not yet measured; the touch listener measures it on the first ACTION_DOWN if no scroll event
	 * has done so first.
	 */
	float scrollHeight=-1F;
	 
	/**
	 * Result of the last material query. It is set in searchAction's background step and passed on
	 * as the parcelable "model" argument.
	 */
	MaterialListModelPLUS sendModel;
	
	/**
	 * Option lists fetched from WebServicesER. The fetch tasks replace each list with a new object
	 * rather than filling it in place, so an adapter keeps the list it was built with until a new
	 * adapter is set.
	 */
	ArrayList<CountryStandardModel> listOfStandards=new ArrayList<CountryStandardModel>();
	ArrayList<PolyPLUSBasicModel> listOfGroups=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTypes= new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfHeatTreatments=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfForms=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTypes2=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTemperatures=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfStrainrates=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfFamilies=new ArrayList<PolyPLUSBasicModel>();
	
	/**
	 * Current choice for each filter. Each starts as the first entry of its fetched list and
	 * changes through the spinner listeners; searchAction sends these objects' values, not the
	 * spinner positions.
	 */
	CountryStandardModel selectedStandard;
	PolyPLUSBasicModel selectedGroup;
	PolyPLUSBasicModel selectedType;
	PolyPLUSBasicModel selectedHeatTreatment;
	PolyPLUSBasicModel selectedForm;
	PolyPLUSBasicModel selectedType2;
	PolyPLUSBasicModel selectedTemperature;
	PolyPLUSBasicModel selectedStrainRate;
	PolyPLUSBasicModel selectedFamily;

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false, so the container only supplies layout parameters and the inflated
		// view is kept in rootView.
		rootView=inflater.inflate(R.layout.er_9_fields_search, container,false);		
		countrySp=(CustomSpinnerButton) rootView.findViewById(R.id.countrySp);
		materialGroupSp=(CustomSpinnerButton) rootView.findViewById(R.id.materialGroupSp);
		typeSp=(CustomSpinnerButton) rootView.findViewById(R.id.typeSp);
		heatTreatmentSp=(CustomSpinnerButton) rootView.findViewById(R.id.heatTreatmentSp);
		formSp=(CustomSpinnerButton) rootView.findViewById(R.id.formSp);
		type2Sp=(CustomSpinnerButton) rootView.findViewById(R.id.typeSecondSp);
		temperatureSp=(CustomSpinnerButton) rootView.findViewById(R.id.temperatureSp);
		strainRateSp=(CustomSpinnerButton) rootView.findViewById(R.id.strainrateSp);
		familySp=(CustomSpinnerButton) rootView.findViewById(R.id.familySp);
		
		materialDesignation=(TextView) rootView.findViewById(R.id.materialDesignation);
		countryStandard=(TextView) rootView.findViewById(R.id.countryStandard);
		groupOfMaterials=(TextView) rootView.findViewById(R.id.groupOfMaterials);
		type=(TextView) rootView.findViewById(R.id.type);
		form=(TextView) rootView.findViewById(R.id.formLabel);
		type2=(TextView) rootView.findViewById(R.id.typeLabel);
		heatTreatment=(TextView) rootView.findViewById(R.id.heatTreatmentLabel);
		temperature=(TextView) rootView.findViewById(R.id.temperatureLabel);
		strainRate=(TextView) rootView.findViewById(R.id.strainRateLabel);
		directData=(TextView) rootView.findViewById(R.id.directDataLabel);
		family=(TextView) rootView.findViewById(R.id.family);
		
		designationET=(EditText) rootView.findViewById(R.id.designation);
		
		searchBtn=(Button)rootView.findViewById(R.id.btnSearch);
		clearBtn=(Button)rootView.findViewById(R.id.btnClear);
		checkBox=(CheckBox)rootView.findViewById(R.id.directDataCB);
		
		backgroundView=(RelativeLayout) rootView.findViewById(R.id.backgroundView);
		scrollView=(CustomScrollView) rootView.findViewById(R.id.scrollView);
		mask=(LinearLayout) rootView.findViewById(R.id.mask);
		// Fades the mask and recolours the clear button as the form scrolls. Example: a 1500 px
		// background in a 1000 px scroll view gives scrollHeight 500. At scrollY 0 alpha is 1 and
		// the text is white. At scrollY 300 alpha is 0.4, and the text turns gray because 300
		// exceeds 250.
		scrollView.setOnScrollViewListener(new ScrollViewListener()
        {
            @Override
            public void onScrollChanged(CustomScrollView v, int l, int t, int oldl, int oldt)
            {                  
            	// Recomputed on every scroll event, so the fade follows any change in either
            	// height since the last event.
            	scrollHeight=backgroundView.getHeight()-scrollView.getHeight();
            	int value=scrollView.getScrollY();
            	float alpha;
            	
            	if(value>scrollHeight/2)
            		clearBtn.setTextColor(getResources().getColor(R.color.grayText));
            	else
            		clearBtn.setTextColor(getResources().getColor(R.color.white));

            	alpha=((scrollHeight-value)/scrollHeight);
        		mask.setAlpha(alpha);
        		mask.requestLayout();
            }
        });
		
		// Forwards every touch to the activity's onTouchEvent and then returns false, so the
		// scroll view still handles the gesture itself.
		scrollView.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action=event.getAction();	
				getActivity().onTouchEvent(event);
				
				if(action==MotionEvent.ACTION_DOWN){
					// Measures only while scrollHeight still holds the -1 marker, so later presses
					// keep the stored value.
					if(scrollHeight==-1F)
						scrollHeight=backgroundView.getHeight()-scrollView.getHeight();
					
				}
				return false;
			}
		});
	
		countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){	
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedStandard= listOfStandards.get(position);
	   		}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		materialGroupSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){	
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A new group makes the current types stale, so they are refetched. Families
				// follow the type, except for group 5000694, which is handled just below.
				selectedGroup= listOfGroups.get(position);
				repopulateTypes();
				
				// 5000694: group whose families depend on the group rather than the type
				if(selectedGroup.subId==5000694)
					repopulateFamilies();
	    		
	   		}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		typeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){	
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedType= listOfTypes.get(position);
				// For every group except 5000694, the family list depends on the chosen type, so
				// it is refetched on each type change. For that group, the families were already
				// fetched when the group changed.
				if(selectedGroup.subId!=5000694)
    				repopulateFamilies();			
			
	   		}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		formSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){	
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedForm= listOfForms.get(position);
	   		}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		type2Sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){	
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedType2= listOfTypes2.get(position);
	   		}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		heatTreatmentSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){	
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedHeatTreatment= listOfHeatTreatments.get(position);
	    	
	   		}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		temperatureSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){	
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedTemperature= listOfTemperatures.get(position);
	    	
	   		}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		strainRateSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){	
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedStrainRate= listOfStrainrates.get(position);
	    	
	   		}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
				
		familySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){	
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedFamily= listOfFamilies.get(position);
	    	
	   		}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
						
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchAction();												
			}
		});
		
		clearBtn.setOnClickListener(new View.OnClickListener() {
			
			// Resets each spinner to position 0, empties the designation and unchecks direct data.
			// The selected* fields are written only by the spinners' item listeners, not directly
			// here.
			public void onClick(View v) {						

				//Clear the fields
				countrySp.setSelection(0);
				materialGroupSp.setSelection(0);
				typeSp.setSelection(0);
				type2Sp.setSelection(0);
				formSp.setSelection(0);
				heatTreatmentSp.setSelection(0);
				temperatureSp.setSelection(0);
				strainRateSp.setSelection(0);
				familySp.setSelection(0);
				designationET.setText("");
				checkBox.setChecked(false);
			}
		});
		
		designationET.setOnEditorActionListener(new EditText.OnEditorActionListener() {        
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Only the keyboard's search action starts a search. Returning true for every
	            // action marks all of them as consumed, so the editor's default handling of other
	            // actions does not run.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                searchAction();
	            }
	            return true;
	        }
	    });	

		// Startup fetch. Each list is loaded in turn and its first entry becomes the selection.
		// Types need the group's subId and families need both the group and type subIds, so groups
		// must load before types and types before families. Each list needs at least one entry,
		// because get(0) on an empty list throws IndexOutOfBoundsException.
		DispatchAsyncModel task=new DispatchAsyncModel(getActivity()){	                      		
	        		
            @Override
        	protected Void backgroundThread(Void... nothing) throws Exception {  		
        			WebServicesER wsConn=new WebServicesER(getActivity());	        			
        			listOfStandards=wsConn.getListOfStandards(1,languageId);
        			selectedStandard= listOfStandards.get(0);
        			                    					
        			listOfGroups= wsConn.getListOfGroups(1,languageId);
        			selectedGroup= listOfGroups.get(0);	                    			
        			          				
        			listOfTypes= wsConn.getListOfTypes(1,selectedGroup.subId,languageId);
        			selectedType= listOfTypes.get(0);
        						
        			listOfFamilies= wsConn.getListOfFamilies(1, selectedGroup.subId, selectedType.subId,languageId);
        			selectedFamily= listOfFamilies.get(0);
        			        				
        			listOfHeatTreatments=wsConn.getListOfHeatTreatments(1,languageId);
        			selectedHeatTreatment=listOfHeatTreatments.get(0);
        			        				
        			listOfForms=wsConn.getListOfForms(1,languageId);
        			selectedForm=listOfForms.get(0);
        			        				
        			listOfTypes2=wsConn.getListOfTypeOrKic(1,languageId);
        			selectedType2=listOfTypes2.get(0);
        			        				
        			listOfTemperatures=wsConn.getListOfTemperatures(1,languageId);
        			selectedTemperature=listOfTemperatures.get(0);
        			        				
        			listOfStrainrates=wsConn.getListOfStrainRates(1,languageId);
        			selectedStrainRate=listOfStrainrates.get(0);
            		
             		return null;  	                		                            		
              }
              @Override
          		protected void onPostExecute(Void result) {
          		super.onPostExecute(result);
        		dialog.dismiss();
        		
        		// Spinners get their adapters only here, after every list has been fetched, so
        		// populateView never sees a partly loaded state.
        		populateView();
        	}
         };
         
         task.execute();	                
		
	}
	
	/**
	 * Checks that some criterion is set, hides the keyboard, runs the material query in a task,
	 * and on completion shows ExtendedRangeMaterialsFragment carrying the query values and the
	 * result.
	 */
	public void searchAction(){
		DataMapper dataMapper=new DataMapper(getActivity());
		// Spaces are removed anywhere in the text, so "AISI 304" becomes "AISI304". The value is
		// final so the anonymous task below can capture it.
		final String dsgn=designationET.getText().toString().replace(" ", "");
		final boolean directData=checkBox.isChecked();
		
		// The prompt appears only when the designation is empty, direct data is off, and eight
		// spinners sit at position 0. The family spinner is not among them, so its position does
		// not affect this check.
		if(dsgn.equals("")
				&& directData==false
				&& countrySp.getSelectedItemPosition()==0
				&& materialGroupSp.getSelectedItemPosition()==0
				&& typeSp.getSelectedItemPosition()==0
				&& formSp.getSelectedItemPosition()==0
				&& type2Sp.getSelectedItemPosition()==0
				&& heatTreatmentSp.getSelectedItemPosition()==0
				&& temperatureSp.getSelectedItemPosition()==0
				&& strainRateSp.getSelectedItemPosition()==0){
				//No search criteria entered
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(dataMapper.getTranslationFor("Please enter some search criteria.", languageId))
				         .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				             // The OK button only closes the dialog; nothing else happens and no
				             // search runs.
				             public void onClick(DialogInterface dialog,int which) {	                            	
				             }
				         })
				         .show();
				
				}
			else{
				try{
					// hideSoftInputFromWindow needs the focused view's window token. When nothing
					// has focus, getCurrentFocus returns null and the NullPointerException is
					// caught, so the search still continues.
					InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
				}catch(NullPointerException e){
					e.printStackTrace();
				}
								
				DispatchAsyncModel task=new DispatchAsyncModel(getActivity()){	                      		
					// Standard name for the query. It is written in backgroundThread and read
					// again in onPostExecute, so the query and the Bundle carry the same value.
					String standard="";

	        		  @Override
	                	protected Void backgroundThread(Void... nothing) throws Exception {  		
	        				WebServicesER wsConn=new WebServicesER(getActivity());
	        				
	        				// A standard whose id is "-999" is sent as an empty string. Any other
	        				// standard is sent by its Name, while every other filter is sent by
	        				// its value field.
	        				if(selectedStandard.CountryStandardId.equals("-999"))
	        					standard="";
	        				else
	        					standard=selectedStandard.Name;
	        				
	        				// Arguments are passed in the order the service method takes them. The
	        				// three nulls and the trailing 1 are passed as shown, and directData
	        				// is the checkbox state read before the task started.
	        				sendModel=wsConn.getListOfMaterials(1,
		            									 dsgn,
		            									 selectedGroup.value,
		            									 selectedType.value,
		            									 selectedFamily.value,
		            									 standard,
		            									 selectedHeatTreatment.value,
		            									 selectedForm.value,	            									 
		            									 selectedType2.value,	            									          									 
		            									 selectedTemperature.value,
		            									 selectedStrainRate.value,
		            									 null,
		            									 null,
		            									 null,
		            									 directData,
		            									 1,
		            									 getActivity());
	
	                		return null;  	                		                            		
	        		}
		            @Override
		            	protected void onPostExecute(Void result) {
		            	super.onPostExecute(result);
		            	dialog.dismiss();
		            	
		            	// The Bundle carries the same values sent to getListOfMaterials, plus the
		            	// returned model and tabId 1. The second type's value travels under the
		            	// key "typeFix".
		            	Bundle info=new Bundle();
		        		ExtendedRangeMaterialsFragment currentFragment=new ExtendedRangeMaterialsFragment();
		        		info.putString("designation", dsgn);
		        		info.putString("standard",standard);
		        		info.putString("group", selectedGroup.value);
		        		info.putString("type", selectedType.value);
		        		info.putString("family",selectedFamily.value);
		        		info.putString("heatTreatment", selectedHeatTreatment.value);
		        		info.putString("form", selectedForm.value);
		        		info.putString("temperature", selectedTemperature.value);
		        		info.putString("typeFix", selectedType2.value);
		        		info.putString("strainRate", selectedStrainRate.value);
		        		info.putBoolean("directData", directData);
		        		info.putParcelable("model",sendModel);
		        		info.putInt("tabId",1);
		        		// Arguments are set before the fragment is handed over. The cast requires
		        		// the host activity to be a CustomTabActivity, or a ClassCastException is
		        		// thrown.
		        		currentFragment.setArguments(info);	
		        		((CustomTabActivity)getActivity()).showFragment("MaterialListFragment", currentFragment);
	              }
	           };	                
		   task.execute();
		}		
	}
	
	/**
	 * Refetches types for the current group and selects the first one, then rebinds the type
	 * spinner. It then sets the family row's visibility and the type and family label texts, both
	 * of which depend on whether the group is 5000694.
	 */
	public void repopulateTypes(){
		DispatchAsyncModel task=new DispatchAsyncModel(getActivity()){	                      		
    		  @Override
            	protected Void backgroundThread(Void... nothing) throws Exception {  		
    				WebServicesER wsConn=new WebServicesER(getActivity());
    				
    				// Uses selectedGroup.subId as stored by the group listener before this task
    				// was started.
    				listOfTypes= wsConn.getListOfTypes(1,selectedGroup.subId,languageId);
        			selectedType= listOfTypes.get(0);
			                           					
           		return null;   		                            		
    		}
            @Override
	            protected void onPostExecute(Void result) {
	            	super.onPostExecute(result);
	            	dialog.dismiss();	
	            	
	            	BasicPLUSAdapter adapter=new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
					adapter.setDropDownViewResource(R.layout.country_standard_spinner);
					typeSp.setAdapter(adapter);
					// selectedType was just set to element 0 of this same list, and equals is
					// reflexive, so this loop selects index 0.
					for(int i=0;i<listOfTypes.size();i++)
       				{
        				PolyPLUSBasicModel temp=listOfTypes.get(i);
           				if(selectedType.equals(temp))
           				{
           					typeSp.setSelection(i);
           					break;
           				}
           			}
			        	
					// The family row is always shown for group 5000694. For other groups it is
					// hidden when there is at most one family or the selected type's subId is 0,
					// and shown otherwise. This task does not refetch families, so listOfFamilies
					// is whatever the last family fetch stored. Example: three families with a
					// type subId of 7 shows the row; the same with subId 0 hides it.
					if(listOfFamilies.size() <= 1 || selectedType.subId==0)
	            	{
						if(selectedGroup.subId == 5000694){
							family.setVisibility(View.VISIBLE);
		        			familySp.setVisibility(View.VISIBLE);
			        			
						}else{
							family.setVisibility(View.GONE);
							familySp.setVisibility(View.GONE);
			        		}
	            		}
	            	else
	            	{
	            		family.setVisibility(View.VISIBLE);
	        			familySp.setVisibility(View.VISIBLE);
	       		    }			        	
			        	

					DataMapper dataMapper=new DataMapper(getActivity());
					// For group 5000694 the labels read Matrix and Reinforcement instead of Type
					// and Family. These texts have no trailing colon, unlike the Type label set in
					// populateView.
					if(selectedGroup.subId == 5000694){
				        type.setText(dataMapper.getTranslationFor("Matrix", languageId));
				        family.setText(dataMapper.getTranslationFor("Reinforcement", languageId));
						
					}else{
						type.setText(dataMapper.getTranslationFor("Type", languageId));
						family.setText(dataMapper.getTranslationFor("Family", languageId));
			        }
			        	
			        	
			}	
		  };	                
		          
		  task.execute();
	}
	
	/**
	 * Refetches families for the current group and type subIds and selects the first one. It then
	 * rebinds the family spinner and applies the same visibility rule as repopulateTypes, this
	 * time checked against the freshly fetched list.
	 */
	public void repopulateFamilies(){
		DispatchAsyncModel task=new DispatchAsyncModel(getActivity()){	                      		
    		  @Override
            	protected Void backgroundThread(Void... nothing) throws Exception {  		
    				WebServicesER wsConn=new WebServicesER(getActivity());
    				
    				// Reads both selectedGroup and selectedType, so the families match whatever
    				// the listeners have stored when this background step runs.
    				listOfFamilies= wsConn.getListOfFamilies(1, selectedGroup.subId, selectedType.subId,languageId);
		   			selectedFamily= listOfFamilies.get(0);
			                           					
           		return null;   		                            		
    		}
            @Override
	            protected void onPostExecute(Void result) {
	            	super.onPostExecute(result);
	            	dialog.dismiss();
	            	
	            	BasicPLUSAdapter adapter=new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);
					adapter.setDropDownViewResource(R.layout.country_standard_spinner);
					familySp.setAdapter(adapter);
					for(int i=0;i<listOfFamilies.size();i++)
	      				{
	       				PolyPLUSBasicModel temp=listOfFamilies.get(i);
	          				if(selectedFamily.equals(temp))
	          				{
	          				familySp.setSelection(i);
	          				break;
	          				}
	          			}
	            		
			        	
					
					// Same rule as in repopulateTypes. For example, a single fetched family hides
					// the row unless the group is 5000694.
					if(listOfFamilies.size() <= 1 || selectedType.subId==0)
	            	{
						if(selectedGroup.subId == 5000694){
							family.setVisibility(View.VISIBLE);
		        			familySp.setVisibility(View.VISIBLE);
			        			
						}else{
							family.setVisibility(View.GONE);
		        			familySp.setVisibility(View.GONE);
			        		}
	            		}
	            	else
	            	{
	            		family.setVisibility(View.VISIBLE);
	        			familySp.setVisibility(View.VISIBLE);
	       		    }			        	
			                                      				
			        	
			}	
		  };	                
		          
		  task.execute();
	}
	
	@Override
	public void updateAcordingToLanguage(){
		DispatchAsyncModel task=new DispatchAsyncModel(getActivity()){	                      		
        		
            @Override
        	protected Void backgroundThread(Void... nothing) throws Exception {  		
        			WebServicesER wsConn=new WebServicesER(getActivity());
        			listOfStandards=wsConn.getListOfStandards(1,languageId);
        			selectedStandard= listOfStandards.get(0);
        			                    					
        			listOfGroups= wsConn.getListOfGroups(1,languageId);
        			selectedGroup= listOfGroups.get(0);	                    			
        			          				
        			listOfTypes= wsConn.getListOfTypes(1,selectedGroup.subId,languageId);
        			selectedType= listOfTypes.get(0);
        						
        			listOfFamilies= wsConn.getListOfFamilies(1, selectedGroup.subId, selectedType.subId,languageId);
        			selectedFamily= listOfFamilies.get(0);
        			        				
        			listOfHeatTreatments=wsConn.getListOfHeatTreatments(1,languageId);
        			selectedHeatTreatment=listOfHeatTreatments.get(0);
        			        				
        			listOfForms=wsConn.getListOfForms(1,languageId);
        			selectedForm=listOfForms.get(0);
        			        				
        			listOfTypes2=wsConn.getListOfTypeOrKic(1,languageId);
        			selectedType2=listOfTypes2.get(0);
        			        				
        			listOfTemperatures=wsConn.getListOfTemperatures(1,languageId);
        			selectedTemperature=listOfTemperatures.get(0);
        			        				
        			listOfStrainrates=wsConn.getListOfStrainRates(1,languageId);
        			selectedStrainRate=listOfStrainrates.get(0);
                      
                               		return null;  	                		                            		
            }
            @Override
	            protected void onPostExecute(Void result) {
	            	super.onPostExecute(result);
	            	dialog.dismiss();
	            	
	            	populateView();		
				}
          };	                
		          
		  task.execute();
	}
	
	/**
	 * Binds each of the nine lists to its spinner and selects the stored choice, then writes the
	 * button and label texts from DataMapper. It reads both the list and selected* fields, so it
	 * must run after a complete fetch.
	 */
	public void populateView(){
		DataMapper dataMapper=new DataMapper(getActivity());
		
		CountryStandardSpinnerAdapter adapter=new CountryStandardSpinnerAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfStandards);
		adapter.setDropDownViewResource(R.layout.country_standard_spinner);
		countrySp.setAdapter(adapter);
   		// Finds the stored selection by equals. If nothing matches, the loop ends without calling
   		// setSelection and the spinner keeps the position the adapter gives it.
   		for(int i=0;i<listOfStandards.size();i++)
   			{
    				CountryStandardModel temp=listOfStandards.get(i);
       			if(selectedStandard.equals(temp))
       				{
       					countrySp.setSelection(i);
       					break;
       				}
       			}
		
		BasicPLUSAdapter adapter1=new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfGroups);
		adapter1.setDropDownViewResource(R.layout.country_standard_spinner);
		materialGroupSp.setAdapter(adapter1);
   		for(int i=0;i<listOfGroups.size();i++)
   			{
    				PolyPLUSBasicModel temp=listOfGroups.get(i);
       			if(selectedGroup.equals(temp))
       				{
       					materialGroupSp.setSelection(i);
       					break;
       				}
       			}
		
		BasicPLUSAdapter adapter2=new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
		adapter2.setDropDownViewResource(R.layout.country_standard_spinner);
		typeSp.setAdapter(adapter2);
   		for(int i=0;i<listOfTypes.size();i++)
   			{
    				PolyPLUSBasicModel temp=listOfTypes.get(i);
       			if(selectedType.equals(temp))
       				{
       				typeSp.setSelection(i);
       				break;
       				}
       			}
		
		BasicPLUSAdapter adapter3=new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfForms);
		adapter3.setDropDownViewResource(R.layout.country_standard_spinner);
		formSp.setAdapter(adapter3);
   		for(int i=0;i<listOfForms.size();i++)
   			{
    				PolyPLUSBasicModel temp=listOfForms.get(i);
       			if(selectedForm.equals(temp))
       				{
       				formSp.setSelection(i);
       				break;
       				}
       			}
		
		BasicPLUSAdapter adapter4=new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfHeatTreatments);
		adapter4.setDropDownViewResource(R.layout.country_standard_spinner);
		heatTreatmentSp.setAdapter(adapter4);
   		for(int i=0;i<listOfHeatTreatments.size();i++)
   			{
    				PolyPLUSBasicModel temp=listOfHeatTreatments.get(i);
       			if(selectedHeatTreatment.equals(temp))
       				{
       					heatTreatmentSp.setSelection(i);
       					break;
       				}
       			}
		
		BasicPLUSAdapter adapter5=new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes2);
		adapter5.setDropDownViewResource(R.layout.country_standard_spinner);
		type2Sp.setAdapter(adapter5);
   		for(int i=0;i<listOfTypes2.size();i++)
   			{
    				PolyPLUSBasicModel temp=listOfTypes2.get(i);
       			if(selectedType2.equals(temp))
       				{
       					type2Sp.setSelection(i);
       					break;
       				}
       			}
		
		BasicPLUSAdapter adapter6=new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTemperatures);
		adapter6.setDropDownViewResource(R.layout.country_standard_spinner);
		temperatureSp.setAdapter(adapter6);
   		for(int i=0;i<listOfTemperatures.size();i++)
   			{
    				PolyPLUSBasicModel temp=listOfTemperatures.get(i);
       			if(selectedTemperature.equals(temp))
       				{
       					temperatureSp.setSelection(i);
       					break;
       				}
       			}
		
		BasicPLUSAdapter adapter7=new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfStrainrates);
		adapter7.setDropDownViewResource(R.layout.country_standard_spinner);
		strainRateSp.setAdapter(adapter7);
   		for(int i=0;i<listOfStrainrates.size();i++){
   			PolyPLUSBasicModel temp=listOfStrainrates.get(i);
   			if(selectedStrainRate.equals(temp)){
       			strainRateSp.setSelection(i);
       			break;
       		}
       	}
		
		// The family spinner is bound here, but its visibility and label text are set only in
		// repopulateTypes and repopulateFamilies.
		BasicPLUSAdapter adapter8=new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);
		adapter8.setDropDownViewResource(R.layout.country_standard_spinner);
		familySp.setAdapter(adapter8);
   		for(int i=0;i<listOfFamilies.size();i++)
   			{
    			PolyPLUSBasicModel temp=listOfFamilies.get(i);
       			if(selectedFamily.equals(temp))
       				{
       					familySp.setSelection(i);
       					break;
       				}
       			}
		
		// The search button text is looked up by screen and key through getTextFor. The clear
		// button text is looked up by English text through getTranslationFor.
		String search=dataMapper.getTextFor("QuickSearch","btnSearch",languageId);
		searchBtn.setText(search);
		clearBtn.setText(dataMapper.getTranslationFor("Clear", languageId));
		
		// The designation label and the direct data checkbox use the translated text as is. Most
		// other labels get a trailing colon appended.
		materialDesignation.setText(dataMapper.getTextFor("MaterialInfo", "lblMaterialDesignation1", languageId));
		countryStandard.setText(dataMapper.getTextFor("QuickSearch", "lblCountryStandard", languageId)+":");
    	groupOfMaterials.setText(dataMapper.getTranslationFor("Group of Materials", languageId)+":");
		// The type and type2 labels both use the translation of "Type", so the two rows share one
		// label text.
		type.setText(dataMapper.getTranslationFor("Type", languageId)+":");
        form.setText(dataMapper.getTranslationFor("Form", languageId)+":");
    	directData.setText(dataMapper.getTranslationFor("Direct data only", languageId));        
        heatTreatment.setText(dataMapper.getTranslationFor("Heat Treatment", languageId)+":");
        type2.setText(dataMapper.getTranslationFor("Type", languageId)+":");
        temperature.setText(dataMapper.getTranslationFor("Temperature (°C)", languageId)+":");
        // The strain rate label gets its unit " (1/s)" appended instead of a colon.
        strainRate.setText(dataMapper.getTextFor("ExtendedRange", "StrainRate", languageId)+" (1/s)");
	
	}
	
}
