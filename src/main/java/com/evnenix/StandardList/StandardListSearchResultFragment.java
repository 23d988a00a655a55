/*
 * Shows one page of a standard-list search result, 20 rows per page, in a ListView with paging
 * buttons and rows that expand in place into a detail view. firstAppearance reads the first page
 * and the search criteria from the fragment arguments, wires the listeners and calls populateView.
 * The paging buttons and language changes go through callService, which fetches a page on a
 * background thread and then calls populateView. Row taps go to animateRow, which builds layouts
 * with inflateExpamdedView, measures them and animates the row height. selectedRow,
 * checkRowVisibility, updateEnded and navigationButtonPressed are state shared by these paths.
 */
package com.evnenix.StandardList;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServicesSL;
import com.evnenix.adapters.MaterialListAdapter;
import com.evnenix.adapters.StandardListSearchResultAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.R;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.ExpandedViewHolder;
import com.evnenix.models.StandardListResultModel;
import com.evnenix.models.StandardListSearchModel;

public class StandardListSearchResultFragment extends CustomFragment {
	StandardListSearchModel result;
	ListView listView;
	/**
	 * pageNumber is the 1-based current page; count is the number of pages, derived from the total
	 * item count.
	 */
	int pageNumber, count;
	TextView selectedPageNum,totalFound;
	/**
	 * checkRowVisibility is the list position the layout listener scrolls into view after an
	 * animation; subgroupId -1 means a plain search, any other value means related standards of
	 * that subgroup.
	 */
	int checkRowVisibility =0,subgroupId =-1; 
	LinearLayout containerView;
    TextView btnStart,btnBack,btnForward,btnEnd;
	String standard,description,number,ICS;

	/**
	 * Translated labels, computed once in firstAppearance and reused by every expanded view.
	 */
	String standardString,standardNumberString,lastVersionString,standarddescriptionString,ICSNumberString,statusString;
	
	/**
	 * selectedRow is the expanded row's position within the current page, -1 for none; maxWidth is
	 * the pixel width of the widest row-number text; newHeight is written by the layout listener
	 * in animateRow and read by its posted runnable.
	 */
	int selectedRow,maxWidth,newHeight;
	
