/*
 * Binds each advanced-search criterion to a list row that shows its label and value, with enable,
 * edit and remove buttons, and strikes through disabled criteria. The button labels are translated
 * once, at construction, from the saved "Language" preference. Enable and edit act on the fragment
 * at the top of the hosting CustomTabActivity's activeStack, so the adapter's context must be that
 * activity. Remove is handed to the supplied AdvancedSearchCallable with the row position. Only
 * the row at selectedRow shows its button bar, and a change to selectedRow takes effect when rows
 * are next bound.
 */
package com.evnenix.adapters;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.AdvancedSearchPLUSFragment;
import com.evnenix.main.AdvancedSearchFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.AdvancedSearchDisplayModel;
import com.evnenix.models.AdvancedSearchFilterModel;
import com.evnenix.models.StackModel;

import java.util.ArrayList;

public class AdvancedSearchListAdapter extends ArrayAdapter<AdvancedSearchDisplayModel>
{
    Context context;
    int resource;
    public ArrayList<AdvancedSearchDisplayModel> list;
    /**
     * Receives the bound row position when that row's remove button is tapped.
     */
    AdvancedSearchCallable removeAction;
    private String disableString, enableString, removeString, editString;

    public AdvancedSearchListAdapter(Context context, int rowlayout, ArrayList<AdvancedSearchDisplayModel> objects, AdvancedSearchCallable action)
    {
        super(context, rowlayout, objects);
        this.context = context;
        this.resource = rowlayout;
        this.list = objects;
        this.removeAction = action;
        translate();
    }

    //Row whose action buttons are shown
    public int selectedRow;

    public ArrayList<AdvancedSearchFilterModel> controlList;

    /**
     * Looks up the four button labels through DataMapper for the saved "Language" preference, or
     * for "en" when none is saved. The constructor calls it once, so the labels do not follow a
     * later language change unless it runs again.
     */
    void translate(){
        DataMapper dataMapper = new DataMapper(context);
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        disableString = dataMapper.getTranslationFor("Disable", language);
        enableString = dataMapper.getTranslationFor("Enable", language);
        editString = dataMapper.getTranslationFor("Edit", language);
        removeString = dataMapper.getTranslationFor("Remove", language);
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent)
    {
        // Reuses a recycled row and its cached view holder when one is given, and inflates only
        // when convertView is null.
        View row = convertView;
        AdvancedSearchViewHolder holder;
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(resource, parent, false);

            holder = new AdvancedSearchViewHolder();
            holder.criteria = (TextView) row.findViewById(R.id.criteria);
            holder.value = (TextView) row.findViewById(R.id.value);
            holder.enable = (Button) row.findViewById(R.id.enalbeButton);
            holder.edit = (Button) row.findViewById(R.id.editButton);
            holder.remove = (Button) row.findViewById(R.id.removeButton);

            row.setTag(holder);
        } else {
            holder = (AdvancedSearchViewHolder) row.getTag();
        }

        final AdvancedSearchDisplayModel displayModel = list.get(position);

        // The criteria text may carry HTML markup, which is rendered as styled text.
        holder.criteria.setText(Html.fromHtml(displayModel.criteria));

        holder.value.setText(displayModel.value);

