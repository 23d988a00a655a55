/*
 * Shows a stress-strain diagram from a web URL and, beneath it, a table of strain and stress
 * values for one material condition. onCreateView reads material, category, condition, point list
 * and temperature from the arguments and builds the diagram URL once, using the "Language"
 * preference (default "en"). onResume rebuilds that URL only when the stored language has changed,
 * then reloads the WebView and refills the table on every resume.
 */
package com.evnenix.main;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.models.StressStrainConditionModel;
import com.evnenix.models.StressStrainModel;

import java.util.ArrayList;

public class StressStrainDiagramFragment extends Fragment {
    View rootView;
    Bundle args;
    int materialId, ssCategory;
    StressStrainConditionModel condition;
    ArrayList<StressStrainModel> list;
    TextView strain, stress;
    /**
     * languageId stays null until the first onCreateView sets it; url1 is derived from it and from
     * the arguments.
     */
    String languageId, url1;
    Double temperature;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tm_stress_strain_diagram_fragment,
                container, false);

        stress = (TextView) rootView.findViewById(R.id.stress);
        strain = (TextView) rootView.findViewById(R.id.strain);

        Bundle bundle = getArguments();
        materialId = bundle.getInt("materialId");
        ssCategory = bundle.getInt("ssCategory");
        condition = bundle.getParcelable("condition");
        list = bundle.getParcelableArrayList("list");
        temperature = bundle.getDouble("temperature");

        // Fields outlive a recreated view, so the language and URL are set only the first time;
        // later language changes are picked up in onResume.
        if (languageId == null) {
            languageId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en");
            url1 = "http://api.alloyinfo.example:8082/tm/StressStrain/Diagram?"
                    + "SessionId="
                    + Splash.SessionId
                    + "&MaterialId="
                    + materialId
                    + "&ConditionId="
                    + condition.conditionId
                    + "&Temperature="
                    + temperature
                    + "&StressStrainCategory="
                    + ssCategory
                    + "&languageId=" + languageId;
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // Reads the preference again and rebuilds the URL only when the stored language differs
        // from the one it was built with.
        if (!languageId.equals(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en"))) {
            languageId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en");
            url1 = "http://api.alloyinfo.example:8082/tm/StressStrain/Diagram?"
                    + "SessionId="
                    + Splash.SessionId
                    + "&MaterialId="
                    + materialId
                    + "&ConditionId="
                    + condition.conditionId
                    + "&Temperature="
                    + temperature
                    + "&StressStrainCategory="
                    + ssCategory
                    + "&languageId=" + languageId;
        }
        // Both the diagram and the table are refreshed on each resume, even when the language did
        // not change.
        populateView();
        populateFragment(list);
        super.onResume();
    }

    public void populateView() {

        LinearLayout l = new LinearLayout(getActivity());
        l.setOrientation(LinearLayout.VERTICAL);
        WebView wv = (WebView) rootView.findViewById(R.id.webView1);

        WebSettings webSettings = wv.getSettings();

        // JavaScript is enabled and the page is fitted to the screen with zoom controls.
        wv.getSettings().setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        wv.loadUrl(url1);

    }

    public void populateFragment(ArrayList<StressStrainModel> list) {
        DataMapper dm = new DataMapper(getActivity());
        stress.setText(dm.getTranslationFor("Stress", languageId) + "(MPa)");
        strain.setText(dm.getTranslationFor("Strain", languageId));

        TableLayout table = (TableLayout) rootView.findViewById(R.id.table);
        // Clears previous rows so repeated onResume calls do not add the points twice.
        table.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TableRow trw = new TableRow(getActivity());
            trw.setBackgroundColor(Color.parseColor("#ffffff"));

            TextView col1 = new TextView(getActivity());
            // Strain goes in the first column and stress in the second, each with weight 1 so the
            // two columns share the row width equally.
            col1.setText(list.get(i).strain);
            col1.setGravity(Gravity.CENTER);
            col1.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 1f));
            trw.addView(col1);

            TextView col2 = new TextView(getActivity());
            col2.setText(list.get(i).stress);
            col2.setGravity(Gravity.CENTER);
            col2.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 1f));
            trw.addView(col2);
            table.addView(trw);
        }
    }

}
