/*
 * Shows a material's chemical composition as a table of criteria with value ranges, plus an
 * optional comments table and an optional carbon-equivalent formulas table. On first appearance it
 * inflates the layout, reads the material id, subgroup, a ready composition model and the
 * controller type from the fragment arguments, tints the background for the PLUS variant and fills
 * the views. When the language changes, a background task fetches the model again from the web
 * service that matches the controller type, and onPostExecute rebuilds the same views.
 * populateView clears a table before refilling it, so calling it again does not duplicate rows.
 */
package com.evnenix.main;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.models.CompositionCriteriaModel;
import com.evnenix.models.CompositionModel;
import com.evnenix.models.DispatchAsyncModel;

public class CompositionFragment extends CustomFragment{
	
	TableLayout tlCriteria, tlComment, tlEquivalent;
	TextView title, commentTitle, chemicalComposition, tvCarbon;
	
	LinearLayout titleBackground;
	
	int materialId;
	
	int subgroupId;
	
	TypeOfController typeOfController;
	
	CompositionModel model;
	
	/**
	 * 0 when the model has formulas and 1 when it has none; populateView uses it to choose between
	 * filling and hiding the carbon-equivalent section.
	 */
	int formulaFlag = 0;
	/**
	 * 0 when the model has comments and 1 when it has none; it picks between filling and hiding
	 * the comment section in the same way.
	 */
	int commentFlag = 0;

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		// rootView must be inflated first, because every view lookup below and in populateView
		// goes through it.
		rootView = inflater.inflate(R.layout.tm_composition_fragment, container, false);
		

		tlCriteria = (TableLayout) rootView.findViewById(R.id.criteria);
		tlComment = (TableLayout) rootView.findViewById(R.id.tlComment);
		tlEquivalent = (TableLayout) rootView.findViewById(R.id.tlEquivalent);
		tvCarbon = (TextView) rootView.findViewById(R.id.tvCarbon);
		commentTitle = (TextView) rootView.findViewById(R.id.commentTitle);
		chemicalComposition = (TextView) rootView.findViewById(R.id.chemicalComposition);
		title = (TextView) rootView.findViewById(R.id.title);
		titleBackground = (LinearLayout) rootView.findViewById(R.id.l0);
		
		// The arguments bundle is read without a null check, so the fragment must be created with
		// these four keys set.
		Bundle bundle = getArguments();
		
		materialId = bundle.getInt("materialId");
		
		subgroupId = bundle.getInt("subgroup");
		
		model = (CompositionModel) bundle.getParcelable("compositionModel");
		
		typeOfController = (TypeOfController) bundle.getSerializable("typeOfController");
		
		// Only the PLUS controller changes colours; any other type keeps the layout's own
		// background.
		if(typeOfController == TypeOfController.CompositionPLUS){
			rootView.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
			titleBackground.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
		}
		
