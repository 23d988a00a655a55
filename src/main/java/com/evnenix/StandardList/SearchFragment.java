/*
 * Builds a search form for standards: a country/standard spinner and three text fields, with the
 * spinner list loaded by a background web request and every label translated for languageId.
 * firstAppearance inflates the layout, wires the listeners, starts the list request and calls
 * populateView at once; when the request finishes it selects the first entry and calls
 * populateView again. The search button and the search key of each field call searchAction, which
 * opens a result fragment through the host CustomTabActivity. updateAcordingToLanguage fetches the
 * list again, and list, selectedStandard and scrollHeight are shared by all these callbacks.
 */
package com.evnenix.StandardList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.CustomScrollView;
import com.evnenix.PolyPLUS.PolyPlusMain;
import com.evnenix.PolyPLUS.ScrollViewListener;
import com.evnenix.WebServices.WebServicesSL;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.StandardListSearchModel;

import java.util.ArrayList;

public class SearchFragment extends CustomFragment{
	TextView country,standardNumber,ICSNumber,standarddescription;
	/**
	 * Replaced as a whole by each background fetch; the spinner position indexes straight into it,
	 * so the adapter must be built from this same list.
	 */
	ArrayList<CountryStandardModel> list = new ArrayList<CountryStandardModel>();
	Button search,clear;
	Spinner countrySp;
	EditText standardNumberEt,ICSNumberEt,standardDescriptionEt;
	/**
	 * Set from the spinner listener or to the first entry after loading; searchAction dereferences
	 * it.
	 */
	CountryStandardModel selectedStandard;
	CustomScrollView scrollView;
	LinearLayout mask;
	RelativeLayout backgroundView;
	/**
	 * Scrollable distance of backgroundView beyond the viewport; -1 means not measured yet.
	 */
	float scrollHeight = -1;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.sl_search_fragment, container, false);
		
		country=(TextView)rootView.findViewById(R.id.countryStandard);
		standardNumber = (TextView)rootView.findViewById(R.id.standardNumber);
		ICSNumber = (TextView)rootView.findViewById(R.id.ICSNumber);
		standarddescription = (TextView)rootView.findViewById(R.id.standardDescription);
		
		backgroundView = (RelativeLayout)rootView.findViewById(R.id.backgroundView);
		scrollView = (CustomScrollView)rootView.findViewById(R.id.scrollView);
		mask = (LinearLayout)rootView.findViewById(R.id.mask);
		
		
		scrollView.setOnScrollViewListener(new ScrollViewListener() {
			
			
			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				
				// Measured again on every scroll so that layout changes are picked up.
				scrollHeight = backgroundView.getHeight()-scrollView.getHeight();
				
				int value = scrollView.getScrollY();
				
				// Example: background 1500 px tall and scroll view 1000 px gives scrollHeight 500,
				// so past 250 px the clear text turns gray.
				if(value>scrollHeight/2)
				{
					clear.setTextColor(getResources().getColor(R.color.grayText));
				}
				else
					clear.setTextColor(getResources().getColor(R.color.white));
				
				// the mask fades out as the view scrolls towards the bottom
				float alpha = scrollHeight-value;
				
				// Tracing the same numbers, scroll 0 gives alpha 1, scroll 250 gives 0.5 and
				// scroll 500 gives 0.
				float finalAlpha  = alpha/scrollHeight;
				
				mask.setAlpha(finalAlpha);
				mask.requestLayout();
			}
		});
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				// Every touch is passed to the activity, and returning false lets the scroll view
				// still scroll.
				getActivity().onTouchEvent(event);
				// Measures on the first touch-down if no scroll event has set the value yet.
				if(action == MotionEvent.ACTION_DOWN && scrollHeight == -1)
					scrollHeight = backgroundView.getHeight()-scrollView.getHeight(); 
				return false;
			}
		});
		
		
	standardNumberEt=(EditText)rootView.findViewById(R.id.standardNumberEt);
	// Each of the three fields runs searchAction on the search key; returning true consumes every
	// editor action, not only search.
	standardNumberEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		    
			searchAction();
		}
		return true;
	}
	});
	
	
	ICSNumberEt=(EditText)rootView.findViewById(R.id.ICSNumberEt);
	ICSNumberEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		    
			searchAction();
		}
		return true;
	}
	});

	
	standardDescriptionEt=(EditText)rootView.findViewById(R.id.standardDescriptionEt);
	standardDescriptionEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		    
			searchAction();
		}
		return true;
	}
	});
		
		
		countrySp = (Spinner)rootView.findViewById(R.id.countrySp);
		
		search = (Button)rootView.findViewById(R.id.btnSearch);
		
		// Only a PolyPlusMain host gets the green background, the green button and a fixed mask
		// color.
		if(getActivity() instanceof PolyPlusMain)
		{
			rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.polyPlusGreen));
			search.setBackground(getResources().getDrawable(R.drawable.custom_button_green));
			mask.setBackgroundColor(Color.parseColor("#c895af85"));
		}
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				searchAction();
				
			}
		});
		
		clear = (Button)rootView.findViewById(R.id.btnClear);
		
		clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Resets to the first entry; selectedStandard follows only when the listener
				// reports a changed selection.
				countrySp.setSelection(0);
				standardDescriptionEt.setText("");
				standardNumberEt.setText("");
				ICSNumberEt.setText("");
				
			}
		});
		
		countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				// Works only while the adapter and list hold the same entries in the same order.
				selectedStandard = list.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
		
		// Loads the standards off the main thread; the callback then dismisses the dialog.
		DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
			
			@Override
			protected Void backgroundThread(Void... args) throws Exception {
				
				WebServicesSL ws  = new WebServicesSL(getActivity());
				list = ws.getListOfStandards(languageId);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				super.onPostExecute(result);
				dialog.dismiss();
				// An empty result list makes get(0) throw IndexOutOfBoundsException here.
				selectedStandard = list.get(0);
				populateView();
				
			}
		};
		dispatch.execute();
		// This first call normally runs with the list still empty, so only the translated labels
		// and an empty spinner appear until the request returns.
		populateView();
	}

	public void searchAction() {
		final String description = standardDescriptionEt.getText().toString();
		final String number = standardNumberEt.getText().toString();
		final String ICS = ICSNumberEt.getText().toString();
		// An entry whose id is "-999" sends an empty name, so no country filter is applied; any
		// other entry sends its Name.
		final String s;
		if(selectedStandard.CountryStandardId.equals("-999"))
			s="";
		else
			s=selectedStandard.Name;
		
	    // Built before the input check but started only in the else branch below.
	    DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
	    	StandardListSearchModel result;
	    	
	    	@Override
	    	protected Void backgroundThread(Void... args) throws Exception {
	    		WebServicesSL ws = new WebServicesSL(getActivity());
	    		// Always requests page 1 of the results.
	    		result = ws.getStandardListSearchResult(s, description, number, ICS, 1, languageId);
	    		return null;
	    	}
	    	
	    	@Override
	    	protected void onPostExecute(Void voids) {
	    		
	    		super.onPostExecute(voids);
	    		dialog.dismiss();
	    		StandardListSearchResultFragment frag = new StandardListSearchResultFragment();
	    		// The query strings travel with the result, so the next fragment receives both the
	    		// criteria and the data.
	    		Bundle b = new Bundle();
	    		b.putString("standardDescription", description);
	    		b.putString("standardNumber", number);
	    		b.putString("ICSNumber", ICS);
	    		b.putString("standard", s);
	    		b.putParcelable("result", result);
	    		frag.setArguments(b);
	    		((CustomTabActivity)getActivity()).showFragment("StandardLisrSearchResultFragment", frag);
	    	}
	    	
	    };
	    // Example: three blank fields with the "-999" entry selected show the dialog; one
	    // character in any field starts the request.
	    if(description.length()==0 && number.length()==0 && ICS.length()==0 &&s.length()==0)
	    {	
	    	DataMapper dataMapper = new DataMapper(getActivity());
	    	AlertDialog.Builder builder;
	    	builder = new AlertDialog.Builder(getActivity());
	    	builder.setMessage(dataMapper.getTranslationFor("Please enter some search criteria.", languageId))
	    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	           
	    	           
	    	           }
	    	       }).show();
	    }
	    else{
	    	dispatch.execute();
	    }
		
	}
	@Override
	public void updateAcordingToLanguage() {
		
		// Unlike the first load, this leaves selectedStandard unchanged, so populateView tries to
		// select the equal entry in the new list.
		DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
			
			@Override
			protected Void backgroundThread(Void... args) throws Exception {
				
				WebServicesSL ws  = new WebServicesSL(getActivity());
				list = ws.getListOfStandards(languageId);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				super.onPostExecute(result);
				dialog.dismiss();
				populateView();
				
			}
		};
		dispatch.execute();
	
	}
	
	public void populateView()
	
	{
		DataMapper dataMapper = new DataMapper(getActivity());
		// The adapter is rebuilt from the current list on every call; this resets the spinner
		// before the loop below selects an entry again.
		CountryStandardSpinnerAdapter adapter  = new CountryStandardSpinnerAdapter(getActivity().getApplicationContext(),R.layout.country_standard_spinner, list);
    	adapter.setDropDownViewResource(R.layout.country_standard_spinner);
    	countrySp.setAdapter(adapter);
		
		// Linear scan where the first equal entry wins; if none matches, the spinner keeps the
		// adapter's default selection.
		for(int i=0;i<list.size();i++)
		{
			CountryStandardModel obj = list.get(i);
			// The list can arrive before onPostExecute sets the selection, so equals is called on
			// the list entry.
			if(obj.equals(selectedStandard))
			{
				countrySp.setSelection(i);
				break;
			}
		}	

		// Labels are translated through DataMapper on every call, so a language change shows up
		// after the fetch.
		country.setText(dataMapper.getTranslationFor("Country/Standard", languageId)+":");
		standardNumber.setText(dataMapper.getTranslationFor("Standard Number", languageId)+":");
		ICSNumber.setText(dataMapper.getTranslationFor("ICS Number", languageId)+":");
		standarddescription.setText(dataMapper.getTranslationFor("Standard Description", languageId)+":");
		search.setText(dataMapper.getTranslationFor("Search", languageId));
		clear.setText(dataMapper.getTranslationFor("Clear", languageId));
		
	}
	
}
