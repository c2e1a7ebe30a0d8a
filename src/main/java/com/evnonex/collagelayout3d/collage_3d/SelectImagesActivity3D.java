/*
 * Lets the user pick exactly the number of photos a chosen collage layout needs, then opens the
 * matching editor. The photo count and the layout's index arrive as intent extras. On API 23 and
 * up, the gallery folder fragment is shown only once READ_EXTERNAL_STORAGE is granted. Picks come
 * in through the PhotoPicker methods addImage and removeImage, which keep mSelectedImages, the
 * thumbnail strip and the count label in step. The tick or done button passes the URI strings and
 * the layout index to one of six editor activities when the count matches, then finishes.
 */
package com.evnonex.collagelayout3d.collage_3d;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evnonex.collagelayout3d.R;

import java.util.ArrayList;

public class SelectImagesActivity3D extends Activity implements View.OnClickListener, PhotoPicker {
    /**
     * Number of photos the chosen layout needs, read from the NoOfSelectdImage extra; it stays 0
     * when no extras arrive.
     */
    private int sNoOfSelectedImage;
    private LinearLayout mSelectedImagesContainer;
    /**
     * URI strings of the picked photos in pick order; the thumbnail strip holds one child per
     * entry, each tagged with its Uri.
     */
    private ArrayList<String> mSelectedImages;

    private TextView mTvSelectedImageCount;
    private LinearLayout doneLayout;

