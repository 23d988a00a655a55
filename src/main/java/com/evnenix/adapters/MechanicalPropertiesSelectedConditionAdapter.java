/*
 * Turns a mixed list of row objects into the rows of a list view, choosing one of twelve row
 * layouts from each item's runtime class and filling it from that item's fields. Callers append
 * items with addItem, which refreshes the list. getItemViewType maps each class to a type number,
 * and getView switches on that number to inflate or reuse a row, caching the row's child views in
 * a holder kept in the view tag. The public fields check, checkValue, typeOfController and
 * multiPointDataModels are read while rows are bound, so they need to be set before rows are
 * drawn. A recycled row keeps the layout it was first inflated with. Localized link labels are
 * loaded once in the constructor, and numeric strings are shortened by fmt.
 */
package com.evnenix.adapters;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.MechanicalPropertiesSelectedCondition;
import com.evnenix.main.R;
import com.evnenix.main.TypeOfController;
import com.evnenix.models.FatigueDataPointRow;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.MagneticProperty;
import com.evnenix.models.MechanicalPropertyModel;
import com.evnenix.models.MechanicalPropertyTempModel;
import com.evnenix.models.MechanicalPropertyViewHolder;
import com.evnenix.models.MechanicalSelectedHeaderModel;
import com.evnenix.models.MultiPointDataModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.StackModel;
import com.evnenix.models.TemperaturePhysicalPLUS;

import java.util.ArrayList;

/**
 * Holds no row state of its own beyond mData and the configuration fields; everything shown comes
 * from the item at the requested position.
 */
public class MechanicalPropertiesSelectedConditionAdapter extends BaseAdapter {
	/**
	 * Raw list of mixed item types in display order; positions from the list view index straight
	 * into it, and a String title row reads the item placed after it.
	 */
	public ArrayList mData = new ArrayList();
	private Context context;
	/**
	 * Loads the translated link labels right away, so they exist before any title row (type 2) is
	 * bound.
	 */
	public MechanicalPropertiesSelectedConditionAdapter(Context context) {
		this.context = context;
		translate();
	}

	/**
	 * When true, and the controller is not PhysicalPLUSThermal, type 0 and type 5 rows use a
	 * layout that has a temperature column.
	 */
	public boolean check;
	/**
	 * Used only when the temperature layout is not chosen: true selects the row with a note
	 * column, false the simple value-only layout.
	 */
	public boolean checkValue;
	/**
	 * Searched by name when a title row is bound, to find the index handed to the diagram click
	 * listener; it must be non-null before any String item is shown.
	 */
	public ArrayList<MultiPointDataModel> multiPointDataModels;
	/**
	 * Selects the temperature layouts (CreepPLUS, PhysicalPLUSThermal) and the background colour
	 * of banner and reference heading rows.
	 */
	public TypeOfController typeOfController;
	private String viewDiagramString;
	private String viewTable;
	/**
	 * Reads the "Language" preference, falling back to "en", and fetches the "lblViewDiagrams" and
	 * "lblViewTable" texts of the "General" group for that language.
	 */
	public void translate()
	{
		String languageId = PreferenceManager
				.getDefaultSharedPreferences(context).getString(
						"Language", "en");
		DataMapper mapper = new DataMapper(context);
		viewDiagramString = mapper.getTextFor("General",
				"lblViewDiagrams", languageId);
		viewTable = mapper.getTextFor("General",
				"lblViewTable", languageId);
	}

