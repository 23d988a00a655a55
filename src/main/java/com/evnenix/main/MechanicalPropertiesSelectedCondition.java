package com.evnenix.main;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.MechanicalPropertiesSelectedConditionAdapter;
import com.evnenix.adapters.ViewHolder;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatigueDataPointRow;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.MechanicalPropertiesConditionModel;
import com.evnenix.models.MechanicalPropertyModel;
import com.evnenix.models.MechanicalPropertyTempModel;
import com.evnenix.models.MechanicalPropertyViewHolder;
import com.evnenix.models.MechanicalSelectedHeaderModel;
import com.evnenix.models.MultiPointDataModel;
import com.evnenix.models.MultipointDiagramCollection;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.TemperaturePhysicalPLUS;

import java.util.ArrayList;

/**
 * Fragment whose lifecycle hooks are firstAppearance for the first build, resetUI for a
 * conditional refresh and updateAcordingToLanguage for reloading the data in the current language.
 */
public class MechanicalPropertiesSelectedCondition extends CustomFragment{
	
	/**
	 * Condition whose name, properties, multipoint data and references are shown; replaced through
	 * replaceCondition or by the CreepPLUS reload.
	 */
	MechanicalPropertiesConditionModel condition;
	ListView listView;
	/**
	 * Identifiers passed unchanged to the web service calls that reload the condition.
	 */
	int materialId;
	int subgroupId;
	int group;
	ArrayList<MechanicalPropertiesConditionModel> conditionList;
	/**
	 * Turns true once any property row has a non-empty temperature, which selects the header
	 * layout with a temperature column; nothing in this class sets it back to false.
	 */
	boolean check = false;
	/**
	 * Turns true once a property row with an empty temperature has a non-empty comment, which
	 * selects the value and note header layout when check is false.
	 */
	boolean checkValue = false;
	/**
	 * Selects the background colours, the title, the header layouts and which web service call
	 * updateAcordingToLanguage makes.
	 */
	TypeOfController typeOfController;
	/**
	 * Translated labels for the toggle on a multipoint title row: viewTable is shown while the
	 * diagram is visible, viewDiagramString while the table is.
	 */
	String viewTable;
	String viewDiagramString;
	TextView title;
	TextView subtitle;
	LinearLayout headerView;
	/**
	 * When present, populateView puts it in front of the subtitle as "number. name".
	 */
	String conditionNumber;
	/**
	 * True while a smooth scroll started by a diagram toggle is running; the scroll listener runs
	 * animateSwap once that scroll goes idle.
	 */
	boolean animationInitiatedScroll = false;
	/**
	 * One flag per multipoint collection, indexed like multiPointDataModels; true means the
	 * section shows its diagram row instead of its table rows.
	 */
	public ArrayList<Boolean> showImage;
	/**
	 * The diagram chosen for each multipoint collection, picked by selectedTemperature during
	 * populateIteration.
	 */
	ArrayList<MultiPointDataModel> multiPointDataModels;
	/**
	 * Index into headerPositions and headerHeights of the section whose header is pinned in
	 * headerView.
	 */
	int currentSection = 0;
	/**
	 * Holds one sample row inflated by animateSwap so its height can be measured before the rows
	 * are resized.
	 */
	LinearLayout container;
	/**
	 * Temperature labels of each multipoint collection, indexed like multiPointDataModels.
	 */
	ArrayList<ArrayList<String>> temperatures;
	/**
	 * Index of the chosen temperature for each multipoint collection; every entry starts at 0.
	 */
	ArrayList<Integer> selectedTemperature;
	/**
	 * Title position and mode stored by the toggle click so that the deferred animateSwap in the
	 * idle scroll handler can use them.
	 */
	int animationIndex;
	boolean animationCheck;
	/**
	 * Timestamp shared by touch, fling and animation handling; calculateVelocity measures from it
	 * and then moves it forward.
	 */
	long startTime;
	/**
	 * Section whose bounds animateSwap uses, set by the toggle click from the title's list
	 * position.
	 */
	int desiredSection;
	/**
	 * Every item of every section in order, including rows the list does not show in its current
	 * mode (the temperature selector and the column header row while a diagram is visible), so the
	 * items after a title can be found by offset.
	 */
	ArrayList<Object> finalObjectList;
	
