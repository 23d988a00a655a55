/*
 * Shows the magnetic properties recorded for one material condition as a single list: three
 * sections of condition-level magnetic values, then groups of dependent properties, with a title
 * and the condition name as subtitle. firstAppearance reads the condition, material id, magnetic
 * model and tab id from the fragment arguments and renders them at once, with no network call. On
 * a language change the model is fetched again for the same tab, and the condition is looked up by
 * id in the new data before populateView rebuilds the list. The list holds objects of several
 * kinds: SpannableString section titles, header models and property rows.
 */
package com.evnenix.main;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.MechanicalPropertiesSelectedConditionAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MagneticProperty;
import com.evnenix.models.MechanicalPropertyModel;
import com.evnenix.models.MechanicalPropertyTempModel;
import com.evnenix.models.MechanicalSelectedHeaderModel;
import com.evnenix.models.PhysicalMagneticCondition;
import com.evnenix.models.PhysicalMagneticModel;

import java.util.ArrayList;

public class PhysicalMagneticSelectedCondition extends CustomFragment {

    PhysicalMagneticCondition condition;
    int materialId;
    /**
     * Selects which web service call a reload makes: 1 calls getMagnetic with true, 2 with false.
     */
    int tabId;
    ListView listView;
    TextView title;
    TextView subtitle;
    LinearLayout container;
    LinearLayout headerView;
    PhysicalMagneticModel magneticModel;
    /**
     * Set when a dependent property has a temperature; populateView only ever sets it to true, so
     * once set it stays set across later rebuilds.
     */
    boolean check = false;
    /**
     * Set when a dependent property has no temperature but has a comment; for each row the
     * temperature case takes precedence.
     */
    boolean checkValue = false;


    public PhysicalMagneticSelectedCondition() {

    }

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {

        rootView = inflater.inflate(R.layout.tm_mechanical_properties_selected_condition_fragment, container, false);

        listView = (ListView) rootView.findViewById(R.id.mechanicalPropertiesList);
        headerView = (LinearLayout) rootView.findViewById(R.id.headerView);
        title = (TextView) rootView.findViewById(R.id.title);
        subtitle = (TextView) rootView.findViewById(R.id.subtitle);
        this.container = (LinearLayout) rootView.findViewById(R.id.container);

        Bundle args = getArguments();
        // populateView reads condition and magneticModel straight away, so both keys must be
        // present in the arguments.
        condition = args.getParcelable("condition");
        materialId = args.getInt("materialId");
        magneticModel = args.getParcelable("magneticModel");
        tabId = args.getInt("tabId");

        populateView();
    }

