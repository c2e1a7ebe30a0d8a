/*
 * Shows a fullscreen grid of collage-layout previews, split into sections by how many photos each
 * layout holds, and on a tap starts SelectImagesActivityMag with that photo count and the layout's
 * index inside its group. initPositions flattens the six drawable arrays into mImageIds and
 * records where each group's header starts. initControls then wraps an ImageAdapter over that list
 * in a SimpleSectionedGridAdapter. A tap goes through ShowAd, which either waits for a loaded
 * interstitial to close or starts the next screen at once. getNoOfGridChoosen maps the flat
 * position back to a group and leaves the in-group index in the shared gridPosition field, while a
 * second interstitial is loaded for the back button and reloaded each time it closes.
 */
package com.evnonex.collagelayout3d.mag;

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

public class MainActivityGridListMag extends CacheActivity {

    private ImageAdapter mAdapter;
    /**
     * Index of the tapped preview within its own group. It is written only as a side effect of
     * getNoOfGridChoosen, so it is valid only right after that call.
     */
    private int gridPosition;
     private InterstitialAd mInterstitialAd;
    /**
     * Header entries built in initControls from mHeaderPositions and mHeaderNames. The list is
     * only appended to, so a second initControls call would add every header again.
     */
    private ArrayList<SimpleSectionedGridAdapter.Section> sections = new ArrayList<>();
    private InterstitialAd mInterstitialBackPress;
    /**
     * Opens uri in whatever app handles ACTION_VIEW, but only while some network reports
     * connected. Any exception from parsing or from startActivity, for example no app matching the
     * intent, is ignored. When offline, only a toast is shown.
     */
    private void actionView(String uri) {
        if (isConnectedToInternet()) {
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(MainActivityGridListMag.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Preview drawables for one-photo layouts. The array a preview sits in decides the photo count
     * sent on, and its index in that array becomes positionOfImageInGrid. The group order, one to
     * six, must be the same in initPositions and getNoOfGridChoosen.
     */
    private int[] mImageIdsOneGrid =
            {
                    R.drawable.prev_one1,
                    R.drawable.prev_one2,
                    R.drawable.prev_one3,
                    R.drawable.prev_one4,
                    R.drawable.prev_one5,
                    R.drawable.prev_one6,
                    R.drawable.prev_one7,
                    R.drawable.prev_one8,
                    R.drawable.prev_one9

            };
    private int[] mImageIdsTwoGrid =
            {
                    R.drawable.prev_two1,
                    R.drawable.prev_two2,
                    R.drawable.prev_two3,
                    R.drawable.prev_two4,
                    R.drawable.prev_two5,
                    R.drawable.prev_two6,
                    R.drawable.prev_two7,
                    R.drawable.prev_two8,
                    R.drawable.prev_two9
            };
    private int[] mImageIdsThreeGrid =
            {
                    R.drawable.prev_three1,
                    R.drawable.prev_three2,
                    R.drawable.prev_three3,
                    R.drawable.prev_three4,
                    R.drawable.prev_three5,
                    R.drawable.prev_three6,
            };
    private int[] mImageIdsFourGrid =
            {
                    R.drawable.prev_four1,
                    R.drawable.prev_four2,
                    R.drawable.prev_four3,
                    R.drawable.prev_four4,
                    R.drawable.prev_four5,
                    R.drawable.prev_four6
            };
    private int[] mImageIdsFiveGrid =
            {
                    R.drawable.prev_five1,
                    R.drawable.prev_five2,
                    R.drawable.prev_five3,
                    R.drawable.prev_five4,
                    R.drawable.prev_five5,
                    R.drawable.prev_five6
            };
    /**
     * With 9+9+6+6+6+5 entries across the six arrays, the flat list holds 41 previews.
     */
    private int[] mImageIdsSixGrid =
            {
                    R.drawable.prev_six1,
                    R.drawable.prev_six2,
                    R.drawable.prev_six3,
                    R.drawable.prev_six4,
                    R.drawable.prev_six5

            };


    private PinnedSectionGridView stickyGridView;
    /**
     * Flat index where each non-empty group starts, kept parallel to mHeaderNames. With the
     * current arrays the values are 0, 9, 18, 24, 30 and 36.
     */
    private ArrayList<Integer> mHeaderPositions;
    private ArrayList<String> mHeaderNames;
    /**
     * Every preview drawable id in group order, without headers. ImageAdapter reads its size and
     * entries.
     */
    private ArrayList<Integer> mImageIds;

    /**
     * Walks the groups in the same order as initPositions, moving startAt past each non-empty one.
     * It returns the photo count (1 to 6) of the group holding position and stores position -
     * startAt in gridPosition. For example, position 20 passes groups one and two (startAt 18),
     * falls in group three (18 to 23), returns 3 and sets gridPosition to 2.
     */
    private int getNoOfGridChoosen(int position) {
        int startAt = 0;
        if (mImageIdsOneGrid != null && mImageIdsOneGrid.length > 0) {
            if (position >= startAt && position < mImageIdsOneGrid.length + startAt) {
                gridPosition = position;
                return 1;
            }
            startAt += mImageIdsOneGrid.length;
        }
        if (mImageIdsTwoGrid != null && mImageIdsTwoGrid.length > 0) {
            if (position >= startAt && position < mImageIdsTwoGrid.length + startAt) {
                gridPosition = position - startAt;
                return 2;
            }
            startAt += mImageIdsTwoGrid.length;
        }

        if (mImageIdsThreeGrid != null && mImageIdsThreeGrid.length > 0) {
            if (position >= startAt && position < mImageIdsThreeGrid.length + startAt) {
                gridPosition = position - startAt;
                return 3;
            }
            startAt += mImageIdsThreeGrid.length;
        }
        if (mImageIdsFourGrid != null && mImageIdsFourGrid.length > 0) {
            if (position >= startAt && position < mImageIdsFourGrid.length + startAt) {
                gridPosition = position - startAt;
                return 4;
            }
            startAt += mImageIdsFourGrid.length;
        }
        if (mImageIdsFiveGrid != null && mImageIdsFiveGrid.length > 0) {
            if (position >= startAt && position < mImageIdsFiveGrid.length + startAt) {
                gridPosition = position - startAt;
                return 5;
            }
            startAt += mImageIdsFiveGrid.length;
        }
        if (mImageIdsSixGrid != null && mImageIdsSixGrid.length > 0) {
            if (position >= startAt && position < mImageIdsSixGrid.length + startAt) {
                gridPosition = position - startAt;
                return 6;
            }
        }
        // Out-of-range positions reach here, returning 0 and leaving gridPosition unchanged. The
        // selection screen's switch then opens no editor for 0.
        return 0;
    }

    /**
     * Needs initPositions to have run first, because the sections and the adapter's count come
     * from its lists. Each section is built from a header's flat start position and its group
     * name.
     */
    private void initControls() {

        stickyGridView = (PinnedSectionGridView) findViewById(R.id.gridView);
        stickyGridView.setShadowVisible(false);
        mAdapter = new ImageAdapter(MainActivityGridListMag.this);
        for (int i = 0; i < mHeaderPositions.size(); i++) {
            sections.add(new SimpleSectionedGridAdapter.Section(mHeaderPositions.get(i),
                    mHeaderNames.get(i)));
        }
        SimpleSectionedGridAdapter simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(MainActivityGridListMag.this,
                mAdapter, R.layout.grid_item_header,
                R.id.header_layout, R.id.header);
        simpleSectionedGridAdapter.setGridView(stickyGridView);
        simpleSectionedGridAdapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));

        // Add the sectioned adapter to the gridView
        stickyGridView.setAdapter(simpleSectionedGridAdapter);
        // This listener only logs; onCreate later replaces it with the one that calls ShowAd.
        stickyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View clickedView, final int position, final long id) {
                Log.i("Sample", " clicked position : " + id);
            }
        });

    }

    /**
     * Rebuilds the three lists from scratch. Each non-empty array adds one header name, its
     * starting flat index and all its drawable ids, so every header position points at the first
     * item of its group. Null or empty arrays add no header and shift no positions.
     */
    private void initPositions() {
        mImageIds = new ArrayList<>();
        mHeaderNames = new ArrayList<>();
        mHeaderPositions = new ArrayList<>();

        int startPosition = 0;

        if (mImageIdsOneGrid != null && mImageIdsOneGrid.length > 0) {
            mHeaderNames.add("1");
            mHeaderPositions.add(startPosition);
            startPosition += mImageIdsOneGrid.length;
            for (int id : mImageIdsOneGrid) {
                mImageIds.add(id);
            }
        }
        if (mImageIdsTwoGrid != null && mImageIdsTwoGrid.length > 0) {
            mHeaderNames.add("2");
            mHeaderPositions.add(startPosition);
            startPosition += mImageIdsTwoGrid.length;
            for (int id : mImageIdsTwoGrid) {
                mImageIds.add(id);
            }
        }

        if (mImageIdsThreeGrid != null && mImageIdsThreeGrid.length > 0) {
            mHeaderNames.add("3");
            mHeaderPositions.add(startPosition);
            startPosition += mImageIdsThreeGrid.length;
            for (int id : mImageIdsThreeGrid) {
                mImageIds.add(id);
            }
        }


        if (mImageIdsFourGrid != null && mImageIdsFourGrid.length > 0) {
            mHeaderNames.add("4");
            mHeaderPositions.add(startPosition);
            startPosition += mImageIdsFourGrid.length;
            for (int id : mImageIdsFourGrid) {
                mImageIds.add(id);
            }
        }

        if (mImageIdsFiveGrid != null && mImageIdsFiveGrid.length > 0) {
            mHeaderNames.add("5");
            mHeaderPositions.add(startPosition);
            startPosition += mImageIdsFiveGrid.length;
            for (int id : mImageIdsFiveGrid) {
                mImageIds.add(id);
            }
        }

        if (mImageIdsSixGrid != null && mImageIdsSixGrid.length > 0) {
            mHeaderNames.add("6");
            mHeaderPositions.add(startPosition);
            for (int id : mImageIdsSixGrid) {
                mImageIds.add(id);
            }
        }
    }

    /**
     * Caches child lookups per row view in a SparseArray kept as that view's tag, so findViewById
     * runs only once per id for each recycled view. The view's tag must be null or such a
     * SparseArray, otherwise the cast fails.
     */
    public static class ViewHolder {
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
      * Supplies one tile per entry of mImageIds. Positions here are flat indices that do not count
      * header rows.
      */
     private class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mImageIds.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; only positions and ids are available to callers.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the flat index into mImageIds.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;


            // Inflates only when the grid has no row to recycle. A recycled row already carries
            // its cached ImageView in its tag.
            if (v == null) {
                v = mInflater.inflate(R.layout.gird_item, parent, false);
            }
            ImageView imageView = ViewHolder.get(v, R.id.imgTile);
            // Hands the drawable id and this row's ImageView to loadBitmap, inherited from
            // CacheActivity.
            loadBitmap(mImageIds.get(position), imageView);
            return v;

        }
    }

    /**
     * Treats id as a flat position in mImageIds. When the interstitial is loaded, navigation is
     * deferred to onAdClosed, which also starts loading the next ad. Otherwise the next screen
     * starts at once with the same two extras.
     */
    public void ShowAd(final long id) {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    Intent intent = new Intent(MainActivityGridListMag.this, SelectImagesActivityMag.class);
                    // getNoOfGridChoosen must run before gridPosition is read on the next line,
                    // because that call is what sets gridPosition.
                    intent.putExtra("NoOfSelectdImage", getNoOfGridChoosen((int) id));
                    intent.putExtra("positionOfImageInGrid", gridPosition);
                    startActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent(MainActivityGridListMag.this, SelectImagesActivityMag.class);
            intent.putExtra("NoOfSelectdImage", getNoOfGridChoosen((int) id));
            intent.putExtra("positionOfImageInGrid", gridPosition);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // The ad is shown only if it is already loaded. The activity still finishes through super
        // either way.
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
        // initPositions must come before initControls, which reads its lists and looks up
        // stickyGridView.
        initPositions();
        initControls();
        // The interstitial has to exist before the click listener below can call ShowAd, which
        // uses it straight away.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
        // Replaces the logging listener set in initControls.
        stickyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View clickedView, final int position, final long id) {

                ShowAd(id);


            }
        });

         mInterstitialBackPress = new InterstitialAd(this);
        mInterstitialBackPress.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial1();//for back press
        // Reloads after each close so that a later back press can find a loaded ad.
        mInterstitialBackPress.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                requestNewInterstitial1();
            }
        });

    }

    /**
     * Starts loading the tap interstitial; isLoaded in ShowAd stays false until this load
     * finishes.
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
     * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED. A null
     * manager, a null list or any exception gives false.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (mgr != null) {

                NetworkInfo[] info = mgr.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