        // The strike-through flag is set or cleared explicitly on every bind, because a recycled
        // row may still carry the flag from the criterion it showed before.
        if(displayModel.enabled)
        {
            holder.criteria.setPaintFlags(holder.criteria.getPaintFlags() & ~ Paint.STRIKE_THRU_TEXT_FLAG);
            holder.value.setPaintFlags(holder.value.getPaintFlags() & ~ Paint.STRIKE_THRU_TEXT_FLAG);
            holder.enable.setText(disableString);
        }else{
            holder.criteria.setPaintFlags(holder.criteria.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.value.setPaintFlags(holder.value.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.enable.setText(enableString);
        }
        holder.enable.requestLayout();
        // Flips the enabled state of the fragment's filters that this criterion covers, then flips
        // the criterion itself so the row is redrawn to match.
        holder.enable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<StackModel> stack = ((CustomTabActivity)context).activeStack;
                Fragment tempFragment = stack.get(stack.size() - 1).getFragment();

                // Any top fragment that is not an AdvancedSearchFragment is treated as an
                // AdvancedSearchPLUSFragment.
                if (tempFragment instanceof AdvancedSearchFragment){
                    AdvancedSearchFragment advancedSearchFragment = ((AdvancedSearchFragment) tempFragment);
                    for(AdvancedSearchFilterModel filter:advancedSearchFragment.filterList)
                    {
                        if(displayModel.correspondingFilters.contains(filter)){
                            filter.enabled = !filter.enabled;
                        }
                    }
                }else {
                    AdvancedSearchPLUSFragment advancedSearchPLUSFragment =  ((AdvancedSearchPLUSFragment)tempFragment);
                    for (AdvancedSearchFilterModel filter : advancedSearchPLUSFragment.filterList) {
                        if (displayModel.correspondingFilters.contains(filter)) {
                            filter.enabled = !filter.enabled;
                        }
                    }
                }

                // Finds the criterion by equals, toggles it, and calls notifyDataSetChanged so the
                // strike-through and button label update. break stops at the first match.
                for(int i = 0; i < list.size(); i++)
                {
                    AdvancedSearchDisplayModel filter = list.get(i);
                    if(filter.equals(displayModel))
                    {
                        list.get(i).enabled = !list.get(i).enabled;
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        });

        //Remove
        holder.remove.setText(removeString);
        holder.remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the position captured at bind time. It stays valid only until the list
                    // changes and the rows are rebound.
                    removeAction.call(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.remove.requestLayout();

        holder.edit.setText(editString);
        // Opens the criteria editor with only this criterion's control row editable.
        holder.edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<StackModel> stack = ((CustomTabActivity)context).activeStack;
                Fragment tempFragment = stack.get(stack.size() - 1).getFragment();
                if(tempFragment instanceof AdvancedSearchFragment){
                    AdvancedSearchFragment advancedSearchFragment = ((AdvancedSearchFragment)tempFragment);
                    for(int i = 0; i < advancedSearchFragment.arrayofControlForEdit.length; i++)
                    {
                        // Marks every control row true except controlRow. With length 4 and
                        // controlRow 2 the array becomes true, true, false, true.
                        advancedSearchFragment.arrayofControlForEdit[i] = (i == displayModel.controlRow ? false : true);
                    }
                    advancedSearchFragment.startSearchCriteria(advancedSearchFragment.arrayofControlForEdit, true);
                }else {
                    AdvancedSearchPLUSFragment advancedSearchFragment = ((AdvancedSearchPLUSFragment)tempFragment);
                    for (int i = 0; i < advancedSearchFragment.arrayofControlForEdit.length; i++) {
                        advancedSearchFragment.arrayofControlForEdit[i] = (i == displayModel.controlRow ? false : true);
                    }
                    advancedSearchFragment.startSearchCriteria(advancedSearchFragment.arrayofControlForEdit, true);
                }
            }
        });
        holder.edit.requestLayout();

        LinearLayout container = (LinearLayout)row.findViewById(R.id.l1);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        // The selected row shows its button bar in place. Every other row hides the bar and shifts
        // it up by 40dp, converted to pixels, so it takes no room.
        if(position == selectedRow){
            params.topMargin = 0;
            container.setVisibility(View.VISIBLE);
        }else{
            params.topMargin = (int)CustomTabActivity.convertDpToPixel(40, context) * (-1);
            container.setVisibility(View.INVISIBLE);
        }
        container.setLayoutParams(params);
        View container2 = row.findViewById(R.id.container);
        // Resets the content container to full width and wrapped height on every bind, including
        // for recycled rows.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container2.setLayoutParams(params2);

        // GONE, unlike INVISIBLE, frees the button's space, so the remaining buttons close the
        // gap.
        if(displayModel.editVisible){
            holder.edit.setVisibility(View.VISIBLE);
        }else{
            holder.edit.setVisibility(View.GONE);
        }
        if(displayModel.disableVisible){
            holder.enable.setVisibility(View.VISIBLE);
        }else{
            holder.enable.setVisibility(View.GONE);
        }
        return row;
    }
}
