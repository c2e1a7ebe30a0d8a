/*
 * Shows a sectioned grid of collage layout previews, grouped by how many photos each layout holds,
 * and starts the photo picker for the tapped layout. onCreate first runs initPositions, which
 * flattens the six preview arrays into one list of drawable ids and records where each section
 * starts. It then runs initControls, which wraps an ImageAdapter over that list in a
 * SimpleSectionedGridAdapter with one header per section. A tap is mapped back through
 * getNoOfGridChoosen to a photo count and an index within its section, and both go to
 * SelectImagesActivity3D. Two interstitial ads are loaded in onCreate: one is shown after a tap
 * and one on back press, and each is reloaded when closed.
 */
package com.evnonex.collagelayout3d.collage_3d;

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
import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.view.CacheActivity;
import com.evnonex.stickygridheader.SimpleSectionedGridAdapter;
import com.evnonex.stickygridheader.ui.PinnedSectionGridView;

import java.util.ArrayList;

/**
 * Extends CacheActivity, which supplies the loadBitmap call used when binding grid tiles.
 */
public class MainActivityGridList3D   extends CacheActivity {
    private PinnedSectionGridView stickyGridView;

    /**
     * Flat list of preview drawable ids in display order, and the backing data of ImageAdapter;
     * initPositions must fill it before the grid is bound, since getCount reads it.
     */
    private ArrayList<Integer> mImageIds;
    /**
     * Header labels, one per non-empty preview array, from "1" to "6"; entry i pairs with entry i
     * of mHeaderPositions.
     */
    private ArrayList<String> mHeaderNames;
    /**
     * Flat index in mImageIds where each section starts; with the arrays as shown these are 0, 26,
     * 38, 54, 64 and 69.
     */
    private ArrayList<Integer> mHeaderPositions;
    /**
     * initControls appends to this list without clearing it, so it relies on initControls running
     * once per activity instance.
     */
    private ArrayList<SimpleSectionedGridAdapter.Section> sections = new ArrayList<SimpleSectionedGridAdapter.Section>();
    private ImageAdapter mAdapter;

    /**
     * Interstitial shown after a layout is tapped; the listener set in ShowAd reloads it after
     * each close.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Interstitial shown on back press; its close listener, set once in onCreate, reloads it.
     */
    private InterstitialAd mInterstitialBackPress;

    /**
     * Index of the tapped preview within its own section, written as a side effect of
     * getNoOfGridChoosen and sent with the launch intent; it keeps its previous value when that
     * method returns 0.
     */
    private int gridPosition;



    /**
     * Images For 1 Grid
     */
    private int[] mImageIdsOneGrid = new int[]{
            R.drawable.one_prev1,
            R.drawable.one_prev2,
            R.drawable.one_prev3,
            R.drawable.one_prev4,
            R.drawable.one_prev5,
            R.drawable.one_prev6,
            R.drawable.one_prev7,
            R.drawable.one_prev8,
            R.drawable.one_prev9,
            R.drawable.one_prev10,
            R.drawable.one_prev11,
            R.drawable.one_prev12,
            R.drawable.one_prev13,
            R.drawable.one_prev14,
            R.drawable.one_prev15,
            R.drawable.one_prev16,
            R.drawable.one_prev17,
            R.drawable.one_prev18,
            R.drawable.one_prev19,
            R.drawable.one_prev20,
            R.drawable.one_prev21,
            R.drawable.one_prev22,
            R.drawable.one_prev23,
            R.drawable.one_prev24,
            R.drawable.one_prev25,
            R.drawable.one_prev26
    };

    /**
     * Images For 2 Grid
     */
    private int[] mImageIdsTwoGrid = new int[]{
            R.drawable.two_prev1,
            R.drawable.two_prev2,
            R.drawable.two_prev3,
            R.drawable.two_prev4,
            R.drawable.two_prev5,
            R.drawable.two_prev6,
            R.drawable.two_prev7,
            R.drawable.two_prev8,
            R.drawable.two_prev9,
            R.drawable.two_prev10,
            R.drawable.two_prev11,
            R.drawable.two_prev12
    };

    /**
     * Images For 3 Grid
     */
    private int[] mImageIdsThreeGrid = new int[]{
            R.drawable.three_prev1,
            R.drawable.three_prev2,
            R.drawable.three_prev3,
            R.drawable.three_prev4,
            R.drawable.three_prev5,
            R.drawable.three_prev6,
            R.drawable.three_prev7,
            R.drawable.three_prev8,
            R.drawable.three_prev9,
            R.drawable.three_prev10,
            R.drawable.three_prev11,
            R.drawable.three_prev12,
            R.drawable.three_prev13,
            R.drawable.three_prev14,
            R.drawable.three_prev15,
            R.drawable.three_prev16,

    };