    /**
     * Index of the chosen layout within its section, passed through unchanged to the editor.
     */
    private int positionOfImageInGrid;
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private int REQUEST_PERMISSION = 111;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_images_activitycollage3d);

        // getInt returns 0 for a missing key, so a missing extra leaves the field at 0, the same
        // as having no extras at all.
        if (getIntent().getExtras() != null) {
            sNoOfSelectedImage = getIntent().getExtras().getInt("NoOfSelectdImage");
            positionOfImageInGrid = getIntent().getExtras().getInt("positionOfImageInGrid");
        }

        // Below API 23 the permission is granted at install, so the fragment is shown at once;
        // from API 23 on, when the permission is not yet held, showing the fragment waits for
        // onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= 23){
            if(ContextCompat.checkSelfPermission(SelectImagesActivity3D.this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {


                ActivityCompat.requestPermissions(SelectImagesActivity3D.this,
                        new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PERMISSION);
            }else {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragHolder, new GalaryFolderListFragment3D(SelectImagesActivity3D.this, SelectImagesActivity3D.this.getActionBar()), "folder_list")
                        .commit();
            }
        } else {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragHolder, new GalaryFolderListFragment3D(SelectImagesActivity3D.this, SelectImagesActivity3D.this.getActionBar()), "folder_list")
                    .commit();
        }

        mSelectedImagesContainer = (LinearLayout) findViewById(R.id.selected_photos_container);
        mSelectedImages = new ArrayList<String>();
        mTvSelectedImageCount = (TextView) findViewById(R.id.tvImageCount);
        // upDateImageCount needs both the list and the label, so it runs only after both are
        // assigned; with 3 photos needed, it shows 0/3.
        upDateImageCount();

        LinearLayout tick = (LinearLayout) findViewById(R.id.buttonTick);
        tick.setOnClickListener(this);

        doneLayout = (LinearLayout) findViewById(R.id.doneLayout);
        doneLayout.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION)
        {
            // An empty result array counts as a denial, and the screen closes.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {

                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragHolder, new GalaryFolderListFragment3D(this, getActionBar()))
                        .commit();
            }
            else
            {
               finish();
            }
        }
    }

    /**
     * Both buttons behave the same: they proceed only when exactly sNoOfSelectedImage photos are
     * picked; otherwise a toast names the required count.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonTick:
                if (sNoOfSelectedImage == mSelectedImages.size()) {
                    changeActivity(sNoOfSelectedImage);
                } else {
                    Toast.makeText(this, "Please select " + sNoOfSelectedImage + " images",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.doneLayout:
                if (sNoOfSelectedImage == mSelectedImages.size()) {
                    changeActivity(sNoOfSelectedImage);
                } else {
                    Toast.makeText(this, "Please select " + sNoOfSelectedImage + " images",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Picks the editor class by photo count, 1 to 6, and passes the URI list and layout index; any
     * other count starts nothing. finish runs in every case, so this picker does not stay on the
     * back stack.
     */
    private void changeActivity(int sNoOfSelectedImage) {
        Intent intent = null;
        switch (sNoOfSelectedImage) {
            case 1:
                intent = new Intent(SelectImagesActivity3D.this, EditorActivity_1Grid3D.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(SelectImagesActivity3D.this, EditorActivity_2Grid3D.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(SelectImagesActivity3D.this, EditorActivity_3Grid3D.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);
                break;

            case 4:
                intent = new Intent(SelectImagesActivity3D.this, EditorActivity_4Grid3D.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);
                break;


            case 5:
                intent = new Intent(SelectImagesActivity3D.this, EditorActivity_5Grid3D.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);
                break;
            case 6:
                intent = new Intent(SelectImagesActivity3D.this, EditorActivity_6Grid3D.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);
                break;

        }
        finish();
    }

    /**
     * Shows DONE when the selection is complete; otherwise it shows picked/needed, such as 1/3.
     */
    private void upDateImageCount() {
        String countVal = "";
        if (mSelectedImages.size() == sNoOfSelectedImage) {
            mTvSelectedImageCount.setText("DONE");
        } else {
            countVal = mSelectedImages.size() + "/" + sNoOfSelectedImage;
            mTvSelectedImageCount.setText(countVal);
        }

    }

    /**
     * Returns true when the URI was stored. When the selection is already full, it replaces the
     * last pick instead of refusing: with 3 needed and 3 picked, a new photo takes the third slot
     * in both the list and the strip. The count does not change in that case, so the label is not
     * updated.
     */
    public boolean addImage(final Uri uri) {
        if (mSelectedImages.size() == sNoOfSelectedImage) {
            // Depends on the strip holding exactly sNoOfSelectedImage children, so that index N -
            // 1 is the last thumbnail.
            View childAt = mSelectedImagesContainer.getChildAt(sNoOfSelectedImage - 1);
            ImageView ivSelectedImage = (ImageView) childAt.findViewById(R.id.selected_photo);
            final int selectedImageWidthHeight = (int) (getResources()
                    .getDimension(R.dimen.ted_picker_selected_image_height));
            Glide.with(getApplicationContext())
                    .load(uri.toString())
                    .override(selectedImageWidthHeight, selectedImageWidthHeight)
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.no_image)
                    .into(ivSelectedImage);
            // The list entry, the view tag and the close handler all switch to the new URI, so
            // removeImage finds and drops this slot by it.
            mSelectedImages.remove(mSelectedImages.size() - 1);
            mSelectedImages.add(uri.toString());
            childAt.setTag(uri);
            ImageView ivClose = (ImageView) childAt.findViewById(R.id.iv_close);
            ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeImage(uri);
                }
            });
            return true;
        }
        // ArrayList.add always returns true, so only the size check decides this branch.
        if (mSelectedImages.size() < sNoOfSelectedImage && mSelectedImages.add(uri.toString())) {
            // Inflated without a parent; addView below attaches it to the strip.
            View view = LayoutInflater.from(this).inflate(R.layout.list_item_selected_thumbnail,
                    null);
            ImageView ivSelectedImage = (ImageView) view.findViewById(R.id.selected_photo);
            ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
            ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            // removeImage matches this Uri tag to find the thumbnail.
            view.setTag(uri);
            mSelectedImagesContainer.addView(view);
            final int selectedImageWidthHeight = (int) (getResources()
                    .getDimension(R.dimen.ted_picker_selected_image_height));
            Glide.with(getApplicationContext())
                    .load(uri.toString())
                    .override(selectedImageWidthHeight, selectedImageWidthHeight)
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.no_image)
                    .into(ivSelectedImage);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeImage(uri);
                }
            });
            upDateImageCount();
            // The strip becomes visible once it holds anything; removeImage hides it again when it
            // empties.
            if (mSelectedImages.size() >= 1) {
                mSelectedImagesContainer.setVisibility(View.VISIBLE);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the first list entry equal to the URI string. Only if one was found does it refresh
     * the count, ask the gallery's shared adapter to redraw, and drop the first thumbnail whose
     * tag equals uri. Returns whether an entry was removed.
     */
    public boolean removeImage(final Uri uri) {
        boolean removed = mSelectedImages.remove(uri.toString());
        if (removed) {
            upDateImageCount();
            if (GalleryFragment3D.mGalleryAdapter != null) {
                GalleryFragment3D.mGalleryAdapter.notifyDataSetChanged();
            }
            for (int i = 0; i < mSelectedImagesContainer.getChildCount(); i++) {
                // Tags are Uri objects compared with equals, so the Uri passed here must equal the
                // one given to addImage.
                if (mSelectedImagesContainer.getChildAt(i).getTag().equals(uri)) {
                    mSelectedImagesContainer.removeViewAt(i);
                    break;
                }
            }
            if (mSelectedImages.size() == 0) {
                mSelectedImagesContainer.setVisibility(View.GONE);
            }
        }
        return removed;
    }
}
