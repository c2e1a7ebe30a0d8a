/*
 * Shows a grid of sticker drawables split into thirteen groups and hands the one the user taps to
 * a registered callback. The grid starts on group 1. Tapping a group thumbnail makes onClick swap
 * the grid's adapter to that group's array, record the group number and show only that group's
 * marker view. Tapping a grid cell makes onItemClick use the recorded number to pick the array,
 * index it by the cell position, pass the drawable id to the listener and remove this fragment.
 * The back key, caught once the fragment resumes, removes the fragment without any callback.
 */
package com.evnonex.instapicframe;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Serves as the single click listener for all thirteen group thumbnails, so onClick must tell them
 * apart by view id.
 */
public class StickerFragment extends Fragment implements android.view.View.OnClickListener{

	/**
	 * Holds the selected group, from 1 to 13, and starts at 1 to match the adapter set in
	 * onCreateView. onItemClick reads it to decide which array a grid position indexes, so it must
	 * always change together with the adapter; if it held any other value, the tap would pass
	 * resource id 0.
	 */
	private int stickerGroupNumber = 1;
	/**
	 * Holds one indicator view per group; onCreateView and every onClick branch leave exactly one
	 * of them VISIBLE and the other twelve GONE.
	 */
	private View marker1, marker2, marker3, marker4, marker5, marker6, marker7, marker8, marker9, marker10, marker11, marker12, marker13;
	private GridView stickerGridView;
	/**
	 * Receives the chosen sticker; it stays null until setOnStickerGridClickListner is called, and
	 * onItemClick checks for that.
	 */
	private StickerGridClickListner listner;
	/**
	 * Holds the thumbnails that switch groups; each one's layout id is matched in onClick.
	 */
	private ImageView imgViewStickerGroup1, imgViewStickerGroup2, imgViewStickerGroup3, imgViewStickerGroup4, imgViewStickerGroup5, 
	 imgViewStickerGroup6, imgViewStickerGroup7, imgViewStickerGroup8, imgViewStickerGroup9, imgViewStickerGroup10, imgViewStickerGroup11, 
	 imgViewStickerGroup12, imgViewStickerGroup13;
	
	
	/**
	 * Lists group 1's 16 drawables; the position the grid reports for a tap is used directly as an
	 * index here, so this array is both the one given to GridAdapter and the one read in
	 * onItemClick.
	 */
	private int[] stickerGroup1 = {R.drawable.birthday01, R.drawable.birthday02 ,R.drawable.birthday03, R.drawable.birthday04,
			R.drawable.birthday05, R.drawable.birthday06, R.drawable.birthday07, R.drawable.birthday08, R.drawable.birthday09 ,
			R.drawable.birthday10, R.drawable.birthday11, R.drawable.birthday12, R.drawable.birthday13, R.drawable.birthday14,
			R.drawable.birthday15, R.drawable.birthday16};
	
	/**
	 * Lists group 2's 22 entries; positions 0 to 21 are valid indexes.
	 */
	private int[] stickerGroup2 = {R.drawable.doodle01, R.drawable.doodle02, R.drawable.doodle03, R.drawable.doodle04 ,R.drawable.doodle05,
			R.drawable.doodle06, R.drawable.doodle07, R.drawable.doodle08, R.drawable.doodle09, R.drawable.doodle10 ,R.drawable.doodle11,
			R.drawable.doodle12, R.drawable.doodle13, R.drawable.doodle14, R.drawable.doodle15, R.drawable.doodle16 ,R.drawable.doodle17,
			R.drawable.doodle18, R.drawable.doodle19, R.drawable.doodle20, R.drawable.doodle21, R.drawable.doodle22};
	
	/**
	 * Lists group 3's 22 entries.
	 */
	private int[] stickerGroup3 = {R.drawable.emotion01, R.drawable.emotion02 ,R.drawable.emotion03 ,R.drawable.emotion04 ,R.drawable.emotion05 ,
			R.drawable.emotion06 ,R.drawable.emotion07 ,R.drawable.emotion08 ,R.drawable.emotion09 ,R.drawable.emotion10 ,R.drawable.emotion11 ,
			R.drawable.emotion12 ,R.drawable.emotion13 ,R.drawable.emotion14 ,R.drawable.emotion15 ,R.drawable.emotion16 ,R.drawable.emotion17 ,
			R.drawable.emotion18 ,R.drawable.emotion19 ,R.drawable.emotion20 ,R.drawable.emotion21, R.drawable.emotion22};
	