	/**
	 * Inflates the layout, reads the arguments, installs the touch, scroll and item click
	 * listeners and then fills the list once through populateView.
	 */
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_mechanical_properties_selected_condition_fragment, container, false);
		
		listView = (ListView)rootView.findViewById(R.id.mechanicalPropertiesList);
		headerView = (LinearLayout)rootView.findViewById(R.id.headerView);
		title = (TextView)rootView.findViewById(R.id.title);
		subtitle = (TextView)rootView.findViewById(R.id.subtitle);
		this.container = (LinearLayout)rootView.findViewById(R.id.container);
		
		Bundle args = getArguments();
		// The condition is required; conditionList and conditionNumber may be absent, which
		// populateView and the subtitle code handle as null.
		condition = args.getParcelable("condition");
		materialId = args.getInt("materialId");
		subgroupId = args.getInt("subgroupId");
		group = args.getInt("group");
		conditionList = args.getParcelableArrayList("conditionList");
		conditionNumber = args.getString("conditionNumber");
		typeOfController = (TypeOfController)args.get("typeOfController");

		temperatures = new ArrayList<ArrayList<String>>();
		selectedTemperature = new ArrayList<Integer>();

		// PLUS controllers get a light green background and CreepPLUS a light orange one on the
		// list, the root and the pinned header, so the pinned header blends with the rows it
		// covers.
		if(typeOfController == TypeOfController.MechanicalPLUS || typeOfController == TypeOfController.PhysicalPLUS || typeOfController == TypeOfController.PhysicalPLUSThermal || typeOfController == TypeOfController.ManufacturingPLUS || typeOfController == TypeOfController.CompositionPLUS){
			listView.setBackgroundColor(Color.parseColor("#D5EFC5"));
			rootView.setBackgroundColor(Color.parseColor("#D5EFC5"));
			headerView.setBackgroundColor(Color.parseColor("#D5EFC5"));
		}
		else if(typeOfController == TypeOfController.CreepPLUS){
			listView.setBackgroundColor(Color.parseColor("#FFE4B2"));
			rootView.setBackgroundColor(Color.parseColor("#FFE4B2"));
			headerView.setBackgroundColor(Color.parseColor("#FFE4B2"));
		}
		// Adds one hidden-diagram flag and one temperature index of 0 per collection of the
		// initial condition; populateIteration reads both by collection index, so a reloaded
		// condition is expected to have no more collections than this one.
		showImage = new ArrayList<Boolean>();
		for(MultipointDiagramCollection multipointDataModel: condition.multiPointData){
			showImage.add(false);
			selectedTemperature.add(0);
		}
		
		// Loads the two toggle labels before populateView, because inflateView puts them on the
		// title rows.
		DataMapper dataMapper = new DataMapper(getActivity());
		viewDiagramString = dataMapper.getTextFor("General", "lblViewDiagrams", languageId);
		viewTable = dataMapper.getTextFor("General", "lblViewTable", languageId);
		
		// Tracks finger drags over the list as a distance from the list's bottom edge and reports
		// each step to onScrollDown or onScrollUp.
		OnTouchListener gestureListener = new OnTouchListener(){
			
			ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
   	        // Moves shorter than this distance are not treated as a drag.
   	        int mTouchSlop = vc.getScaledTouchSlop();
			float height;
			float realHeight;
			boolean isMoving = false;
			int upStringPosition,downStringPosition;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
			    int action = event.getAction();
			    // Distance from the list's bottom edge to the finger: moving the finger down
			    // raises getY and lowers this value.
			    float height = listView.getHeight() - event.getY();
			    switch (action) {
		        case MotionEvent.ACTION_DOWN:
		            // Stores the start of the gesture and restarts the velocity clock.
		            this.height = height;
		            realHeight = height;
		            startTime = System.currentTimeMillis();
		            isMoving = false;
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	// Once tracking, the previous position is compared with the current one: a
		        	// smaller value means the finger moved down and the list content moves toward
		        	// its start, so onScrollDown handles it, otherwise onScrollUp does.
		        	if(isMoving){
		        		this.height = realHeight;
		        		int firstVisible= listView.getFirstVisiblePosition();
		        		float velocity = calculateVelocity(this.height, height) ;
		        		if(this.height>height){
		        			onScrollDown(firstVisible, upStringPosition, height, this.height, velocity);
		        		}
		        		else if(this.height<height){
		        			onScrollUp(firstVisible, downStringPosition, height, this.height, velocity);
		        		}
		        		this.height = height;
		        	}
		        	else{
		        		// The first move that exceeds the touch slop only turns tracking on;
		        		// nothing reaches the header methods until the next move.
		        		isMoving =(Math.abs(this.height-height)>mTouchSlop)?true:false;
		        	}
	        		realHeight = height;
		            break;

		        case MotionEvent.ACTION_UP:
		        	isMoving = false;
		            break;
		    }
				// Returning false leaves the event unconsumed so the ListView still scrolls; this
				// listener only observes.
				return false;
			}
			
		};
		listView.setOnTouchListener(gestureListener);
		
		// Follows flings, measures row and header heights, and snaps the pinned header when
		// scrolling stops.
		listView.setOnScrollListener(new OnScrollListener(){

			float height;
			int upStringPosition,downStringPosition;
			
			@Override
			public void onScrollStateChanged(AbsListView absListView, int kind) {
				// At the start of a fling the absolute scroll offset is the sum of the cached
				// heights of the rows above the first visible one minus that row's top; rows of
				// 100 and 150 pixels with the third row's top at -30 give 280.
				if(kind == SCROLL_STATE_FLING){
					float yOffset = 0;    
					for(int i=0; i<listView.getFirstVisiblePosition(); i++){
					    yOffset =yOffset +  collectionOfHeights.get(i);
					}
					View controllView = listView.getChildAt(0);
					this.height = (yOffset -controllView.getTop());
				}
				else if(kind == SCROLL_STATE_IDLE){
					
					// A scroll started by a diagram toggle has settled, so the stored swap
					// animation runs 100 ms later.
					if(animationInitiatedScroll){
						animationInitiatedScroll = false;
						listView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(animationCheck)
									animateSwap(animationIndex,HeatTreatmentModel.class);
								else
									animateSwap(animationIndex,FatiguePoint.class);
							}
						}, 100);
					}
					
					// Snaps the pinned header: if the next section's first row is visible and its
					// top is within the header height, the header is raised by the overlap,
					// otherwise its margin goes back to 0.
					MarginLayoutParams mlp = (MarginLayoutParams) headerView.getLayoutParams();

					// The closing entry that populateView appends keeps currentSection+1 a valid
					// index; getChildAt gives null when that row is not on screen.
					View nextheader = listView.getChildAt(headerPositions.get(currentSection+1) - listView.getFirstVisiblePosition());
					if(nextheader != null){
						int top = nextheader.getTop();
						if(top<= headerHeights.get(currentSection)){
							mlp.topMargin = top-headerHeights.get(currentSection);
						}
						else{
							mlp.topMargin = 0;
						}
						headerView.setLayoutParams(mlp);
					}
				}	
				
				// Only a fling counts as scrolling without touch; onScroll reports header movement
				// itself only in that state, because drags are reported by the touch listener.
				scrollingWithoutTouch = (kind == SCROLL_STATE_FLING)?true:false;
				startTime = System.currentTimeMillis();
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisible, int visibleCount,int totalCount) {
				// Records the measured height of the pinned header for the current section,
				// appending when the list has no entry at that index yet.
				if(headerHeights.size()>currentSection){
					int headerHeight = headerView.getHeight();
					int test = headerHeights.get(currentSection);
					if(test != headerHeight){
						headerHeights.set(currentSection, headerView.getHeight());
					}
				}
				else{
					headerHeights.add(headerView.getHeight());
				}
				
				// Caches the height of each visible row by list position, overwriting entries
				// whose height changed.
				for (int i=firstVisible; i<firstVisible+visibleCount; i++){
					View heightElement = listView.getChildAt(i - firstVisible);
					if(collectionOfHeights.size()>i){
						int testheight = collectionOfHeights.get(i);
						int testHeight2 = heightElement.getHeight();
						if(testheight != testHeight2){
							collectionOfHeights.set(i, heightElement.getHeight());
						}
					}
					else{
						// Positions that were never measured are padded with 0, so they count as
						// nothing in the offset sums.
						while(collectionOfHeights.size()<i){
							collectionOfHeights.add(0);
						}
						collectionOfHeights.add(heightElement.getHeight());
					}
				}
				// Drops cached entries past the last visible row, so the cache ends at the bottom
				// of the screen.
				collectionOfHeights.subList(firstVisible+visibleCount, collectionOfHeights.size()).clear();
				
				// During a fling the offset is recomputed as at the fling start; a smaller offset
				// than before means the content moved toward its start.
				if(scrollingWithoutTouch){
					float yOffset = 0;    
					for(int i=0; i<firstVisible; i++){
					    yOffset =yOffset + collectionOfHeights.get(i);
					}
					View controllView = listView.getChildAt(0);
					float height = (yOffset -controllView.getTop());
					float velocity = calculateVelocity(this.height, height) ;
					
					if(this.height>height){
						onScrollDown(firstVisible, upStringPosition, height, this.height, velocity);
					}
					else if(height>this.height){
						onScrollUp(firstVisible, downStringPosition, height, this.height, velocity);
					}
					this.height = height;
				}
			}
		});
		
		// Opens the preview for a diagram row that has a URL, or the temperature picker for a
		// selector row with more than one temperature.
		OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long l) {
				if(listView.getItemAtPosition(position) instanceof HeatTreatmentModel){
					HeatTreatmentModel htModel = (HeatTreatmentModel)listView.getItemAtPosition(position);
					// An empty Url leaves the row without an action.
					if(!htModel.Url.equals("")){
						GraphPreview fragment = new GraphPreview();
				    	Bundle bundle = new Bundle();
				    	bundle.putString("url", htModel.Url);
				    	fragment.setArguments(bundle);
						((CustomTabActivity)getActivity()).showFragment("GraphPreview", fragment);
					}
				}
				else if(listView.getItemAtPosition(position) instanceof TemperaturePhysicalPLUS){
					// The picker gets the label list, the selector itself and PhysicalPLUS as the
					// controller type, whatever controller this fragment shows.
					final TemperaturePhysicalPLUS physicalPLUS =(TemperaturePhysicalPLUS)listView.getItemAtPosition(position);
					if(physicalPLUS.temperatures.size()>1){
						FormabilitySelectTemperature fragment = new FormabilitySelectTemperature();
				    	Bundle bundle = new Bundle();
				    	bundle.putStringArrayList("listOfCurves", physicalPLUS.temperatures);
				    	bundle.putParcelable("physicalPLUS", physicalPLUS);
				    	bundle.putSerializable("typeOfController", TypeOfController.PhysicalPLUS);
				    	fragment.setArguments(bundle);
						
				    	((CustomTabActivity)getActivity()).showFragment("FatiguDataSelectCurve", fragment);
					}
				}
				
			}
		};
		listView.setOnItemClickListener(listener);
		
		// The pinned header shares the same listener instance, and with it the drag state, so
		// drags that start on the header are tracked too.
		headerView.setOnTouchListener(gestureListener);
		populateView();
	}

	/**
	 * Handles movement toward the end of the list: pushes the pinned header up as the next section
	 * title approaches, and switches the header to the next section once that section is reached.
	 */
	private void onScrollUp(int firstVisible,int downStringPosition, float height,float heightG, float velocity) {
		// Finds the first String item below the first visible row; multipoint section titles are
		// the String items in the list. The parameter is only a starting value and is overwritten
		// once the loop runs.
		for(int i = firstVisible+1; i<listView.getCount(); i++){
			if(listView.getItemAtPosition(i) instanceof String){
				downStringPosition = i;
				break;
			}else
				downStringPosition =-1;
		}
		
		// With -1 or an off-screen row the index is out of range and getChildAt yields null, which
		// the checks below treat as no title in view.
		View c = listView.getChildAt(downStringPosition - firstVisible);
		Integer test = (c != null) ? c.getTop() : 0;
		// How far the last row reaches below the list's bottom edge; when the last row is not on
		// screen there is taken to be enough content left, and 10 is used.
		View cBottom = listView.getChildAt(listView.getCount()-1 - firstVisible);
		int bottomTest;
		if(cBottom != null){
			bottomTest = cBottom.getBottom() - listView.getHeight();
		}
		else
			bottomTest = 10;
		// Runs when either the next title is visible, its top is within the header height reduced
		// by velocity and at least 10 pixels of content remain below, or the next section's start
		// is already at or above the first visible row; with a 60-pixel header and a velocity of
		// 10, a title top of 50 or less triggers it.
		if(c != null && test<= headerHeights.get(currentSection)-velocity && bottomTest>= 10 || headerPositions.get(currentSection+1) < firstVisible+1){	
			MarginLayoutParams mlp = (MarginLayoutParams) headerView.getLayoutParams();	
			// The next section has been reached: the header is reset to margin 0 and rebuilt for
			// the new currentSection.
			if( headerPositions.get(currentSection+1) < firstVisible+1){
				setCurrentSection(firstVisible);
				mlp.topMargin = 0;
				headerView.setLayoutParams(mlp);
				headerView.removeAllViews();
				
					// Pins the section title; in table mode it also pins the row after the title
					// in finalObjectList, which is the temperature selector when there are several
					// temperatures and the column header otherwise, plus the column header at +2
					// in the first case.
					Object element = listView.getItemAtPosition(headerPositions.get(currentSection));
					
					headerView.addView(inflateView(element));
					boolean check = false;
					for(int i = 0; i<multiPointDataModels.size(); i++){
						MultiPointDataModel model = multiPointDataModels.get(i);
						if(model.name.equals(element))
							check = showImage.get(i);
					}
					
					if(!check){
						headerView.addView(inflateView(finalObjectList.get(findPositionInList(finalObjectList, element)+1)));
						// temperatures is indexed per multipoint collection, so one is subtracted
						// from the section index when section 0 is the regular table.
						if(temperatures.get(currentSection - (noHeaderForRegular?0:1)).size()>1){
							headerView.addView(inflateView(finalObjectList.get(findPositionInList(finalObjectList, element)+2)));
						}
					}
			}
			else if(height != heightG && (height-heightG < headerHeights.get(currentSection)+mlp.topMargin)){
				mlp.topMargin -= (int)(height-heightG);
				headerView.setLayoutParams(mlp);
			}
		}
	}

	/**
	 * Handles movement toward the start of the list: switches the pinned header back to an earlier
	 * section, slides it in from above and clamps it at margin 0.
	 */
	private void onScrollDown(	int firstVisible, int upStringPosition, float height,float heightG, float velocity) {
		// Searches backwards from the first visible row for the nearest section title, skipping
		// position 0; if none is found the position ends up -1 and the child lookup below gives
		// null.
		for(int i = firstVisible; i>0; i--){
			if(listView.getItemAtPosition(i) instanceof String){
				upStringPosition = i;
				break;
			}else
				upStringPosition =-1;
		}
		View c = listView.getChildAt(upStringPosition - firstVisible);
		Integer test = (c != null) ? c.getTop() : 0;
		// Gives item 0's view only when the list is at its first row; otherwise testTop falls back
		// to -10, which passes the check below.
		View cTop = listView.getChildAt(0 - firstVisible);
		int testTop;
		if(cTop != null) testTop = cTop.getTop();
		else
			testTop = -10;
		
		MarginLayoutParams mlp = (MarginLayoutParams) headerView.getLayoutParams();
		
		// Acts only while the first row is scrolled at least 10 pixels under the top edge (or off
		// screen), and only when the list has moved above the current section's start, a title is
		// visible with its top at -velocity or lower on screen, or the header is still offset.
		if((headerPositions.get(currentSection) > firstVisible || c != null && test >= -velocity || mlp.topMargin != 0) && testTop <= -10){
		
			// The list has moved above the current section's start, so currentSection is
			// recomputed; a header at margin 0 is hidden above the list by its full height and
			// refilled with the new section's content.
			if(headerPositions.get(currentSection) > firstVisible){
				setCurrentSection(firstVisible);
				
				if(mlp.topMargin == 0){

					mlp.topMargin = -headerHeights.get(currentSection);
					headerView.setLayoutParams(mlp);
					
					headerView.removeAllViews();
					// Section 0 with a regular header shows the column header model at the top of
					// the list; other sections show their title and, in table mode, the rows after
					// it as in onScrollUp.
					if(currentSection == 0 && !noHeaderForRegular){
						headerView.addView(inflateView(listView.getItemAtPosition(headerPositions.get(currentSection))));												
					}
					else{
						
						Object element = listView.getItemAtPosition(headerPositions.get(currentSection));
						headerView.addView(inflateView(element));
						boolean check = false;
						for(int i = 0; i<multiPointDataModels.size(); i++){
							MultiPointDataModel model = multiPointDataModels.get(i);
							if(model.name.equals(element))
								check = showImage.get(i);
						}
						
						if(!check){
							headerView.addView(inflateView(finalObjectList.get(findPositionInList(finalObjectList, element)+1)));
							if(temperatures.get(currentSection - (noHeaderForRegular?0:1)).size()>1){
								headerView.addView(inflateView(finalObjectList.get(findPositionInList(finalObjectList, element)+2)));
							}
						}
					}
				}	
			}
			else if(mlp.topMargin == 0 && !animationInitiatedScroll && currentSection > 0){
				mlp.topMargin = -headerHeights.get(currentSection-1);
				headerView.setLayoutParams(mlp);
				
				headerView.removeAllViews();
				if(currentSection == 1 && !noHeaderForRegular){
					headerView.addView(inflateView(listView.getItemAtPosition(headerPositions.get(currentSection-1))));												
				}
				else{
					Object element = listView.getItemAtPosition(headerPositions.get(currentSection-1));
					headerView.addView(inflateView(element));
					boolean check = false;
					for(int i = 0; i<multiPointDataModels.size(); i++){
						MultiPointDataModel model = multiPointDataModels.get(i);
						if(model.name.equals(element))
							check = showImage.get(i);
					}
					if(!check){
						headerView.addView(inflateView(finalObjectList.get(findPositionInList(finalObjectList, element)+1)));
						// The previous section's multipoint index is currentSection minus 2 when
						// section 0 is the regular table and minus 1 otherwise.
						if(temperatures.get(currentSection - (noHeaderForRegular?1:2)).size()>1){
							headerView.addView(inflateView(finalObjectList.get(findPositionInList(finalObjectList, element)+2)));
						}
					}
				}
			}
			// If the move exceeds the hidden part of the header, or the header is not hidden, a
			// negative margin is clamped to 0; a header at -30 moved by 40 ends at 0.
			if(heightG-height > -mlp.topMargin || mlp.topMargin>=0){
				if(mlp.topMargin<0){
					mlp.topMargin = 0;
					headerView.setLayoutParams(mlp);
				}
			}
			else if(mlp.topMargin<0){
				// Otherwise the header slides down by the move: at -30 a move of 10 gives -20.
				mlp.topMargin += (int)(heightG-height);
				headerView.setLayoutParams(mlp);
			}
		}
	}

	/**
	 * Sets currentSection to the section whose range [start, next start) contains the position;
	 * the closing entry makes the last section reachable, and a position outside every range
	 * leaves currentSection unchanged.
	 */
	private void setCurrentSection(int firstVisible) {
		for(int i = 0; i<headerPositions.size()-1; i++){
			Integer sectionStart = headerPositions.get(i);
			Integer sectionEnd = headerPositions.get(i+1);
			if(firstVisible >= sectionStart && firstVisible < sectionEnd){
				currentSection = i;
				break;
			}
		}
	}

	/**
	 * Repopulates only when refresh is true; populateView sets it back to false.
	 */
	@Override
	public void resetUI() {
		if(refresh){
			int listLength = listView.getCount();
			populateView();
			// When the list got shorter, scrolls back by 20 dp over 100 ms.
			if(listLength>listView.getCount()){
				listView.smoothScrollBy(-Math.round(CustomTabActivity.convertDpToPixel(20, getActivity())), 100);
			}
		}
	}
	
	/**
	 * Returns the index of the first element equal to the given object, or 0 when none matches, so
	 * callers adding +1 or +2 then read near the start of the list.
	 */
	private int findPositionInList(ArrayList<Object> finalList, Object object){
		int answer = 0;
		for(int i = 0; i<finalList.size(); i++){
			Object element = finalList.get(i);
			if(element.equals(object)){
				answer = i;
				break;
			}
		}
		return answer;
	}
	
	/**
	 * Keeps conditionList in step by swapping the old condition for the new one at the same index
	 * before replacing the field; a list without the old condition is left unchanged.
	 */
	private void replaceCondition(MechanicalPropertiesConditionModel newCondition){
		if(conditionList != null && conditionList.contains(condition)){
			conditionList.set(conditionList.indexOf(condition), newCondition);
		}
		condition = newCondition;
	}

	/**
	 * Reloads the toggle labels, then refetches the data in the current language through the web
	 * service that fits the controller type and repopulates when the request finishes.
	 */
	@Override
	public void updateAcordingToLanguage() {
		DataMapper dataMapper = new DataMapper(getActivity());
		viewDiagramString = dataMapper.getTextFor("General", "lblViewDiagrams", languageId);
		viewTable = dataMapper.getTextFor("General", "lblViewTable", languageId);
		
		// MechanicalPLUS and PhysicalPLUS find the matching condition by id, multipoint id,
		// diagram id and heat treatment id, then download every diagram of the new condition
		// again.
		if(typeOfController == TypeOfController.MechanicalPLUS){
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){

				@Override
				protected Void backgroundThread(Void... voids)
						throws Exception {
					webServicesPLUS webServices = new webServicesPLUS(getActivity());
					
					ArrayList<MechanicalPropertiesConditionModel> allConditions = webServices.getMechanicalPropertiesConditionsFor(materialId,subgroupId,group,getActivity());
					
					for(MechanicalPropertiesConditionModel conditionTemp: allConditions){
						if(conditionTemp.id == condition.id && conditionTemp.multipointId == condition.multipointId && conditionTemp.diagId.equals(condition.diagId) && conditionTemp.heatTreatmentId.equals(condition.heatTreatmentId)){
							replaceCondition(conditionTemp);
							// condition already points at the new model here, so its collections
							// are the ones refilled.
							for(MultipointDiagramCollection diagramCollection:condition.multiPointData){
								for(MultiPointDataModel mp: diagramCollection.diagrams){
									mp.diagram = new webServicesPLUS(getActivity()).getMultiPoindDiagram(materialId, condition.diagId, mp.diagramType, languageId, condition.heatTreatmentId);
								}
							}
							break;
						}
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void voids) {
					super.onPostExecute(voids);
					// Dismisses the model's dialog and rebuilds the list from the replaced
					// condition.
					dialog.dismiss();
					populateView();
				}
			};
			model.execute();
		
		}
		else if(typeOfController == TypeOfController.PhysicalPLUS || typeOfController == TypeOfController.PhysicalPLUSThermal){
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){

				@Override
				protected Void backgroundThread(Void... voids)
						throws Exception {
					webServicesPLUS webServices = new webServicesPLUS(getActivity());
					
					ArrayList<MechanicalPropertiesConditionModel> allConditions = webServices.getPhysicalPropertiesConditionsFor(materialId,subgroupId,group,getActivity());
					
					for(MechanicalPropertiesConditionModel conditionTemp: allConditions){
						if(conditionTemp.id == condition.id && conditionTemp.multipointId == condition.multipointId && conditionTemp.diagId.equals(condition.diagId) && conditionTemp.heatTreatmentId.equals(condition.heatTreatmentId)){
							replaceCondition(conditionTemp);
							for(MultipointDiagramCollection diagramCollection:condition.multiPointData){
								for(MultiPointDataModel mp: diagramCollection.diagrams){
									mp.diagram = new webServicesPLUS(getActivity()).getMultiPoindDiagram(materialId, condition.diagId, mp.diagramType, languageId, condition.heatTreatmentId);
								}
							}
							break;
						}
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void voids) {
					super.onPostExecute(voids);
					dialog.dismiss();
					populateView();
				}
			};
			model.execute();
		
		}
		else if(typeOfController == TypeOfController.ManufacturingPLUS){
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){

				@Override
				protected Void backgroundThread(Void... voids)
						throws Exception {
					webServicesPLUS webServices = new webServicesPLUS(getActivity());
					ArrayList<MechanicalPropertiesConditionModel> conditions;
					conditions = webServices.getManufacturingProcessesConditionsFor(materialId,subgroupId,getActivity());
					for (MechanicalPropertiesConditionModel conditionModel: conditions){
						// ManufacturingPLUS matches by id alone and keeps the diagrams that came
						// with the new model.
						if(conditionModel.id == condition.id){
							replaceCondition(conditionModel);
							break;
						}
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void voids) {
					super.onPostExecute(voids);
					dialog.dismiss();
					populateView();
				}
			};
			model.execute();
			
		}
		else if(typeOfController == TypeOfController.CreepPLUS){
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){

				@Override
				protected Void backgroundThread(Void... voids)
						throws Exception {
					webServicesPLUS webServices = new webServicesPLUS(getActivity());
					webServices.typeOfController = TypeOfController.CreepPLUS;
					
					// CreepPLUS takes the first condition of the first list in the response.
					ArrayList output = webServices.getCreepData(materialId,languageId);
					condition = (MechanicalPropertiesConditionModel) ((ArrayList) output.get(0)).get(0);
					// With the list cleared, populateView builds a one-element list around the new
					// condition.
					conditionList = null;
					return null;
				}
				
				@Override
				protected void onPostExecute(Void voids) {
					super.onPostExecute(voids);
					dialog.dismiss();
					populateView();
				}
			};
			model.execute();
			
		}
		else if(typeOfController == TypeOfController.CompositionPLUS){
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){

				@Override
				protected Void backgroundThread(Void... voids)
						throws Exception {
					webServicesPLUS webServices = new webServicesPLUS(getActivity());	

					webServices.typeOfController = TypeOfController.CompositionPLUS;
					// CompositionPLUS replaces the whole condition list; condition itself is left
					// as it was and still drives the subtitle check.
					conditionList = webServices.getComposition(materialId, subgroupId,languageId);
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void voids) {
					super.onPostExecute(voids);
					dialog.dismiss();
					populateView();
				}
			};
			model.execute();
			
		}
		else{
			// Other controllers use the plain web services and copy the reference lists of the old
			// condition onto the match before replacing it.
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){

				@Override
				protected Void backgroundThread(Void... voids)
						throws Exception {
					WebServices webServices = new WebServices(getActivity());
					ArrayList<MechanicalPropertiesConditionModel> conditions;
					conditions= webServices.getMechanicalPropertiesConditionsFor(materialId, subgroupId,group, languageId);	
					for (MechanicalPropertiesConditionModel conditionModel: conditions){
						if(conditionModel.id == condition.id){
							conditionModel.selectedReferences = condition.selectedReferences;
							conditionModel.allReferences = condition.allReferences;
							replaceCondition(conditionModel);
							break;
						}
					}
					// The properties are fetched separately for whichever condition is current
					// after the replacement.
					condition.properties = webServices.getMechanicalPropertiesSelectedCondition(materialId, subgroupId, condition.id,group,languageId);
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void voids) {
					super.onPostExecute(voids);
					dialog.dismiss();
					populateView();
				}
			};
			model.execute();
		}
	}
	
	/**
	 * Gate for resetUI; cleared at the start of every populateView.
	 */
	boolean refresh = false;
	
	/**
	 * Rebuilds the adapter data, the section positions, the pinned header, the title and the
	 * subtitle from conditionList.
	 */
	public void populateView(){
		refresh = false;
		// A fragment given no list, or a CreepPLUS reload, shows only the current condition.
		if(conditionList == null){
			conditionList = new ArrayList<MechanicalPropertiesConditionModel>();
			conditionList.add(condition);
		}
		
		// Build the list items of every condition
		DataMapper dataMapper = new DataMapper(getActivity());
		ArrayList<Object> objectList = new ArrayList<Object>();
		finalObjectList = new ArrayList<Object>();
		// Positions are rebuilt from scratch, because populateIteration appends to them and may
		// shift them.
		headerPositions = new ArrayList<Integer>();
		for(MechanicalPropertiesConditionModel conditionModel: conditionList){
			populateIteration(objectList, conditionModel, dataMapper);
		}
		// Closing entry equal to the item count, so the last section also has an end and
		// currentSection+1 is always a valid index.
		headerPositions.add(objectList.size());
		
		// Only the first creation copies check and checkValue to the adapter; later calls swap the
		// data, update the multipoint models, call translate and notify.
		if(listView.getAdapter() == null){
			MechanicalPropertiesSelectedConditionAdapter adapter = new MechanicalPropertiesSelectedConditionAdapter(getActivity());
			adapter.typeOfController = typeOfController;
			adapter.check = check;
			adapter.checkValue = checkValue;
			adapter.multiPointDataModels = multiPointDataModels;
			
			for(Object object: objectList){
				adapter.addItem(object);
			}
			
			listView.setAdapter(adapter);
		}else{
			MechanicalPropertiesSelectedConditionAdapter adapter = (MechanicalPropertiesSelectedConditionAdapter)listView.getAdapter();
			adapter.mData = objectList;
			adapter.multiPointDataModels = multiPointDataModels;
			adapter.translate();
			adapter.notifyDataSetChanged();
		}
		
		LinearLayout navigationLabel= (LinearLayout)rootView.findViewById(R.id.l0);
		
		String titleString = "";
		
		// Mechanical and MechanicalPLUS titles come from the group number 1 to 4, PhysicalPLUS
		// titles from groups 5 to 10.
		switch(typeOfController){
		case Mechanical:		
			switch(group){
				case 1:
					titleString = "Room Temperature";
					break;
				case 2:
					titleString = "High Temperatures";
					break;
				case 3:
					titleString = "Low Temperatures";
					break;
				case 4:
					titleString = "Allowable Stress";
					break;
			}
			title.setText(dataMapper.getTranslationFor(titleString, languageId));
			
			navigationLabel.setBackgroundColor(getResources().getColor(R.color.LightestBuleBackground));
			break;
		case MechanicalPLUS:
			switch(group){
				case 1:
					titleString = "Room Temperature";
					break;
				case 2:
					titleString = "High Temperatures";
					break;
				case 3:
					titleString = "Low Temperatures";
					break;
				case 4:
					titleString = "Allowable Stress";
					break;
			}
			title.setText(dataMapper.getTranslationFor(titleString, languageId));
			
			navigationLabel.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
			break;
		case PhysicalPLUS:	
			switch(group){
				case 5:
					titleString =  dataMapper.getTranslationFor("General", languageId);
					break;
				case 6:
					titleString = dataMapper.getTranslationFor("Thermal", languageId);
					break;
				case 7:
					titleString = dataMapper.getTranslationFor("Flammability", languageId);
					break;
				case 8:
					titleString = dataMapper.getTranslationFor("Electrical", languageId);
					break;	
				case 9:
					titleString = dataMapper.getTranslationFor("Rheological", languageId);
					break;		
				case 10:
					titleString = dataMapper.getTranslationFor("Optical", languageId);
					break;	
			}
			title.setText(titleString);
			navigationLabel.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
			break;
		case PhysicalPLUSThermal:	
			title.setText(dataMapper.getTranslationFor("Thermal", languageId));
			navigationLabel.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
			break;
		case ManufacturingPLUS:
			title.setText(dataMapper.getTranslationFor("Manufacturing Processes", languageId));
			navigationLabel.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
			break;
		case CompositionPLUS:
			title.setText(dataMapper.getTranslationFor("Chemical Composition (%)", languageId));
			subtitle.setVisibility(View.GONE);
			navigationLabel.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
			break;
		case CreepPLUS:
			// CreepPLUS hides the navigation label.
			navigationLabel.setVisibility(View.GONE);
			navigationLabel.setBackgroundColor(getResources().getColor(R.color.extendRangeOker));
			break;
		default:
			break;
		}
		// CompositionPLUS has no subtitle; others show the condition name, or the translated "As
		// Received" when the name is empty.
		if(typeOfController != TypeOfController.CompositionPLUS){

			if(condition.name.equals("")){
				subtitle.setText(dataMapper.getTranslationFor("As Received", languageId));
			}
			else{
				subtitle.setText(condition.name);		
			}
			if(conditionNumber != null){
				subtitle.setText(conditionNumber+ ". " + subtitle.getText().toString());
			}
		}
	}
	/**
	 * Reflects this fragment's latest populateIteration. When true, section 0 is the first
	 * multipoint section. Otherwise section 0
	 * is the regular table and multipoint lists are indexed with currentSection - 1.
	 */
	boolean noHeaderForRegular = false;
	/**
	 * List position at which each section starts; see populateIteration for how the entries are
	 * shifted.
	 */
	ArrayList<Integer> headerPositions;
	/**
	 * Appends one condition's rows to both lists, records its section starts, chooses the column
	 * header layout, fills headerView and finally inserts the header model and the reference rows.
	 */
	public void populateIteration(ArrayList<Object> objectList,
			MechanicalPropertiesConditionModel conditionModel, DataMapper dataMapper) {
		// Where this condition's column header model will be inserted once the header layout is
		// known.
		int headerIndex = objectList.size();
		ArrayList<MechanicalPropertyTempModel> list = conditionModel.properties;
		
		// In CompositionPLUS each condition except "As Received" is introduced by its name as a
		// SpannableString, which is not a String and so is not taken for a section title.
		if(typeOfController == TypeOfController.CompositionPLUS && !conditionModel.name.equals("As Received")){
			SpannableString conditionTitle = new SpannableString(conditionModel.name);
			
			objectList.add(conditionTitle);
			finalObjectList.add(conditionTitle);
		}
		
		// Adds each property group followed by its rows and updates the check and checkValue flags
		// from them.
		for(int i=0; i<list.size(); i++){
			MechanicalPropertyTempModel model = list.get(i);
			objectList.add(model);
			finalObjectList.add(model);
			for(int j=0; j<model.properties.size(); j++){
				MechanicalPropertyModel secondModel = model.properties.get(j);
				objectList.add(secondModel);
				finalObjectList.add(secondModel);
				if(!secondModel.temperature.equals("")){
					check = true;
				}
				else if(!secondModel.comment.equals("")){
					checkValue = true;
				}
			}
			
		}
		// For CompositionPLUS the flags are taken from every condition in the list, not only the
		// ones added so far.
		if(typeOfController == TypeOfController.CompositionPLUS){
			for(MechanicalPropertiesConditionModel conditionModel1: conditionList){
				ArrayList<MechanicalPropertyTempModel> list1 = conditionModel1.properties;
				for(int i=0; i<list1.size(); i++){
					MechanicalPropertyTempModel model = list1.get(i);
					for(int j=0; j<model.properties.size(); j++){
						MechanicalPropertyModel secondModel = model.properties.get(j);
						if(!secondModel.temperature.equals("")){
							check = true;
						}
						else if(!secondModel.comment.equals("")){
							checkValue = true;
						}
					}
					
				}
			}
		}
		
		// Start of this condition's regular section.
		headerPositions.add(headerPositions.size(), headerIndex);
		// Each multipoint collection adds a title row, its own section start, and either the
		// diagram row or its table rows.
		if(conditionModel.multiPointData != null && conditionModel.multiPointData.size()>0){
			multiPointDataModels = new ArrayList<MultiPointDataModel>();
			temperatures = new ArrayList<ArrayList<String>>();
			for(int i=0; i<conditionModel.multiPointData.size(); i++){
				MultipointDiagramCollection diagramCollection = conditionModel.multiPointData.get(i);
				
				ArrayList<String> localTemp = new ArrayList<String>();
				for(MultiPointDataModel element: diagramCollection.diagrams){
					localTemp.add(element.temperature);
				}
				temperatures.add(localTemp);
				
				// Shows the diagram chosen in selectedTemperature for this collection.
				MultiPointDataModel multipoint = diagramCollection.diagrams.get(selectedTemperature.get(i));
				multiPointDataModels.add(multipoint);
				objectList.add(multipoint.name);
				finalObjectList.add(multipoint.name);
				// Records the position right after the title; the header model inserted at
				// headerIndex later shifts every later row down by one, so the entry then points
				// at the title. Example: ten property rows put the title at 10, record 11, and
				// after the insert the title sits at 11.
				headerPositions.add(objectList.size());
				
				// Selector row carrying the collection index, all temperature labels and the
				// chosen one; it is added only when there is more than one temperature.
				TemperaturePhysicalPLUS physicalPLUS = new TemperaturePhysicalPLUS();
				physicalPLUS.index = i;
				physicalPLUS.temperatures = localTemp;
				physicalPLUS.selectedTemperature = selectedTemperature.get(i);
				
				if(localTemp.size()>1)
					finalObjectList.add(physicalPLUS);
				
				// finalObjectList keeps the column header row in both modes, so title+1 or title+2
				// always finds it.
				finalObjectList.add(multipoint);
				// Diagram mode lists only the diagram; table mode lists the optional selector, the
				// column header and every point.
				if(showImage.get(i)){
					objectList.add(multipoint.diagram);
					finalObjectList.add(multipoint.diagram);
				}
				else{
					if(localTemp.size()>1)
						objectList.add(physicalPLUS);
					objectList.add(multipoint);
					for(FatiguePoint point: multipoint.points){
						objectList.add(point);
						finalObjectList.add(point);
					}
				}
				
			}
			
		}
		View header;
		// Model for the column header row; its labels are filled in the same branches that build
		// the header view.
		MechanicalSelectedHeaderModel headerModel = new MechanicalSelectedHeaderModel();
		noHeaderForRegular = false;
		boolean headerIsHidden = false;
		headerView.setVisibility(View.VISIBLE);
		// Temperature layout (with a CreepPLUS variant whose temperature header is blank and whose
		// note is "Test Method") when any row has a temperature, except for PhysicalPLUSThermal.
		if(check && typeOfController != TypeOfController.PhysicalPLUSThermal){

			if(typeOfController == TypeOfController.CreepPLUS){
				header = ((LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_mechanical_property_temp_row_plus,
						null);
			}
			else{
				header = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_mechanical_property_temp_row,
						null);
			}
			TextView value = (TextView)header.findViewById(R.id.value);
			value.setText(dataMapper.getTranslationFor("Value", languageId));
			headerModel.value = dataMapper.getTranslationFor("Value", languageId);
			
			TextView note = (TextView)header.findViewById(R.id.note);
			if(typeOfController == TypeOfController.CreepPLUS){
				note.setText(dataMapper.getTranslationFor("Test Method", languageId));
				headerModel.note = dataMapper.getTranslationFor("Test Method", languageId);
				TextView temperature = (TextView)header.findViewById(R.id.temperature);
				temperature.setText("");
			}
			else{
				note.setText(dataMapper.getTranslationFor("Note", languageId));
				headerModel.note = dataMapper.getTranslationFor("Note", languageId);
			}
		}
		else if(checkValue){

			// Value and note layout; CompositionPLUS labels the note column "Comment".
			header = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_mechanical_property_row,
							null);
			TextView value = (TextView)header.findViewById(R.id.value);
			value.setText(dataMapper.getTranslationFor("Value", languageId));
			headerModel.value = dataMapper.getTranslationFor("Value", languageId);
			
			TextView note = (TextView)header.findViewById(R.id.note);
			if(typeOfController == TypeOfController.CompositionPLUS){
				note.setText(dataMapper.getTranslationFor("Comment", languageId));
				headerModel.note = dataMapper.getTranslationFor("Comment", languageId);
			}
			else{
				note.setText(dataMapper.getTranslationFor("Note", languageId));
				headerModel.note = dataMapper.getTranslationFor("Note", languageId);
			}

		}else{
			
			// Neither flag set: no column header row is inserted. With multipoint sections the
			// regular section's entry is removed and the rest move up by one to match; without
			// them the pinned header is hidden entirely.
			header = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_mechanical_selected_simple,
							null);
			TextView value = (TextView)header.findViewById(R.id.value);
			value.setText(dataMapper.getTranslationFor("Value", languageId));

			if(headerPositions.size()>1){
				headerPositions.remove(0);
				for(int j=0; j<headerPositions.size(); j++){
					headerPositions.set(j, headerPositions.get(j)-1);
				}
				
				noHeaderForRegular = true;
			}else{
				headerView.setVisibility(View.GONE);
			}
			// Marks that no header model will be inserted.
			headerIsHidden = true;
		}
		
		// Outside CompositionPLUS the pinned header is rebuilt here: when a multipoint section is
		// current it shows that section's header, otherwise the column header row built above.
		if(typeOfController != TypeOfController.CompositionPLUS){
			headerView.removeAllViews();
			// A multipoint section is current when currentSection is past 0 with more than one
			// height recorded, or when section 0 is itself a multipoint section because the
			// regular header is hidden.
			if((headerHeights.size()>1 && currentSection != 0) || (headerIsHidden && noHeaderForRegular)){//check for the regular page here
				headerView.addView(inflateView(multiPointDataModels.get(currentSection - (noHeaderForRegular?0:1)).name));
				boolean check = false;
				for(int i = 0; i<multiPointDataModels.size(); i++){
					MultiPointDataModel model = multiPointDataModels.get(i);
					if(model.name.equals(multiPointDataModels.get(currentSection  - (noHeaderForRegular?0:1)).name))
						check = showImage.get(i);
				}
				
				if(!check){
					// The header model is not inserted yet, so the recorded start plus one (in the
					// hidden case) or the recorded start itself is the row right after the title.
					headerView.addView(inflateView(objectList.get((noHeaderForRegular?1:0)+headerPositions.get(currentSection))));
					if(temperatures.get(currentSection - (noHeaderForRegular?0:1)).size()>1)
						headerView.addView(inflateView(multiPointDataModels.get(currentSection  - (noHeaderForRegular?0:1))));
				}
			}
			else{
				
				headerView.addView(header);
				
			}
		}else if(conditionModel.equals(conditionList.get(conditionList.size()-1))){
			// CompositionPLUS pins the column header row once, while handling the last condition.
			headerView.removeAllViews();
			headerView.addView(header);
		}
		
		if(typeOfController == TypeOfController.CompositionPLUS){
			// CompositionPLUS inserts the column header only before the first condition.
			if(headerIndex == 0 && !headerIsHidden){
				objectList.add(headerIndex,headerModel);
				finalObjectList.add(headerIndex,headerModel);
			}
		}
		else if (!headerIsHidden){
			// Inserted at the start of this condition's rows in both lists, which shifts the
			// positions recorded above into place.
			objectList.add(headerIndex,headerModel);
			finalObjectList.add(headerIndex,headerModel);
		}

		// Each non-empty reference list is introduced by a caption row, a reference model with
		// order 0 and a translated text.
		if(conditionModel.selectedReferences.size() != 0){

			SelectedReferenceModel reference = new SelectedReferenceModel();
			reference.order = 0;
			reference.value = dataMapper.getTranslationFor("Reference for the selected material and condition", languageId);
			objectList.add(reference);
			finalObjectList.add(reference);

			for (SelectedReferenceModel referenceModel : conditionModel.selectedReferences) {
				objectList.add(referenceModel);
				finalObjectList.add(referenceModel);
			}
		}

		if(conditionModel.allReferences.size() != 0){

			SelectedReferenceModel reference = new SelectedReferenceModel();
			reference.order = 0;
			reference.value = dataMapper.getTranslationFor("All references for the selected material", languageId);
			objectList.add(reference);
			finalObjectList.add(reference);

			for (SelectedReferenceModel referenceModel : conditionModel.allReferences) {
				objectList.add(referenceModel);
				finalObjectList.add(referenceModel);
			}
		}
	}

	/**
	 * Measured pinned-header height per section, written by onScroll.
	 */
	ArrayList<Integer> headerHeights = new ArrayList<Integer>();
	/**
	 * Measured height of each list row by position, from the top of the list down to the last
	 * visible row.
	 */
	ArrayList<Integer> collectionOfHeights = new ArrayList<Integer>();
	
	/**
	 * Builds a standalone row for the pinned header or the measuring container from one list item,
	 * choosing the layout by the item's type; other types give null.
	 */
	public View inflateView(Object object){
		View view = null;
		// A String is a multipoint section title with a toggle that reads "view table" while the
		// diagram is shown and "view diagram" otherwise.
		if(object instanceof String){
			view = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.multipoint_data_title_row, null);
			
			ViewHolder holder = new ViewHolder();
			holder.textView = (TextView)view.findViewById(R.id.title);
			holder.linearLayout = (LinearLayout)view.findViewById(R.id.container);
			holder.disclosure = (TextView)view.findViewById(R.id.viewDiagramText);
			holder.imageView = (ImageView)view.findViewById(R.id.viewDiagram);
			
			// Takes the state and index of the last model whose name equals the title; with no
			// match the state is false and the index 0.
			boolean check = false;
			int position = 0;
			for(int i = 0; i<multiPointDataModels.size(); i++){
				MultiPointDataModel model = multiPointDataModels.get(i);
				if(model.name.equals(object)){
					check = showImage.get(i);
					position = i;
				}
			}
			
			if(check){
				holder.disclosure.setText(viewTable);
				holder.imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.view_table));
			}
			else{
				holder.disclosure.setText(viewDiagramString);
				holder.imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.view_diagram));
				
			}
			
			String title = (String)object;
			holder.textView.setText(title);
			
			// The click listener captures the index and the state at inflation time.
			holder.linearLayout.setOnClickListener(getOnClickListenerForViewDiagram(object,position, check));
		}
		else if(object instanceof MultiPointDataModel){
			// Column header of a multipoint table, with the x name in one column and the y name in
			// the other.
			MultiPointDataModel point = (MultiPointDataModel)object;
			
			view = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_fatigue_data_points_row, null);
			FatigueDataPointRow holder = new FatigueDataPointRow();
			holder.straintext = (TextView)view.findViewById(R.id.strainText);
			holder.stressText = (TextView)view.findViewById(R.id.stresstext);
			
			// The stress text's layout params are changed to weight 1 and width 0 and the same
			// object is given to the strain text, so both columns share the width equally.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.stressText.getLayoutParams();
			layoutParams.weight = 1;
			layoutParams.width = 0;
			holder.straintext.setLayoutParams(layoutParams);
			
			holder.stressText.setGravity(Gravity.CENTER);
			holder.stressText.setText(point.xName);
			holder.straintext.setText(point.yName);
			holder.straintext.setGravity(Gravity.CENTER);
			view.setBackgroundColor(getActivity().getResources().getColor(R.color.lightGrayBackground));

		}
		else if(object instanceof MechanicalSelectedHeaderModel){
			// Uses the same layout choice as the header branch in populateIteration.
			MechanicalSelectedHeaderModel model = (MechanicalSelectedHeaderModel)object;
			MechanicalPropertyViewHolder holder = new MechanicalPropertyViewHolder();
			if(check && typeOfController != TypeOfController.PhysicalPLUSThermal) {
				if(typeOfController == TypeOfController.CreepPLUS){
					view = ((LayoutInflater) getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_mechanical_property_temp_row_plus, null);
				}
				else{
					view = ((LayoutInflater) getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_mechanical_property_temp_row, null);
				}
				holder.value = (TextView)view.findViewById(R.id.value);
				holder.note= (TextView)view.findViewById(R.id.note);
				holder.temperature = (TextView)view.findViewById(R.id.temperature);
			}else if(checkValue){
				view = ((LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_mechanical_property_row, null);
				holder.value = (TextView)view.findViewById(R.id.value);
				holder.note= (TextView)view.findViewById(R.id.note);
			}else{
				view.setVisibility(View.GONE);
			}
			holder.value.setText(model.value);
			// CreepPLUS leaves the temperature column header blank.
			if(typeOfController == TypeOfController.CreepPLUS){
				holder.temperature.setText("");
			}
			holder.note.setText(model.note);
		}
		else if(object instanceof HeatTreatmentModel){
			// Diagram row showing the model's bitmap.
			ViewHolder holder = new ViewHolder();
			view = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_fatigue_data_image_row, null);
			holder.imageView = (ImageView)view.findViewById(R.id.imageView);
			HeatTreatmentModel model = (HeatTreatmentModel)object;
			holder.imageView.setImageBitmap(model.image);
		}
		else if(object instanceof FatiguePoint){
			// One table row with the point's x value and y value, built like the column header but
			// on a white background.
			FatiguePoint point = (FatiguePoint)object;
			FatigueDataPointRow holder = new FatigueDataPointRow();
			view = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_fatigue_data_points_row, null);
			holder.straintext = (TextView)view.findViewById(R.id.strainText);
			holder.stressText = (TextView)view.findViewById(R.id.stresstext);
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.stressText.getLayoutParams();
			layoutParams.weight = 1;
			layoutParams.width = 0;
			holder.straintext.setLayoutParams(layoutParams);
			
			holder.stressText.setGravity(Gravity.CENTER);
			holder.stressText.setText(point.xData);
			holder.straintext.setText(point.yData);
			holder.straintext.setGravity(Gravity.CENTER);
			view.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		}
		else if(object instanceof TemperaturePhysicalPLUS){

			// Selector row showing the chosen temperature; the disclosure appears only when there
			// is more than one to pick from.
			ViewHolder holder = new ViewHolder();
			view = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tm_direct_supplier_list_items, null); 
			
			holder.textView = (TextView)view.findViewById(R.id.description);
			holder.disclosure = (TextView)view.findViewById(R.id.disclosure);
			
			final TemperaturePhysicalPLUS physicalPLUS = (TemperaturePhysicalPLUS)object;
			holder.textView.setText(physicalPLUS.temperatures.get(physicalPLUS.selectedTemperature));
			if(physicalPLUS.temperatures.size()>1)
				holder.disclosure.setVisibility(View.VISIBLE);
			else
				holder.disclosure.setVisibility(View.GONE);
			
			view.setBackgroundColor(Color.parseColor("#FFFFFF"));
			// Opens the same temperature picker as a click on this row in the list.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(physicalPLUS.temperatures.size()>1){
						FormabilitySelectTemperature fragment = new FormabilitySelectTemperature();
				    	Bundle bundle = new Bundle();
				    	bundle.putStringArrayList("listOfCurves", physicalPLUS.temperatures);
				    	bundle.putParcelable("physicalPLUS", physicalPLUS);
				    	bundle.putSerializable("typeOfController", TypeOfController.PhysicalPLUS);
				    	fragment.setArguments(bundle);
						
				    	((CustomTabActivity)getActivity()).showFragment("FatiguDataSelectCurve", fragment);
					}
				}
			});
			
		}
		return view;
		
	}
	
	/**
	 * Builds the toggle for one multipoint section: it flips the section's mode, brings its title
	 * to the top of the list and then starts animateSwap either at once or after the scroll
	 * settles.
	 */
	public OnClickListener getOnClickListenerForViewDiagram(final Object object, final int finalPosition, final boolean finalCheck){

		OnClickListener viewDiagram = new OnClickListener(){

			@Override
			public void onClick(View view) {
				// Only the flag changes here; the list keeps the old rows until animateSwap
				// finishes and repopulates.
				showImage.set(finalPosition, !finalCheck);
	
				// Both this search and the next one give the first list position whose item equals
				// the title, or 0 when none matches.
				int index = 0;
				for(int i = 0; i<listView.getCount(); i++){
					Object element = listView.getItemAtPosition(i);
					if(element.equals(object)){
						index = i;
						break;
					}
				}
				
				// Stored for the idle scroll handler, which runs animateSwap when the scroll
				// started below comes to rest.
				animationInitiatedScroll = true;
				animationCheck = finalCheck;
				animationIndex = index;
				
				
				int desiredIndex =0;
				for(int i =0; i<listView.getCount(); i++){
					Object element = listView.getItemAtPosition(i);
					if(object.equals(element)){
						desiredIndex = i;
						break;
					}
				}
				
				// The section whose start equals the title's position; the last match wins, and
				// without a match the previous value is kept.
				for(int i=0; i<headerPositions.size(); i++){
					if(desiredIndex == headerPositions.get(i)){
						desiredSection = i;
					}
				}
				
				int start = 0;
				int end = 0;
				
				int mark = 1;
				
				// mark is 1 when the title is below the first visible row and -1 otherwise, and
				// gives the scroll direction.
				float yOffset = 0;
				if(index > listView.getFirstVisiblePosition()){
					start = listView.getFirstVisiblePosition();
					end = index;
					mark = 1;
				}
				else{
					start = index;
					end = listView.getFirstVisiblePosition();
					mark = -1;
				}
				
				// Sums the cached heights of the rows between the first visible row and the title.
				for(int i =start; i<end; i++){
					yOffset =yOffset + collectionOfHeights.get(i);
				}

				View controllView = listView.getChildAt(0);
				// Distance from the list top to the title: with first visible row 4, title at 6,
				// rows 4 and 5 of 120 and 200 pixels and row 4's top at -20, it is 320 - 20 = 300;
				// with the title at 2 and rows 2 and 3 of 100 pixels each, it is 200 + 20 = 220.
				float height = yOffset + mark *(controllView.getTop());
				
				
				
				// Non-null only when the list is at its first row; its top above -10 means the
				// list cannot move further toward its start.
				View cTop = listView.getChildAt(0 - listView.getFirstVisiblePosition());
				float top;
				float bottom;
				if(cTop != null) top = cTop.getTop();
				else
					top = -10;
				// Distance of the last row's bottom below the list edge; 10 when the last row is
				// off screen.
				View cBottom = listView.getChildAt(listView.getCount()-1 - listView.getFirstVisiblePosition());
				if(cBottom != null){
					bottom = cBottom.getBottom() - listView.getHeight();
				}
				else
					bottom = 10;
				
				// Animates at once when the list cannot scroll further down (bottom under 10) or
				// the title is already at the top.
				if(mark == 1 && (bottom < 10 || height == 0)){
					animationInitiatedScroll = false;
					if(finalCheck)
						animateSwap(index,HeatTreatmentModel.class);
					else
						animateSwap(index,FatiguePoint.class);
				}
				else if(mark == -1 && top > -10){
					// Animates at once when the title is above and the list is already at its
					// start.
					animationInitiatedScroll = false;
					if(finalCheck)
						animateSwap(index,HeatTreatmentModel.class);
					else
						animateSwap(index,FatiguePoint.class);
				}
				else if(mark == 1){
					// Scrolls down by 103 percent of the distance, rounded up: 300 pixels become
					// 309; animateSwap follows when the scroll goes idle.
					listView.smoothScrollBy((int) (mark * Math.ceil(height*1.03)), 200);
				}
				else if(mark == -1 && height > 5){
					// Scrolls up by the whole distance less 5 pixels: 220 becomes a 215-pixel
					// scroll, leaving the title 5 pixels above the top edge.
					listView.smoothScrollBy((int) (mark * Math.floor(height) + 5), 200);

				}
				else{
					// Upward distances of 5 pixels or less animate without scrolling.
					animationInitiatedScroll = false;
					if(finalCheck)
						animateSwap(index,HeatTreatmentModel.class);
					else
						animateSwap(index,FatiguePoint.class);
				}
				
			}
			
		};
		return viewDiagram;
		
	}
	
	/**
	 * Resizes and fades the section's current rows of the given class (points when switching to
	 * the diagram, the diagram when switching back) until their total height matches the rows that
	 * will replace them, then repopulates.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void animateSwap(final int index, final Class mClass) {
		Object element;
		int pointStart = 0;
		// First visible row of the class being replaced; its height is taken as the starting
		// height of every row of that class, and with no match the first visible row is used.
		for(int i = 0; i<listView.getChildCount(); i++){
			element = listView.getItemAtPosition(listView.getFirstVisiblePosition()+i);
			if(mClass.isInstance(element)){
				pointStart = i;
				break;
			}
		}
		// Section bounds from desiredSection, which the toggle click set.
		final int sectionBeginning = headerPositions.get(desiredSection);
		final int sectionEnding= headerPositions.get(desiredSection+1);

		final int startHeight = listView.getChildAt(pointStart).getHeight();

		
		// The container is refilled with one sample of the replacement row so its height can be
		// read after layout.
		container.removeAllViews();
		int tempSection = 0;
		// Finds the multipoint collection whose section starts at the title position, adding one
		// to the section index when section 0 is the regular table; with no match the first
		// collection is used.
		for(int i=0; i<multiPointDataModels.size(); i++){
			if(headerPositions.get(i + (noHeaderForRegular?0:1)) == index){
				tempSection = i;
			}
		}
		MultiPointDataModel model = multiPointDataModels.get(tempSection);
		View tempView;
		float numberOfViews;
		float startNumber;
		// Points turning into a diagram: one diagram row replaces all point rows. Diagram turning
		// into points: every point row replaces the one diagram row.
		if(mClass.equals(FatiguePoint.class)){
			tempView = inflateView(model.diagram);
			container.addView(tempView);
			
			numberOfViews = 1;
			startNumber = model.points.size();
		}
		else{
			tempView = inflateView(model.points.get(0));
			container.addView(tempView);
			
			numberOfViews = model.points.size();
			startNumber = 1;
		}
		final View view = tempView;
		final float f = numberOfViews;
		final float f1 = startNumber;
		
		// Posted so the sample row has been laid out and its height is known.
		tempView.post(new Runnable() {
			
			@Override
			public void run() {
				float endHeight = view.getHeight();
				
				// Target height per resized row so the total matches: five 48-pixel point rows
				// giving way to a 400-pixel diagram shrink to 1 * 400 / 5 = 80 each, and a diagram
				// giving way to five 48-pixel points grows to 5 * 48 / 1 = 240.
				final float finalHeight = Math.round(f*endHeight/f1);
				
				// Animates the row height from the measured start to the target over 400 ms.
				final ValueAnimator animator = ValueAnimator.ofFloat(startHeight, finalHeight);
				animator.setDuration(400);
				
				animator.addUpdateListener(new AnimatorUpdateListener() {
					
					float height =-10;
					
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						// On every frame each visible row of the class inside the section bounds
						// takes the animated height, and its alpha falls from 1 at the start to 0
						// at the target.
						int firstVisible = listView.getFirstVisiblePosition();
						for(int i = 0; i<listView.getChildCount(); i++)
							if(i+firstVisible>sectionBeginning && i+firstVisible-1<sectionEnding && mClass.isInstance(listView.getItemAtPosition(i+firstVisible))){
								View row = listView.getChildAt(i);
								row.getLayoutParams().height = Math.round((Float) animator.getAnimatedValue());
								float alpha = ((Float) animator.getAnimatedValue()-finalHeight)/(startHeight-finalHeight);
								row.setAlpha(alpha);
								row.requestLayout();
								
							}
		
						// While the title row is on screen below the top edge, its distance from
						// the list bottom is tracked and the change is passed to the header
						// methods, so the pinned header follows the resizing rows.
						View referentView = listView.getChildAt(index - firstVisible);
						if(referentView != null && referentView.getTop() > 0){
							
							// -10 marks the field as unset; the first frame only primes it, so
							// nothing is reported until the title moves.
							if(height == -10){
								height = listView.getHeight()-referentView.getBottom();
							}
							float height = listView.getHeight()-referentView.getBottom();
							int up = 0, down = 0;
							
							// The local height shadows the field: the field is the previous
							// distance and the local one the current distance.
							float velocity = calculateVelocity(this.height, height) ;
							
							if(height < this.height ){
								onScrollDown(firstVisible, up, height, this.height, velocity);
							}
							else if(height > this.height ){
								onScrollUp(firstVisible, down, height, this.height, velocity);
							}
							
							this.height = height;
						}
					}
					
				});
				
				animator.addListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animator) {
						// Restarts the velocity clock so the first frame measures from the start
						// of the animation.
						startTime = System.currentTimeMillis();
					}
					
					@Override
					public void onAnimationRepeat(Animator animator) {}
					
					@Override
					public void onAnimationEnd(Animator animator) {
						 // Rebuilds the list from the toggled showImage flags, so the real rows of
						 // the new mode replace the resized ones.
						 populateView();
						 
						 // 50 ms later the header is snapped to the next section's top as in the
						 // idle scroll handler.
						 listView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								MarginLayoutParams mlp = (MarginLayoutParams) headerView.getLayoutParams();
							
								View nextheader = listView.getChildAt(headerPositions.get(currentSection+1) - listView.getFirstVisiblePosition());
								if(nextheader != null){
									int top = nextheader.getTop();
									if(top<= headerHeights.get(currentSection)){
										mlp.topMargin = top-headerHeights.get(currentSection);
									}
									else{
										mlp.topMargin = 0;
									}
									headerView.setLayoutParams(mlp);
								}
								// When the last row is visible, scrolls back by 20 dp over 100 ms.
								if(listView.getLastVisiblePosition() == listView.getCount()-1){
									listView.smoothScrollBy(-Math.round(CustomTabActivity.convertDpToPixel(20, getActivity())), 100);
								}
							}
						}, 50);
					}
					
					@Override
					public void onAnimationCancel(Animator animator) {}
				});
				animator.start();
			}
		});
	}

	/**
	 * True only while the list is flinging; set by the scroll listener on every state change.
	 */
	boolean scrollingWithoutTouch = false;
	
	/**
	 * Speed of a position change in pixels per 100 ms, measured from startTime, which then moves
	 * to now; the header methods use it to start their moves earlier on faster scrolls.
	 */
	public float calculateVelocity(float startHeight, float endHeight) {
		long time = System.currentTimeMillis();
		// 30 pixels in 15 ms give 30 * 100 / 15 = 200, which the cap turns into 10; 5 pixels in
		// 100 ms give 5. A zero interval divides as float and gives Infinity, which the cap also
		// turns into 10.
		float velocity = ((Math.abs(startHeight - endHeight))*100) / (time - startTime);
		startTime = time;
		// Capped at 10 so a fast scroll shifts the header thresholds by at most 10 pixels.
		if(velocity >10) velocity = 10;
		return velocity;
	}
	
}