		populateView(model);
	}

	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel loadTask = new DispatchAsyncModel(getActivity()){

			@Override
			protected Void backgroundThread(Void... arg0) throws Exception {
				
				if(typeOfController == TypeOfController.CompositionPLUS){
					webServicesPLUS webServices = new webServicesPLUS(getActivity());
					// The model field is replaced on the background thread and read again in
					// onPostExecute to redraw with the new language.
					model = webServices.getCompositionNew(materialId, subgroupId, languageId);
				}else{
					WebServices webServices = new WebServices(getActivity());
					model = webServices.getComposition(materialId, subgroupId, languageId);
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				populateView(model);
			}
		
		};
		loadTask.execute();
	}
	
	public void populateView(CompositionModel model){
		// comments, formulas and criterias are read without null checks, so the model must supply
		// all three lists, even if they are empty.
		if(model.comments.size() != 0){
			commentFlag = 0;
		}else{
			commentFlag = 1;
		}
		
		if(model.formulas.size() != 0){
			formulaFlag = 0;
		}else{
			formulaFlag = 1;
		}
		
		DataMapper dataMapper=new DataMapper(getActivity());
		chemicalComposition.setText(dataMapper.getTranslationFor("Chemical Composition (%)", languageId));
		tvCarbon.setText(dataMapper.getTranslationFor("Carbon Equivalent", languageId));
		TextView minM=(TextView) rootView.findViewById(R.id.min);
		minM.setText(dataMapper.getTranslationFor("Value", languageId));
		TextView criteriaM=(TextView) rootView.findViewById(R.id.criteriaLabel);
		
		
		// The Paint takes the header's text size, so measured widths match the rendered column
		// text.
		Paint paint = new Paint();
		paint.setTextSize(criteriaM.getTextSize());
		
		// The criteria column is as wide as its header or its widest entry
		int maxWidth = (int) paint.measureText(dataMapper.getTranslationFor("Criteria", languageId)) + (int)CustomTabActivity.convertDpToPixel(20, getActivity());
		
		// Entries are measured as raw strings, tags included, and get no extra padding, unlike the
		// header. Example: a header of 80px plus 20dp (40px at 2x density) gives 120; an entry
		// measuring 150px widens the column to 150.
		for(CompositionCriteriaModel compositionModel : model.criterias){
			int textWidth = (int) paint.measureText(compositionModel.criteria);
			if(textWidth > maxWidth){
				maxWidth = textWidth;
			}
		}
		// Weight 0 with a fixed width; each row's criteria cell reuses maxWidth, so header and
		// rows line up.
		criteriaM.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		
		criteriaM.setText(dataMapper.getTranslationFor("Criteria", languageId));
		title.setText(dataMapper.getTranslationFor("Chemical Composition", languageId));
		int size = model.criterias.size();
		
		// Clearing first keeps a language refresh from appending a second copy of the rows.
		tlCriteria.removeAllViews();
		
		for(int i=0; i < size; i++ ){
			
			LinearLayout row = new LinearLayout(getActivity());
			
			
			TextView criteria = new TextView(getActivity());
			
			criteria.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
			
			criteria.setGravity(Gravity.CENTER);
			
			if(!model.criterias.get(i).criteria.equals("")){
				criteria.setText(Html.fromHtml(model.criterias.get(i).criteria));
				// Subscript or superscript markup needs a taller minimum height so the raised or
				// lowered glyphs are not clipped.
				if(model.criterias.get(i).criteria.contains("<sub>") || model.criterias.get(i).criteria.contains("<sup>")){
					criteria.setMinHeight(getActivity().getResources().getDimensionPixelSize(R.dimen.text_with_subscript_height));
				}
			}else{
				criteria.setText("-");
			}
			
			TextView value = new TextView(getActivity());
			
			// Width 0 with weight 1 lets the value cell take all the space left after the fixed
			// criteria column.
			LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			valueParams.gravity = Gravity.CENTER;
			value.setLayoutParams(valueParams);
			
			value.setGravity(Gravity.CENTER);
			
			// A criterion with no min, max, comment or approximation shows a single dash.
			if(model.criterias.get(i).min.equals("") && model.criterias.get(i).max.equals("") && model.criterias.get(i).comment.equals("") && model.criterias.get(i).approx.equals("")){
				value.setText("-");
			}else{
				boolean check = false;
				CompositionCriteriaModel compositionModel = model.criterias.get(i);
				StringBuilder text = new StringBuilder("");
						
				// Order of precedence: both bounds give "min - max", min alone gives "≥ min", max
				// alone gives "≤ max", and approx is used only when neither bound exists. Example:
				// min "0.10", max "0.20", comment "typ" gives "0.10 - 0.20(typ)", with no space
				// before the bracket.
				if(compositionModel.min.length() > 0 && compositionModel.max.length() > 0){
					text.append(compositionModel.min + " - " + compositionModel.max);
					check = true;
				}else if(compositionModel.min.length() > 0){
					text.append("\u2265 " + compositionModel.min);
					check = true;
				}else if(compositionModel.max.length() > 0){
					text.append("\u2264 " + compositionModel.max);
					check = true;
				}else if(compositionModel.approx.length() > 0){
					text.append(compositionModel.approx);
					check = true;
				}
				
				if(compositionModel.comment.length() > 0){
					if(check){
						text.append("(" + compositionModel.comment + ")");
					}else{
						text.append(compositionModel.comment);
					}
				}
				
				value.setText(text.toString());
			}
			row.addView(criteria);
			row.addView(value);
			tlCriteria.addView(row);
		}

		// The heading shows the translated "Comment:" followed by the model's comentTitle.
		if(commentFlag == 0){
		tlComment.removeAllViews();
		int commentCount = model.comments.size();
		for(int i=0;i<commentCount;i++)
		{
			TableRow row = new TableRow(getActivity());
			
			TextView comment = new TextView(getActivity());
			comment.setText(model.comments.get(i));
			// Padding values are raw pixels, not dp, so their size varies with screen density.
			comment.setPadding(20, 10, 5, 5);
			row.addView(comment);
			tlComment.addView(row);
		}
		String comment = dataMapper.getTranslationFor("Comment:", languageId);
		commentTitle.setText(comment + " " + model.comentTitle);
		commentTitle.setVisibility(View.VISIBLE);
		tlComment.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the title's space in the layout, while GONE removes the table's
			// space entirely.
			commentTitle.setVisibility(View.INVISIBLE);
			tlComment.setVisibility(View.GONE);
		}
		
		if(formulaFlag == 0){
			tlEquivalent.removeAllViews();
			int formulaCount = model.formulas.size();
			int i = 0;
			while(i<formulaCount)
			{
				// Each formula adds two rows: a bold name row with top padding, then a row holding
				// the expression.
				TableRow row = new TableRow(getActivity());
				TextView formulaName = new TextView(getActivity());
				formulaName.setText(model.formulas.get(i).name);
				
				formulaName.setTypeface(null, Typeface.BOLD);
				TableRow formulaValueRow = new TableRow(getActivity());
				row.setPadding(20, 20, 0, 0);
				TextView formula = new TextView(getActivity());
				formula.setText(model.formulas.get(i).formula);
				row.addView(formulaName);
				formulaValueRow.addView(formula);
				formulaValueRow.setPadding(20, 0, 0, 0);
				tlEquivalent.addView(row);
				tlEquivalent.addView(formulaValueRow);
				i++;
			}
			tlEquivalent.setVisibility(View.VISIBLE);
			tvCarbon.setVisibility(View.VISIBLE);
		} else {
			// With no formulas, both the carbon-equivalent heading and its table are removed from
			// the layout.
			tlEquivalent.setVisibility(View.GONE);
			tvCarbon.setVisibility(View.GONE);
		}
	}

}