	/**
	 * Lists group 4's 18 entries.
	 */
	private int[] stickerGroup4 = {R.drawable.love01, R.drawable.love02, R.drawable.love03, R.drawable.love04, R.drawable.love05, R.drawable.love06,
			R.drawable.love07, R.drawable.love08, R.drawable.love09, R.drawable.love10, R.drawable.love11, R.drawable.love12,
			R.drawable.love13, R.drawable.love14, R.drawable.love15, R.drawable.love16, R.drawable.love17, R.drawable.love18};
	
	/**
	 * Lists group 5's 22 entries.
	 */
	private int[] stickerGroup5 = {R.drawable.text_sticker01, R.drawable.text_sticker02, R.drawable.text_sticker03, R.drawable.text_sticker04,
			R.drawable.text_sticker05, R.drawable.text_sticker06, R.drawable.text_sticker07, R.drawable.text_sticker08, R.drawable.text_sticker09,
			R.drawable.text_sticker10, R.drawable.text_sticker11, R.drawable.text_sticker12, R.drawable.text_sticker13, R.drawable.text_sticker14,
			R.drawable.text_sticker15, R.drawable.text_sticker16, R.drawable.text_sticker17, R.drawable.text_sticker18, R.drawable.text_sticker19,
			R.drawable.text_sticker20, R.drawable.text_sticker21, R.drawable.text_sticker22};
	
	/**
	 * Lists group 6's 22 entries.
	 */
	private int[] stickerGroup6 = {R.drawable.wedding01, R.drawable.wedding02, R.drawable.wedding03, R.drawable.wedding04, R.drawable.wedding05,
			R.drawable.wedding06, R.drawable.wedding07, R.drawable.wedding08, R.drawable.wedding09, R.drawable.wedding10, R.drawable.wedding11,
			R.drawable.wedding12, R.drawable.wedding13, R.drawable.wedding14, R.drawable.wedding15, R.drawable.wedding16, R.drawable.wedding17,
			R.drawable.wedding18, R.drawable.wedding19, R.drawable.wedding20, R.drawable.wedding21, R.drawable.wedding22};
	
	
	
	/**
	 * Lists group 7's 23 entries, from snap1_1 to snap1_23 in order.
	 */
	private int[] stickerGroup7 = {R.drawable.snap1_1, R.drawable.snap1_2, R.drawable.snap1_3, R.drawable.snap1_4, R.drawable.snap1_5, R.drawable.snap1_6,
			R.drawable.snap1_7, R.drawable.snap1_8, R.drawable.snap1_9, R.drawable.snap1_10, R.drawable.snap1_11, R.drawable.snap1_12,
			R.drawable.snap1_13, R.drawable.snap1_14, R.drawable.snap1_15, R.drawable.snap1_16, R.drawable.snap1_17, R.drawable.snap1_18,
			R.drawable.snap1_19, R.drawable.snap1_20, R.drawable.snap1_21, R.drawable.snap1_22, R.drawable.snap1_23};
	
	/**
	 * Lists group 8's 25 entries; snap2_5 is not listed, so from index 4 onward the position is
	 * one less than the name's number (index 4 is snap2_6).
	 */
	private int[] stickerGroup8 = {R.drawable.snap2_1, R.drawable.snap2_2, R.drawable.snap2_3, R.drawable.snap2_4, 
			R.drawable.snap2_6, R.drawable.snap2_7, R.drawable.snap2_8, R.drawable.snap2_9, R.drawable.snap2_10, R.drawable.snap2_11,
			R.drawable.snap2_12, R.drawable.snap2_13, R.drawable.snap2_14, R.drawable.snap2_15, R.drawable.snap2_16, R.drawable.snap2_17,
			R.drawable.snap2_18, R.drawable.snap2_19, R.drawable.snap2_20, R.drawable.snap2_21, R.drawable.snap2_22, 
			R.drawable.snap2_23, R.drawable.snap2_24, R.drawable.snap2_25, R.drawable.snap2_26
			};
	
	/**
	 * Lists group 9's 9 entries; crown2 and crown4 are not listed, so index 2 is crown5.
	 */
	private int[] stickerGroup9 = {R.drawable.crown1, R.drawable.crown3, R.drawable.crown5, R.drawable.crown6, R.drawable.crown7, 
			R.drawable.crown8, R.drawable.crown9, R.drawable.crown10, R.drawable.crown11};
	
