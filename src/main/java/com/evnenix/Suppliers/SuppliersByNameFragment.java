/*
 * Builds a supplier search form with a type dropdown, a country dropdown and a name field, then
 * turns the chosen values into a supplier search whose result opens in a new fragment.
 * firstAppearance inflates the layout, wires the listeners and starts a background load of both
 * option lists; when it finishes, populateView binds the lists to the spinners and sets translated
 * labels. updateAcordingToLanguage repeats that load for the current languageId. The lists, the
 * selected models and sendModel are shared fields: background tasks write them and the listeners,
 * populateView and searchAction read them afterwards.
 */
package com.evnenix.Suppliers;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.CustomScrollView;
import com.evnenix.PolyPLUS.CustomSpinnerButton;
import com.evnenix.PolyPLUS.ScrollViewListener;
import com.evnenix.WebServices.WebServicesSuppliers;
import com.evnenix.adapters.BasicPLUSAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.ResultListModelSuppliers;

import java.util.ArrayList;

public class SuppliersByNameFragment extends CustomFragment {

	TextView type;
	TextView supplierCountry;
	TextView supplierName;
	EditText supplierNameEt;
	CustomSpinnerButton typeSp;
	CustomSpinnerButton supplierCountrySp;
	/**
	 * Set by the spinner listener or, after each list load, to the first list entry; searchAction
	 * sends its value as the type filter.
	 */
	PolyPLUSBasicModel selectedType;
	PolyPLUSBasicModel selectedSupplierCountry;
	Button searchBtn;
	Button clearBtn;
	RelativeLayout backgroundView;
	CustomScrollView scrollView;
	LinearLayout mask;
	/**
	 * Maximum scroll distance, backgroundView height minus scrollView height; -1 marks "not yet
	 * measured" until the first scroll or touch-down computes it.
	 */
	float scrollHeight = -1;