	/**
	 * navigationButtonPressed makes populateView build a fresh adapter; updateEnded is set when an
	 * expand or collapse finishes and lets the layout listener scroll only once.
	 */
	boolean navigationButtonPressed = false,updateEnded = false;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.sl_search_result_fragment,container,false);
		
		listView = (ListView)rootView.findViewById(R.id.listView);
		totalFound = (TextView)rootView.findViewById(R.id.totalItems);
		containerView = (LinearLayout)rootView.findViewById(R.id.containerView);
		
		btnStart = (TextView)rootView.findViewById(R.id.btnStart);
		btnBack = (TextView)rootView.findViewById(R.id.btnBack);
		btnForward = (TextView)rootView.findViewById(R.id.btnForward);
		btnEnd = (TextView)rootView.findViewById(R.id.btnEnd);
		selectedPageNum = (TextView)rootView.findViewById(R.id.selectedPageNum);
		
		//Get arguments
		Bundle bundle = this.getArguments();
		result = bundle.getParcelable("result");
		standard = bundle.getString("standard");
		description = bundle.getString("standardDescription");
		number = bundle.getString("standardNumber");
		ICS = bundle.getString("ICSNumber");
		// getInt yields 0 for a missing key, so both an absent and a zero subgroup map to -1,
		// meaning search mode.
		subgroupId = bundle.getInt("subgroupId") == 0 ? -1 : bundle.getInt("subgroupId");
		
		pageNumber = 1;
		// Ceiling division: 41 items give 2 remainder 1, so 3 pages; 40 items give 2; 0 items give
		// 0 pages.
		count = result.totalCount % 20 == 0 ? result.totalCount/20 : (result.totalCount/20)+1;
		
		
		//translate all values
        DataMapper dataMapper = new DataMapper(getActivity());
        
        // This key already carries the colon, while the other labels get one appended.
        standardString = dataMapper.getTranslationFor("Standard:",languageId);
        standardNumberString = dataMapper.getTranslationFor("Standard Number",languageId) +":";
        lastVersionString = dataMapper.getTranslationFor("Last Version",languageId) +":";
        standarddescriptionString = dataMapper.getTranslationFor("Standard Description",languageId)+":";
        ICSNumberString = dataMapper.getTranslationFor("ICS Number",languageId)+":";
        statusString = dataMapper.getTranslationFor("Status",languageId)+":";
        
		selectedRow = -1;
		
		btnForward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Does nothing on the last page, or when count is 0.
				if (pageNumber < count) {
					pageNumber++;
					// Set before the fetch so populateView replaces the adapter instead of
					// updating the existing one.
					navigationButtonPressed = true;
					
					//call service
					callService();
				}
				
			}
		});
		
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pageNumber != 1) {
					pageNumber--;
					navigationButtonPressed = true;
					
					
					//call service
					callService();
				}
				
			}
		});
		
		btnStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageNumber != 1) {
					pageNumber = 1;
					navigationButtonPressed = true;
					
					//call service
					callService();
				}
				
			}
		});
		
		btnEnd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pageNumber < count) {
					pageNumber = count;
					navigationButtonPressed = true;
					//call service
					callService();
				}
				
			}
		});
		
		
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,final int position,
					long id) {
				
				
					// Tapping the row that is already expanded means it should collapse.
					boolean reopen = (selectedRow == position) ? true : false;
					checkRowVisibility = position;
					
					//first check if something is open
					int lastPosition = listView.getLastVisiblePosition();
					int firstPosition = listView.getFirstVisiblePosition();
					
					
					// If another row is expanded and its view is on screen, collapse that row
					// first (type 1, recall true), and its animation start chains the tapped row's
					// expansion. Otherwise the tapped row is animated alone: collapse when reopen,
					// expand otherwise. With selectedRow -1 the range test fails, because the
					// first visible position is never negative.
					if(reopen == false && selectedRow <= lastPosition && selectedRow >= firstPosition)
					{
						// Child indexes count from the first visible row: selectedRow 7 with first
						// visible 5 is child 2.
						animateRow(position, listView.getChildAt(selectedRow -firstPosition), 1, true);
					}
					else
					{

						animateRow(position, view,reopen ? 1:0,false);
					}

			}
		});
		
		//for row visibility
		listView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount(); // This is the same as child #0
				int wantedChild = checkRowVisibility - firstPosition; 
				View wantedView = listView.getChildAt(wantedChild);

				// updateEnded is cleared here so a finished animation triggers at most one scroll
				// into view.
				if (wantedView != null && !(isViewVisible(wantedView)) && updateEnded) {
					updateEnded = false;
					//then animate wanted position to view
					listView.smoothScrollToPosition(checkRowVisibility);
				
				}
				
			}
		});
		
		
		populateView();	
	}
	
	/**
	 * Animates a row between its compact form (type 1) and its expanded form (type 0). It inflates
	 * the target layout into containerView so it is laid out and its height can be read, then in a
	 * posted runnable inflates a second copy into oldView and animates by the height difference.
	 * With recall true, oldView is the previously expanded row, so the model and row number come
	 * from selectedRow. oldView must be a ViewGroup containing a view with id container.
	 */
	@SuppressLint("NewApi")
	public void animateRow(final int position, final View oldView, final int type,final boolean recall)
	{
		final int oldHeight = oldView.getHeight();
		final StandardListResultModel model = result.list.get(recall ? selectedRow:position);
		// Attached to containerView only so it gets measured; containerView is emptied when a
		// non-recall animation ends.
		final View newView = inflateExpamdedView(model, containerView,type, recall ? selectedRow:position);
		
		
		OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            // gets called after layout has been done but before display
	            // so we can get the height

	        	StandardListSearchResultFragment.this.newHeight = newView.getHeight();
	            // Removed on first call so the height is recorded once per inflated view.
	            newView.getViewTreeObserver().removeOnGlobalLayoutListener( this );

	        }
	    };
		newView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

		
		//Post animation
		newView.post(new Runnable() {
			
			@Override
			public void run() {
				// Relies on the layout listener having stored the measured height before this
				// runnable runs; copied into a final local for the listeners below.
				final int newHeight = StandardListSearchResultFragment.this.newHeight;
				
				// The copy that is revealed inside the row itself starts at height 0 and is
				// resized during the animation.
				final View restoreView = inflateExpamdedView(model, (ViewGroup)oldView, type,recall ? selectedRow:position);
				restoreView.getLayoutParams().height = 0;
				// The delta is negative when collapsing: old 300 and new 100 animate from 0 to
				// -200.
				final ValueAnimator animator = ValueAnimator.ofInt(0, newHeight-oldHeight);
				animator.setDuration(400);
				animator.addUpdateListener(new AnimatorUpdateListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// Cleared on every frame so the layout listener never scrolls while a row
						// is still changing size.
						updateEnded = false;

						
						RelativeLayout rl1 = (RelativeLayout)oldView.findViewById(R.id.container);
						RelativeLayout rl2 = (RelativeLayout)restoreView.findViewById(R.id.container);
						float temp = (Integer) animation.getAnimatedValue();
						Integer test =0;
						if (type == 0)
						{
							// Expanding, old 100 and new 300: at value 100 the fraction is
							// 100/200, so test is 150 and the new content's top margin is -150,
							// sliding it down from above.
							test = Math.round((temp/(newHeight-oldHeight))*newHeight);
							((MarginLayoutParams) rl2.getLayoutParams()).topMargin = test-newHeight;
						}
						else
						{
							// Collapsing, old 300 and new 100: at value -100 the fraction is 0.5,
							// so test is 150, the new content's top margin is 450 and both heights
							// become 200.
							test = Math.round((temp/(oldHeight-newHeight))*(oldHeight));
							((MarginLayoutParams) rl2.getLayoutParams()).topMargin = oldHeight + test;
							restoreView.getLayoutParams().height = oldHeight + (Integer)animation.getAnimatedValue();

						}
						
						((MarginLayoutParams) rl1.getLayoutParams()).topMargin = test;
						// The row grows or shrinks by the animated delta; requestLayout applies
						// the new height.
						oldView.getLayoutParams().height = oldHeight + (Integer)animation.getAnimatedValue();
						oldView.requestLayout();

					}
				});
				animator.addListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						
						restoreView.getLayoutParams().height = newHeight;
						
						// The collapse of the old row and the expansion of the tapped row then run
						// at the same time.
						if (recall) {
							//do recursively
							int firstPosition = listView.getFirstVisiblePosition();

					    	animateRow(position,listView.getChildAt(position-firstPosition), 0,false);
						}
						
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						
						// Only the final, non-recall animation commits state, so a chained
						// collapse neither empties containerView nor toggles selectedRow.
						if (recall == false) {
							containerView.removeAllViews();
							// Toggle: tapping the expanded row gives -1; otherwise the tapped
							// position, so selectedRow 3 and a tap on 7 give 7.
							selectedRow = selectedRow == position ? -1:position;
							StandardListSearchResultAdapter adapter = ((StandardListSearchResultAdapter)listView.getAdapter());
					    	adapter.selectedRow = selectedRow;
					    	adapter.notifyDataSetChanged();
					    	// Allows one scroll into view in the layout listener.
					    	updateEnded = true;
						}
						
						
						
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						
					}
				});
				animator.start();
				
			}
		});
	}
	
	
	/**
	 * Builds either the compact row (type 1), with its row number and a disclosure marker, or the
	 * expanded detail view (any other type) for one model, adds it to parent and returns it.
	 */
	public View inflateExpamdedView(final StandardListResultModel model,ViewGroup parent,int type,int row)
	{
		// Inflate the custom row layout from your XML.
		View convertView;
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (type == 1) {
			convertView = inflater.inflate(R.layout.tm_material_list_item,null);
			
			//generate cell
			MaterialListAdapter.ViewHolder holder = new MaterialListAdapter.ViewHolder();

			// Populate your custom view's elements
			holder.rowNumber = (TextView) convertView.findViewById(R.id.rowNum);
			holder.materialName = (TextView) convertView.findViewById(R.id.matName);
			holder.standard = (TextView) convertView.findViewById(R.id.standard);
			holder.materialType = (TextView) convertView.findViewById(R.id.materialType);
			holder.disclosure = (TextView) convertView.findViewById(R.id.disclosure);
			
			// Absolute row number across pages: page 3, row 4 gives 40 + 5 = 45.
			int number = ((pageNumber-1)*20) + row+1;
			
			
			// Row Num
			holder.rowNumber.setText(String.valueOf(number)+".");
			// Uses the same minimum width as the adapter so the numbers line up with the list
			// rows.
			holder.rowNumber.setMinimumWidth(maxWidth);
			
			holder.materialName.setText(model.standard+"; "+model.standardNumber+"; "+model.lastVersion);
			holder.standard.setText(model.standardDescription);
			holder.materialType.setText("");
			
			// Disclosure only when there is something to show


			if (model.materials == 0 && model.dimensions == 0 && model.coatings == 0 && model.relatedStandards == 0) {
				// The disclosure marker is hidden only when all four counts are zero.
				holder.disclosure.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.disclosure.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			convertView = inflater.inflate(R.layout.sl_expanded_row_view,
					null);
			
			//generate cell
			ExpandedViewHolder holder = new ExpandedViewHolder();
			
			holder.standardLabel = (TextView) convertView.findViewById(R.id.standardLabel);
			holder.standardValue = (TextView) convertView.findViewById(R.id.standardValue);

			holder.standardNumberLabel = (TextView) convertView.findViewById(R.id.standardNumberLabel);
			holder.standardNumberValue = (TextView) convertView.findViewById(R.id.standardNumberValue);

			
			holder.lastVersionLabel = (TextView) convertView.findViewById(R.id.lastVersionLabel);
			holder.lastVersionValue = (TextView) convertView.findViewById(R.id.lastVersionValue);

			holder.standardDescriptionLabel = (TextView) convertView.findViewById(R.id.standardDescriptionLabel);
			holder.standarddescriptionValue = (TextView) convertView.findViewById(R.id.standardDescriptionValue);

			holder.ICSNumberLabel = (TextView) convertView.findViewById(R.id.ICSNumberLabel);
			holder.ICSNumberValue = (TextView) convertView.findViewById(R.id.ICSNumberValue);

			holder.statusLabel = (TextView) convertView.findViewById(R.id.statusLabel);
			holder.statusValue = (TextView) convertView.findViewById(R.id.statusValue);

			// Optional rows
			holder.lastVersionLayout = (LinearLayout) convertView.findViewById(R.id.lastVersionLayout);
			holder.ICSNumberLayout = (LinearLayout) convertView.findViewById(R.id.ICSNumberLayout);
			holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.statusLayout);
			
			holder.materials = (Button) convertView.findViewById(R.id.materialsButton);
			holder.dimensions = (Button) convertView.findViewById(R.id.dimensionsButton);
			holder.coatings = (Button) convertView.findViewById(R.id.coatingsButton);
			holder.relatedStandards = (Button) convertView.findViewById(R.id.relatedstandardsButton);
			holder.Rlabel = (TextView) convertView.findViewById(R.id.Rlabel);
			
			// Standard, Standard Number
			holder.standardLabel.setText(standardString);
			holder.standardValue.setText(model.standard);
			
			holder.standardNumberLabel.setText(standardNumberString);
			holder.standardNumberValue.setText(model.standardNumber);
			
			// Check last version
			if (model.lastVersion.length() == 0) {
				// An empty lastVersion hides the whole row; the field must not be null for
				// length() to work.
				holder.lastVersionLayout.setVisibility(View.GONE);
			}
			else
			{
				holder.lastVersionLayout.setVisibility(View.VISIBLE);
				holder.lastVersionLabel.setText(lastVersionString);
				holder.lastVersionValue.setText(model.lastVersion);
			}
			
			// Standard description
			holder.standardDescriptionLabel.setText(standarddescriptionString);
			holder.standarddescriptionValue.setText(model.standardDescription);
			
			// ICS Number
			if (model.ICSNumber.length() == 0) {
				holder.ICSNumberLayout.setVisibility(View.GONE);
			}
			else
			{
				holder.ICSNumberLayout.setVisibility(View.VISIBLE);
				holder.ICSNumberLabel.setText(ICSNumberString);
				holder.ICSNumberValue.setText(model.ICSNumber);
			}
			
			//Status
			if (model.status.length() == 0) {
				holder.statusLayout.setVisibility(View.GONE);
			}
			else
			{
				holder.statusLayout.setVisibility(View.VISIBLE);
				holder.statusLabel.setText(statusString);
				holder.statusValue.setText(model.status);
			}
			
			
			//set values in buttons
			holder.materials.setText(String.valueOf(model.materials));
			holder.dimensions.setText(String.valueOf(model.dimensions));
			holder.coatings.setText(String.valueOf(model.coatings));
			holder.relatedStandards.setText(String.valueOf(model.relatedStandards));
			
			// set color
			if(model.materials > 0)
			{
				// Each count button gets the coloured background when its count is above zero and
				// the gray one otherwise.
				holder.materials.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_button));
				
			}
			else
			{
				holder.materials.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_button_gray));
				
			}
			
			if(model.dimensions > 0)
			{
				holder.dimensions.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_button));
			}
			else
			{
				holder.dimensions.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_button_gray));
				
			}
			
			if(model.coatings > 0)
			{
				holder.coatings.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_button));
				
			}
			else
			{
				holder.coatings.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_button_gray));
				
			}
			
			if(model.relatedStandards > 0)
			{
				holder.relatedStandards.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_button));
				
			}
			else
			{
				holder.relatedStandards.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_button_gray));
				
			}
			//check if it is subgroup hide related standards
			
			if (subgroupId != -1) {
				// In subgroup mode the related-standards button and its label are hidden but keep
				// their space.
				holder.relatedStandards.setVisibility(View.INVISIBLE);
				holder.Rlabel.setVisibility(View.INVISIBLE);
			}
			
		}
		
		
		// Callers depend on the view being attached so that it is laid out and has a height.
		parent.addView(convertView);
		return convertView;
	}
	
	/**
	 * Tests the child's position relative to the ListView bounds; the strict comparisons mean a
	 * row touching the top or bottom edge counts as not visible.
	 */
	private boolean isViewVisible(View view) {
	    Rect scrollBounds = new Rect();
	    scrollBounds.set(0, 0, listView.getWidth(), listView.getHeight());
	    float childTop, childBottom;
        childTop = view.getY();
        childBottom = childTop + view.getHeight();
        return scrollBounds.top < childTop && scrollBounds.bottom > childBottom;
	}
    
    void callService()
    {
    	// A new page has different rows, so any expansion and pending scroll target are dropped.
    	checkRowVisibility = 0;
    	selectedRow = -1;
    	
    	//call service
    	DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
    		
    		@Override
    		protected Void backgroundThread(Void... arg) throws Exception {
    			
    			WebServicesSL webServicesSL = new WebServicesSL(getActivity());
    			//if subgroup != -1 call related service else call search service 
    			
    			if (subgroupId != -1)
    			{
    				// result is replaced on the background thread and only read again in
    				// onPostExecute through populateView.
    				result = webServicesSL.getRelatedStandards(subgroupId, pageNumber, languageId);
    			}
    			else
    			{
            		result = webServicesSL.getStandardListSearchResult(standard, description, number, ICS, pageNumber, languageId);
    			}
    			
    			return null;
    		}

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();
                // Runs after the background fetch, so populateView sees the new result.
                populateView();
            
            }

        };
        model.execute();
    	
    }
    
    @Override
    public void updateAcordingToLanguage() {
            // Refetches the current page in the new language; selectedRow is reset by callService.
            callService();
    }

    
    /**
     * Measures the widest row number, then either updates the current adapter in place or sets a
     * new one, and refreshes the page indicator and the total.
     */
    public void populateView() {
    	DataMapper dataMapper = new DataMapper(getActivity());
    	
        //		Get max Width for cell
    	maxWidth = 0;
    	// Measures each "N. " label on the page; on page 5 the numbers run from 81 to 100, and
    	// "100. " is the widest.
    	for (int i=0; i<result.list.size(); i++)
        {
        	//Get row number
        	Rect bounds = new Rect();
			int number = ((pageNumber-1)*20) + i+1;
			
			TextView temp = new TextView(getActivity());
			temp.setText(String.valueOf(number)+". ");
			temp.getPaint().getTextBounds(temp.getText().toString(), 0, temp.getText().length(), bounds);
			if (bounds.width() > maxWidth) {
				maxWidth = bounds.width();
			}
        }
        
        
        
    	
    	
    	// The adapter is reused only when one exists and the refresh did not come from paging, as
    	// after a language change; the first load and paging build a new adapter.
    	if(listView.getAdapter() != null && !navigationButtonPressed)
        {
        	//load new data
    		StandardListSearchResultAdapter adapter = (StandardListSearchResultAdapter)listView.getAdapter();
        	adapter.list = result.list;
        	adapter.pageNumber = pageNumber;
        	adapter.maxWidth = maxWidth;
        	adapter.selectedRow = selectedRow;
        	adapter.subgroupId = subgroupId;
        	adapter.translateStrings();
        	adapter.notifyDataSetChanged();
        }
        else
        {
        	//first load or navigation button was pressed
        	
        	navigationButtonPressed = false;
        	StandardListSearchResultAdapter adapter = new StandardListSearchResultAdapter(getActivity(), result.list, pageNumber, maxWidth);
        	adapter.selectedRow = -1;
        	adapter.subgroupId = subgroupId;
        	listView.setAdapter(adapter);
        }
        
        // Shows, for example, "2 / 3".
        selectedPageNum.setText(String.valueOf(pageNumber)+" / "+count);
		
		totalFound.setText(dataMapper.getTranslationFor("Total items found:",languageId)+" "+result.totalCount);
    }
	
}