	/**
	 * Lists group 10's 7 entries.
	 */
	private int[] stickerGroup10 = {R.drawable.nacklace1, R.drawable.nacklace2, R.drawable.nacklace3, R.drawable.nacklace4, R.drawable.nacklace5,
									R.drawable.nacklace6, R.drawable.nacklace7};
	
	
	/**
	 * Lists group 11's 25 entries, where index n holds eye(n+1).
	 */
	private int[] stickerGroup11 = {R.drawable.eye1, R.drawable.eye2, R.drawable.eye3, R.drawable.eye4,
			R.drawable.eye5, R.drawable.eye6, R.drawable.eye7, R.drawable.eye8,
			R.drawable.eye9, R.drawable.eye10, R.drawable.eye11, R.drawable.eye12,
			R.drawable.eye13, R.drawable.eye14, R.drawable.eye15, R.drawable.eye16,
			R.drawable.eye17, R.drawable.eye18, R.drawable.eye19, R.drawable.eye20,
			R.drawable.eye21, R.drawable.eye22, R.drawable.eye23, R.drawable.eye24,
			R.drawable.eye25};
	
	
	/**
	 * Lists group 12's 8 entries.
	 */
	private int[] stickerGroup12 = {R.drawable.glass1, R.drawable.glass2, R.drawable.glass3, R.drawable.glass4,
			R.drawable.glass5, R.drawable.glass6, R.drawable.glass7, R.drawable.glass8 };
	
	/**
	 * Lists group 13's 13 entries.
	 */
	private int[] stickerGroup13 = {R.drawable.mask1, R.drawable.mask2, R.drawable.mask3, R.drawable.mask4,
			R.drawable.mask5, R.drawable.mask6, R.drawable.mask7, R.drawable.mask8,
			R.drawable.mask9, R.drawable.mask10, R.drawable.mask11, R.drawable.mask12,
			R.drawable.mask13};
	
