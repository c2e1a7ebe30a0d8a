/*
 * Lets the user pick exactly as many images as the layout chosen on the previous screen needs,
 * shows them as a strip of thumbnails, and then opens the matching editor. The count and the
 * layout index arrive as the NoOfSelectdImage and positionOfImageInGrid extras. A folder-list
 * fragment is attached into fragHolder, after a storage permission check on API 23 and up.
 * addImage and removeImage keep mSelectedImages and the strip's child views in step, with each
 * thumbnail tagged by its Uri, and the counter label follows every change. Confirming with the
 * tick or the done area hands the image paths to the editor and finishes this activity.
 */
package com.evnonex.collagelayout3d.mag;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evnonex.collagelayout3d.R;
import com.evnonex.collagelayout3d.collage_3d.GalleryFragment3D;
import com.evnonex.collagelayout3d.collage_3d.PhotoPicker;

import java.util.ArrayList;

public class SelectImagesActivityMag extends Activity implements View.OnClickListener, PhotoPicker {

    private LinearLayout mSelectedImagesContainer;
    /**
     * Selected URI strings in order, kept parallel to the children of mSelectedImagesContainer.
     * addImage never lets its size grow past sNoOfSelectedImage.
     */
    private ArrayList<String> mSelectedImages;
    private TextView mTvSelectedImageCount;
    /**
     * Required number of images, taken from the NoOfSelectdImage extra; it stays 0 when no extras
     * arrive.
     */
    private int sNoOfSelectedImage;
    private int positionOfImageInGrid;
    private LinearLayout doneLayout;
    /**
     * Request code shared by requestPermissions and the check in onRequestPermissionsResult.
     */
    private int REQUEST_PERMISSION = 111;