    /**
     * Images For 4 Grid
     */
    private int[] mImageIdsFourGrid = new int[]{
            R.drawable.four_prev1,
            R.drawable.four_prev2,
            R.drawable.four_prev3,
            R.drawable.four_prev4,
            R.drawable.four_prev5,
            R.drawable.four_prev6,
            R.drawable.four_prev7,
            R.drawable.four_prev8,
            R.drawable.four_prev9,
            R.drawable.four_prev10
    };
    /**
     * Images For 5 Grid
     */
    private int[] mImageIdsFiveGrid = new int[]{
            R.drawable.five_prev1,
            R.drawable.five_prev2,
            R.drawable.five_prev3,
            R.drawable.five_prev4,
            R.drawable.five_prev5
    };

    /**
     * Images For 6 Grid
     */
    private int[] mImageIdsSixGrid = new int[]{
            R.drawable.six_prev1,
            R.drawable.six_prev2,
            R.drawable.six_prev3
    };

    /**
     * Caches child views per item view: a SparseArray keyed by view id is stored in the item
     * view's tag, so findViewById runs about once per id per recycled view. Views passed in must
     * not carry any other kind of tag, or the cast fails.
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            // A cache miss triggers findViewById; if that finds nothing, null is stored, and the
            // next call for that id searches again.
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

    /**
     * Adapter over mImageIds alone; the positions it receives index that list directly.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mImageIds.size();
        }

        @Override
        public Object getItem(int paramInt) {
            return null;
        }

        @Override
        public long getItemId(int paramInt) {
            // Uses the position as the id; the click handler in onCreate reads the id as a flat
            // index into mImageIds.
            return paramInt;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            View view = null;
            // Reuses a recycled view when one is offered and inflates the tile layout only
            // otherwise; attachToRoot false leaves attaching the view to the adapter view.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.gird_item, viewGroup, false);
            } else {
                view = convertView;
            }
            // Every bind calls loadBitmap with the drawable id for this position, so a recycled
            // tile is given its new preview.
            ImageView imgTile = ViewHolder.get(view, R.id.imgTile);
            loadBitmap(mImageIds.get(position),imgTile);
            return view;
        }
    }

    /**
     * Requires initPositions to have run: it builds one Section per header from the parallel
     * mHeaderNames and mHeaderPositions lists, then binds the wrapped adapter to the grid.
     */
    private void initControls() {
        stickyGridView = (PinnedSectionGridView) findViewById(R.id.gridView);
        stickyGridView.setShadowVisible(false);
        mAdapter = new ImageAdapter(this);
        for (int i = 0; i < mHeaderPositions.size(); i++) {
            sections.add(new SimpleSectionedGridAdapter.Section(mHeaderPositions.get(i), mHeaderNames
                    .get(i)));
        }
        // The header layout and the ids of its container and text view are passed to the wrapper,
        // which uses them for the section headers.
        SimpleSectionedGridAdapter adapter = new SimpleSectionedGridAdapter(this, mAdapter,
                R.layout.grid_item_header, R.id.header_layout, R.id.header);
        adapter.setGridView(stickyGridView);
        // setGridView links the wrapper to the grid before the sections are handed over as an
        // array.
        adapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));

        stickyGridView.setAdapter(adapter);

        // This listener only logs; onCreate installs its own click listener right after
        // initControls returns, and that one replaces it.
        stickyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                Log.i("Sample", " clicked position : " + id);
            }
        });
    }

    /**
     * Builds the flat id list and the section table by concatenating the preview arrays in order,
     * one to six; a null or empty array adds no header and takes no positions. positionCount is
     * the running start index: after the 26 one-photo previews, the two-photo section starts at
     * 26.
     */
    private void initPositions() {
        mImageIds = new ArrayList<Integer>();
        mHeaderNames = new ArrayList<String>();
        mHeaderPositions = new ArrayList<Integer>();
        int positionCount = 0;
        if (mImageIdsOneGrid != null && mImageIdsOneGrid.length > 0) {
            mHeaderNames.add(1 + "");
            mHeaderPositions.add(positionCount);
            positionCount += mImageIdsOneGrid.length;
            for (Integer value : mImageIdsOneGrid) {
                mImageIds.add(value);
            }
        }
        if (mImageIdsTwoGrid != null && mImageIdsTwoGrid.length > 0) {
            mHeaderNames.add(2 + "");
            mHeaderPositions.add(positionCount);
            positionCount += mImageIdsTwoGrid.length;
            for (Integer value : mImageIdsTwoGrid) {
                mImageIds.add(value);
            }
        }
        if (mImageIdsThreeGrid != null && mImageIdsThreeGrid.length > 0) {
            mHeaderNames.add(3 + "");
            mHeaderPositions.add(positionCount);
            positionCount += mImageIdsThreeGrid.length;
            for (Integer value : mImageIdsThreeGrid) {
                mImageIds.add(value);
            }
        }
        if (mImageIdsFourGrid != null && mImageIdsFourGrid.length > 0) {
            mHeaderNames.add(4 + "");
            mHeaderPositions.add(positionCount);
            positionCount += mImageIdsFourGrid.length;
            for (Integer value : mImageIdsFourGrid) {
                mImageIds.add(value);
            }
        }
        if (mImageIdsFiveGrid != null && mImageIdsFiveGrid.length > 0) {
            mHeaderNames.add(5 + "");
            mHeaderPositions.add(positionCount);
            positionCount += mImageIdsFiveGrid.length;
            for (Integer value : mImageIdsFiveGrid) {
                mImageIds.add(value);
            }
        }
        if (mImageIdsSixGrid != null && mImageIdsSixGrid.length > 0) {
            mHeaderNames.add(6 + "");
            // positionCount is not advanced after the last section because nothing follows it.
            mHeaderPositions.add(positionCount);
            for (Integer value : mImageIdsSixGrid) {
                mImageIds.add(value);
            }
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a null manager, a null list or any
     * exception yields false.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager conMang = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMang != null) {
                NetworkInfo[] info = conMang.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Opens the string as a URI with ACTION_VIEW only when a network is connected, and swallows
     * any failure to start the activity; when offline it shows a short toast instead.
     */
    private void actionView(String str) {
        if (isConnectedToInternet()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(str));
                startActivity(intent);
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a request with a test device entry and starts loading the tap interstitial; isLoaded
     * stays false until the load completes, so ShowAd does nothing before then.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Same request, used for the back-press interstitial.
     */
    private void requestNewInterstitial1() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialBackPress.loadAd(adRequest);
    }


    /**
     * Shows the tap interstitial only if one is loaded; otherwise nothing happens and no new load
     * starts. After showing, it sets a listener so that closing the ad begins loading the next
     * one.
     */
    public void ShowAd(long id) {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {


        // The ad is shown only when loaded, and super.onBackPressed runs either way, so back
        // navigation proceeds whether or not an ad appears.
        if (mInterstitialBackPress.isLoaded()) {
            mInterstitialBackPress.show();
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity);
        // initPositions must precede initControls, because the section list and the adapter's
        // count both read the lists it fills.
        initPositions();
        initControls();

        // The ad unit id is set before the first load request.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
        stickyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                Intent intent = new Intent(MainActivityGridList3D.this, SelectImagesActivity3D.class);
                // getNoOfGridChoosen sets gridPosition as a side effect, so it must run before the
                // next line reads gridPosition. Example: id 30 falls in the two-photo section (26
                // to 37), giving count 2 and gridPosition 4.
                intent.putExtra("NoOfSelectdImage", getNoOfGridChoosen((int) id));
                intent.putExtra("positionOfImageInGrid", gridPosition);
                startActivity(intent);
                // The ad call comes after the picker is started; if no ad is loaded, only the
                // picker opens.
                ShowAd(id);
            }
        });

        mInterstitialBackPress = new InterstitialAd(this);
        mInterstitialBackPress.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial1();
        // The back-press ad's close listener is set once here and reloads that ad after each
        // close.
        mInterstitialBackPress.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial1();
            }
        });


    }

    /**
     * Walks the sections in the same order, and with the same null and empty skips, as
     * initPositions, using positionCount as the end of the current section. A position in [end -
     * length, end) returns that section's photo count and stores the offset within the section in
     * gridPosition.
     */
    private int getNoOfGridChoosen(int position) {
        int positionCount = 0;
        if (mImageIdsOneGrid != null && mImageIdsOneGrid.length > 0) {
            positionCount += mImageIdsOneGrid.length;
            if (position >= 0 && position < mImageIdsOneGrid.length) {
                gridPosition = position;
                return 1;
            }
        }
        if (mImageIdsTwoGrid != null && mImageIdsTwoGrid.length > 0) {
            positionCount += mImageIdsTwoGrid.length;
            if (position >= positionCount - mImageIdsTwoGrid.length && position < positionCount) {
                gridPosition = position - (positionCount - mImageIdsTwoGrid.length);
                return 2;
            }
        }
        if (mImageIdsThreeGrid != null && mImageIdsThreeGrid.length > 0) {
            positionCount += mImageIdsThreeGrid.length;
            if (position >= positionCount - mImageIdsThreeGrid.length
                    && position < positionCount) {
                gridPosition = position - (positionCount - mImageIdsThreeGrid.length);
                return 3;
            }
        }
        if (mImageIdsFourGrid != null && mImageIdsFourGrid.length > 0) {
            positionCount += mImageIdsFourGrid.length;
            if (position >= positionCount - mImageIdsFourGrid.length && position < positionCount) {
                gridPosition = position - (positionCount - mImageIdsFourGrid.length);
                return 4;
            }
        }
        if (mImageIdsFiveGrid != null && mImageIdsFiveGrid.length > 0) {
            positionCount += mImageIdsFiveGrid.length;
            if (position >= positionCount - mImageIdsFiveGrid.length && position < positionCount) {
                gridPosition = position - (positionCount - mImageIdsFiveGrid.length);
                return 5;
            }
        }
        if (mImageIdsSixGrid != null && mImageIdsSixGrid.length > 0) {
            positionCount += mImageIdsSixGrid.length;
            if (position >= positionCount - mImageIdsSixGrid.length && position < positionCount) {
                gridPosition = position - (positionCount - mImageIdsSixGrid.length);
                return 6;
            }
        }
        // A position outside every section, such as a negative id or 72 and above with the arrays
        // as shown, returns 0 and leaves gridPosition unchanged.
        return 0;

    }
}
