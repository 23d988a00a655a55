/*
 * Builds a material quick-search form with two free-text fields and four cascading dropdowns:
 * standard, group, type and family. Background tasks load each dropdown's options from the web
 * service in the current languageId, and populateView binds them to the spinners. Picking a group
 * reloads the types, and picking a type reloads the families, except when the group Id is 694,
 * where the group listener reloads the families itself. The list and selected* fields are shared
 * state, written on the task threads and read by the listeners and by searchAction. searchAction
 * fetches the first batch of matching materials and hands it, with the criteria, to a
 * PolyPLUSMaterials fragment.
 */
package com.evnenix.PolyPLUS;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.webServicesPLUS;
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

public class PoliPLUSQuickSearch extends CustomFragment 
{
	RelativeLayout backgroundView;
	TextView materialDesignation;
	TextView countryStandard;
	TextView producer;
	TextView groupOfMaterials;
	TextView type;
	TextView family;
	TextView info;
	
	EditText designationET;
	EditText producerET;
	
	CustomSpinnerButton countrySp;
	CustomSpinnerButton materialGroupSp;
	CustomSpinnerButton typeSP;
	CustomSpinnerButton familySp;

	Button searchBtn;
	Button clearBtn;
	
	CustomScrollView scrollView;
	LinearLayout mask;
	/**
	 * Holds -1 until first measured, then the maximum scroll distance: the background height minus
	 * the visible scroll view height. It is never recomputed after that.
	 */
	float scrollHeight = -1;
	
	/**
	 * Starts as an empty list while the other lists start null, so only the standards list exists
	 * before the first load finishes.
	 */
	ArrayList<CountryStandardModel> listOfStandards = new ArrayList<CountryStandardModel>();
	ArrayList<PolyPLUSBasicModel> listOfGroups;
	ArrayList<PolyPLUSBasicModel> listOfTypes;
	ArrayList<PolyPLUSBasicModel> listOfFamilies;
	
	/**
	 * These mirror the spinners' current choices. Each load sets them to its list's first entry,
	 * the item listeners update them, and searchAction reads them when it builds the request.
	 */
	CountryStandardModel selectedStandard;
	PolyPLUSBasicModel selectedGroup;
	PolyPLUSBasicModel selectedType;
	PolyPLUSBasicModel selectedFamily;
	
	/**
	 * Written by the search task's background step and read in its onPostExecute, which runs after
	 * that step finishes.
	 */
	MaterialListModelPLUS sendModel;
	
