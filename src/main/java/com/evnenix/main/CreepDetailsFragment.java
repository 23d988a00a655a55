/*
 * Shows one creep property of a material, chosen by the position argument, as a table of values by
 * temperature. For positions 0 and 10 it also adds a remaining-life block with a
 * stress/temperature calculator and a tappable diagram. firstAppearance reads the arguments, picks
 * a diagram URL, fills the translated titles with translate and builds the table with
 * populateView. updateAcordingToLanguage repeats translate and populateView, but first refetches
 * the diagram and its URL in a DispatchAsyncModel when the position has one. The Calculate button
 * checks the inputs against the temperature span of all entries before asking WebServices for a
 * result, and tapping the diagram opens GraphPreview with the stored URL.
 */
package com.evnenix.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.models.CreepDataCalculateModel;
import com.evnenix.models.CreepTemperatureModel;
import com.evnenix.models.DispatchAsyncModel;

import java.util.ArrayList;

public class CreepDetailsFragment extends CustomFragment {

	/**
     * View that shows details for Temperature from Temperature tab.
     * */

	String title;
	TextView tv;
	/**
	 * Index of the property shown. It selects the title in allNames and the value field in
	 * populateView, so it must lie in 0..13. Only 0 and 10 get a diagram URL and a calculator
	 * backend.
	 */
	int position;
	TableLayout table;
	/**
	 * Entries from the "temperatures" argument; each has a value, a unit and its own list of
	 * per-temperature readings.
	 */
	ArrayList<CreepTemperatureModel> list;
	/**
	 * Diagram from the "graph" argument, replaced by a refetch when the language changes. When it
	 * is not a Bitmap, null included, populateView skips the whole diagram block.
	 */
	Bitmap diagram;
	String conditionId;
	int materialId;
	/**
	 * Holds the last calculation result; written by the background step and read in onPostExecute
	 * to fill the result label.
	 */
	CreepDataCalculateModel model1=new CreepDataCalculateModel();
	/**
	 * Stays null for positions other than 0 and 10; passed to GraphPreview when the diagram is
	 * tapped.
	 */
	String URL;
	/**
	 * One title per position, indices 0 to 13, filled by translate.
	 */
	String[] allNames=new String[14];

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_creep_details, container, false);
		tv = (TextView) rootView.findViewById(R.id.title);
		table=(TableLayout) rootView.findViewById(R.id.table);

		Bundle bundle=this.getArguments();
		position=bundle.getInt("position");
		list=bundle.getParcelableArrayList("temperatures");
		materialId=bundle.getInt("materialId");
		conditionId=bundle.getString("conditionId");
		diagram=bundle.getParcelable("graph");

		WebServices w=new WebServices(getActivity());
		if (position==0) {
			// This URL uses the language in effect when the fragment first appears; a later
			// language change refreshes it together with the diagram.
			URL=w.getCreepDataCRSDiagramURL(materialId, conditionId,languageId);
		}else if (position==10) {
			URL=w.getCreepDataYieldDiagramURL(materialId, conditionId,languageId);
		}

		// translate must run before the title lookup, since every allNames slot starts as null.
		translate();
		title=allNames[position];
		populateView();

	}

	@Override
	public void updateAcordingToLanguage() {
		// Positions without a diagram only need retranslated text, so they rebuild at once.
		// Positions 0 and 10 must first fetch a diagram in the new language.
		if (position!=0&&position!=10) {
			translate();
			title=allNames[position];
			populateView();
		}else {
			DispatchAsyncModel thread=new DispatchAsyncModel(getActivity()) {

				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServices webservices=new WebServices(getActivity());
					if (position==0) {
						// Both the bitmap and its URL are replaced, so the shown image and the
						// preview opened from it stay in the same language.
						diagram=webservices.getCreepDataCRSDiagram(materialId, conditionId, languageId);
						URL=webservices.getCreepDataCRSDiagramURL(materialId, conditionId,languageId);
					}else {
						diagram=webservices.getCreepDataYieldDiagram(materialId, conditionId, languageId);
						URL=webservices.getCreepDataYieldDiagramURL(materialId, conditionId,languageId);
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					dialog.dismiss();
					// The rebuild runs only after the fetch, so populateView sees the new diagram
					// and URL.
					translate();
					title=allNames[position];
					populateView();
				}
			};
			thread.execute();
		}


	}

	/**
	 * Builds the 14 titles from translated base phrases. Entries 2 to 13 wrap the same "Yield
	 * Stress" translation with a percent prefix and an Rp label, e.g. index 7 becomes "0.1% " +
	 * translation + " Rp0.1(MPa)".
	 */
	public void translate(){
		DataMapper mapper=new DataMapper(getActivity());
		allNames[0]=mapper.getTranslationFor("Creep Rupture Strength CRS",languageId)+"(MPa)";
		allNames[1]=mapper.getTranslationFor("Elongation",languageId);
		allNames[2]="0.00001% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp0.00001(MPa)";
		allNames[3]="0.0001% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp0.0001(MPa)";
		allNames[4]="0.001% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp0.001(MPa)";
		allNames[5]="0.01% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp0.01(MPa)";
		allNames[6]="0.05% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp0.05(MPa)";
		allNames[7]="0.1% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp0.1(MPa)";
		allNames[8]="0.2% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp0.2(MPa)";
		allNames[9]="0.5% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp0.5(MPa)";
		allNames[10]="1% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp1(MPa)";
		allNames[11]="2% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp2(MPa)";
		allNames[12]="5% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp5(MPa)";
		allNames[13]="10% "+mapper.getTranslationFor("Yield Stress",languageId)+" Rp10(MPa)";
	}


	/**
	 * Method that assembles data into views.
	 * */


	@SuppressLint("InflateParams")
	public void populateView(){
		tv.setText(title);
		// Clears earlier rows so that a rebuild after a language change does not append a second
		// copy of the table.
		table.removeAllViews();
		DataMapper mapper=new DataMapper(getActivity());

		TextView temperature=(TextView) rootView.findViewById(R.id.temperature);
		temperature.setText(mapper.getTranslationFor("Temperature (°C)", languageId));

		TextView v=(TextView) rootView.findViewById(R.id.value);
		v.setText(mapper.getTranslationFor("Value", languageId));
		// For each entry, a grey header row with its value and unit is followed by white rows
		// pairing each temperature with the selected property. The white rows are gathered in temp
		// and added only if at least one has a value.
		for (int i = 0; i < list.size(); i++) {
			TableRow trw=new TableRow(getActivity());
			trw.setBackgroundColor(Color.parseColor("#c4c4c4"));
			TextView col1=new TextView(getActivity());
			TableRow.LayoutParams trwParams= new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1.0f);
			trwParams.leftMargin=20;
			col1.setLayoutParams(trwParams);
			col1.setGravity(Gravity.LEFT);
			col1.setText(list.get(i).value+" "+list.get(i).unit);

			trw.addView(col1);
			ArrayList<TableRow> temp=new ArrayList<TableRow>();
			boolean check=false;
			for (int j = 0; j < list.get(i).temperatures.size(); j++) {

				TableRow trw1=new TableRow(getActivity());
				trw1.setBackgroundColor(Color.parseColor("#ffffff"));
				TextView col3=new TextView(getActivity());
				col3.setText(list.get(i).getTemperatures().get(j).getTemperature());
				col3.setGravity(Gravity.CENTER);
				TableRow.LayoutParams trwParams1= new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f);
				trwParams1.leftMargin=20;
				trwParams1.weight=1f;
				col3.setLayoutParams(trwParams1);
				trw1.addView(col3);


				TextView col4=new TextView(getActivity());
				// Picks the reading field matching position, following the order of allNames; e.g.
				// 10 reads Yield1 for the 1% yield stress. Any other position leaves the text
				// empty, so no rows appear.
				switch (position) {
				case 0:
					col4.setText(list.get(i).getTemperatures().get(j).getCRS());
					break;
				case 1:
					col4.setText(list.get(i).getTemperatures().get(j).elongation);
					break;
				case 2:
					col4.setText(list.get(i).getTemperatures().get(j).Yield000001);
					break;
				case 3:
					col4.setText(list.get(i).getTemperatures().get(j).Yield00001);
					break;
				case 4:
					col4.setText(list.get(i).getTemperatures().get(j).Yield0001);
					break;
				case 5:
					col4.setText(list.get(i).getTemperatures().get(j).Yield001);
					break;
				case 6:
					col4.setText(list.get(i).getTemperatures().get(j).Yield005);
					break;
				case 7:
					col4.setText(list.get(i).getTemperatures().get(j).Yield01);
					break;
				case 8:
					col4.setText(list.get(i).getTemperatures().get(j).Yield02);
					break;
				case 9:
					col4.setText(list.get(i).getTemperatures().get(j).Yield05);
					break;
				case 10:
					col4.setText(list.get(i).getTemperatures().get(j).Yield1);
					break;
				case 11:
					col4.setText(list.get(i).getTemperatures().get(j).Yield2);
					break;
				case 12:
					col4.setText(list.get(i).getTemperatures().get(j).Yield5);
					break;
				case 13:
					col4.setText(list.get(i).getTemperatures().get(j).Yield10);
					break;
				default:
					break;
				}
				// A temperature with an empty value gets no row. For example, readings "", "120",
				// "" give the header plus one white row, and an entry whose readings are all empty
				// is dropped, header included.
				if (!col4.getText().equals("")) {
					check=true;

					col4.setGravity(Gravity.CENTER);
					TableRow.LayoutParams trwParams1s= new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f);
					trwParams1s.leftMargin=40;
					trwParams1s.weight=1f;
					col4.setLayoutParams(trwParams1s);
					trw1.addView(col4);
					temp.add(trw1);
				}
			}
			if (check) {
				table.addView(trw);
				for (TableRow row : temp) {
					table.addView(row);
				}
			}
		}
		// instanceof is false for null, so the diagram block appears only when a bitmap is
		// actually held.
		if (diagram instanceof Bitmap) {
			LinearLayout diagramUpperRow=new LinearLayout(getActivity());
			diagramUpperRow.setBackgroundColor(Color.parseColor("#FFE4B2"));
			diagramUpperRow.setOrientation(LinearLayout.VERTICAL);
			TextView diagramTitle=new TextView(getActivity());
			TableRow.LayoutParams trwParams2= new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
			trwParams2.topMargin=60;
			trwParams2.bottomMargin=40;
			trwParams2.gravity=Gravity.CENTER_HORIZONTAL;
			String temp="";
			// Position 0 gets the creep rupture strength heading; the only other position that
			// carries a diagram is 10, the 1% yield stress.
			if (position==0) {
				temp="Remaining Life Assessment (Creep Rupture Strength)";
			}else {
				temp="Remaining Life Assessment (1% Yield Stress)";
			}
			diagramTitle.setText(mapper.getTranslationFor(temp, languageId));
			diagramTitle.setLayoutParams(trwParams2);
			diagramTitle.setGravity(Gravity.CENTER);
			diagramTitle.setTypeface(Typeface.DEFAULT_BOLD);
			diagramUpperRow.addView(diagramTitle);
			table.addView(diagramUpperRow);



			TableRow diagramCalculateRow = new TableRow(getActivity());
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View backview = (View) inflater.inflate(R.layout.tm_creep_data_calculate_row, null);
			RelativeLayout layout=(RelativeLayout) backview.findViewById(R.id.layout);
			TableRow.LayoutParams trwParams= new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1.0f);
			trwParams.bottomMargin=20;
			trwParams.topMargin=20;
			trwParams.rightMargin=20;
			trwParams.leftMargin=20;
			layout.setLayoutParams(trwParams);
			final Button search=(Button) backview.findViewById(R.id.search);

			final TextView result=(TextView) backview.findViewById(R.id.result);
			final EditText stress=(EditText) backview.findViewById(R.id.stressField);
			final EditText temp1=(EditText) backview.findViewById(R.id.temperatureField);

			TextView resultTV=(TextView) backview.findViewById(R.id.stressLabel);
			resultTV.setText(mapper.getTranslationFor("Enter stress value:", languageId));
			TextView temperatureTV=(TextView) backview.findViewById(R.id.temperatureLabel);
			temperatureTV.setText(mapper.getTranslationFor("Enter working temperature:", languageId));

			search.setText(mapper.getTranslationFor("Calculate", languageId));


			search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// getCurrentFocus returns null when no view has focus, which throws here.
						// Catching it lets the calculation continue even though the keyboard is
						// not hidden.
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}

					final String stressString=stress.getText().toString();
					final String temperatureString=temp1.getText().toString();

					// Seeds min and max from the first entry, then widens them over all entries.
					// This relies on each entry's temperature list being in ascending order, since
					// only its first and last readings are read. For example, entries spanning
					// 400–600 and 450–650 give a range of 400 to 650.
					Double maxTemperature= Double.parseDouble(list.get(0).temperatures.get(list.get(0).temperatures.size()-1).temperature);
					Double minTemperature= Double.parseDouble(list.get(0).temperatures.get(0).temperature);

					// The allowed range spans the lowest and highest temperature over all entries
					for (int i = 0; i < list.size(); i++) {
						CreepTemperatureModel model=list.get(i);
						Double chackTemp=Double.parseDouble(model.temperatures.get(model.temperatures.size()-1).temperature);
						Double check0Temp=Double.parseDouble(model.temperatures.get(0).temperature);
						if (chackTemp>maxTemperature) {
							maxTemperature=chackTemp;
						}
						if (check0Temp<minTemperature) {
							minTemperature=check0Temp;
						}
					}
					// Both fields must parse as doubles. The range check then uses inclusive
					// bounds, so a temperature equal to either end is accepted.
					if (checkIfStringIsParseable(stressString)&&checkIfStringIsParseable(temperatureString)) {
						if((Double.parseDouble(temperatureString)>=minTemperature)&&(Double.parseDouble(temperatureString)<=maxTemperature)) {
							DispatchAsyncModel modell=new DispatchAsyncModel(getActivity()) {
								@Override
								protected Void backgroundThread(Void... params) throws Exception {
									WebServices web=new WebServices(getActivity());
									if (position==0) {
										// Position 0 uses the CRS calculation; any other position
										// reaching here, in practice 10, uses the yield
										// calculation.
										model1=web.getCRSCalculate(materialId, conditionId, stressString, temperatureString);
									}else {
										model1=web.getYieldCalculate(materialId, conditionId, stressString, temperatureString);
									}
									return null;
								}
								protected void onPostExecute(Void result1) {
									super.onPostExecute(result1);
									dialog.dismiss();
									// Shows both fields of the returned model in a fixed text that
									// is not passed through the translation lookup.
									result.setText("PLM="+model1.PLM+" K*log(hours)"+"  tRp1%="+model1.TRP+" h");
								};
							};
							modell.execute();
						}else {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							// Appends the computed bounds. Double concatenation always prints a
							// decimal point, e.g. "(400.0 - 650.0)(°C)".
							builder.setMessage(mapper.getTranslationFor("You have entered temperature that is outside of the given limits.",languageId)+" "+ "("+minTemperature+" - "+maxTemperature+")(°C)")
							.setPositiveButton(mapper.getTranslationFor("OK",languageId), dialogClickListener)
							.show();
						}

					}else {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(mapper.getTranslationFor("Check input data.",languageId)+"\n"+mapper.getTranslationFor("Not number!",languageId))
						.setPositiveButton(mapper.getTranslationFor("OK",languageId), dialogClickListener)
						.show();
					}


				}
			});
			TableRow.LayoutParams calculateClass=new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1.0f);
			diagramCalculateRow.setLayoutParams(calculateClass);
			diagramCalculateRow.addView(layout);
			diagramCalculateRow.setBackgroundColor(Color.parseColor("#ffffff"));
			table.addView(diagramCalculateRow);

			TableRow diagramRow = new TableRow(getActivity());
			diagramRow.setBackgroundColor(Color.parseColor("#ffffff"));
			final ImageView imageview = new ImageView(getActivity());
			imageview.setImageBitmap(diagram);
			TableRow.LayoutParams param=new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1.0f);
			diagramRow.setLayoutParams(param);
			imageview.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1.0f));
			imageview.setAdjustViewBounds(true);
			diagramRow.addView(imageview);
			imageview.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(final View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						ImageView view = (ImageView) v;
						// Tints the image with a translucent grey while it is pressed.
						view.getDrawable().setColorFilter(0x75A0A0A0, PorterDuff.Mode.SRC_ATOP);
						view.invalidate();
						break;
					}
					// A cancelled gesture only clears the tint and does not open the preview.
					case MotionEvent.ACTION_CANCEL: {
						ImageView view = (ImageView) v;
						view.getDrawable().clearColorFilter();
						view.invalidate();
						break;
					}
					case MotionEvent.ACTION_UP: {
						final ImageView view = (ImageView) v;

						// The 100 ms delay keeps the tint visible briefly before it is cleared and
						// GraphPreview is opened with URL. The hosting activity must be a
						// CustomTabActivity or the cast fails.
						view.postDelayed(new Runnable() {
							@Override
							public void run() {
								view.getDrawable().clearColorFilter();
								view.invalidate();

								GraphPreview fragment=new GraphPreview();
								Bundle bundle=new Bundle();
								bundle.putString("url", URL);
								fragment.setArguments(bundle);
								((CustomTabActivity)getActivity()).showFragment("GraphPreview", fragment);

							}
						},100);
						break;

					}
					}

					// Returning true consumes every touch on the image, so the down, cancel and up
					// cases above receive the whole gesture.
					return true;
				}
			});
			// Turns the row background red when the row itself is clicked.
			diagramRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final View innerView=v;
					innerView.setBackgroundColor(Color.parseColor("#ff0000"));
				}
			});
			table.addView(diagramRow);
		}
	}
	
	/**
	 * True when Double.parseDouble accepts the string, e.g. "12.5" or "1e3". Input such as "" or
	 * "abc" throws NumberFormatException and gives false.
	 */
	public boolean checkIfStringIsParseable(String string){
		try {
			Double.valueOf(Double.parseDouble(string));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Does nothing, so the OK button on the alert dialogs only closes them.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};

}