	/**
	 * Replaced wholesale by each background load; spinner positions index straight into these
	 * lists, so the adapters must be built on the same list objects.
	 */
	ArrayList<PolyPLUSBasicModel> listOfTypes = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfSupplierCountries = new ArrayList<PolyPLUSBasicModel>();
	/**
	 * Written on the background thread by searchAction and read in its onPostExecute to pass on to
	 * the result fragment.
	 */
	ResultListModelSuppliers sendModel;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.suppliers_by_name_fragment, container, false);
		
		type = (TextView)rootView.findViewById(R.id.supplierTypeLabel);
		supplierCountry = (TextView)rootView.findViewById(R.id.supplierCountryLabel);
		supplierName = (TextView)rootView.findViewById(R.id.supplierNameLabel);
		supplierNameEt = (EditText)rootView.findViewById(R.id.supplierNameEt);
		typeSp = (CustomSpinnerButton)rootView.findViewById(R.id.supplierTypeSp);
		supplierCountrySp = (CustomSpinnerButton)rootView.findViewById(R.id.supplierCountrySp);
		searchBtn = (Button)rootView.findViewById(R.id.btnSearch);
		clearBtn = (Button)rootView.findViewById(R.id.btnClear);
		backgroundView = (RelativeLayout)rootView.findViewById(R.id.backgroundView);
		scrollView = (CustomScrollView)rootView.findViewById(R.id.scrollView);
		mask = (LinearLayout)rootView.findViewById(R.id.mask);
		
		typeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// Position equals the list index because populateView builds the adapter directly
				// on listOfTypes.
				selectedType = listOfTypes.get(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
			
		});
		
		supplierCountrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				selectedSupplierCountry = listOfSupplierCountries.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		scrollView.setOnScrollViewListener(new ScrollViewListener()
		{

			@SuppressWarnings("deprecation")
			@Override
			public void onScrollChanged(CustomScrollView scrollView,
					int x, int y, int oldx, int oldy) {
				// Recomputed on every scroll so the fade tracks the current layout heights.
				scrollHeight = backgroundView.getHeight() - scrollView.getHeight();
				int value = scrollView.getScrollY();
				
				// Example: background 1500 px and scroll view 1000 px give scrollHeight 500, so
				// past 250 px of scroll the clear button turns gray.
				if(value > scrollHeight/2)
				{
					clearBtn.setTextColor(getResources().getColor(R.color.grayText));
				}
				else
				{
					clearBtn.setTextColor(getResources().getColor(R.color.white));
				}
				// Fade the mask out as the view scrolls down
				float alpha = scrollHeight-value;
				// Example with scrollHeight 500: scrollY 0 gives alpha 1, 250 gives 0.5, 500 gives
				// 0.
				float finalAlpha = alpha/scrollHeight;
				mask.setAlpha(finalAlpha);
				mask.requestLayout();
			}
		});		
		
		scrollView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				int action = event.getAction();
				// Forwards every touch to the hosting activity before the scroll view sees it.
				getActivity().onTouchEvent(event);
		        if (action == MotionEvent.ACTION_DOWN)
		        {		          
		        	// Measures only when no scroll has set the value yet.
		        	if(scrollHeight == -1)
		        	{
			        	scrollHeight = backgroundView.getHeight() - scrollView.getHeight();
		        	}
		        }
		        // Returning false leaves the event unconsumed so the scroll view still scrolls.
		        return false;
			}
			
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				searchAction();
			}
		});
		
		clearBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Position 0 is the default entry that searchAction treats as "no criterion", so
				// clearing restores the empty search state.
				typeSp.setSelection(0);
				supplierCountrySp.setSelection(0);
				supplierNameEt.setText("");
			}
		});
		
		supplierNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	        {
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) 
	            {
	            	searchAction();
	            }
	            // Returns true for every editor action, so non-search actions are consumed without
	            // effect.
	            return true;
	        }

	    });
		
		// Loads both option lists off the UI thread; the task's dialog is dismissed and the
		// spinners filled only after both calls return.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
		{

			@Override
			protected Void backgroundThread(Void... params) throws Exception 
			{
				WebServicesSuppliers webServices = new WebServicesSuppliers(getActivity());
				listOfTypes = webServices.getListOfTypes(languageId);
				// Defaults the selection to the first entry; get(0) throws if the service returns
				// an empty list.
				selectedType = listOfTypes.get(0);
				listOfSupplierCountries = webServices.getListOfSuppliersCountries(languageId);
				selectedSupplierCountry = listOfSupplierCountries.get(0);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				dialog.dismiss();
				// Runs on the UI thread, so spinner and label updates are allowed here.
				populateView();
			}
			
		};
		model.execute();

	}

	public void searchAction()
	{
		// Final so the anonymous background task and its onPostExecute can capture the typed name.
		final String suppName = supplierNameEt.getText().toString();
		// Counts as no criteria only when all three are empty: name "" with both spinners at
		// position 0 shows the alert, while a name of "abc" or any non-zero position runs the
		// search.
		if(suppName.equals("") && typeSp.getSelectedItemPosition() == 0 && supplierCountrySp.getSelectedItemPosition() == 0)
		{
			//alert dialog
			DataMapper dataMapper = new DataMapper(getActivity());
		    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    
		    builder.setMessage(dataMapper.getTranslationFor("Please enter some search criteria.", languageId))
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() 
		           {
		               public void onClick(DialogInterface dialog, int id) 
		               {

		               }
		           })
		           .show();
		}
		else
		{
			//Search Logic
			
	        //Get a reference to the InputMethodManager
	        try
	        {
		        // getCurrentFocus can return null when no view has focus; the catch lets the
		        // search continue with the keyboard left as is.
		        InputMethodManager inputManager = (InputMethodManager)
		        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	
		        // Hides the software keyboard
		        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	        catch(NullPointerException ex)
	        {
	        	ex.printStackTrace();
	        }
			
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
			{

				@Override
				protected Void backgroundThread(Void... params) throws Exception 
				{
					WebServicesSuppliers webServices = new WebServicesSuppliers(getActivity());
					// Only the selected type value, country value and typed name are passed as
					// filters; the remaining filter arguments are null.
					sendModel = webServices.getListOfMaterials(2, null, null, selectedType.value, null, null, selectedSupplierCountry.value, null, suppName, 1, languageId);
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) 
				{
					super.onPostExecute(result);
					dialog.dismiss();
					
					SuppliersSearchResultFragment supplierResultFragment = new SuppliersSearchResultFragment();
					Bundle b = new Bundle();
					// Hands the result fragment both the fetched results and the criteria that
					// produced them, plus tabId 2.
					b.putParcelable("model", sendModel);
					b.putString("type", selectedType.value);
					b.putString("country", selectedSupplierCountry.value);
					b.putString("supplierName", suppName);
					b.putInt("tabId", 2);
					supplierResultFragment.setArguments(b);
					
					((CustomTabActivity)getActivity()).showFragment("Suppliers Search Result", supplierResultFragment);
				}
				
			};
			model.execute();
		}

	}
	
	@Override
	public void updateAcordingToLanguage() 
	{
		// Same load as in firstAppearance, fetched with the current languageId; both selections
		// reset to the first entry of the new lists.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
		{

			@Override
			protected Void backgroundThread(Void... params) throws Exception 
			{
				WebServicesSuppliers webServices = new WebServicesSuppliers(getActivity());
				listOfTypes = webServices.getListOfTypes(languageId);
				selectedType = listOfTypes.get(0);
				listOfSupplierCountries = webServices.getListOfSuppliersCountries(languageId);
				selectedSupplierCountry = listOfSupplierCountries.get(0);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				dialog.dismiss();
				populateView();
			}
			
		};
		model.execute();
	}

	public void populateView()
	{
		DataMapper dataMapper = new DataMapper(getActivity());;
		// Built on the shared listOfTypes so adapter positions match the indices the selection
		// listener reads.
		BasicPLUSAdapter adapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);			
		adapter.setDropDownViewResource(R.layout.country_standard_spinner);
		typeSp.setAdapter(adapter);
		// Restores the selection by equals; after a load selectedType is entry 0, so index 0 is
		// chosen, and with no match the spinner keeps its default.
		for(int i=0; i<listOfTypes.size(); i++)
		{
			PolyPLUSBasicModel plusModel = listOfTypes.get(i);
			if(selectedType.equals(plusModel))
			{
				typeSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapter1 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfSupplierCountries);			
		adapter1.setDropDownViewResource(R.layout.country_standard_spinner);
		supplierCountrySp.setAdapter(adapter1);
		for(int i=0; i<listOfSupplierCountries.size(); i++)
		{
			PolyPLUSBasicModel plusModel = listOfSupplierCountries.get(i);
			if(selectedSupplierCountry.equals(plusModel))
			{
				supplierCountrySp.setSelection(i);
				break;
			}
		}
		
		// The search button text comes from a screen/key lookup, while the other labels are looked
		// up by their English phrase.
		String search = dataMapper.getTextFor("QuickSearch", "btnSearch", languageId);
		searchBtn.setText(search);

		clearBtn.setText(dataMapper.getTranslationFor("Clear", languageId));
		type.setText(dataMapper.getTranslationFor("Supplier type:", languageId));
		supplierCountry.setText(dataMapper.getTranslationFor("Supplier country:", languageId));
		supplierName.setText(dataMapper.getTranslationFor("Supplier name:", languageId));
	}
}
