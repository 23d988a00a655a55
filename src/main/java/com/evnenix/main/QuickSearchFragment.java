/*
 * Quick-search screen where the user picks a country standard from a spinner, types a material
 * designation, or both; a search fetches matching materials from a web service and opens
 * MaterialListFragment with them. The standards list is downloaded off the main thread when the
 * view is first built and again on a language change. Each download ends in populateView, which
 * relabels the screen, rebinds the spinner and restores the chosen standard. The spinner's
 * selection handler keeps selectedStandard in step with list, and the search reads both. A header
 * shows the user's name plus either a subscription count or an expiry date, depending on the user
 * type.
 */
package com.evnenix.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.UserType;

import java.util.ArrayList;

public class QuickSearchFragment extends CustomFragment {
	TextView welcome;
	TextView user;
	TextView expire;
	TextView countryStandard;
	TextView materialDesignation;
	EditText designation;
	Button btnSearch;
	Button btnClear;
	MaterialListModel materialListModel;
	Spinner countrySp;
	/**
	 * Replaced as a whole by each standards download; spinner positions index into it.
	 */
	ArrayList<CountryStandardModel> list = new ArrayList<CountryStandardModel>();
	CountryStandardModel selectedStandard;

	/**
	 * Its empty body means the OK button of the criteria alert only closes the dialog.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_quick_search_fragment,
				container, false);
		welcome = (TextView) rootView.findViewById(R.id.welcomeLabel);
		user = (TextView) rootView.findViewById(R.id.user);
		expire = (TextView) rootView.findViewById(R.id.expireLabel);
		countryStandard = (TextView) rootView
				.findViewById(R.id.countryStandard);
		materialDesignation = (TextView) rootView
				.findViewById(R.id.materialDesignation);
		designation = (EditText) rootView.findViewById(R.id.designation);
		countrySp = (Spinner) rootView.findViewById(R.id.countrySp);
		btnSearch = (Button) rootView.findViewById(R.id.btnSearch);
		btnClear = (Button) rootView.findViewById(R.id.btnClear);
		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 is the entry searchAction treats as no standard chosen, so clearing
				// both fields returns the form to the state in which a search is refused.
				countrySp.setSelection(0);
				designation.setText("");
			}
		});
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAction();
			}
		});
		designation.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchAction();
				}
				// Returning true for every action consumes it, including non-search actions, so
				// the editor's default handling never runs.
				return true;
			}
		});
		countrySp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				selectedStandard = list.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(
				getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices wb = new WebServices(getActivity());
				list = wb.getListOfStandards(languageId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// Defaulting to the first standard gives populateView and searchAction a selection
				// before the user touches the spinner; this needs the downloaded list to have at
				// least one entry.
				selectedStandard = list.get(0);
				populateView();
			}
		};
		dispatchAsyncModel.execute();
	}

	@Override
	public void updateAcordingToLanguage() {
		// Same download as in firstAppearance, but selectedStandard is kept so that populateView
		// can look it up again in the list fetched in the new language.
		DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(
				getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices wb = new WebServices(getActivity());
				list = wb.getListOfStandards(languageId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				populateView();
			}
		};
		dispatchAsyncModel.execute();
	}

	public void searchAction() {
		// Every space is removed, e.g. " X5 Cr " becomes "X5Cr", so a designation made only of
		// spaces counts as empty.
		final String dsgn = designation.getText().toString().replace(" ", "");
		// A search is refused only when the designation is empty and the spinner is also on its
		// first entry; either criterion alone is enough to search.
		if (dsgn.equals("") && countrySp.getSelectedItemPosition() == 0) {
			DataMapper data = new DataMapper(getActivity());
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(
					data.getTranslationFor(
							"Please enter some search criteria.", languageId))
					.setPositiveButton("OK", dialogClickListener).show();
		} else {
			try {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. getCurrentFocus returns null when
				// no view has focus, and the resulting exception is caught so the search still
				// runs.
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), 2);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(
					getActivity()) {
				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServices wb = new WebServices(getActivity());
					// dsgn is final so the anonymous task can read it; the request uses whatever
					// standard selectedStandard holds when the task runs.
					materialListModel = wb.getListOfMaterials(dsgn,
							selectedStandard.Name, 1,
							languageId);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					dialog.dismiss();
					MaterialListFragment materialList = new MaterialListFragment();
					Bundle b = new Bundle();
					b.putString("designation", dsgn);
					// The standard for the next screen is read from the spinner position with
					// spaces stripped, while the request used selectedStandard; both normally name
					// the same entry because the selection handler keeps them in step.
					b.putString(
							"standard",
							list.get(countrySp.getSelectedItemPosition())
									.getName().replace(" ", ""));
					b.putParcelableArrayList("materialList",
							materialListModel.materialList);
					b.putDouble("totalNumber", materialListModel.totalItems);
					materialList.setArguments(b);
					((CustomTabActivity) getActivity()).showFragment(
							"MaterialListFragment", materialList);
				}

			};
			dispatchAsyncModel.execute();
		}
	}

	public void populateView() {
		Translate();

		CountryStandardSpinnerAdapter dataAdapter = new CountryStandardSpinnerAdapter(
				getActivity(), R.layout.country_standard_spinner, list);
		dataAdapter
				.setDropDownViewResource(R.layout.country_standard_spinner);
		countrySp.setAdapter(dataAdapter);
		// Restores the selection by finding the first list entry equal to selectedStandard; if
		// none matches, setSelection is not called.
		for (int i = 0; i < this.list.size(); i++) {
			CountryStandardModel temp = list.get(i);
			if (selectedStandard.equals(temp)) {
				countrySp.setSelection(i);
				break;
			}
		}

	}

	private void Translate() {
		DataMapper dataMapper = new DataMapper(getActivity());
		String searchLabel = dataMapper.getTextFor("QuickSearch", "btnSearch",
				languageId);
		btnSearch.setText(searchLabel);
		btnClear.setText(dataMapper.getTranslationFor("Clear", languageId));
		materialDesignation.setText(dataMapper.getTextFor("MaterialInfo",
				"lblMaterialDesignation1", languageId));
		welcome.setText(dataMapper.getTextFor("QuickSearch", "lbl_welcome",
				languageId));
		user.setText(UserType.userName);
		if (UserType.typeOfUser == 2) {
			// for this user type expirationDate holds "used#allowed"
			String[] parts = UserType.expirationDate.split("#");
			String expires = dataMapper.getTextFor("Quick_search",
					"Subscription_label", languageId);
			Integer part1 = Integer.parseInt(parts[0]);
			Integer part2 = Integer.parseInt(parts[1]);
			// Both parts must be integers or parseInt throws; "###" becomes the remaining count
			// and "@@@" the allowed count, e.g. "3#10" shows 7 remaining out of 10.
			expires = expires.replace("###",
					String.valueOf(part2.intValue() - part1.intValue()));
			expires = expires.replace("@@@", String.valueOf(part2));
			expire.setText(expires);
		} else {

			// Other user types show the expiry date as stored, on a new line after the label,
			// followed by a translated date-format hint.
			expire.setText(
					dataMapper.getTextFor("QuickSearch", "lbl_expires",
							languageId)
							+ ":\n"
							+ UserType.expirationDate
							+ " "
							+ dataMapper.getTranslationFor("(mm/dd/yy)",
									languageId));
		}
		countryStandard.setText(dataMapper.getTextFor("QuickSearch",
				"lblCountryStandard", languageId));
	}
}
