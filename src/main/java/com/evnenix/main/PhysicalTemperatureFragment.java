/*
 * Shows a two-column table of temperature and value pairs for one physical property, with a
 * translated property name as its heading. onCreateView only inflates the layout and reads the
 * stored language. The work happens in onResume, which reads the property index, re-runs translate
 * when the stored language differs from the cached one or no title exists yet, loads the rows from
 * the arguments once, and then rebuilds the table.
 */
package com.evnenix.main;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.models.OfficialTemperatureModel;

import java.util.ArrayList;

public class PhysicalTemperatureFragment extends Fragment {

	View view;
	/**
	 * Holds the eleven translated property names; selectedProperty indexes into it, so it must lie
	 * between 0 and 10.
	 */
	String[] allNames = new String[11];
	int selectedProperty;
	ArrayList<OfficialTemperatureModel> list;
	String languageId;
	String title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tm_physical_temperature_fragment,
				container, false);
		// languageId stays set if the view is recreated on the same instance, so the preference is
		// read only when no language is cached yet; "en" is used when the preference is missing.
		if (languageId == null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			languageId = prefs.getString("Language", "en");
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle b = getArguments();
		// Read before translate, which uses it to pick the title out of allNames.
		selectedProperty = b.getInt("selectedProperty");
		// title is null on the first resume, which forces one translation; after that the labels
		// are rebuilt only when the Language preference has changed.
		if (!languageId.equals(PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString("Language", "en"))
				|| title == null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			languageId = prefs.getString("Language", "en");
			translate();
		}
		// The rows are taken from the arguments once per instance and reused on later resumes.
		if (list == null) {
			list = b.getParcelableArrayList("temperatures");
		}
		populateView();
	}

	public void translate() {
		DataMapper dm = new DataMapper(getActivity());
		allNames[0] = dm.getTranslationFor("Modulus of elasticity (GPa)",
				languageId);
		allNames[1] = dm.getTextFor("PhysicalProperties", "lblPhysicalC3",
				languageId);
		allNames[2] = dm.getTranslationFor(
				"Thermal conductivity (W/m\u00b7\u00b0C)", languageId);
		allNames[3] = dm.getTranslationFor(
				"Specific thermal capacity (J/kg\u00b7\u00b0C)", languageId);
		allNames[4] = dm.getTranslationFor(
				"Specific electrical resistivity (\u03a9 mm\u00b2/m)",
				languageId);
		allNames[5] = dm.getTranslationFor(
				"Density (kg/dm\u00b3)", languageId);
		allNames[6] = dm.getTextFor("PhysicalProperties",
				"locgrdPhysicalOfficialC8_com", languageId)
				+ ", \u03bd";
		allNames[7] = dm.getTextFor("General", "lblDynamicEM", languageId)
				+ " (GPa)";
		allNames[8] = dm.getTextFor("General", "lblCompressiveEM", languageId)
				+ " (GPa)";
		allNames[9] = dm.getTextFor("General", "lblShearModulus", languageId)
				+ " (GPa)";
		allNames[10] = dm.getTextFor("General", "lblMeltingTemp", languageId)
				+ " (\u00b0C)";

		title = allNames[selectedProperty];
	}

	public void populateView() {
		TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setTypeface(null, Typeface.BOLD);
		TableLayout table = (TableLayout) view.findViewById(R.id.table);
		DataMapper objDM = new DataMapper(getActivity());
		TextView name1 = (TextView) view.findViewById(R.id.temperature);
		name1.setText(objDM.getTranslationFor("Temperature", languageId)
				+ " (\u00baC)");
		TextView name2 = (TextView) view.findViewById(R.id.value);
		name2.setText(objDM.getTranslationFor("Value", languageId));
		// The title goes through Html.fromHtml so that markup in translated names is rendered, and
		// the minimum height leaves room for subscripts.
		tv.setText(Html.fromHtml(title));
		tv.setMinHeight(getActivity().getResources().getDimensionPixelSize(
				R.dimen.text_with_subscript_height));

		// Clearing first stops repeated resumes from stacking duplicate rows.
		table.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			TableRow tr = new TableRow(getActivity());
			tr.setBackgroundColor(Color.parseColor("#ffffff"));
			// Entries whose value is "-" produce no row, e.g. three entries with one "-" value
			// give a two-row table.
			if (!list.get(i).value.equals("-")) {
				TextView tv1 = new TextView(getActivity());
				// Width 0 with weight 1 in each cell splits the row evenly between the two
				// columns.
				tv1.setLayoutParams(new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1f));
				tv1.setGravity(Gravity.CENTER);
				tv1.setText(list.get(i).temperature);
				tr.addView(tv1);
				TextView tv2 = new TextView(getActivity());
				tv2.setText(list.get(i).value);
				tv2.setGravity(Gravity.CENTER);
				tv2.setLayoutParams(new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1f));
				tr.addView(tv2);
				table.addView(tr);
			}
		}

	}
}
