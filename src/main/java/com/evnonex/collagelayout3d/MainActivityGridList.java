/*
 * Shows the preview drawables of one collage family in a grid split into pinned sections, then
 * opens SelectImagesActivityCollage3d for the tapped preview. onCreate picks the poster or
 * picture-in-picture family from intent extras and points the five active arrays at it.
 * initPositions flattens those arrays into mImageIds and records where each header starts.
 * initControls wraps ImageAdapter in a SimpleSectionedGridAdapter. A tap stores its id and shows a
 * loaded interstitial or launches at once. getNoOfGridChoosen turns the flat index into a section
 * number, keeping the offset within that section in gridPosition.
 */
package com.evnonex.collagelayout3d;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evnonex.collagelayout3d.view.CacheActivity;
import com.evnonex.stickygridheader.SimpleSectionedGridAdapter;
import com.evnonex.stickygridheader.ui.PinnedSectionGridView;

import java.util.ArrayList;

public class MainActivityGridList extends CacheActivity {

    private ImageAdapter mAdapter;
    private PinnedSectionGridView stickyGridView;
    /**
     * Filled in initControls with one Section per non-empty active array, from mHeaderPositions
     * and mHeaderNames, then handed to the sectioned adapter as an array.
     */
    private ArrayList<SimpleSectionedGridAdapter.Section> sections = new ArrayList<SimpleSectionedGridAdapter.Section>();
    /**
     * mInterstitialAd gates the launch that follows a grid tap and mInterstitialBackPress is shown
     * on back press; each reloads itself in its onAdClosed so a later show can find a fresh ad.
     */
    private InterstitialAd mInterstitialAd, mInterstitialBackPress;

    /**
     * The active arrays; all stay null unless onCreate assigns the poster or PIP set, in which
     * case initPositions yields empty lists and the grid has no items.
     */
    private int[] mImageIdsOneGrid, mImageIdsTwoGrid, mImageIdsThreeGrid, mImageIdsFourGrid, mImageIdsFiveGrid;
    /**
     * Poster previews per section hold 10, 10, 10, 6 and 6 entries, so sections start at flat
     * positions 0, 10, 20, 30 and 36.
     */
    private int[] mImageIdsOneGridPoster = {R.drawable.posterprev1, R.drawable.posterprev2, R.drawable.posterprev3, R.drawable.posterprev4, R.drawable.posterprev5, R.drawable.posterprev6, R.drawable.posterprev7, R.drawable.posterprev8, R.drawable.posterprev9, R.drawable.posterprev10}; //you can take any drawable  and set images in that.
    private int[] mImageIdsTwoGridPoster = {R.drawable.posterprev2_1, R.drawable.posterprev2_2, R.drawable.posterprev2_3, R.drawable.posterprev2_4, R.drawable.posterprev2_5, R.drawable.posterprev2_6, R.drawable.posterprev2_7, R.drawable.posterprev2_8, R.drawable.posterprev2_9, R.drawable.posterprev2_10};
    private int[] mImageIdsThreeGridPoster = {R.drawable.posterprev3_1, R.drawable.posterprev3_2, R.drawable.posterprev3_3, R.drawable.posterprev3_4, R.drawable.posterprev3_5, R.drawable.posterprev3_6, R.drawable.posterprev3_7, R.drawable.posterprev3_8, R.drawable.posterprev3_9, R.drawable.posterprev3_10};
    private int[] mImageIdsFourGridPoster = {R.drawable.posterprev4_1, R.drawable.posterprev4_2, R.drawable.posterprev4_3, R.drawable.posterprev4_4, R.drawable.posterprev4_5, R.drawable.posterprev4_6};
    private int[] mImageIdsFiveGridPoster = {R.drawable.posterprev5_1, R.drawable.posterprev5_2, R.drawable.posterprev5_3, R.drawable.posterprev5_4, R.drawable.posterprev5_5, R.drawable.posterprev5_6};

