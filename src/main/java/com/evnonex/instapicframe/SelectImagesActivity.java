/*
 * Lets the user pick up to a fixed number of gallery images for picture frames, showing each pick
 * as a removable thumbnail in a strip and sending the chosen URI strings back to the caller as a
 * result. The gallery fragments call addImage, changeImage and removeImage, which keep
 * mSelectedImages and the thumbnail strip in the same order, so list index i matches container
 * child i. On Android M and later, the folder-list fragment is committed only after read-storage
 * permission is granted. The Done or tick buttons return the list with RESULT_OK, while Back from
 * the folder list returns it with RESULT_CANCELED.
 */
package com.evnonex.instapicframe;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SelectImagesActivity extends Activity implements View.OnClickListener {

    private LinearLayout mSelectedImagesContainer;
    /**
     * URI strings of the chosen images, kept in the same order as the thumbnail views in
     * mSelectedImagesContainer.
     */
    private ArrayList<String> mSelectedImages;
    /**
     * mNoOfSelectedImages is the most images allowed, and mPicFrameCount is read from the starting
     * intent and passed back unchanged in the result.
     */
    private int mNoOfSelectedImages,mPicFrameCount;
    private TextView mTvSelectedImageCount;
    private LinearLayout mDoneLayout, mTickButtonLayout;
    /**
     * Transaction begun in onCreate and committed either there or in onRequestPermissionsResult
     * once permission is granted.
     */
    private FragmentTransaction myFragment;
    /**
     * When above zero, the remove buttons on thumbnails restored from the intent are hidden.
     */
    int mClickedFrameCount;

    /**
     * Keys read from the starting intent; the result intent uses the separate keys "framenumber"
     * and "imagePathList".
     */
    private final String INTENT_SELECTED_IMAGES_LIST = "selected_images_list";
    private final String INTENT_FRAME_COUNT = "frame_count";
    private final String INTENT_PIC_FRAME_COUNT = "pic_frame_count";
    private final String INTENT_FRAME_NUMBER = "frame_number";
    private static final int REQUEST_PERMISSION = 1;
    /**
     * Debounce flag for the tick button, cleared one second after each accepted click.
     */
    private boolean isClicked=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_images_activity);
        Intent intent = getIntent();

        // Without extras the limit defaults to 4 and mSelectedImages starts empty.
        if (intent.getExtras() != null) {
            mNoOfSelectedImages =intent.getExtras().getInt(INTENT_FRAME_NUMBER);
            // getInt without a default gives 0 when a key is missing, as for frame_number and
            // frame_count.
            mPicFrameCount=intent.getExtras().getInt(INTENT_PIC_FRAME_COUNT,0);
            mSelectedImages = intent.getStringArrayListExtra(INTENT_SELECTED_IMAGES_LIST);
            if (mSelectedImages == null){
                mSelectedImages = new ArrayList<String>();
            }
            mClickedFrameCount= intent.getExtras().getInt(INTENT_FRAME_COUNT);
        } else {
            mNoOfSelectedImages =4;
            mSelectedImages = new ArrayList<String>();
        }

        myFragment = getFragmentManager().beginTransaction();
        // Below Android M the permission is granted at install, so the fragment is committed at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION);
            } else {
                myFragment.replace(R.id.fragHolder, new GalaryFolderListFragment(), "FOLDER_FRAGMENT");
                myFragment.addToBackStack("");
                myFragment.commit();

            }
        } else {
            myFragment.replace(R.id.fragHolder, new GalaryFolderListFragment(), "FOLDER_FRAGMENT");
            myFragment.addToBackStack("");
            myFragment.commit();
        }


        mSelectedImagesContainer = (LinearLayout) findViewById(R.id.selected_photos_container);
        mTvSelectedImageCount = (TextView) findViewById(R.id.tvImageCount);
        // Views must be found before updateImageCount and addPreviousImages run, since both write
        // to them.
        updateImageCount();
        mTickButtonLayout = (LinearLayout) findViewById(R.id.buttonTick);
        mTickButtonLayout.setOnClickListener(this);
        mDoneLayout = (LinearLayout) findViewById(R.id.doneLayout);
        mDoneLayout.setOnClickListener(this);
        // Rebuilds thumbnails for images chosen in an earlier visit, parsing each stored string
        // back into a Uri to use as the view tag.
        if (mSelectedImages.size()>0) {
            for(int i=0;i<mSelectedImages.size();i++) {
                final Uri imgurl= Uri.parse(mSelectedImages.get(i));
                addPreviousImages(imgurl);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Commits the transaction that was started in onCreate but held back while the
                    // permission dialog was showing.
                    myFragment.replace(R.id.fragHolder, new GalaryFolderListFragment(), "FOLDER_FRAGMENT");
                    myFragment.addToBackStack("");
                    myFragment.commit();

                } else {

                    // Permission denied: the gallery cannot be shown, so close the screen.
                    finish();
                }
                return;
            }

        }
    }

    /**
     * Adds a thumbnail for an image that is already in mSelectedImages, so unlike addImage it does
     * not change the list.
     */
    private void addPreviousImages(final Uri uri) {
        View view = LayoutInflater.from(SelectImagesActivity.this).inflate(
                R.layout.list_item_selected_thumbnail, null);
        final ImageView preview = (ImageView) view.findViewById(R.id.selected_photo);
        final ImageView cancel = (ImageView) view.findViewById(R.id.iv_close);
        // The tag is what removeImage matches on to find this thumbnail later.
        view.setTag(uri);
        mSelectedImagesContainer.addView(view);
        // The same dimension is used for width and height, so Glide loads a square center-cropped
        // preview.
        int width = (int) getResources().getDimension(
                R.dimen.ted_picker_selected_image_height);
        Glide.with(getApplicationContext())
                .load(uri.toString())
                .override(width, width)
                .dontAnimate()
                .centerCrop()
                .error(R.drawable.no_image)
                .into(preview);
        if (mClickedFrameCount>0){
            cancel.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(uri);
            }
        });
        updateImageCount();
        if (mSelectedImages.size() >= 1) {
            mSelectedImagesContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the image is placed, either as a new thumbnail or by replacing the last
     * one once the limit is reached. For example, with a limit of 4 and 4 chosen, a fifth pick
     * swaps out the fourth.
     */
    public boolean addImage(final Uri uri) {
        if (mSelectedImages.size() == mNoOfSelectedImages){
            View view = LayoutInflater.from(SelectImagesActivity.this).inflate(
                    R.layout.list_item_selected_thumbnail, null);
           // Last slot, index limit minus 1, which matches the last list entry because the list
           // and children share order.
           final View View=mSelectedImagesContainer.getChildAt(mNoOfSelectedImages-1);
            final ImageView preview = (ImageView) View.findViewById(R.id.selected_photo);
            int width = (int) getResources().getDimension(
                    R.dimen.ted_picker_selected_image_height);
            Glide.with(getApplicationContext())
                    .load(uri.toString())
                    .override(width, width)
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.no_image)
                    .into(preview);
            // Drops the last entry and appends the new one, so the size stays at the limit.
            mSelectedImages.remove(mSelectedImages.size()-1);
            mSelectedImages.add(uri.toString());
            View.setTag(uri);
            final ImageView cancel = (ImageView) View.findViewById(R.id.iv_close);
            // Rebinds the remove button so it removes the new uri rather than the one just
            // replaced.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage(uri);
                }
            });
            return true;

        }else {
            // Short-circuit: the add is only tried while there is room, so the list never grows
            // past the limit here.
            if (mSelectedImages.size() < mNoOfSelectedImages && mSelectedImages.add(uri.toString())) {
                View view = LayoutInflater.from(SelectImagesActivity.this).inflate(
                        R.layout.list_item_selected_thumbnail, null);

                final ImageView preview = (ImageView) view.findViewById(R.id.selected_photo);
                final ImageView cancel = (ImageView) view.findViewById(R.id.iv_close);

                view.setTag(uri);
                mSelectedImagesContainer.addView(view);
                int width = (int) getResources().getDimension(
                        R.dimen.ted_picker_selected_image_height);
                Glide.with(getApplicationContext())
                        .load(uri.toString())
                        .override(width, width)
                        .dontAnimate()
                        .centerCrop()
                        .error(R.drawable.no_image)
                        .into(preview);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeImage(uri);
                    }
                });
                updateImageCount();
                if (mSelectedImages.size() >= 1) {
                    mSelectedImagesContainer.setVisibility(View.VISIBLE);
                }

                return true;
            } else {
                // Reached only when the list already holds more than the limit, for example when
                // the intent passed in more images than the frame number.
                return false;
            }
        }
    }

  /**
   * mCurrentClickedFrame is 1-based: frame 2 updates child 1 and list index 1, keeping the image
   * in its position instead of moving it to the end.
   */
  public void changeImage(final Uri uri,int mCurrentClickedFrame){
      View view = LayoutInflater.from(SelectImagesActivity.this).inflate(
              R.layout.list_item_selected_thumbnail, null);
      final View View=mSelectedImagesContainer.getChildAt(mCurrentClickedFrame-1);
      final ImageView preview = (ImageView) View.findViewById(R.id.selected_photo);
      int width = (int) getResources().getDimension(
              R.dimen.ted_picker_selected_image_height);
      Glide.with(getApplicationContext())
              .load(uri.toString())
              .override(width, width)
              .dontAnimate()
              .centerCrop()
              .error(R.drawable.no_image)
              .into(preview);
      // Remove then insert at the same index replaces the entry while keeping list order aligned
      // with the thumbnails.
      mSelectedImages.remove(mCurrentClickedFrame-1);
      mSelectedImages.add(mCurrentClickedFrame-1,uri.toString());
      View.setTag(uri);
      final ImageView cancel = (ImageView) View.findViewById(R.id.iv_close);
      // Hides the remove button on the replaced thumbnail; its listener is still rebound to the
      // new uri.
      if (cancel.isShown())
      cancel.setVisibility(View.GONE);
      cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              removeImage(uri);
          }
      });

  }

    /**
     * Returns false and changes nothing when the uri string is not in the list; otherwise the
     * first equal entry and its thumbnail are removed.
     */
    public boolean removeImage(Uri uri) {
        final boolean removed = mSelectedImages.remove(uri.toString());
        if (removed) {
            updateImageCount();
            // Refreshes the gallery grid through GalleryFragment's static adapter, only when that
            // adapter is set.
            if (GalleryFragment.mGalleryAdapter != null)
            GalleryFragment.mGalleryAdapter.notifyDataSetChanged();
            int cnt=mSelectedImagesContainer.getChildCount();
            //The tag contains the uri of the particular image,if the tag is same then remove that view.

            for (int i=0;i<cnt;i++)
            {
                View v= mSelectedImagesContainer.getChildAt(i);
                // Uri equality compares the string forms, so a tag made from Uri.parse of a stored
                // string matches the uri passed in.
                if (v.getTag().equals(uri))
                {
                    mSelectedImagesContainer.removeViewAt(i);
                    // Stops after the first match, mirroring the list removal, which drops only
                    // one equal string.
                    break;
                }
            }

            if (mSelectedImages.size() == 0) {
                mSelectedImagesContainer.setVisibility(View.GONE);
            }
        }
        return removed;
    }

    private void updateImageCount() {
        // Shows "DONE" at the limit, otherwise a count such as "2/4" for 2 chosen out of 4.
        mTvSelectedImageCount.setText((mSelectedImages.size() == mNoOfSelectedImages) ? "DONE" : mSelectedImages.size() + "/" + mNoOfSelectedImages);
    }

    @Override
    public void onClick(View v) {
        LinearLayout button=null;
        switch (v.getId()){
            case R.id.doneLayout:
                button=mDoneLayout;
                break;
            case R.id.buttonTick:

                // Ignores repeated taps within one second so the result is not sent twice.
                if (isClicked)
                    return;
                isClicked=true;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked=false;
                    }
                },1000);
                Log.i("NEXTBUTTONCLICK","tick got clicked");
                button=mTickButtonLayout;
                break;
            default:
                return;
        }
        // The chosen button is disabled before leaving, so it cannot be pressed again while the
        // activity finishes.
        PicFramesUtils.enableDisableView(button,false);
        changeActivity(mNoOfSelectedImages);



    }

    private void changeActivity(int framenum) {
        // The tick is disabled here as well, so the Done path turns it off too.
        mTickButtonLayout.setEnabled(false);
        Intent returnIntent = new Intent(this, FramesActivity.class);
        // Sends back the pic frame count received on entry together with the current selection.
        returnIntent.putExtra("framenumber", mPicFrameCount);
        returnIntent.putStringArrayListExtra("imagePathList",mSelectedImages);
        setResult(RESULT_OK,returnIntent);
        finish();


    }

    @Override
    public void onBackPressed() {
        // The folder list is the fragment added in onCreate under the tag FOLDER_FRAGMENT.
        GalaryFolderListFragment fragmentById = (GalaryFolderListFragment) getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT");

        // Backing out of the folder list ends the screen with RESULT_CANCELED, but the current
        // list is still attached.
        if (fragmentById != null && fragmentById.isVisible()) {
            Intent returnIntent = new Intent(this, FramesActivity.class);
            returnIntent.putExtra("framenumber", mPicFrameCount);
            returnIntent.putStringArrayListExtra("imagePathList",mSelectedImages);
            setResult(RESULT_CANCELED,returnIntent);
            finish();
        }
        // Runs in both cases; when the folder list is not visible it pops the fragment back stack
        // instead of finishing.
        super.onBackPressed();
    }
}