    @Override
    public void updateAcordingToLanguage() {

        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

            @Override
            protected Void backgroundThread(Void... arg0) throws Exception {
                WebServices webServices = new WebServices(getActivity());

                // Any tabId other than 1 or 2 leaves magneticModel as it was, so the old data is
                // shown again.
                switch (tabId) {
                    case 1:
                        magneticModel = webServices.getMagnetic(materialId, languageId, true);
                        break;
                    case 2:
                        magneticModel = webServices.getMagnetic(materialId, languageId, false);
                        break;
                }

                // Matches by conditionId so the fresh, translated condition replaces the old
                // object; if no id matches, the old condition is kept.
                for (PhysicalMagneticCondition c : magneticModel.conditions) {
                    if (c.conditionId == condition.conditionId) {
                        condition = c;
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();
                populateView();
            }
        };
        model.execute();
    }


    /**
     * Appends one section for the current condition to list: a title string chosen by type, a
     * header row naming only the columns that hold data, then the matching rows. A row matches
     * when its no equals the condition id as a string. Nothing is added when no row matches. The
     * matching MagneticProperty objects are changed in place (order here, viewVisible below).
     */
    public void addMagneticPropertiesToList(ArrayList<Object> list, ArrayList<MagneticProperty> propertyArrayList, int type) {

        ArrayList<MagneticProperty> newList = new ArrayList<MagneticProperty>();
        DataMapper dataMapper = new DataMapper(getActivity());

        boolean checkClWkg = false;
        boolean checkClT = false;
        boolean checkT = false;
        boolean checkH = false;
        boolean checkClHz = false;

        for (MagneticProperty property : propertyArrayList) {

            if (property.no.equals(String.valueOf(condition.conditionId))) {
                property.order = 1;

                // Each flag turns on if any matching row has that column non-empty, so a column is
                // shown when at least one row fills it.
                if (!property.cL_Wkg.equals("")) {
                    checkClWkg = true;
                }
                if (!property.cL_T.equals("")) {
                    checkClT = true;
                }
                if (!property.cL_HZ.equals("")) {
                    checkClHz = true;
                }
                if (!property.T.equals("")) {
                    checkT = true;
                }
                if (!property.H.equals("")) {
                    checkH = true;
                }

                newList.add(property);
            }
        }

        if (newList.size() > 0) {

            SpannableString spannableString = new SpannableString("");
            // Types 1 and 3 both get the polarization title and type 2 gets the core loss title;
            // any other type leaves the empty string, but the title row is still added.
            switch (type) {
                case (1):
                    spannableString = new SpannableString(dataMapper.getTranslationFor("Magnetic Polarization, J [T]", languageId));
                    break;
                case (2):
                    spannableString = new SpannableString(dataMapper.getTranslationFor("Core Loss [W/kg]", languageId));
                    break;
                case (3):
                    spannableString = new SpannableString(dataMapper.getTranslationFor("Magnetic Polarization, J [T]", languageId));
                    break;
            }

            list.add(spannableString);

            MagneticProperty headerModel = new MagneticProperty();
            // The header takes the type of the first matching row; newList is non-empty here.
            headerModel.type = newList.get(0).type;
            int counter = 0;

            if (checkClWkg) {
                headerModel.cL_Wkg = "CL (W/kg)";
                counter++;
            }

            if (checkClT) {
                headerModel.cL_T = "B (T)";
                counter++;
            }

            if (checkClHz) {
                headerModel.cL_HZ = "(Hz)";
                counter++;
            }
            if (checkT) {
                headerModel.T = "B (T)";
                counter++;
            }
            if (checkH) {
                headerModel.H = "Hc (A/m)";
                counter++;
            }

            // viewVisible is set on the header and on every row only when more than two columns
            // hold data. For example, rows filling cL_Wkg, cL_T and cL_HZ give counter 3 and set
            // it, while rows filling only T and H give 2 and leave it unchanged.
            if (counter > 2) {
                headerModel.viewVisible = true;
                for (MagneticProperty property : newList) {
                    property.viewVisible = true;
                }
            }
            list.add(headerModel);
            list.addAll(newList);
        }
    }

    public void populateView() {

        final DataMapper dataMapper = new DataMapper(getActivity());

        // Rebuilt from scratch on every call; it then either fills a new adapter or replaces the
        // existing adapter's data.
        ArrayList<Object> mData = new ArrayList<Object>();

        addMagneticPropertiesToList(mData, magneticModel.independentProperties, 1);
        addMagneticPropertiesToList(mData, magneticModel.coreProperties, 2);
        addMagneticPropertiesToList(mData, magneticModel.polarProperties, 3);

        // Index where the dependent section starts, right after the three magnetic sections; the
        // header and a blank separator are inserted here later.
        int headerPosition = mData.size();

        ArrayList<MechanicalPropertyTempModel> list = new ArrayList<MechanicalPropertyTempModel>();

        for (MechanicalPropertyTempModel temp : magneticModel.dependentProperties) {
            // A group belongs to the condition when its first property's no equals the condition
            // id; get(0) needs the group to hold at least one property.
            if (temp.properties.get(0).no.equals(String.valueOf(condition.conditionId))) {
                list.add(temp);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            MechanicalPropertyTempModel temp = list.get(i);
            mData.add(temp);
            for (int j = 0; j < temp.properties.size(); j++) {
                MechanicalPropertyModel property = temp.properties.get(j);
                mData.add(property);
                // A temperature on any row sets check; a comment counts toward checkValue only
                // when that row's temperature is empty.
                if (!property.temperature.equals("")) {
                    check = true;
                } else if (!property.comment.equals("")) {
                    checkValue = true;
                }
            }
        }

        boolean headerIsHidden = false;
        MechanicalSelectedHeaderModel headerModel = new MechanicalSelectedHeaderModel();


        // The static header view is hidden on every call; the column captions go into the list as
        // headerModel instead.
        headerView.setVisibility(View.GONE);
        headerIsHidden = true;

        // check chooses the temperature-row layout and checkValue the plain row; both branches
        // fill headerModel.value and headerModel.note with the translated captions, while the else
        // branch leaves headerModel out of the list.
        if (check) {
            headerIsHidden = false;
            LayoutInflater inflater = (LayoutInflater)
                    getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.tm_mechanical_property_temp_row, null);

            TextView value = (TextView) view.findViewById(R.id.value);
            value.setText(dataMapper.getTranslationFor("Value", languageId));
            headerModel.value = dataMapper.getTranslationFor("Value", languageId);

            TextView note = (TextView) view.findViewById(R.id.note);
            note.setText(dataMapper.getTranslationFor("Note", languageId));
            headerModel.note = dataMapper.getTranslationFor("Note", languageId);

        } else if (checkValue) {

            headerIsHidden = false;
            LayoutInflater inflater = (LayoutInflater)
                    getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.tm_mechanical_property_row, null);

            TextView value = (TextView) view.findViewById(R.id.value);
            value.setText(dataMapper.getTranslationFor("Value", languageId));
            headerModel.value = dataMapper.getTranslationFor("Value", languageId);

            TextView note = (TextView) view.findViewById(R.id.note);
            note.setText(dataMapper.getTranslationFor("Note", languageId));
            headerModel.note = dataMapper.getTranslationFor("Note", languageId);

        } else {
            headerIsHidden = true;
            LayoutInflater inflater = (LayoutInflater)
                    getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.tm_mechanical_selected_simple, null);

            TextView value = (TextView) view.findViewById(R.id.value);
            value.setText(dataMapper.getTranslationFor("Value", languageId));

            headerView.setVisibility(View.GONE);
            headerIsHidden = true;

        }