    /**
     * PIP previews per section hold 15, 15, 13, 9 and 8 entries, giving section starts 0, 15, 30,
     * 43 and 52.
     */
    private int[] mImageIdsOneGridPIP = {R.drawable.pipprev1, R.drawable.pipprev2, R.drawable.pipprev3, R.drawable.pipprev4, R.drawable.pipprev5, R.drawable.pipprev6, R.drawable.pipprev7, R.drawable.pipprev8, R.drawable.pipprev9, R.drawable.pipprev10, R.drawable.pipprev11, R.drawable.pipprev12, R.drawable.pipprev13, R.drawable.pipprev14, R.drawable.pipprev15}; //you can take any drawable  and set images in that.
    private int[] mImageIdsTwoGridPIP = {R.drawable.pipprev2_1, R.drawable.pipprev2_2, R.drawable.pipprev2_3, R.drawable.pipprev2_4, R.drawable.pipprev2_5, R.drawable.pipprev2_6, R.drawable.pipprev2_7, R.drawable.pipprev2_8, R.drawable.pipprev2_9, R.drawable.pipprev2_10, R.drawable.pipprev2_11, R.drawable.pipprev2_12, R.drawable.pipprev2_13, R.drawable.pipprev2_14, R.drawable.pipprev2_15};
    private int[] mImageIdsThreeGridPIP = {R.drawable.pipprev3_1, R.drawable.pipprev3_2, R.drawable.pipprev3_3, R.drawable.pipprev3_4, R.drawable.pipprev3_5, R.drawable.pipprev3_6, R.drawable.pipprev3_7, R.drawable.pipprev3_8, R.drawable.pipprev3_9, R.drawable.pipprev3_10, R.drawable.pipprev3_11, R.drawable.pipprev3_12, R.drawable.pipprev3_13};
    private int[] mImageIdsFourGridPIP = {R.drawable.pipprev4_1, R.drawable.pipprev4_2, R.drawable.pipprev4_3, R.drawable.pipprev4_4, R.drawable.pipprev4_5, R.drawable.pipprev4_6, R.drawable.pipprev4_7, R.drawable.pipprev4_8, R.drawable.pipprev4_9};
    private int[] mImageIdsFiveGridPIP = {R.drawable.pipprev5_1, R.drawable.pipprev5_2, R.drawable.pipprev5_3, R.drawable.pipprev5_4, R.drawable.pipprev5_5,
            R.drawable.pipprev5_6, R.drawable.pipprev5_7, R.drawable.pipprev5_8,};

    private ArrayList<Integer> mImageIds;// made arraylist of all ids in one square
    private ArrayList<String> mHeaderNames;// made arraylist of names of headers to be shown
    private ArrayList<Integer> mHeaderPositions;// made arraylist of all headers positions
    /**
     * Offset of the last resolved tap inside its section, written only by getNoOfGridChoosen and
     * read right after it when the launch intent is built.
     */
    private int gridPosition;
    /**
     * Set in onCreate from the intent extras and passed on to the next activity as booleans.
     */
    private boolean poster = false, pip = false;
    /**
     * Last tapped item id, kept so onAdClosed can work out the same section and offset after the
     * ad closes, when the click arguments are no longer available.
     */
    private long Id;