	/**
	 * Builds the picker. It inflates the layout and fills the grid with group 1. It wires the
	 * thumbnail and cell handlers, sets the title bar and resets the markers. Every field used
	 * later by onClick and onItemClick is assigned here, and those handlers are only attached
	 * here, so no handler can run against unset views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Passes false so the inflater does not attach the view to the container; the framework
		// adds the returned view itself.
		View view = inflater.inflate(R.layout.sticker_fragment_layout, container, false);
		stickerGridView = (GridView) view.findViewById(R.id.stickerGridView);
		// Starts on group 1, matching the initial stickerGroupNumber of 1.
		stickerGridView.setAdapter(new GridAdapter(stickerGroup1, getActivity()));
		
		imgViewStickerGroup1 = (ImageView) view.findViewById(R.id.stickerGroup1);
		imgViewStickerGroup2 = (ImageView) view.findViewById(R.id.stickerGroup2);
		imgViewStickerGroup3 = (ImageView) view.findViewById(R.id.stickerGroup3);
		imgViewStickerGroup4 = (ImageView) view.findViewById(R.id.stickerGroup4);
		imgViewStickerGroup5 = (ImageView) view.findViewById(R.id.stickerGroup5);
		imgViewStickerGroup6 = (ImageView) view.findViewById(R.id.stickerGroup6);
		imgViewStickerGroup7 = (ImageView) view.findViewById(R.id.stickerGroup7);
		imgViewStickerGroup8 = (ImageView) view.findViewById(R.id.stickerGroup8);
		imgViewStickerGroup9 = (ImageView) view.findViewById(R.id.stickerGroup9);
		imgViewStickerGroup10 = (ImageView) view.findViewById(R.id.stickerGroup10);
		imgViewStickerGroup11 = (ImageView) view.findViewById(R.id.stickerGroup11);
		imgViewStickerGroup12 = (ImageView) view.findViewById(R.id.stickerGroup12);
		imgViewStickerGroup13 = (ImageView) view.findViewById(R.id.stickerGroup13);
		
		// Registers this fragment as the handler for every thumbnail; each view id then selects
		// one branch in onClick.
		imgViewStickerGroup1.setOnClickListener(this);
		imgViewStickerGroup2.setOnClickListener(this);
		imgViewStickerGroup3.setOnClickListener(this);
		imgViewStickerGroup4.setOnClickListener(this);
		imgViewStickerGroup5.setOnClickListener(this);
		imgViewStickerGroup6.setOnClickListener(this);
		imgViewStickerGroup7.setOnClickListener(this);
		imgViewStickerGroup8.setOnClickListener(this);
		imgViewStickerGroup9.setOnClickListener(this);
		imgViewStickerGroup10.setOnClickListener(this);
		imgViewStickerGroup11.setOnClickListener(this);
		imgViewStickerGroup12.setOnClickListener(this);
		imgViewStickerGroup13.setOnClickListener(this);
		
		
		// Turns a cell tap into a drawable id for the current group. It delivers that id, then
		// closes the picker.
		stickerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				
				// Stays 0 if no branch below matches. For example, with group 9 selected, a tap on
				// the third cell gives position 2, and stickerGroup9[2] is R.drawable.crown5.
				int resourceId = 0;
				// The thirteen checks are independent ifs, but only the one equal to
				// stickerGroupNumber can match, so at most one assignment happens per tap.
				if(stickerGroupNumber == 1) {
					resourceId = stickerGroup1[position];
				}
				if(stickerGroupNumber == 2) {
					resourceId = stickerGroup2[position];
				}
				if(stickerGroupNumber == 3) {
					resourceId = stickerGroup3[position];
				}
				if(stickerGroupNumber == 4) {
					resourceId = stickerGroup4[position];
				}
				if(stickerGroupNumber == 5) {
					resourceId = stickerGroup5[position];
				}
				if(stickerGroupNumber == 6) {
					resourceId = stickerGroup6[position];
				}
				if(stickerGroupNumber == 7) {
					resourceId = stickerGroup7[position];
				}
				if(stickerGroupNumber == 8) {
					resourceId = stickerGroup8[position];
				}
				if(stickerGroupNumber == 9) {
					resourceId = stickerGroup9[position];
				}
				if(stickerGroupNumber==10){
					resourceId = stickerGroup10[position];
				}
				if(stickerGroupNumber==11){
					resourceId = stickerGroup11[position];
				}
				if(stickerGroupNumber==12){
					resourceId = stickerGroup12[position];
				}
				if(stickerGroupNumber==13){
					resourceId = stickerGroup13[position];
				}
				
				// With no listener registered, the picked id is dropped, but the fragment below is
				// still removed.
				if(listner != null) {
					listner.stickerOnClick(resourceId);
				}
				
				// Names the fragment explicitly, because inside the anonymous listener `this`
				// would refer to the listener object.
				Fragment fragment = StickerFragment.this;
				// Removes the picker after every pick, so each opening yields at most one sticker;
				// commit() schedules the removal instead of running it at once.
				getActivity().getFragmentManager().beginTransaction().remove(fragment).commit();
			}
		});
		
		// Loads the title font from the app's assets on each view creation; the file must exist at
		// that asset path for the title setup to run.
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf");
		((TextView) view.findViewById(R.id.titleActionBar)).setText("Select a Sticker");
		((TextView) view.findViewById(R.id.titleActionBar)).setTypeface(typeface);
		((LinearLayout) view.findViewById(R.id.buttonTick)).setVisibility(View.GONE);
		
		
		// Looks up the group markers; they must be assigned before any onClick, which sets their
		// visibility on every tap.
		marker1 = view.findViewById(R.id.markerGroup1);
		marker2 = view.findViewById(R.id.markerGroup2);
		marker3 = view.findViewById(R.id.markerGroup3);
		marker4 = view.findViewById(R.id.markerGroup4);
		marker5 = view.findViewById(R.id.markerGroup5);
		marker6 = view.findViewById(R.id.markerGroup6);
		marker7 = view.findViewById(R.id.markerGroup7);
		marker8 = view.findViewById(R.id.markerGroup8);
		marker9 = view.findViewById(R.id.markerGroup9);
		marker10 = view.findViewById(R.id.markerGroup10);
		marker11 = view.findViewById(R.id.markerGroup11);
		marker12 = view.findViewById(R.id.markerGroup12);
		marker13 = view.findViewById(R.id.markerGroup13);
		// Shows only group 1's marker, matching the initial adapter and group number.
		marker1.setVisibility(View.VISIBLE);
		marker2.setVisibility(View.GONE);
		marker3.setVisibility(View.GONE);
		marker4.setVisibility(View.GONE);
		marker5.setVisibility(View.GONE);
		marker6.setVisibility(View.GONE);
		marker7.setVisibility(View.GONE);
		marker8.setVisibility(View.GONE);
		marker9.setVisibility(View.GONE);
		marker10.setVisibility(View.GONE);
		marker11.setVisibility(View.GONE);
		marker12.setVisibility(View.GONE);
		marker13.setVisibility(View.GONE);
		
		return view;
	}

	/**
	 * Delivers the drawable resource id of the sticker picked from the grid to whoever opened the
	 * picker.
	 */
	public interface StickerGridClickListner {
		public void stickerOnClick(int resourceId);
	}
	