        if (!headerIsHidden) {
            mData.add(headerPosition, headerModel);
        }


        // Inserting at the same index pushes the header down one place, so the blank
        // SpannableString sits just above it; for example, with headerPosition 5 the header first
        // goes to 5 and then moves to 6 when the separator is inserted at 5.
        if (list.size() > 0) {

            SpannableString spannableString = new SpannableString("");
            mData.add(headerPosition, spannableString);
        }

        // The first call creates the adapter and passes it the flags and the Physical controller
        // type. Later calls swap in the new rows, call translate and notify the list, leaving
        // check, checkValue and typeOfController as they were first set.
        if (listView.getAdapter() == null) {
            MechanicalPropertiesSelectedConditionAdapter adapter = new MechanicalPropertiesSelectedConditionAdapter(getActivity());
            adapter.check = check;
            adapter.checkValue = checkValue;
            adapter.typeOfController = TypeOfController.Physical;

            for (Object property : mData) {
                adapter.addItem(property);
            }

            listView.setAdapter(adapter);

        } else {
            MechanicalPropertiesSelectedConditionAdapter adapter = (MechanicalPropertiesSelectedConditionAdapter) listView.getAdapter();
            adapter.mData = mData;

            adapter.translate();

            adapter.notifyDataSetChanged();
        }

        String titleString = dataMapper.getTranslationFor("Magnetic Properties", languageId);
        title.setText(titleString);

        // An empty condition name is shown as the translated "As Received".
        if (condition.name.equals("")) {
            subtitle.setText(dataMapper.getTranslationFor("As Received", languageId));
        } else {
            subtitle.setText(condition.name);
        }
    }
}