    /**
     * Opens uri with an ACTION_VIEW intent only when some network reports CONNECTED, and otherwise
     * shows a toast; any exception from parsing or starting the activity, such as no handler for
     * the uri, is swallowed.
     */
    private void actionView(String uri) {
        if (isConnectedToInternet()) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(uri));
                startActivity(browserIntent);
            } catch (Exception e) {
                return;
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the non-empty active arrays in the order initPositions appended them, keeping a
     * running [start, end) range, and returns the 1-based section containing gridPos with gridPos
     * minus that section's start stored in gridPosition. With the poster set, 23 falls in 20..29,
     * so it returns 3 and gridPosition becomes 3; with PIP, 30 is the first item of section 3,
     * giving 0. A negative or past-the-end position returns 0 and leaves gridPosition unchanged.
     */
    private int getNoOfGridChoosen(int gridPos) {
        int startedPos = 0;
        int endPos = 0;
        if (mImageIdsOneGrid != null && mImageIdsOneGrid.length > 0) {
            startedPos = 0;
            endPos = startedPos + mImageIdsOneGrid.length;
            if (gridPos >= startedPos && gridPos < endPos) {
                this.gridPosition = gridPos;
                return 1;
            }
        }

        if (mImageIdsTwoGrid != null && mImageIdsTwoGrid.length > 0) {
            // Starting at the previous endPos keeps the ranges contiguous; an empty earlier array
            // adds no range, matching how initPositions skips it.
            startedPos = endPos;
            endPos = startedPos + mImageIdsTwoGrid.length;
            if (gridPos >= startedPos && gridPos < endPos) {
                this.gridPosition = gridPos - startedPos;
                return 2;
            }
        }

        if (mImageIdsThreeGrid != null && mImageIdsThreeGrid.length > 0) {
            startedPos = endPos;
            endPos = startedPos + mImageIdsThreeGrid.length;
            if (gridPos >= startedPos && gridPos < endPos) {
                this.gridPosition = gridPos - startedPos;
                return 3;
            }
        }

        if (mImageIdsFourGrid != null && mImageIdsFourGrid.length > 0) {
            startedPos = endPos;
            endPos = startedPos + mImageIdsFourGrid.length;
            if (gridPos >= startedPos && gridPos < endPos) {
                this.gridPosition = gridPos - startedPos;
                return 4;
            }
        }
        if (mImageIdsFiveGrid != null && mImageIdsFiveGrid.length > 0) {
            startedPos = endPos;
            endPos = startedPos + mImageIdsFiveGrid.length;
            if (gridPos >= startedPos && gridPos < endPos) {
                this.gridPosition = gridPos - startedPos;
                return 5;
            }
        }

        return 0;
    }

    /**
     * Must run after initPositions, because its loop pairs mHeaderPositions with mHeaderNames by
     * index and the adapter counts mImageIds.
     */
    private void initControls() {

        stickyGridView = (PinnedSectionGridView) findViewById(R.id.gridView);

        mAdapter = new ImageAdapter(this);
        stickyGridView.setShadowVisible(false);// make pinned section header without shadow
        // setting headers
        for (int i = 0; i < mHeaderPositions.size(); i++) {//header Item objects added to sections
            sections.add(new SimpleSectionedGridAdapter.Section(mHeaderPositions.get(i), mHeaderNames.get(i)));
        }
        // Sections in grid view added
        SimpleSectionedGridAdapter simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(this, mAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header);
        simpleSectionedGridAdapter.setGridView(stickyGridView);// header adapter attached to the grid view
        simpleSectionedGridAdapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));
        stickyGridView.setAdapter(simpleSectionedGridAdapter);
        // This listener only logs; onCreate replaces it with the one that opens the next screen.
        stickyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("Sample", " clicked position : " + l);
            }
        });


    }

    /**
     * Rebuilds the flat id list and the header lists from the five active arrays in order,
     * skipping null or empty ones. positionCounter counts the items added so far, which is the
     * flat index where the next section's header goes; for the poster set the headers land at 0,
     * 10, 20, 30 and 36.
     */
    private void initPositions() {
        mImageIds = new ArrayList<Integer>();// made arraylist of all ids in one square
        mHeaderNames = new ArrayList<String>();// made arraylist of names of headers to be shown
        mHeaderPositions = new ArrayList<Integer>();// made arraylist of all headers positions
        int positionCounter = 0;
        if (mImageIdsOneGrid != null && mImageIdsOneGrid.length > 0) {
            // Header names 1 to 5 match the numbers getNoOfGridChoosen returns for the same
            // sections.
            mHeaderNames.add("1");// each header have will have a unique name.
            mHeaderPositions.add(0);// position of the first header, which is 0.
            positionCounter = mImageIdsOneGrid.length + 0;
            for (int id : mImageIdsOneGrid) {
                mImageIds.add(id);
            }
        }

        if (mImageIdsTwoGrid != null && mImageIdsTwoGrid.length > 0) {
            mHeaderNames.add("2");// each header have will have a unique name.
            mHeaderPositions.add(positionCounter);// header starts after the items added so far
            positionCounter += mImageIdsTwoGrid.length;
            for (int id : mImageIdsTwoGrid) {
                mImageIds.add(id);
            }
        }

        if (mImageIdsThreeGrid != null && mImageIdsThreeGrid.length > 0) {
            mHeaderNames.add("3");// each header have will have a unique name.
            mHeaderPositions.add(positionCounter);// header starts after the items added so far
            positionCounter += mImageIdsThreeGrid.length;
            for (int id : mImageIdsThreeGrid) {
                mImageIds.add(id);
            }
        }

        if (mImageIdsFourGrid != null && mImageIdsFourGrid.length > 0) {
            mHeaderNames.add("4");// each header have will have a unique name.
            mHeaderPositions.add(positionCounter);// header starts after the items added so far
            positionCounter += mImageIdsFourGrid.length;
            for (int id : mImageIdsFourGrid) {
                mImageIds.add(id);
            }
        }

        // Last section, so positionCounter is not advanced: no header follows it.
        if (mImageIdsFiveGrid != null && mImageIdsFiveGrid.length > 0) {
            mHeaderNames.add("5");// each header have will have a unique name.
            mHeaderPositions.add(positionCounter);// header starts after the items added so far
            for (int id : mImageIdsFiveGrid) {
                mImageIds.add(id);
            }
        }
    }


    /**
     * Returns true at the first network whose state is CONNECTED; a null manager, a null network
     * list or any exception gives false.
     */
    private boolean isConnectedToInternet() {
        boolean value = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conMgr != null) {
                NetworkInfo[] net_info = conMgr.getAllNetworkInfo();

                if (net_info != null) {
                    for (int i = 0; i < net_info.length; i++) {
                        if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Builds an ad request with a test device entry and starts loading mInterstitialAd, so it must
     * run after that field is created in onCreate; requestNewInterstitial1 does the same for
     * mInterstitialBackPress.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void requestNewInterstitial1() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialBackPress.loadAd(adRequest);
    }

    /**
     * Supplies the plain item views that SimpleSectionedGridAdapter wraps; its count and positions
     * refer to mImageIds only, with no header cells.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mImageIds.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is given; a recycled view keeps its cached
            // ImageView lookup in its tag.
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.gird_item, parent, false);
            }
            ImageView image = ViewHolder.get(convertView, R.id.imgTile);
            // Hands the drawable id for this flat position and the tile's ImageView to loadBitmap,
            // inherited from CacheActivity.
            loadBitmap(mImageIds.get(position), image);
            return convertView;
        }
    }

    /**
     * Caches findViewById results per view in a SparseArray stored as the view's tag, so a
     * recycled tile looks up each child only once. Views passed here must carry no other tag,
     * since the tag is cast to SparseArray.
     */
    public static class ViewHolder {
        // generic return type spares callers a cast
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

    /**
     * If the tap interstitial is loaded it is shown, and the launch waits for onAdClosed, which
     * rebuilds the same intent from Id; otherwise the intent is built here from j.
     * getNoOfGridChoosen must run before gridPosition is read, which the putExtra order here
     * ensures.
     */
    public void ShowAd(long j) {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Intent intent_collage_item = new Intent(this, SelectImagesActivityCollage3d.class);
            intent_collage_item.putExtra("NoOfSelectdImage", getNoOfGridChoosen((int) j));
            intent_collage_item.putExtra("positionOfImageInGrid", gridPosition);
            intent_collage_item.putExtra("pip", pip);
            intent_collage_item.putExtra("poster", poster);
            startActivity(intent_collage_item);
        }

    }

    @Override
    public void onBackPressed() {
        // The back-press ad is shown if ready, but super.onBackPressed runs either way.
        if (mInterstitialBackPress.isLoaded()) {
            mInterstitialBackPress.show();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity);

        // Both extras default to 0; poster equal to 2 selects the poster set and takes priority
        // over pip equal to 1, and any other combination leaves the active arrays null.
        int Choice = getIntent().getIntExtra("poster", 0);
        int Choice1 = getIntent().getIntExtra("pip", 0);
        if (2 == Choice) {
            mImageIdsOneGrid = mImageIdsOneGridPoster;
            mImageIdsTwoGrid = mImageIdsTwoGridPoster;
            mImageIdsThreeGrid = mImageIdsThreeGridPoster;
            mImageIdsFourGrid = mImageIdsFourGridPoster;
            mImageIdsFiveGrid = mImageIdsFiveGridPoster;
            poster = true;
        } else if (1 == Choice1) {
            mImageIdsOneGrid = mImageIdsOneGridPIP;
            mImageIdsTwoGrid = mImageIdsTwoGridPIP;
            mImageIdsThreeGrid = mImageIdsThreeGridPIP;
            mImageIdsFourGrid = mImageIdsFourGridPIP;
            mImageIdsFiveGrid = mImageIdsFiveGridPIP;
            pip = true;
        }

        // initPositions must come before initControls, which builds the sections and the adapter
        // from the lists it fills.
        initPositions();
        initControls();

        //first ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Reloads for the next tap, then launches from the stored Id, because the click
                // that triggered the ad has already returned.
                requestNewInterstitial();
                Intent intent_collage_item = new Intent(MainActivityGridList.this, SelectImagesActivityCollage3d.class);
                intent_collage_item.putExtra("NoOfSelectdImage", getNoOfGridChoosen((int) Id));
                intent_collage_item.putExtra("positionOfImageInGrid", gridPosition);
                intent_collage_item.putExtra("pip", pip);
                intent_collage_item.putExtra("poster", poster);
                startActivity(intent_collage_item);
            }

        });


        stickyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Id is stored before ShowAd, since a shown ad moves the launch to onAdClosed,
                // which reads this field.
                Id = j;
                ShowAd(j);
            }
        });
        //back press
        mInterstitialBackPress = new InterstitialAd(this);
        mInterstitialBackPress.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        requestNewInterstitial1();
        mInterstitialBackPress.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Only reloads the back-press ad; no navigation happens here.
                requestNewInterstitial1();

            }
        });
    }

}