	public PoliPLUSQuickSearch()
	{
		
	}

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) 
	{
		rootView = inflater.inflate(R.layout.pp_quick_search, container, false);
		
		countrySp = (CustomSpinnerButton) rootView.findViewById(R.id.countrySp);
		materialGroupSp = (CustomSpinnerButton) rootView.findViewById(R.id.materialGroupSp);
		typeSP = (CustomSpinnerButton) rootView.findViewById(R.id.typeSp);
		familySp = (CustomSpinnerButton) rootView.findViewById(R.id.familySp);
		
		materialDesignation = (TextView) rootView.findViewById(R.id.materialDesignation);
		countryStandard  = (TextView) rootView.findViewById(R.id.countryStandard);
		producer  = (TextView) rootView.findViewById(R.id.producerLabel);
		groupOfMaterials  = (TextView) rootView.findViewById(R.id.groupOfMaterials);
		type = (TextView) rootView.findViewById(R.id.type);
		family  = (TextView) rootView.findViewById(R.id.family);
		info  = (TextView) rootView.findViewById(R.id.info);
		
		designationET = (EditText) rootView.findViewById(R.id.designation);
		producerET = (EditText) rootView.findViewById(R.id.producer);
		
		searchBtn = (Button) rootView.findViewById(R.id.btnSearch);
		clearBtn = (Button) rootView.findViewById(R.id.btnClear);
		
		backgroundView = (RelativeLayout) rootView.findViewById(R.id.backgroundView);
		
		scrollView = (CustomScrollView) rootView.findViewById(R.id.scrollView);
		mask = (LinearLayout) rootView.findViewById(R.id.mask);
		
		scrollView.setOnScrollViewListener(new ScrollViewListener()
		{
			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy)
			{				
				// Measures lazily because sizes are only known after layout. Example: a 1500 px
				// background in a 1000 px scroll view gives scrollHeight 500.
				if (scrollHeight == -1) scrollHeight = backgroundView.getHeight()-scrollView.getHeight();
				float value = scrollView.getScrollY();
				
				// With scrollHeight 500, any offset past 250 turns the clear button text gray;
				// otherwise it stays white.
				if (value > scrollHeight/2.0f) clearBtn.setTextColor(getResources().getColor(R.color.grayText));
				else clearBtn.setTextColor(getResources().getColor(R.color.white));
				
				// The mask fades linearly with scrolling: (500 - 0) / 500 = 1 at the top, 0.5 at
				// 250 and 0 at the bottom.
				float tempF = scrollHeight - value;
				float finalF = tempF / scrollHeight;
				
				mask.setAlpha(finalF);
				mask.requestLayout();
			}
		});
		
		scrollView.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				int action = event.getAction();
				// Passes the touch to the activity as well. Returning false leaves the scroll view
				// to handle the gesture as usual.
				getActivity().onTouchEvent(event);
				// Also measures on the first touch-down, so scrollHeight is set before the first
				// scroll callback needs it.
				if (action == MotionEvent.ACTION_DOWN) if (scrollHeight == -1) scrollHeight = backgroundView.getHeight()-scrollView.getHeight();
				return false;
			}
		});
		
		countrySp.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selectedPos, long id) 
			{
				selectedStandard = listOfStandards.get(selectedPos);

				// The producer field is shown only for position 0 or the PROPRIETARY standard.
				// Otherwise it is hidden and emptied, because searchAction reads producerET even
				// while it is hidden.
				if (selectedPos == 0 || selectedStandard.Name.equals("PROPRIETARY")) 
				{
					producer.setVisibility(View.VISIBLE);
					producerET.setVisibility(View.VISIBLE);
				}
				else
				{
					producer.setVisibility(View.GONE);
					producerET.setVisibility(View.GONE);
					producerET.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		materialGroupSp.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selectedPos, long id) 
			{
				selectedGroup = listOfGroups.get(selectedPos);
				
				// For group 694 the type listener skips the family reload, so the group listener
				// starts that reload itself. For other groups it follows from the type selection.
				repopulateTypes();
				if (selectedGroup.Id == 694) repopulateFamilies();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		typeSP.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selectedPos, long id) 
			{
				selectedType = listOfTypes.get(selectedPos);

				// Families depend on both the group and the selected type's subId, so a new type
				// means a new family list.
				if (selectedGroup.Id != 694) repopulateFamilies();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		familySp.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selectedPos, long id) 
			{
				selectedFamily = listOfFamilies.get(selectedPos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		
		searchBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				searchAction();
			}
		});
		
		clearBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The country and group are reset here; the group listener then reloads
				// types, which resets the type selection. If the group is already first, the
				// type and family are reset directly.
				countrySp.setSelection(0);
				if (materialGroupSp.getSelectedItemPosition() == 0)
				{
					typeSP.setSelection(0);
					familySp.setSelection(0);
				}
				else materialGroupSp.setSelection(0);
				designationET.setText("");
				producerET.setText("");
			}
		});
		
		designationET.setOnEditorActionListener(new EditText.OnEditorActionListener()
		{
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH)
		        {
		        	searchAction();
		        }
		        // Returns true for every editor action, so the event is treated as handled even
		        // when it is not a search.
		        return true;
		    }
		});
		
		producerET.setOnEditorActionListener(new EditText.OnEditorActionListener()
		{
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH)
		        {
		        	searchAction();
		        }
		        return true;
		    }
		});
		
		// Loads the four lists one after another, because each request needs the Id or subId of
		// the previous list's first entry. Each get(0) requires the service to return at least one
		// entry.
		DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity())
		{
			@Override
			protected Void backgroundThread(Void... params) throws Exception 
			{
				webServicesPLUS service = new webServicesPLUS(getActivity());
				listOfStandards = service.getListOfStandards(languageId);
				selectedStandard = listOfStandards.get(0);
				
				listOfGroups = service.getListOfGroups(languageId);
				selectedGroup = listOfGroups.get(0);
				
				listOfTypes = service.getListOfTypes(selectedGroup.Id, languageId);
				selectedType = listOfTypes.get(0);
				
				listOfFamilies = service.getListOfFamilies(selectedGroup.Id, selectedType.subId, languageId);
				selectedFamily = listOfFamilies.get(0);
				return null;
			}
			
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				// Closes the task's dialog before the spinners are bound.
				dialog.dismiss();
				
				populateView();
			}
		};
		dispatch.execute();
	}
	
	/**
	 * Validates the criteria, hides the keyboard and runs the search in the background, then opens
	 * the result fragment with the first batch.
	 */
	public void searchAction()
	{
		String designation = designationET.getText().toString();
		// All spaces are removed, not just the ends, so "PA 6 GF30" is sent as "PA6GF30".
		final String stringToSearch1 = designation.replace(" ", "");

		String producer = producerET.getText().toString();
		final String stringToSearch2 = producer.replace(" ", "");	
		
		// The search runs only if at least one criterion differs from its default. That means some
		// text, or any spinner moved off position 0.
		if (stringToSearch1.equals("") && stringToSearch2.equals("") && countrySp.getSelectedItemPosition() == 0 && materialGroupSp.getSelectedItemPosition() == 0
				&& typeSP.getSelectedItemPosition() == 0 && familySp.getSelectedItemPosition() == 0)
		{
			DataMapper mapper = new DataMapper(getActivity());
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(mapper.getTranslationFor("Please enter some search criteria.", languageId))
				   .setPositiveButton("OK", new DialogInterface.OnClickListener() {	
					   @Override
					   public void onClick(DialogInterface dialog, int which) {
					   }
				   })
				   .show();
		}
		else
		{
			try
			{
				// getCurrentFocus can return null when no view has focus. The resulting
				// NullPointerException is caught, and the search still runs.
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			}
			catch (NullPointerException e) {e.printStackTrace();}
			
			DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity())
			{
				// Kept as a field of the task so the value chosen in backgroundThread is also
				// available to onPostExecute.
				String standard = "";
				
				@Override
				protected Void backgroundThread(Void... params) throws Exception 
				{
					webServicesPLUS service = new webServicesPLUS(getActivity());
					// A standard whose CountryStandardId is "-999" sends an empty standard; any
					// other standard sends its Name.
					if (selectedStandard.CountryStandardId.equals("-999")) standard = "";
					else standard = selectedStandard.Name;
					
					String startGroup;
					String typeCode;
					String familyCode;
					
					
					// Type code: Id 0 with subId 0 becomes "0", and any other pair becomes
					// "Id;subId", for example Id 12 and subId 3 give "12;3".
					if (selectedType.Id == 0 && selectedType.subId == 0) typeCode = "0";
					else typeCode = selectedType.Id+";"+selectedType.subId;
					// For group 694 with a nonzero family Id or subId, the code is "Id;subId". In
					// every other case it is only the subId, for example "0".
					if (selectedGroup.Id == 694 && (selectedFamily.Id!=0 || selectedFamily.subId!=0)) familyCode = selectedFamily.Id+";"+selectedFamily.subId;
					else familyCode = String.valueOf(selectedFamily.subId);
					
					// The request always starts at 1, parsed into the int the service call takes.
					startGroup = "1";
					sendModel = service.getListOfMaterials(stringToSearch1, standard, stringToSearch2, selectedGroup.Id, typeCode, familyCode, Integer.parseInt(startGroup), getActivity());
					
					return null;
				}
				
				protected void onPostExecute(Void result)
				{
					super.onPostExecute(result);
					dialog.dismiss();
					
					// Passes the cleaned text, the resolved standard, the three selected models
					// and the fetched first result to the list fragment as arguments.
					Bundle bundle = new Bundle();
					PolyPLUSMaterials fragment = new PolyPLUSMaterials();
					bundle.putString("designation", stringToSearch1);
					bundle.putString("standard", standard);
					bundle.putString("producer", stringToSearch2);
					bundle.putParcelable("group", selectedGroup);
					bundle.putParcelable("type", selectedType);
					bundle.putParcelable("family", selectedFamily);
					bundle.putParcelable("model", sendModel);
					fragment.setArguments(bundle);
					
					// The cast requires the host to be a CustomTabActivity; any other host throws
					// ClassCastException here.
					CustomTabActivity activity = (CustomTabActivity) getActivity();
					activity.showFragment("MaterialListFragment", fragment);
				}
			};
			dispatch.execute();
		}
	}
	
	/**
	 * Fetches the types for selectedGroup, relabels the type and family captions, and rebinds the
	 * type spinner. The new selection can fire the type listener, which goes on to reload
	 * families.
	 */
	public void repopulateTypes()
	{
		final DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity())
		{
			@Override
			protected Void backgroundThread(Void... params) throws Exception 
			{
				webServicesPLUS service = new webServicesPLUS(getActivity());
				listOfTypes = service.getListOfTypes(selectedGroup.Id, languageId);
				// Resetting to the first entry makes the loop below select index 0, since an
				// object equals itself.
				selectedType = listOfTypes.get(0);return null;
			}
			
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				dialog.dismiss();
				
				DataMapper mapper = new DataMapper(getActivity());
				
				// Group 694 uses the captions Matrix and Reinforcement; every other group uses
				// Type and Family.
				if (selectedGroup.Id == 694)
				{
					type.setText(mapper.getTranslationFor("Matrix", languageId));
					family.setText(mapper.getTranslationFor("Reinforcement", languageId));
				}
				else
				{
					type.setText(mapper.getTranslationFor("Type", languageId));
					family.setText(mapper.getTranslationFor("Family", languageId));
				}
				
				BasicPLUSAdapter adapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
				adapter.setDropDownViewResource(R.layout.country_standard_spinner);
				
				typeSP.setAdapter(adapter);
				for (int i = 0; i < listOfTypes.size(); i++)
				{
					PolyPLUSBasicModel model = listOfTypes.get(i);
					if (selectedType.equals(model))
					{
						typeSP.setSelection(i);
						break;
					}
				}
			}
		};
		dispatch.execute();
	}
	
	/**
	 * Fetches the families for the current group and type subId, selects the first one and rebinds
	 * the family spinner.
	 */
	public void repopulateFamilies()
	{
		final DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity())
		{
			@Override
			protected Void backgroundThread(Void... params) throws Exception 
			{
				webServicesPLUS service = new webServicesPLUS(getActivity());
				// Reads selectedType.subId at the moment the task runs, so the result depends on
				// which type is selected by then.
				listOfFamilies = service.getListOfFamilies(selectedGroup.Id, selectedType.subId, languageId);
				selectedFamily = listOfFamilies.get(0);
				return null;
			}
			
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				dialog.dismiss();

				BasicPLUSAdapter adapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);
				adapter.setDropDownViewResource(R.layout.country_standard_spinner);
				familySp.setAdapter(adapter);
				for (int i = 0; i < listOfFamilies.size(); i++)
				{
					PolyPLUSBasicModel model = listOfFamilies.get(i);
					if (selectedFamily.equals(model))
					{
						familySp.setSelection(i);
						break;
					}
				}
			}
		};
		dispatch.execute();
	}
	
	/**
	 * Repeats the initial load in the current languageId and rebinds everything, discarding the
	 * user's previous dropdown choices.
	 */
	public void updateAcordingToLanguage() 
	{
		DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity())
		{
			@Override
			protected Void backgroundThread(Void... params) throws Exception 
			{
				webServicesPLUS service = new webServicesPLUS(getActivity());
				listOfStandards = service.getListOfStandards(languageId);
				selectedStandard = listOfStandards.get(0);
				
				listOfGroups = service.getListOfGroups(languageId);
				selectedGroup = listOfGroups.get(0);
				
				listOfTypes = service.getListOfTypes(selectedGroup.Id, languageId);
				selectedType = listOfTypes.get(0);
				
				listOfFamilies = service.getListOfFamilies(selectedGroup.Id, selectedType.subId, languageId);
				selectedFamily = listOfFamilies.get(0);
				return null;
			}
			
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				dialog.dismiss();

				populateView();
			}
		};
		dispatch.execute();
	}
	
	/**
	 * Binds all four lists to their spinners, each with the entry matching its selected* field,
	 * then sets every caption and button text through DataMapper for languageId.
	 */
	public void populateView()
	{
		DataMapper mapper = new DataMapper(getActivity());
		
		CountryStandardSpinnerAdapter standardAdapter = new CountryStandardSpinnerAdapter(getActivity().getApplicationContext(),
				R.layout.country_standard_spinner, listOfStandards);
		standardAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
		// Setting adapters and selections can fire the item listeners above, which may start
		// further type and family reloads.
		countrySp.setAdapter(standardAdapter);
		// Finds the index of the selected entry by equals and stops at the first match. If nothing
		// matches, the spinner keeps the adapter's default position.
		for (int i = 0; i < listOfStandards.size(); i++)
		{
			CountryStandardModel model = listOfStandards.get(i);
			if (selectedStandard.equals(model))
			{
				countrySp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter groupAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfGroups);
		groupAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
		materialGroupSp.setAdapter(groupAdapter);
		for (int i = 0; i < listOfGroups.size(); i++)
		{
			PolyPLUSBasicModel model = listOfGroups.get(i);
			if (selectedGroup.equals(model))
			{
				materialGroupSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter typeAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
		typeAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
		typeSP.setAdapter(typeAdapter);
		for (int i = 0; i < listOfTypes.size(); i++)
		{
			PolyPLUSBasicModel model = listOfTypes.get(i);
			if (selectedType.equals(model))
			{
				typeSP.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter familyAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);
		familyAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
		familySp.setAdapter(familyAdapter);
		for (int i = 0; i < listOfFamilies.size(); i++)
		{
			PolyPLUSBasicModel model = listOfFamilies.get(i);
			if (selectedFamily.equals(model))
			{
				familySp.setSelection(i);
				break;
			}
		}
		
		// Some texts are looked up by section and key with getTextFor, and others by their English
		// phrase with getTranslationFor.
		String btnTitle = mapper.getTextFor("QuickSearch", "btnSearch", languageId);
		searchBtn.setText(btnTitle);
		clearBtn.setText(mapper.getTranslationFor("Clear", languageId));
		
		String materialDesignationTxt = mapper.getTextFor("MaterialInfo", "lblMaterialDesignation1", languageId);
		materialDesignation.setText(materialDesignationTxt);
		
		String countryStandardTxt = mapper.getTextFor("QuickSearch", "lblCountryStandard", languageId);
		countryStandard.setText(countryStandardTxt);
		
		producer.setText(mapper.getTranslationFor("Producer", languageId));
		groupOfMaterials.setText(mapper.getTranslationFor("Group of Materials", languageId));
		// Always writes the Type and Family captions; only repopulateTypes switches them to Matrix
		// and Reinforcement for group 694.
		type.setText(mapper.getTranslationFor("Type", languageId));
		family.setText(mapper.getTranslationFor("Family", languageId));
		info.setText(mapper.getTextFor("General", "polyPlusQsText", languageId));
	}
}
