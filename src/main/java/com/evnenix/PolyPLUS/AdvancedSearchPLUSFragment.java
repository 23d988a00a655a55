/*
 * Shows the user's advanced-search filters as an editable list, opens a criteria screen to define
 * them, and sends them to a web service to get a material list. firstAppearance wires the buttons
 * and list, then loads lookup lists in the background before calling populateView. populateView
 * turns the ordered filterList into display rows, merging a filter with the ones that depend on it
 * and recording which rows go with it. ActionRemove deletes a row's filters and renumbers the
 * stored row indices. The search button encodes the enabled filters into one string, fetches the
 * matching materials off the UI thread, and opens the result list fragment.
 */
package com.evnenix.PolyPLUS;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.AdvancedSearchCallable;
import com.evnenix.adapters.AdvancedSearchListAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.AdvancedSearchDisplayModel;
import com.evnenix.models.AdvancedSearchFilterModel;
import com.evnenix.models.AdvancedSearchFilterType;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.PolyPLUSBasicModel;

import java.util.ArrayList;

public class AdvancedSearchPLUSFragment extends CustomFragment
{

	/**
	 * Ordered filters that drive both the display and the search request; populateView depends on
	 * dependents following their parent, e.g. ReinforcementPercentMin or Max directly after
	 * Reinforcement.
	 */
	public ArrayList<AdvancedSearchFilterModel> filterList = new ArrayList<>();
	ListView listView;
	ArrayList<AdvancedSearchDisplayModel> tempList;
	/**
	 * Lookup lists used to turn a filter's filterId into a readable name; they are replaced
	 * wholesale by the background loads.
	 */
	ArrayList<PolyPLUSBasicModel> listOfGroups = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTypes = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfFamilies = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> allProperties = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfReinforcements = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfFlameRetardants = new ArrayList<PolyPLUSBasicModel>();
	Button btnClear;
	Button btnSearch;
	Button btnCriteria;
	LinearLayout header;
	ArrayList listOfCriterias;
	/**
	 * Seven flags passed to the criteria screen as "arrayOfControl"; this class only creates them
	 * all false and forwards them.
	 */
	public boolean[] arrayOfControl;
	public boolean[] arrayofControlForEdit;
	/**
	 * When true and filters exist, resetUI clicks the search button once and resets this flag so
	 * the search does not repeat.
	 */
	boolean performSearch = false;
	/**
	 * Position of the expanded row, or -1 when none; copied into the adapter so rebuilt rows show
	 * the right state.
	 */
	public int selectedRow = -1;
	/**
	 * Group Id and type subId taken from the last matching filter in populateView;
	 * updateAcordingToLanguage uses them to refetch types and families, and they stay -1 if
	 * nothing matched.
	 */
	int selectedGroup = -1;
	int selectedType = -1;

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container)
	{
		rootView = inflater.inflate(R.layout.tm_advanced_search_fragment, container, false);
		rootView.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
		btnClear = (Button) rootView.findViewById(R.id.clearButton);
		btnSearch = (Button) rootView.findViewById(R.id.searchButton);
		btnSearch.setBackground(getResources().getDrawable(R.drawable.custom_button_green));
		btnCriteria = (Button) rootView.findViewById(R.id.criteriaButton);
		btnCriteria.setBackground(getResources().getDrawable(R.drawable.custom_button_green));
		header = (LinearLayout) rootView.findViewById(R.id.l0);
		listOfCriterias = new ArrayList();
		arrayOfControl = new boolean[]{false, false, false, false, false, false, false};
		arrayofControlForEdit = new boolean[]{false, false, false, false, false, false, false};

		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A filter counts as real criteria only if it is enabled and either its type
				// number is below 200 or it has a from or to value; an enabled filter numbered 200
				// or more with both bounds empty does not count.
				boolean check = true;
				for (AdvancedSearchFilterModel filterModel : filterList)
				{
					if (filterModel.enabled && (filterModel.filterType.toInt() < 200 || !filterModel.valueFrom.isEmpty() || !filterModel.valueTo.isEmpty()))
					{
						check = false;
						break;
					}
				}

				// No filter counted, so a message is shown instead of a request.
				if (check)
				{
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
					DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
					{
						MaterialListModel materialListModel;
						String form;

						@Override
						protected Void backgroundThread(Void... params) throws Exception
						{
							webServicesPLUS webServices = new webServicesPLUS(getActivity());

							// Filters are joined with "#", the fields of each filter with "|"
							StringBuilder sb = new StringBuilder("");
							for (AdvancedSearchFilterModel filterModel : filterList)
							{
								// Same rule as the check above: a filter numbered 200 or more with
								// both bounds empty is left out. Disabled filters are still sent,
								// marked by a trailing 0.
								if (filterModel.filterType.toInt() >= 200 && filterModel.valueFrom.isEmpty() && filterModel.valueTo.isEmpty())
								{
									continue;
								}

								if (sb.length() > 0)
								{
									sb.append("#");
								}

								// Null fields are omitted rather than sent empty, so field
								// positions differ between filters; empty strings still give an
								// empty field. Example: type number T, filterId "A", valueFrom
								// "10", valueTo "", no temperatures, enabled gives "T|A|10||1".
								sb.append(filterModel.filterType.toInt());

								if (filterModel.filterId != null)
								{
									sb.append("|").append(filterModel.filterId);
								}

								if (filterModel.valueFrom != null)
								{
									sb.append("|").append(filterModel.valueFrom);
								}

								if (filterModel.valueTo != null)
								{
									sb.append("|").append(filterModel.valueTo);
								}

								if (filterModel.tempFrom != null)
								{
									sb.append("|").append(filterModel.tempFrom);
								}

								if (filterModel.tempTo != null)
								{
									sb.append("|").append(filterModel.tempTo);
								}

								sb.append("|").append(filterModel.enabled ? 1: 0);
							}

							// Kept so the result fragment receives the same encoded string that
							// was sent.
							form = sb.toString();
							materialListModel = webServices.getListOfMaterialsAdvancedSearch(1, getActivity(), sb.toString());
							return null;
						}

						@Override
						protected void onPostExecute(Void aVoid)
						{
							super.onPostExecute(aVoid);
							// Closes the dialog held by DispatchAsyncModel before the next
							// fragment is shown.
							dialog.dismiss();

							AdvancedSearchPLUSMaterialListFragment fragment = new AdvancedSearchPLUSMaterialListFragment();
							Bundle bundle = new Bundle();
							bundle.putParcelable("materialList", materialListModel);
							bundle.putString("form", form);
							fragment.setArguments(bundle);
							((CustomTabActivity) getActivity()).showFragment("MaterialListFragment", fragment);
						}
					};

					model.execute();
				}
			}
		});

		btnCriteria.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startSearchCriteria(arrayOfControl, false);
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Empties the filters and rebuilds the list; the layout listener then hides the
				// header because filterList is empty.
				filterList.clear();
				populateView();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{
				// When the previously expanded row is on screen, its view is animated along with
				// the tapped one; -1 never falls in the visible range because the first visible
				// position is never negative.
				int last = listView.getLastVisiblePosition();
				int first = listView.getFirstVisiblePosition();
				if (selectedRow <= last && selectedRow >= first)
				{
					animateRow(listView.getChildAt(selectedRow - first));
					animateRow(view);
				}
				else
				{
					animateRow(view);
				}

				// Tapping the expanded row collapses it and clears the selection; any other tap
				// makes the tapped row the selection. animateRow reads this new value when its
				// animation ends.
				selectedRow = selectedRow == position ? -1 : position;
			}
		});

		listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				// The header's visibility is rechecked on every layout of the list, so it follows
				// additions and removals without explicit calls.
				if (filterList.size() == 0)
				{
					header.setVisibility(View.GONE);
				}
				else
				{
					header.setVisibility(View.VISIBLE);
				}
			}
		});

		// First load fetches groups, properties, flame retardants and reinforcements, but not
		// types or families, so those stay empty until updateAcordingToLanguage runs.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
		{
			@Override
			protected Void backgroundThread(Void... params) throws Exception
			{
				webServicesPLUS webServices = new webServicesPLUS(getActivity());
				listOfGroups = webServices.getListOfGroups(languageId);

				allProperties = webServices.getAllProperties(languageId);
				listOfFlameRetardants = webServices.getListOfFlameRetardants(languageId);
				listOfReinforcements = webServices.getListOfReinforcements(languageId);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid)
			{
				super.onPostExecute(aVoid);
				dialog.dismiss();
				populateView();

				// Opens the criteria screen straight away while listOfCriterias is empty.
				if (listOfCriterias.size() == 0)
				{
					startSearchCriteria(arrayOfControl, false);
				}
			}
		};

		model.execute();

	}

	/**
	 * Slides the row's inner "l1" panel by its own height through its top margin, revealing it if
	 * it is pulled up above the row and hiding it otherwise.
	 */
	void animateRow(final View view)
	{
		final LinearLayout container = (LinearLayout) view.findViewById(R.id.l1);
		final int height = container.getHeight();
		final int topMargin = ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin;
		// A negative margin means the panel is hidden, so it moves down (+1); otherwise it moves
		// up (-1).
		final int mark = topMargin < 0 ? 1 : -1;
		ValueAnimator valueAnimator = new ValueAnimator();
		// Animating 0 to 1000 and scaling by height/1000 keeps the maths in integers. Example:
		// height 120, start margin 0, mark -1: at 500 tempHeight is 60 and the margin is -60,
		// ending at -120.
		valueAnimator = ValueAnimator.ofInt(0, 1000);
		valueAnimator.setDuration(400);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int tempHeight = (int) ((int) animation.getAnimatedValue()) * height / 1000;
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
				lp.topMargin = topMargin + (mark * tempHeight);
				container.setLayoutParams(lp);
				container.requestLayout();
			}
		});

		valueAnimator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// Made visible before moving so a reveal can be seen.
				if (container.getVisibility() == View.INVISIBLE)
				{
					container.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// A panel that started at margin 0 or more has just been hidden, so it is made
				// invisible at the end.
				if (container.getVisibility() == View.VISIBLE && topMargin >= 0)
				{
					container.setVisibility(View.INVISIBLE);
				}

				// Passes the selection to the adapter only after the animation, so rebound rows do
				// not override the slide.
				AdvancedSearchListAdapter adapter = (AdvancedSearchListAdapter)listView.getAdapter();
				adapter.selectedRow = selectedRow;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});

		valueAnimator.start();
	}

	@Override
	public void updateAcordingToLanguage()
	{

		// Reloads every lookup list in the current language, including types and families for the
		// remembered group and type, then rebuilds the rows so names and labels are translated.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
		{
			@Override
			protected Void backgroundThread(Void... params) throws Exception
			{
				webServicesPLUS webServices = new webServicesPLUS(getActivity());
				listOfGroups = webServices.getListOfGroups(languageId);
				listOfTypes = webServices.getListOfTypes(selectedGroup, languageId);
				listOfFamilies = webServices.getListOfFamilies(selectedGroup, selectedType, languageId);
				allProperties = webServices.getAllProperties(languageId);
				listOfFlameRetardants = webServices.getListOfFlameRetardants(languageId);
				listOfReinforcements = webServices.getListOfReinforcements(languageId);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid)
			{
				super.onPostExecute(aVoid);
				dialog.dismiss();
				populateView();
			}
		};

		model.execute();
	}

	@Override
	public void uiManagment()
	{
		listView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
			}
		}, 200);
	}

	/**
	 * Opens the criteria screen with the filters and flags in its arguments, and gives it the
	 * group, type and family lists directly as fields.
	 */
	public void startSearchCriteria(boolean[] array, boolean editPressed)
	{
		AdvancedSearchPLUSCriteria fragment = new AdvancedSearchPLUSCriteria();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("filterList", filterList);
		bundle.putBooleanArray("arrayOfControl", array);
		fragment.setArguments(bundle);
		fragment.editPressed = editPressed;
		fragment.listOfGroups = listOfGroups;
		fragment.listOfTypes = listOfTypes;
		fragment.listOfFamilies = listOfFamilies;
		((CustomTabActivity) getActivity()).showFragment("AdvancedSearchCriteria", fragment);
	}

	@Override
	public void resetUI()
	{
		// Runs a pending search before the list is compared and rebuilt.
		if (filterList.size() > 0 && performSearch)
		{
			performSearch = false;
			btnSearch.performClick();
		}

		AdvancedSearchListAdapter adapter = (AdvancedSearchListAdapter) listView.getAdapter();
		boolean check = false;

		// Compares the filters the adapter was built from with the current filters, position by
		// position. A size difference, or any difference in enabled state, type, value range or
		// temperature range, means the rows are stale.
		if (adapter.controlList.size() == filterList.size())
		{
			for (int i = 0; i < adapter.controlList.size(); i++)
			{
				AdvancedSearchFilterModel filterModel = adapter.controlList.get(i);
				AdvancedSearchFilterModel filterCheck = filterList.get(i);

				if (filterCheck.enabled != filterModel.enabled || filterCheck.filterType != filterModel.filterType)
				{
					check = true;
				}
				else
				{
					// Value bounds are compared when this filter has a valueFrom; temperature
					// bounds are compared only when neither filter has a valueFrom. filterId is
					// not compared.
					if (filterCheck.valueFrom != null)
					{
						if (!filterCheck.valueFrom.equals(filterModel.valueFrom) || !filterCheck.valueTo.equals(filterModel.valueTo))
						{
							check = true;
						}
					}
					else if (filterModel.valueFrom != null)
					{
						check = true;
					}
					else if (filterCheck.tempFrom != null)
					{
						if (!filterCheck.tempFrom.equals(filterModel.tempFrom) || !filterCheck.tempTo.equals(filterModel.tempTo))
						{
							check = true;
						}
					}
					else if (filterModel.tempFrom != null)
					{
						check = true;
					}
				}
			}
		}
		else
		{
			check = true;
		}


		// Rebuilding clears the selection, since row positions may have changed.
		if (check)
		{
			selectedRow = -1;
			populateView();
		}

	}

	/**
	 * Builds one display row per filter or per chain of dependent filters, then installs a new
	 * adapter and translates the button and header labels.
	 */
	void populateView()
	{
		DataMapper dataMapper = new DataMapper(getActivity());
		tempList = new ArrayList<>();

		// criteria, value, controlRow and listOfDependent carry over between loop passes while
		// isDependent is true, so a merged row keeps the label and value of the first filter in
		// its chain.
		String criteria = "", value = "";
		boolean isDependent = false;
		int controlRow = -1;

		// Indices of rows removed along with a group row and a type row. These lists are shared
		// with those rows, so indices added after those rows exist are included too.
		ArrayList<Integer> dependentRowsGroup = new ArrayList<>();
		ArrayList<Integer> dependentRowsType = new ArrayList<>();

		ArrayList<AdvancedSearchFilterModel> listOfDependent = new ArrayList<>();

		for (int i = 0; i < filterList.size(); i++)
		{
			boolean toAdd = true, editVisible = true, disableVisible = true;
			AdvancedSearchFilterModel filterModel = filterList.get(i);

			switch (filterModel.filterType)
			{
				case Material:
					criteria = dataMapper.getTextFor("MaterialInfo", "lblMaterialDesignation1", languageId);
					controlRow = 0;
					isDependent = false;
					break;
				case CountryStandard:
					criteria = dataMapper.getTextFor("AdvancedSearch", "lblCountryStandard_H", languageId);
					controlRow = 0;
					isDependent = false;
					break;
				case GroupOfMaterials:
					criteria = dataMapper.getTextFor("AdvancedSearch", "lblGroupOfMaterials_H", languageId);
					controlRow = 0;
					disableVisible = editVisible = false;
					// tempList.size() is the index this filter's row will have if it is added.
					dependentRowsGroup.add(tempList.size());

					for (PolyPLUSBasicModel basicModel : listOfGroups)
					{
						if (basicModel.value.equals(filterModel.filterId))
						{
							selectedGroup = basicModel.Id;
							value = basicModel.name;
							break;
						}
					}
					isDependent = false;
					break;
				case StandardNumber:
					criteria = dataMapper.getTextFor("AdvancedSearch", "lblStandardNumber_H", languageId);
					controlRow = 0;
					isDependent = false;
					break;
				case StandardDescription:
					criteria = dataMapper.getTextFor("AdvancedSearch", "lblStandardDescription_h", languageId);
					controlRow = 0;
					isDependent = false;
					break;
				// Full text never gets its own row; it merges into the next filter's row, whatever
				// that filter's type, which keeps this label.
				case FullText:
					criteria = dataMapper.getTextFor("AdvancedSearch", "fullTextSearch", languageId);
					controlRow = 0;
					isDependent = true;
					toAdd = false;
					break;
				case FullTextSearchType:
					controlRow = 0;
					isDependent = false;
					break;
				case Reinforcement:
					criteria = dataMapper.getTextFor("General", "lblReinforcement", languageId);
					controlRow = 0;
					for (PolyPLUSBasicModel basicModel : listOfReinforcements)
					{
						if (basicModel.value.equals(filterModel.filterId))
						{
							value = basicModel.name;
							break;
						}
					}

					isDependent = false;
					// Example: Reinforcement, ReinforcementPercentMin and ReinforcementPercentMax
					// in a row produce a single row with the reinforcement label and name and all
					// three filters, because the reinforcement name keeps value from being
					// replaced.
					if (filterList.size() > i + 1)
					{
						if (filterList.get(i + 1).filterType == AdvancedSearchFilterType.ReinforcementPercentMax || filterList.get(i + 1).filterType == AdvancedSearchFilterType.ReinforcementPercentMin)
						{
							isDependent = true;
							toAdd = false;
						}
					}

					break;
				case ReinforcementPercentMin:
					isDependent = false;
					if (filterList.size() > i + 1)
					{
						if (filterList.get(i + 1).filterType == AdvancedSearchFilterType.ReinforcementPercentMax)
						{
							isDependent = true;
							toAdd = false;
						}
					}
					break;
				case ReinforcementPercentMax:
					toAdd = true;
					isDependent = false;
					break;
				case FlameRetardant:
					criteria = dataMapper.getTextFor("MaterialInfo", "lblFlameRetardants", languageId);
					controlRow = 0;
					for (PolyPLUSBasicModel basicModel : listOfFlameRetardants)
					{
						if (basicModel.value.equals(filterModel.filterId))
						{
							value = basicModel.name;
							break;
						}
					}
					isDependent = false;
					break;
				case Matrix:
					criteria = dataMapper.getTranslationFor("Matrix", languageId);
					controlRow = 0;
					dependentRowsGroup.add(tempList.size());

					for (PolyPLUSBasicModel basicModel : listOfTypes)
					{
						if (basicModel.value.equals(filterModel.filterId))
						{
							selectedType = basicModel.subId;
							value = basicModel.name;
							break;
						}
					}

					isDependent = false;
					break;
				case ReinforcementC:
					criteria = dataMapper.getTranslationFor("Reinforcement", languageId);
					controlRow = 0;
					dependentRowsGroup.add(tempList.size());
					for (PolyPLUSBasicModel basicModel : listOfFamilies)
					{
						if (basicModel.value.equals(filterModel.filterId))
						{
							value = basicModel.name;
							break;
						}
					}

					isDependent = false;
					break;
				case Producer:
					criteria = dataMapper.getTranslationFor("Producer", languageId);
					controlRow = 0;
					isDependent = false;
					break;
				case Type:
					criteria = dataMapper.getTranslationFor("Type", languageId);
					controlRow = 0;
					// A type row has no disable control and removes both itself and any family
					// rows.
					disableVisible = false;
					dependentRowsGroup.add(tempList.size());
					dependentRowsType.add(tempList.size());
					for (PolyPLUSBasicModel basicModel : listOfTypes)
					{
						if (basicModel.value.equals(filterModel.filterId))
						{
							selectedType = basicModel.subId;
							value = basicModel.name;
							break;
						}
					}
					isDependent = false;
					break;
				case Family:
					criteria = dataMapper.getTranslationFor("Family", languageId);
					controlRow = 0;
					dependentRowsGroup.add(tempList.size());
					dependentRowsType.add(tempList.size());
					disableVisible = false;
					for (PolyPLUSBasicModel basicModel : listOfFamilies)
					{
						if (basicModel.value.equals(filterModel.filterId))
						{
							value = basicModel.name;
							break;
						}
					}
					isDependent = false;
					break;
				case MechanicalProperties:
					// Searches only the properties whose subId matches this case; the loop does
					// not stop at a match, so the last match sets the label.
					for (PolyPLUSBasicModel basicModel : allProperties)
					{
						if (basicModel.subId == 1)
						{
							if (basicModel.value.equals(filterModel.filterId))
							{
								criteria = dataMapper.getTextFor("AdvancedSearch", "lblMechProp", languageId) + ": " + basicModel.name;
							}
						}
					}
					// controlRow is passed to the adapter with the row, one number per property
					// category, and 0 for every other case that sets it.
					controlRow = 1;
					isDependent = false;
					break;
				case PhysicalProperties:
					for (PolyPLUSBasicModel basicModel : allProperties)
					{
						if (basicModel.subId == 2)
						{
							if (basicModel.value.equals(filterModel.filterId))
							{
								criteria = dataMapper.getTextFor("AdvancedSearch", "lblPhysProp", languageId) + ": " + basicModel.name;
							}
						}
					}
					controlRow = 2;
					isDependent = false;
					break;
				case ThermalProperties:
					for (PolyPLUSBasicModel basicModel : allProperties)
					{
						if (basicModel.subId == 14)
						{
							if (basicModel.value.equals(filterModel.filterId))
							{
								criteria = dataMapper.getTextFor("General", "lblThermalProperties", languageId) + ": " + basicModel.name;
							}
						}
					}
					controlRow = 3;
					isDependent = false;
					break;
				case ElectricalProperties:
					for (PolyPLUSBasicModel basicModel : allProperties)
					{
						if (basicModel.subId == 3)
						{
							if (basicModel.value.equals(filterModel.filterId))
							{
								criteria = dataMapper.getTextFor("General", "lblElectricalProperties", languageId) + ": " + basicModel.name;
							}
						}
					}
					controlRow = 4;
					isDependent = false;
					break;
				case RheologicalProperties:
					for (PolyPLUSBasicModel basicModel : allProperties)
					{
						if (basicModel.subId == 16)
						{
							if (basicModel.value.equals(filterModel.filterId))
							{
								criteria = dataMapper.getTextFor("PhysicalProperties", "lblRheological", languageId) + ": " + basicModel.name;
							}
						}
					}
					controlRow = 5;
					isDependent = false;
					break;
				case ChemicalComposition:
					for (PolyPLUSBasicModel basicModel : allProperties)
					{
						if (basicModel.subId == 4)
						{
							if (basicModel.value.equals(filterModel.filterId))
							{
								criteria = dataMapper.getTextFor("Composition", "lblHeading", languageId) + ": " + basicModel.name;
							}
						}
					}

					controlRow = 6;
					isDependent = false;
					break;
				default:
					break;
			}

			// The fallback display value is filterId, replaced by a range when valueFrom is
			// present. Example: from "5" and to "" shows "≥5"; from "5" and to "9" shows "5 - 9".
			StringBuilder sb = new StringBuilder("");
			if (filterModel.filterId != null)
			{
				sb.append(filterModel.filterId);
			}

			if (filterModel.valueFrom != null)
			{
				// A range filter never shows its filterId, even when both bounds are empty.
				if (sb.length() > 0)
				{
					sb = new StringBuilder("");
				}

				if (!filterModel.valueFrom.isEmpty() || !filterModel.valueTo.isEmpty())
				{
					if (!filterModel.valueFrom.isEmpty() && !filterModel.valueTo.isEmpty())
					{
						sb.append(filterModel.valueFrom).append(" - ").append(filterModel.valueTo);
					}
					else if (!filterModel.valueFrom.isEmpty())
					{
						sb.append("\u2265").append(filterModel.valueFrom);
					}
					else
					{
						sb.append("\u2264").append(filterModel.valueTo);
					}
				}
			}

			// A name found in a lookup list takes priority over the filterId or range text.
			if (value.isEmpty())
			{
				value = sb.toString();

				// A filter numbered 200 or more with nothing to show gets no row, matching the
				// rule the search request uses.
				if (filterModel.filterType.toInt() >= 200 && value.isEmpty())
				{
					toAdd = false;
				}
			}

			// The filter joins the pending chain before it is known whether this pass ends the
			// chain.
			listOfDependent.add(filterModel);

			if (toAdd)
			{
				AdvancedSearchDisplayModel displayModel = new AdvancedSearchDisplayModel();
				displayModel.criteria = criteria;
				displayModel.value = value;
				displayModel.correspondingFilters = listOfDependent;
				displayModel.enabled = filterModel.enabled;
				displayModel.controlRow = controlRow;
				displayModel.editVisible = editVisible;
				displayModel.disableVisible = disableVisible;

				// Group and type rows remove their shared index lists; every other row removes
				// only itself.
				if (filterModel.filterType == AdvancedSearchFilterType.GroupOfMaterials)
				{
					displayModel.dependentRows = dependentRowsGroup;
				}
				else if (filterModel.filterType == AdvancedSearchFilterType.Type)
				{
					displayModel.dependentRows = dependentRowsType;
				}
				else
				{
					displayModel.dependentRows = new ArrayList<>();
					displayModel.dependentRows.add(tempList.size());
				}

				tempList.add(displayModel);
			}

			// The chain ends here, so the next filter starts a new row with an empty value.
			if (!isDependent)
			{
				listOfDependent = new ArrayList<>();
				value = "";
			}
		}

		final AdvancedSearchListAdapter adapter = new AdvancedSearchListAdapter(getActivity(), R.layout.tm_advanced_search_table_row, tempList, new AdvancedSearchCallable()
		{
			@Override
			public void call(int position) throws Exception
			{
				// Callback the adapter invokes with a row position. Positions are copied and
				// removed from highest to lowest, so each remaining index is still correct and the
				// shifting in ActionRemove cannot alter the list being walked.
				AdvancedSearchDisplayModel displayModel = (AdvancedSearchDisplayModel)listView.getItemAtPosition(position);

				ArrayList<Integer> rows = new ArrayList<>(displayModel.dependentRows);
				for (int i = rows.size() - 1; i >= 0; i--)
					ActionRemove(rows.get(i));
			}
		});

		// The adapter keeps this reference, and resetUI compares against it.
		adapter.controlList = filterList;
		adapter.selectedRow = selectedRow;
		listView.setAdapter(adapter);
		btnCriteria.setText(dataMapper.getTranslationFor("Define Search Criteria", languageId));
		btnSearch.setText(dataMapper.getTranslationFor("Search", languageId));
		btnClear.setText(dataMapper.getTranslationFor("Clear", languageId));

		TextView criteriaLabel = (TextView) header.findViewById(R.id.criteria);
		TextView valueLabel = (TextView) header.findViewById(R.id.value);
		criteriaLabel.setText(dataMapper.getTranslationFor("Criteria", languageId));
		valueLabel.setText(dataMapper.getTranslationFor("Value", languageId));
	}

	/**
	 * Removes a row and all filters merged into it. A row on screen is animated first and removed
	 * when the animation ends; a row off screen is removed at once.
	 */
	public void ActionRemove(final int position)
	{
		int firstVisible = listView.getFirstVisiblePosition();
		final AdvancedSearchDisplayModel displayModel = (AdvancedSearchDisplayModel) listView.getItemAtPosition(position);
		// ViewGroup.getChildAt returns null for an index outside its children, which is the case
		// when the row is scrolled out of view.
		final View finalConvertView = listView.getChildAt(position - firstVisible);
		final AdvancedSearchListAdapter adapter = (AdvancedSearchListAdapter) listView.getAdapter();

		if (finalConvertView != null)
		{
			final int height = finalConvertView.getHeight();
			final int width = finalConvertView.getWidth();
			ValueAnimator valueAnimator = new ValueAnimator();
			valueAnimator = ValueAnimator.ofInt(0, 1000);
			valueAnimator.setDuration(400);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				public void onAnimationUpdate(ValueAnimator animation)
				{
					// Slides the row left by its width and shrinks its height together. Example:
					// width 400 at value 500 gives leftMargin -200 and half the height.
					int valueX = (int) ((int) animation.getAnimatedValue()) * width / 1000;
					int valueY = (int) ((int) animation.getAnimatedValue()) * height / 1000;
					RelativeLayout container = (RelativeLayout) finalConvertView.findViewById(R.id.container);
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
					lp.leftMargin = -valueX;
					lp.height = height - valueY;
					container.setLayoutParams(lp);
					container.requestLayout();
				}
			});

			valueAnimator.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{

				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// removeAll drops every element equal to one of the row's filters from
					// filterList.
					filterList.removeAll(displayModel.correspondingFilters);
					adapter.list.remove(displayModel);
					// Rows after the removed one move up by one, and the removed row loses the
					// selection. Example: selection 4 and removal of 2 gives 3.
					selectedRow = selectedRow > position ? selectedRow - 1 : selectedRow == position ? -1 : selectedRow;
					adapter.selectedRow = selectedRow;

					for (AdvancedSearchDisplayModel element: adapter.list)
					{
						// Drops the removed index and shifts larger indices down so stored row
						// numbers still match the adapter. Example: [1, 3, 4] after removing 3
						// becomes [1, 3].
						ArrayList<Integer> locations = element.dependentRows;

						if (locations.contains(position))
							locations.remove((Integer) position);

						for (int i = 0; i < locations.size(); i++)
						{
							int newValue = locations.get(i);

							if (newValue > position)
							{
								locations.set(i, newValue - 1);
							}
						}
					}

					adapter.notifyDataSetChanged();
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{

				}
			});

			valueAnimator.start();
		}
		else
		{
			// Same removal and renumbering as at the end of the animation, done immediately
			// because there is no view to animate.
			filterList.removeAll(displayModel.correspondingFilters);
			adapter.list.remove(displayModel);
			selectedRow = selectedRow > position ? selectedRow - 1 : selectedRow == position ? -1 : selectedRow;
			adapter.selectedRow = selectedRow;

			for (AdvancedSearchDisplayModel element: adapter.list)
			{
				ArrayList<Integer> locations = element.dependentRows;
				locations.remove((Integer) position);

				for (int i = 0; i < locations.size(); i++)
				{
					if (locations.get(i) > position)
					{
						locations.set(i, locations.get(i) - 1);
					}
				}
			}

			adapter.notifyDataSetChanged();
		}

	}
}
