/*
 * Lists the device's photo albums: a background task reads every image path from the media store
 * newest-first, the paths are grouped by parent directory, and each folder becomes one row showing
 * its newest image and how many images it holds. A progress dialog covers the load, from
 * onPreExecute until onPostExecute dismisses it. The folder keys, first images and counts are
 * built once and handed to the adapter together. Tapping a row opens GalleryFragment with that
 * folder's name and first image, which the next screen uses to find the rest of the folder.
 */
package com.evnonex.instapicframe;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GalaryFolderListFragment extends Fragment
{
    /**
     * Assigned in onCreateView before the load task starts; the task's dialog and content resolver
     * query both read it.
     */
    private Context mContext;
    private ListView mListView;
    private ProgressDialog dialog;
    /**
     * One first-seen image per folder, in the same order as the adapter's folder keys, so a list
     * position indexes both.
     */
    private List<Uri> uris;

    /**
     * Takes the second-to-last slash-separated segment of the path, which is the parent
     * directory's name; for "/storage/emulated/0/DCIM/Camera/a.jpg" the split ends "DCIM",
     * "Camera", "a.jpg", so it returns "Camera".
     */
    private String getFolderName(Uri uri) {
        String[] fol = uri.toString().split("/");
        if (fol.length >= fol.length - 2) {
            return fol[fol.length - 2];
        } else {
            return null;
        }
    }

    /**
     * Groups images by parent directory path; uris keeps the first image seen per folder, so its
     * index matches folderPath and the click handler can use position directly.
     */
    private void getListViewItems(List<Uri> imageUri) {
        List<String> folderPath = new ArrayList<>();
        uris = new ArrayList<>();
        Hashtable<String, Integer> imageCount = new Hashtable<>();

        // Input is newest-first, so folders are added in order of their most recent image. For
        // /x/Camera/a, /x/Shots/b, /x/Camera/c, folderPath becomes [/x/Camera, /x/Shots], uris
        // keeps a and b, and the counts end at 2 and 1.
        for (Uri itemUri : imageUri) {
            String name = getFolderName(itemUri);
            if (name != null) {
                String path = itemUri.toString();
                // The key is the full directory path, not just the last name, so two folders both
                // named "Camera" under different parents stay separate rows.
                String key = path.substring(0, path.lastIndexOf("/"));
                int counter = 1;
                if (folderPath.contains(key)) {
                    // The key is already in folderPath, so a count for it is already stored in the
                    // table.
                    counter = imageCount.get(key);
                    counter++;
                    imageCount.remove(key);
                } else {
                    folderPath.add(key);
                    uris.add(itemUri);
                }
                // A new folder is stored with 1; a known one gets its previous count plus one.
                imageCount.put(key, counter);
            }
        }

        MyGalaryAdapter adapter = new MyGalaryAdapter(folderPath, uris, imageCount);
        mListView.setAdapter(adapter);
    }

    /**
     * Reads image paths off the UI thread; the list it returns is grouped on the UI thread in
     * onPostExecute.
     */
    class LoadImagesFromGalary extends AsyncTask<Void, Void, List<Uri>> {

        @Override
        protected List<Uri> doInBackground(Void ... params) {

            List<Uri> listOfAllImages = new ArrayList<>();
            Uri uri;
            Cursor cursor = null;
            try {
                String absolutePathOfImage = null;
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                // The DATA column holds each image's file path, which is what the folder grouping
                // and the Glide loads use.
                String[] projection = {
                        MediaStore.MediaColumns.DATA,
                        MediaStore.Images.Media.ORIENTATION
                };

                cursor = mContext.getApplicationContext().getContentResolver()
                        .query(uri, projection, null, null,
                                MediaStore.Images.Media.DATE_ADDED + " DESC");
                // Any exception during the query or the loop is caught below, and the images
                // gathered before it are still returned.
                while (cursor.moveToNext()) {
                    absolutePathOfImage = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

                    // The file path is wrapped as a Uri without a scheme, so its string form is
                    // the plain path again.
                    Uri uriData = Uri.parse(absolutePathOfImage);
                    // GIFs are skipped by checking the path's extension in either all-upper or
                    // all-lower case.
                    if (!dontaccept(uriData.toString())) {
                        listOfAllImages.add(uriData);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Closed in finally so the cursor is released even when the loop throws.
                if (cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }

            return listOfAllImages;
        }

        @Override
        protected void onPostExecute(List<Uri> imageUri) {
            super.onPostExecute(imageUri);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // With no images, no adapter is set, so the list stays empty and a click never reaches
            // the uris lookup.
            if (imageUri != null && imageUri.size() > 0) {
                getListViewItems(imageUri);
            }
        }

         @Override
         protected void onPreExecute() {
             // Built on the UI thread before doInBackground runs; it cannot be cancelled, so it
             // stays up until onPostExecute dismisses it.
             dialog = new ProgressDialog(mContext);
             dialog.setMessage("Loading Gallery Images...");
             dialog.show();
             dialog.setCancelable(false);
             dialog.setCanceledOnTouchOutside(false);
         }
     }

    public boolean dontaccept(String name) {
        return name.endsWith(".GIF") || name.endsWith(".gif");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.galary_folder_fragment, container, false);
        mListView = ((ListView) view.findViewById(R.id.listViewImageFolders));
        // Must be set before the task is executed below, since onPreExecute and doInBackground
        // both use mContext.
        mContext = getActivity();
        Typeface fontTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf");
        ((TextView) getActivity().findViewById(R.id.titleActionBar)).setText("Album");
        ((TextView) getActivity().findViewById(R.id.titleActionBar)).setTypeface(fontTypeFace);

        new LoadImagesFromGalary().execute();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GalleryFragment galleryScreen = new GalleryFragment();
                Bundle bun = new Bundle();
                // The folder's first image is passed along; GalleryFragment strips its file name
                // to find the folder and list its other images.
                bun.putString("foldername",getFolderName(uris.get(position)));
                bun.putParcelable("uri",uris.get(position));
                galleryScreen.setArguments(bun);
                // Added to the back stack so pressing back returns from the image grid to this
                // album list.
                getActivity().getFragmentManager().beginTransaction().replace(R.id.fragHolder,galleryScreen).addToBackStack("").commit();
            }
        });

        return view;
    }
    /**
     * Binds the parallel folder-key and first-image lists with the per-folder counts; all three
     * come from getListViewItems.
     */
    class MyGalaryAdapter extends BaseAdapter
    {
        List<String> listFolderPath;
        List<Uri> listUri;
        Hashtable<String, Integer> imageCount;

        public MyGalaryAdapter(List<String> listFolderPath, List<Uri> listUri, Hashtable<String, Integer> imageCount) {
            this.listFolderPath = listFolderPath;
            this.listUri = listUri;
            this.imageCount = imageCount;
        }

        @Override
        public int getCount() {
            return this.listFolderPath.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a folder; rows are read from the lists by index
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            MyViewHolder viewHolder;
            if(convertView==null)
            {
                // A view holder is attached on first inflation, so recycled rows skip the
                // findViewById lookups.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.galary_list_items, null);
                viewHolder = new MyViewHolder();
                viewHolder.imgViewThumbnail = ((ImageView) convertView.findViewById(R.id.imageViewThumbnail));
                viewHolder.tvFolderName = ((TextView) convertView.findViewById(R.id.textViewFolderName));
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            // Shows a label like "Camera(12)"; the count comes from the table keyed by the
            // folder's full path.
            viewHolder.tvFolderName.setText(getFolderName(listUri.get(position))+"("+String.valueOf(imageCount.get(listFolderPath.get(position)))+")");
            // The thumbnail is requested as a square of this dimension's size, cropped to fill it.
            int w = (int)getResources().getDimension(R.dimen.picmaker_topbg_height);

            Glide.with(mContext.getApplicationContext())
                    .load(listUri.get(position).toString())
                    .override(w,w)
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.no_image)
                    .into(viewHolder.imgViewThumbnail);
            return convertView;
        }
        class MyViewHolder
        {
            ImageView imgViewThumbnail;
            TextView tvFolderName;
        }

    }
}