    /**
     * Chooses the editor for 1 to 6 images and passes it the selected paths and the layout index.
     * Any other count starts nothing. finish() runs in every case, so this screen closes even when
     * no editor opened.
     */
    private void changeActivity(int sNoOfSelectedImage) {
        Intent intent;
        switch (sNoOfSelectedImage) {
            case 1:
                intent = new Intent(SelectImagesActivityMag.this, EditorActivity_1GridMag.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(SelectImagesActivityMag.this, EditorActivity_2GridMag.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(SelectImagesActivityMag.this, EditorActivity_3GridMag.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);

                break;
            case 4:
                intent = new Intent(SelectImagesActivityMag.this, EditorActivity_4GridMag.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);

                break;
            case 5:
                intent = new Intent(SelectImagesActivityMag.this, EditorActivity_5GridMag.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);

                break;
            case 6:
                intent = new Intent(SelectImagesActivityMag.this, EditorActivity_6GridMag.class);
                intent.putStringArrayListExtra("imagePathList", mSelectedImages);
                intent.putExtra("positionOfImageInGrid", positionOfImageInGrid);
                startActivity(intent);
                break;
            default:
                break;
        }
        finish();

    }

    /**
     * Shows "DONE" once the selection is full, otherwise selected/required; for example, 2 chosen
     * of 3 reads "2/3".
     */
    private void upDateImageCount() {
        if (mSelectedImages.size() == sNoOfSelectedImage) {
            mTvSelectedImageCount.setText("DONE");
        } else {
            mTvSelectedImageCount.setText(mSelectedImages.size() + "/" + sNoOfSelectedImage);
        }
    }


    /**
     * When the selection is already full, the new image replaces the last one, in both the list
     * and the last thumbnail, instead of being refused. For example, with 3 required and 3 chosen,
     * the third slot's picture, tag and close action all switch to uri. Below the limit it appends
     * a string and a new thumbnail. No duplicate check is made, so the same uri can fill two
     * slots.
     */
    public boolean addImage(final Uri uri) {
        if (mSelectedImages.size() == sNoOfSelectedImage) {
            View view1 = mSelectedImagesContainer.getChildAt(sNoOfSelectedImage - 1);
            ImageView thumbnail = (ImageView) view1.findViewById(R.id.selected_photo);
            int dimension = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
            Glide.with(getApplicationContext())
                    .load(uri.toString())
                    .override(dimension, dimension)
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.no_image)
                    .into(thumbnail);
            // Removing and then adding keeps the list order matching the strip, with the new uri
            // in the last slot.
            mSelectedImages.remove(mSelectedImages.size() - 1);
            mSelectedImages.add(uri.toString());
            // Retagging lets removeImage find this view by the new uri. The close listener is
            // replaced for the same reason, since the old one would remove the old uri.
            view1.setTag(uri);
            ImageView imageView = (ImageView) view1.findViewById(R.id.iv_close);
            imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeImage(uri);
                }
            });
            return true;

        } else if (mSelectedImages.size() < sNoOfSelectedImage) {
            if (mSelectedImages.add(uri.toString())) {
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated without a parent and appended to the end of the strip, so its child
                // index matches the new list entry.
                View view = inflater.inflate(R.layout.list_item_selected_thumbnail, null);
                ImageView thumbnail = (ImageView) view.findViewById(R.id.selected_photo);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_close);
                imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                view.setTag(uri);
                mSelectedImagesContainer.addView(view);
                int dimension = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
                Glide.with(getApplicationContext())
                        .load(uri.toString())
                        .override(dimension, dimension)
                        .dontAnimate()
                        .centerCrop()
                        .error(R.drawable.no_image)
                        .into(thumbnail);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeImage(uri);
                    }
                });
                upDateImageCount();
                // Reveals the strip once it holds a thumbnail; removeImage hides it again when the
                // list empties.
                if (mSelectedImages.size() >= 1) {
                    mSelectedImagesContainer.setVisibility(View.VISIBLE);
                }
                return true;
            }
        }
        // Reached only when the list already holds more than the required count, since
        // ArrayList.add always succeeds.
        return false;
    }


    /**
     * The tick button and the done area behave the same. They proceed only when exactly the
     * required count is selected; otherwise a toast names the count.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.doneLayout) {
            if (sNoOfSelectedImage == mSelectedImages.size()) {
                changeActivity(sNoOfSelectedImage);
            } else {
                Toast.makeText(this, "Please select " + sNoOfSelectedImage + " images", Toast.LENGTH_LONG).show();
            }
        }
        if (view.getId() == R.id.buttonTick) {
            if (sNoOfSelectedImage == mSelectedImages.size()) {
                changeActivity(sNoOfSelectedImage);
            } else {
                Toast.makeText(this, "Please select " + sNoOfSelectedImage + " images", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_images_activitycollage3d);
        // Without extras both values stay 0. The done action then matches the empty selection at
        // once, and changeActivity(0) just finishes.
        if (getIntent().getExtras() != null) {
            sNoOfSelectedImage = getIntent().getExtras().getInt("NoOfSelectdImage");
            positionOfImageInGrid = getIntent().getExtras().getInt("positionOfImageInGrid");
        }
        FragmentTransaction fragmentManager;
        GalaryFolderListFragmentMag gallery;
        // On API 23 and up, the gallery fragment is attached here only if READ_EXTERNAL_STORAGE is
        // already held. If it is not, onRequestPermissionsResult attaches the fragment once the
        // user grants it.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(SelectImagesActivityMag.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SelectImagesActivityMag.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            } else {
                fragmentManager = getFragmentManager().beginTransaction();
                gallery = new GalaryFolderListFragmentMag(this);
                fragmentManager.replace(R.id.fragHolder, gallery, "folder_list").commit();
            }
        } else {
            fragmentManager = getFragmentManager().beginTransaction();
            gallery = new GalaryFolderListFragmentMag(this);
            fragmentManager.replace(R.id.fragHolder, gallery, "folder_list").commit();
        }
        mSelectedImagesContainer = (LinearLayout) findViewById(R.id.selected_photos_container);
        mSelectedImages = new ArrayList<>();
        mTvSelectedImageCount = (TextView) findViewById(R.id.tvImageCount);
        // Shows "0/N" for the empty selection from the start.
        upDateImageCount();
        findViewById(R.id.buttonTick).setOnClickListener(this);
        doneLayout = (LinearLayout) findViewById(R.id.doneLayout);
        doneLayout.setOnClickListener(this);
    }

    /**
     * A grant attaches the folder list under the same "folder_list" tag that onCreate uses. A
     * denial or an empty result, such as a cancelled dialog, closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            //we r here which means user picked an option from permission dialog,check if got granted or not
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragHolder, new GalaryFolderListFragmentMag(this), "folder_list")
                        .commit();
            } else {
                finish();
            }
        }
    }

    /**
     * Removes the first list entry equal to uri's string and the first thumbnail whose tag equals
     * uri, so a duplicated uri needs one call per copy. When uri is not selected, nothing changes
     * and false is returned. The static gallery adapter, if present, is notified so that its view
     * reflects the removal.
     */
    public boolean removeImage(Uri uri) {
        boolean result = mSelectedImages.remove(uri.toString());
        if (result) {
            upDateImageCount();
            if (GalleryFragment3D.mGalleryAdapter != null) {
                GalleryFragment3D.mGalleryAdapter.notifyDataSetChanged();
            }

            for (int i = 0; i < mSelectedImagesContainer.getChildCount(); i++) {
                View child = mSelectedImagesContainer.getChildAt(i);
                // Tags are the Uri objects set in addImage, so the match uses Uri.equals rather
                // than the string form.
                if (child.getTag().equals(uri)) {
                    mSelectedImagesContainer.removeViewAt(i);
                    break;
                }
            }

            if (mSelectedImages.size() == 0) {
                mSelectedImagesContainer.setVisibility(View.GONE);
            }
        }
        return result;
    }

}