	/**
	 * Handles a thumbnail tap. The branch whose id matches sets stickerGroupNumber, builds a fresh
	 * GridAdapter over that group's array and shows only that group's marker. The view ids differ,
	 * so at most one branch runs; a view with any other id changes nothing.
	 */
	@Override
	public void onClick(View v) {
		// Each branch sets three things together: the number, the adapter and the marker. If the
		// number and the adapter disagree, onItemClick indexes the wrong array.
		if(v.getId() == R.id.stickerGroup1) {
			stickerGroupNumber = 1;
			// A new adapter replaces the old one on each tap, even when the same group is tapped
			// again.
			stickerGridView.setAdapter(new GridAdapter(stickerGroup1, getActivity()));
			marker1.setVisibility(View.VISIBLE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.GONE);
		}
		// For example, tapping the group 2 thumbnail sets the number to 2 and shows its 22
		// doodles, so a later tap at position 21 returns R.drawable.doodle22.
		if(v.getId() == R.id.stickerGroup2) {
			stickerGroupNumber = 2;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup2, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.VISIBLE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.GONE);
		}
		if(v.getId()==R.id.stickerGroup3) {
			stickerGroupNumber = 3;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup3, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.VISIBLE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.GONE);
		}
		if(v.getId() == R.id.stickerGroup4) {
			stickerGroupNumber = 4;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup4, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.VISIBLE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.GONE);
		}
		if(v.getId() == R.id.stickerGroup5) {
			stickerGroupNumber = 5;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup5, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.VISIBLE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.GONE);
		}
		if(v.getId() == R.id.stickerGroup6) {
			stickerGroupNumber = 6;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup6, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.VISIBLE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.GONE);
		}
		if(v.getId() == R.id.stickerGroup7) {
			stickerGroupNumber = 7;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup7, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.VISIBLE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.GONE);
		}
		if(v.getId() == R.id.stickerGroup8) {
			stickerGroupNumber = 8;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup8, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.VISIBLE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.GONE);
		}
		if(v.getId() == R.id.stickerGroup9) {
			stickerGroupNumber = 9;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup9, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.VISIBLE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.GONE);
		}
		// The arrays for groups 9 to 13 are short, so switching to them reduces the grid to as few
		// as 7 cells in group 10.
		if(v.getId() == R.id.stickerGroup10) {
			stickerGroupNumber = 10;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup10, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.VISIBLE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.GONE);
		}
		if(v.getId() ==R.id.stickerGroup11){
			stickerGroupNumber = 11;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup11, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.VISIBLE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.GONE);
		}
		if(v.getId()==R.id.stickerGroup12){
			stickerGroupNumber=12;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup12, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.VISIBLE);
			marker13.setVisibility(View.GONE);
		}
		if(v.getId()==R.id.stickerGroup13){
			stickerGroupNumber=13;
			stickerGridView.setAdapter(new GridAdapter(stickerGroup13, getActivity()));
			marker1.setVisibility(View.GONE);
			marker2.setVisibility(View.GONE);
			marker3.setVisibility(View.GONE);
			marker4.setVisibility(View.GONE);
			marker5.setVisibility(View.GONE);
			marker6.setVisibility(View.GONE);
			marker7.setVisibility(View.GONE);
			marker8.setVisibility(View.GONE);
			marker9.setVisibility(View.GONE);
			marker10.setVisibility(View.GONE);
			marker11.setVisibility(View.GONE);
			marker12.setVisibility(View.GONE);
			marker13.setVisibility(View.VISIBLE);
		}

		
	}
	
	/**
	 * Stores the callback that onItemClick reports to; a later call replaces the earlier one, and
	 * passing null makes picks produce no callback. Registering it before the user taps a sticker
	 * is the only way to receive the pick, because the fragment removes itself after the tap.
	 */
	public void setOnStickerGridClickListner(StickerGridClickListner listner) {
		this.listner = listner;
	}
	
	/**
	 * Re-arms back-key handling each time the fragment resumes. It makes the root view focusable,
	 * requests focus and attaches the key listener.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Makes the root view able to take focus while the device is in touch mode; without this,
		// requestFocus would fail and the key listener would not see the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		
		// Replaces any earlier key listener on the root view, so resuming again does not stack
		// handlers.
		getView().setOnKeyListener(new View.OnKeyListener()
	    {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
	        {
	            // Reacts only on key release, so one back press removes the fragment once;
	            // returning true consumes the release so nothing else on this view's path handles
	            // it.
	            if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
	            {
	            	Log.i("Fragment...", "back press");
	            	
	            	Fragment fragment = StickerFragment.this;
	            	// Closes the picker the same way a pick does but never calls the listener, so
	            	// the caller receives no resource id.
	            	getActivity().getFragmentManager().beginTransaction().remove(fragment).commit();
	            	
	                // handle back button's click listener
	                return true;
	            }
	            // Leaves every other key, and the back key's press-down event, to normal handling.
	            return false;
	        }
	    });
	}
}