	/**
	 * Every addition calls notifyDataSetChanged, so adding many items one at a time refreshes the
	 * list once per item.
	 */
	public void addItem(final Object item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Must stay at least one above the highest number getItemViewType returns (11), because the
	 * list view keeps a separate pool of recycled views for each type.
	 */
	@Override
	public int getViewTypeCount() {
		return 12;
	}

	/**
	 * The instanceof chain fixes one type per class, and getView relies on the same numbers to
	 * cast the item. A class not listed here yields -1.
	 */
	@Override
	public int getItemViewType(int position) {
		Object data = mData.get(position);
		int type = -1;
		if(data instanceof MechanicalPropertyModel)
		{
			type = 0;
		}
		else if(data instanceof MechanicalPropertyTempModel)
		{
			type = 1;
		}
		else if(data instanceof String)
		{
			type = 2;
		}
		else if(data instanceof MultiPointDataModel)
		{
			type = 3;
		}
		else if(data instanceof FatiguePoint)
		{
			type = 4;
		}
		else if(data instanceof MechanicalSelectedHeaderModel)
		{
			type = 5;
		}
		else if(data instanceof HeatTreatmentModel)
		{
			type = 6;
		}
		else if(data instanceof SpannableString)
		{
			type = 7;
		}
		else if(data instanceof TemperaturePhysicalPLUS)
		{
			type = 8;
		}
		else if(data instanceof SelectedReferenceModel)
		{
			if(((SelectedReferenceModel) data).order==0)
				type = 9;
			else
				type = 10;
		}
		else if(data instanceof MagneticProperty)
		{
			type = 11;
		}
		return type;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}


	/**
	 * The position doubles as the id, which is consistent with hasStableIds returning false.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each branch reuses convertView only when the list view offers one from the same type's pool,
	 * so the holder class read from the tag matches the one that branch stores.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Property value row: the layout depends on check, typeOfController and checkValue at the
		// moment the row is first inflated.
		if(type==0) {
			MechanicalPropertyViewHolder holder;
			MechanicalPropertyModel model = (MechanicalPropertyModel) mData.get(
					position);
	
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// PhysicalPLUSThermal is excluded here, so for that controller check has no effect
				// and the layout falls through to the checkValue choice.
				if(check && typeOfController!= TypeOfController.PhysicalPLUSThermal)
				{
					if(typeOfController== TypeOfController.CreepPLUS)
						convertView =
								inflater.inflate(R.layout.tm_mechanical_property_temp_row_plus,
										null);
					else
						convertView =
								inflater.inflate(R.layout.tm_mechanical_property_temp_row, null);
					holder = new MechanicalPropertyViewHolder();
					holder.value = (TextView) convertView
							.findViewById(R.id.value);
					holder.note = (TextView) convertView
							.findViewById(R.id.note);
	
					holder.temperature = (TextView) convertView
							.findViewById(R.id.temperature);
	
	
					holder.first = (View) convertView
							.findViewById(R.id.firstView);
	
					holder.second = (View) convertView
							.findViewById(R.id.secondView);
				}
				else {
					// In the simple layout only value is looked up, so note, temperature and the
					// divider views stay null in this holder.
					holder = new MechanicalPropertyViewHolder();
					if(checkValue) {
						convertView =
								inflater.inflate(R.layout.tm_mechanical_property_row, null);
						holder.value = (TextView) convertView
								.findViewById(R.id.value);
						holder.note = (TextView) convertView
								.findViewById(R.id.note);
						holder.first = (View) convertView
								.findViewById(R.id.firstView);
					}
					else
					{
						convertView =
								inflater.inflate(R.layout.tm_mechanical_selected_simple, null);
						holder.value = (TextView) convertView
								.findViewById(R.id.value);
					}
				}
				convertView.setTag(holder);
			} else {
				holder = (MechanicalPropertyViewHolder) convertView.getTag();
			}
	
			// The note is skipped for layouts without a note column; model.comment is parsed as
			// HTML, so tags such as sub and sup render as sub- and superscript.
			if(holder.note!=null) {
				holder.note.setText(Html.fromHtml(model.comment));
				// Rows containing sub or sup markup get a taller minimum height, because raised or
				// lowered glyphs need extra vertical room.
				if(model.comment.contains("<sub>") || model.comment.contains("<sup>")) {
					holder.note.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_with_subscript_height));
				}
				else{
					holder.note.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_without_subscript_height));
				}
			}
	
	
			// An approximate value takes precedence over a range, and the literal string "null"
			// counts as missing just like an empty string. For example, aprox "" with min "3" and
			// max "7.50" gives "3 - 7.5"; min "" with max "12.0" gives "≤12"; aprox "0.00050"
			// gives "0.0005".
			String text = "";
			if((model.aprox.equals("null") || model.aprox.equals("")))
			{
				// When both bounds are missing, the min test below still picks the "≤" form, and
				// fmt("") returns "" unchanged, so the text is just "≤". The model fields must be
				// non-null strings for these equals calls.
				if((model.min.equals("null") || model.min.equals("")) || (model.max.equals("null") || model.max.equals("")))
				{
					if((model.min.equals("null") || model.min.equals("")))
						text = "≤"+fmt(model.max);
					else
						text = "≥"+fmt(model.min);
				}
				else
				{
					text = fmt(model.min)+" - "+fmt(model.max);
				}
			}
			else
			{
				text = fmt(model.aprox);
			}
			// The value text is also treated as HTML, so markup coming from the model survives
			// into the row.
			holder.value.setText(Html.fromHtml(text));
	
	
			if(text.contains("<sub>") || text.contains("<sup>")) {
				holder.value.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_with_subscript_height));
			}
			else{
				holder.value.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_without_subscript_height));
			}
	
	
			// Only the temperature layouts have this view, so other layouts leave it null and skip
			// this step.
			if(holder.temperature!=null)
				holder.temperature.setText(fmt(model.temperature));
	
			convertView.setBackgroundColor(Color.argb(255,255,255,255));
			// Converts 45 dp to pixels with the activity's helper, so the minimum row height
			// scales with screen density.
			convertView.setMinimumHeight((int) CustomTabActivity.convertDpToPixel(45f,context));

		}
		else if(type==1)
		{
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tm_mechanical_properties_value_name,
						null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MechanicalPropertyTempModel model = (MechanicalPropertyTempModel) mData
					.get(position);


			// Brackets are added only where absent. For example, a unit "MPa" becomes " (MPa)",
			// giving a header like "Tensile strength (MPa)", while an empty unit adds nothing.
			String units = "";
			if(!model.properties.get(0).unit.equals(""))
			{
				units = model.properties.get(0).unit;
				if(!units.contains(" ("))
					units = " ("+units;
				if(!units.contains(")"))
					units = units+")";
			}
			holder.textView.setText(Html.fromHtml(model.type+units));
			if(model.type.contains("<sub>") || model.type.contains("<sup>")) {
				holder.textView.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_with_subscript_height));
			}
			else{
				holder.textView.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_without_subscript_height));
			}

			convertView.setBackgroundColor(context.getResources().getColor(R.color.lightGrayBackground));
		}
		else if(type==2)
		{
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.multipoint_data_title_row,
						null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.title);


				holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.container);

				holder.disclosure = (TextView) convertView
						.findViewById(R.id.viewDiagramText);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.viewDiagram);
				convertView.setTag(holder);
			} 
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			boolean isHeatTreatment = false;
			// A HeatTreatmentModel right after the title means the link opens a table; any other
			// item gets the diagram label and icon.
			if(mData.get(position+1) instanceof HeatTreatmentModel)
			{
				holder.disclosure.setText(viewTable); 
				holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.view_table));
				isHeatTreatment = true;
			}
			else
			{
				holder.disclosure.setText(viewDiagramString); 
				holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.view_diagram));
			}
			final String title = (String)mData.get(position);
			holder.textView.setText(title);

			// The context must be a CustomTabActivity; the click handler comes from the fragment
			// on top of its activeStack, and only when that fragment is a
			// MechanicalPropertiesSelectedCondition.
			ArrayList<StackModel> stack = ((CustomTabActivity)context).activeStack;
			Fragment tempfragment = stack.get(stack.size() - 1).Fragment;
			MechanicalPropertiesSelectedCondition fragment = tempfragment instanceof MechanicalPropertiesSelectedCondition ? (MechanicalPropertiesSelectedCondition) tempfragment
					: null;
			int searchedPosition = 0;

			// The loop does not stop at the first match, so the last model with this name wins;
			// with no match the index stays 0.
			for (int i = 0;i<multiPointDataModels.size();i++){
				MultiPointDataModel searchedPoint = multiPointDataModels.get(i);
				if(searchedPoint.name.equals(title))
					searchedPosition = i;
			}

			// With any other fragment on top, no listener is set here.
			if(fragment!=null) {
				final boolean finalIsHeatTreatment = isHeatTreatment;
				final int finalSearchedPosition = searchedPosition;
				holder.linearLayout.setOnClickListener(fragment.getOnClickListenerForViewDiagram(title, finalSearchedPosition, finalIsHeatTreatment));
			}

		}
		else if(type==3)
		{
			MultiPointDataModel model = (MultiPointDataModel)mData.get(position);
			FatigueDataPointRow holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tm_fatigue_data_points_row,
						null);
				holder = new FatigueDataPointRow();
				holder.straintext = (TextView) convertView
						.findViewById(R.id.strainText);
				holder.stressText = (TextView) convertView
						.findViewById(R.id.stresstext);
				convertView.setTag(holder);
			} else {
				holder = (FatigueDataPointRow) convertView.getTag();
			}
			// The same LayoutParams object is given to both columns with weight 1 and width 0, so
			// the two columns split the row width equally.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.stressText.getLayoutParams();
			params.weight = 1.0f;
			params.width = 0;
			holder.straintext.setLayoutParams(params);
			holder.stressText.setGravity(Gravity.CENTER);
			holder.stressText.setText(model.xName);
			holder.straintext.setText(model.yName);
			holder.straintext.setGravity(Gravity.CENTER);

			convertView.setBackgroundColor(context.getResources().getColor(R.color.lightGrayBackground));
		}
		else if(type==4)
		{
			FatiguePoint model = (FatiguePoint)mData.get(position);
			FatigueDataPointRow holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflating against the parent without attaching gives the row layout params from
				// the parent; their height is then forced to wrap content below.
				convertView = inflater.inflate(R.layout.tm_fatigue_data_points_row,
						parent, false);
				holder = new FatigueDataPointRow();
				holder.straintext = (TextView) convertView
						.findViewById(R.id.strainText);
				holder.stressText = (TextView) convertView
						.findViewById(R.id.stresstext);
				convertView.setTag(holder);
			} else {
				holder = (FatigueDataPointRow) convertView.getTag();
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.stressText.getLayoutParams();
			params.weight = 1.0f;
			params.width = 0;
			holder.straintext.setLayoutParams(params);
			holder.stressText.setGravity(Gravity.CENTER);
			holder.stressText.setText(model.xData);
			holder.straintext.setText(model.yData);
			holder.straintext.setGravity(Gravity.CENTER);

			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			ViewGroup.LayoutParams param = convertView.getLayoutParams();
			if (param != null) {
				param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				// Create an ViewGroup.LayoutParams with default height
				param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			convertView.setLayoutParams(param);
			// Full opacity is set on every bind, so a recycled row shows fully opaque whatever
			// alpha it had before.
			convertView.setAlpha(1);
		}
		else if(type==5)
		{
			MechanicalSelectedHeaderModel model = (MechanicalSelectedHeaderModel) mData.get(position);
			MechanicalPropertyViewHolder holder;
			if (convertView == null) {
				holder = new MechanicalPropertyViewHolder();
				if(check && typeOfController!= TypeOfController.PhysicalPLUSThermal) {
					if(typeOfController== TypeOfController.CreepPLUS)
						convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_mechanical_property_temp_row_plus, null);
					else
						convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_mechanical_property_temp_row, null);
					holder.value = (TextView) convertView
							.findViewById(R.id.value);
					holder.note = (TextView) convertView
							.findViewById(R.id.note);
					holder.temperature = (TextView) convertView
							.findViewById(R.id.temperature);

				}
				else if (checkValue) {
					convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_mechanical_property_row, null);
					holder.value = (TextView) convertView
							.findViewById(R.id.value);
					holder.note = (TextView) convertView
							.findViewById(R.id.note);
				} else {
					// In the simple variant the row is hidden, and detached TextViews stand in for
					// value and note so the setText calls below still have targets.
					convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_mechanical_selected_simple, null);
					holder.value = new TextView(context);
					holder.note = new TextView(context);
					convertView.setVisibility(View.GONE);
				}
				convertView.setTag(holder);
			} else {
				holder = (MechanicalPropertyViewHolder) convertView.getTag();
			}

			holder.value.setText(model.value);
			// In CreepPLUS headers the temperature cell is left blank.
			if(typeOfController== TypeOfController.CreepPLUS && holder.temperature!=null)
				holder.temperature.setText("");
			holder.note.setText(model.note);
		}
		else if(type==6)
		{
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tm_fatigue_data_image_row,
						null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HeatTreatmentModel model = (HeatTreatmentModel) mData
					.get(position);
			holder.imageView.setImageBitmap(model.image);
			ViewGroup.LayoutParams param = convertView.getLayoutParams();
			if (param != null) {
				param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				// Create an ViewGroup.LayoutParams with default height
				param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			convertView.setLayoutParams(param);
			convertView.setAlpha(1);
		}
		else if(type==7)
		{
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tm_fracture_condition_modellist_item,
						null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SpannableString model = (SpannableString) mData.get(position);
			holder.textView.setText(model);
			if(typeOfController== TypeOfController.Physical)
				convertView.setBackgroundColor(context.getResources().getColor(R.color.LightestBuleBackground));
			else
				convertView.setBackgroundColor(context.getResources().getColor(R.color.polyPlusGreen));
		}
		else if(type==8)
		{
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tm_direct_supplier_list_items,
						null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.description);
				holder.disclosure = (TextView) convertView
						.findViewById(R.id.disclosure);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TemperaturePhysicalPLUS model = (TemperaturePhysicalPLUS) mData
					.get(position);
			holder.textView.setText(model.temperatures.get(model.selectedTemperature));
			// The disclosure marker appears only when there is more than one temperature to choose
			// from.
			if(model.temperatures.size()>1)
			{
				holder.disclosure.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.disclosure.setVisibility(View.GONE);
			}
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		else if(type==9)
		{
			SelectedReferenceModel model = (SelectedReferenceModel) mData
					.get(position);
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tm_fracture_condition_modellist_item,
						null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(((SelectedReferenceModel)mData.get(position)).value);
			holder.textView.setTextSize(15);
			switch(typeOfController)
			{
				case MechanicalPLUS:
				case ManufacturingPLUS:
				case CompositionPLUS:
				case PhysicalPLUSThermal:
				case PhysicalPLUS:
					convertView.setBackgroundColor(context.getResources().getColor(R.color.polyPlusGreen));
					break;
				case CreepPLUS:
					convertView.setBackgroundColor(context.getResources().getColor(R.color.extendRangeOker));
					break;
				default:
					convertView.setBackgroundColor(context.getResources().getColor(R.color.totalMetalsBlue));
					break;
			}

		}
		else if(type==10)
		{
			FatigueDataPointRow holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.reference_row,
						null);
				holder = new FatigueDataPointRow();
				holder.straintext = (TextView) convertView
						.findViewById(R.id.textReference);
				holder.stressText = (TextView) convertView
						.findViewById(R.id.order);
				convertView.setTag(holder);
			} else {
				holder = (FatigueDataPointRow) convertView.getTag();
			}
			holder.stressText.setText(String.format("%d.",((SelectedReferenceModel) mData
					.get(position)).order));
			holder.straintext.setText(((SelectedReferenceModel) mData
					.get(position)).value);
			convertView.setBackgroundColor(Color.argb(255, 255, 255, 255));
		}
		else if(type==11)
		{
			MagneticProperty model = (MagneticProperty) mData.get(position);
			MechanicalPropertyViewHolder holder;
			if (convertView == null) {
				holder = new MechanicalPropertyViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_physical_magnetic_property_row, null);
				holder.value = (TextView) convertView
						.findViewById(R.id.firstText);
				holder.note = (TextView) convertView
						.findViewById(R.id.secondText);
				holder.temperature = (TextView) convertView
						.findViewById(R.id.thirdText);

				holder.second = (View) convertView
						.findViewById(R.id.secondView);

				convertView.setTag(holder);
			} else {
				holder = (MechanicalPropertyViewHolder) convertView.getTag();
			}

			if(model.viewVisible)
			{
				holder.second.setVisibility(View.VISIBLE);
				holder.temperature.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.second.setVisibility(View.GONE);
				holder.temperature.setVisibility(View.GONE);
			}

			// Type "CL" fills all three columns from the cL fields; any other type fills only the
			// first two, from H and T.
			if(model.type.equals("CL"))
			{
				holder.value.setText(model.cL_T);
				holder.note.setText(model.cL_HZ);
				holder.temperature.setText(model.cL_Wkg);
			}
			else
			{
				holder.value.setText(model.H);
				holder.note.setText(model.T);
			}

			// Order 0 marks the header line of the magnetic table and gets the grey background;
			// other lines are white.
			if(model.order==0)
				convertView.setBackgroundColor(context.getResources().getColor(R.color.lightGrayBackground));
			else
				convertView.setBackgroundColor(Color.argb(255, 255, 255, 255));
		}
		return convertView;
	}


	/**
	 * Shortens numeric strings for display, and returns unparseable input, including "" and
	 * "null", unchanged. Whole numbers lose their decimals ("12.0" becomes "12"). Values from
	 * 0.0001 up to but not including 0.001 are printed with four decimals ("0.00050" becomes
	 * "0.0005"), because Double.toString would switch to "5.0E-4" below 10^-3. All other values
	 * use Double.toString ("12.50" becomes "12.5"). String.format uses the default locale, so its
	 * decimal separator can differ from Double.toString's dot.
	 */
	public static String fmt(String d) {
		try {
			double val = Double.parseDouble(d);
			// Casting to long drops the fraction, so equality means the value has no fractional
			// part. Negative values such as -0.5 fail the range test below and go to
			// Double.toString.
			if(val == (long)val) {
				d = String.format("%.0f", val);
			}
			else if(val<0.001 && val>=0.0001) {
				d = String.format("%.4f", val);
			}
			else {
				d = Double.toString(val);
			}
		}
		catch (NumberFormatException e){

		}
		return d;
	}

}
