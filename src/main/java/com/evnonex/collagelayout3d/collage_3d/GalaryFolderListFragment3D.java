/*
 * Lists the device's image folders. A background task queries MediaStore for every image file
 * path, newest first, and drops GIFs; onPostExecute then groups the paths by parent directory into
 * rows that show the folder name, its image count and a thumbnail taken from the first path seen.
 * Tapping a row replaces the fragment holder with GalleryFragment3D and passes that row's sample
 * image path, which the next fragment uses to find the folder again. The listUri field is filled
 * in getListViewItems and read by the click handler, so rows exist to be clicked only after
 * loading has built the adapter.
 */
package com.evnonex.collagelayout3d.collage_3d;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnonex.collagelayout3d.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GalaryFolderListFragment3D extends Fragment {

    private ListView listView;
    private Context context;
    private List<Uri> listUri;
    private PhotoPicker mActivity;
    private ActionBar actionBar;


    public GalaryFolderListFragment3D() {
    }

    /**
     * The picker activity given here is what the row click later uses for the fragment
     * transaction; the no-arg constructor leaves it null.
     */
    public GalaryFolderListFragment3D(PhotoPicker mActivity,ActionBar actionBar) {
        this.mActivity = mActivity;
        this.actionBar = actionBar;
    }

    /**
     * Takes the second-to-last path segment, which is the parent directory name:
     * /storage/emulated/0/DCIM/Camera/a.jpg gives Camera.
     */
    private String getFolderName(Uri uri){
        String[] strArray = uri.toString().split("/");
        return strArray[strArray.length - 2];
    }

    /**
     * Folders are keyed by their full path, so two directories sharing a last segment stay two
     * rows, each opening its own images.
     */
    private void getListViewItems(List<Uri> result) {

        List<String> listFolderPath = new ArrayList<>();
        listUri = new ArrayList<>();
        Hashtable<String, Integer> imageCount = new Hashtable<>();
        // Because the query sorts newest first, the uri kept for each folder is its most recent
        // image, and it serves as the thumbnail and as the path handed on when the row is clicked.
        for (Uri uri:result) {
            // Cuts at the last slash, so /sdcard/DCIM/a.jpg and /sdcard/DCIM/b.jpg both give
            // /sdcard/DCIM.
            String strFolderPath = uri.toString().substring(0, uri.toString().lastIndexOf("/"));
            int count = 1;
            // For a folder already seen, the running count is read, incremented and stored again,
            // so a third image turns 2 into 3; on a first sighting the count stays 1 and the path
            // and its sample uri are appended at the same index.
            if(listFolderPath.contains(strFolderPath)){
                count = imageCount.get(strFolderPath);
                count++;
                imageCount.remove(strFolderPath);
            }else {
                listFolderPath.add(strFolderPath);
                listUri.add(uri);
            }
            imageCount.put(strFolderPath,count);
        }

        Log.i("","");
        // listFolderPath and listUri stay index-aligned, so row i shows the folder at
        // listFolderPath[i] with the sample listUri[i].
        listView.setAdapter(new MyGalaryAdapter(listFolderPath, listUri, imageCount));
    }





    /**
     * The suffix test is case-sensitive, so only .gif and .GIF are rejected.
     */
    public boolean dontaccept( String url){
        String extString =   url;
        if(extString.endsWith(".GIF")||extString.endsWith(".gif"))
            return true;
        else
            return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.galary_folder_fragment, container, false);
        listView = (ListView) inflate.findViewById(R.id.listViewImageFolders);
        context = getActivity();
        ((TextView) (getActivity().findViewById(R.id.titleActionBar))).setText("Album");
        // The query runs off the main thread, and the list shows nothing until onPostExecute sets
        // the adapter.
        new LoadImagesFromGalary().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The next fragment gets the row's sample image path, which it cuts back to its
                // directory to filter images, and the parent directory name as its title.
                GalleryFragment3D mFragment = new GalleryFragment3D(mActivity,listUri.get(position),actionBar,getFolderName(listUri.get(position)));
                // addToBackStack lets Back return to this folder list.
                mActivity.getFragmentManager().beginTransaction().replace(
                        R.id.fragHolder,
                        mFragment).addToBackStack("").commit();
            }
        });
        return inflate;
    }


    class MyGalaryAdapter extends BaseAdapter {

        /**
         * These fields hold the same list instances that getListViewItems built, including the
         * fragment's listUri.
         */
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
            return listFolderPath.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyViewHolder holder = null;
            if (view == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                view = mInflater.inflate(R.layout.galary_list_items, null);
                holder = new MyViewHolder();
                holder.imgViewThumbnail = (ImageView) view.findViewById(R.id.imageViewThumbnail);
                holder.tvFolderName = (TextView) view.findViewById(R.id.textViewFolderName);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }

            // Produces a label like Camera(12): the parent name of the sample uri, followed by the
            // count stored under the full folder path.
            holder.tvFolderName.setText(getFolderName(listUri.get(i)) + "(" + String.valueOf(imageCount.get(listFolderPath.get(i))) + ")");

            // Thumbnails are loaded at a square size read from a dimension resource, so Glide
            // decodes a scaled bitmap instead of the full image.
            int size = (int) getResources().getDimension(R.dimen.ted_picker_selected_image_height);
            Glide.with(context.getApplicationContext()).load(listUri.get(i).toString())
                    .override(size, size)
                    .dontAnimate().centerCrop()
                    .error(R.drawable.no_image).into(holder.imgViewThumbnail);

            return view;
        }

        class MyViewHolder {
            ImageView imgViewThumbnail;
            TextView tvFolderName;
        }
    }


    class LoadImagesFromGalary extends AsyncTask<Void, Void, List<Uri>> {

        @Override
        protected List<Uri> doInBackground(Void... either) {
            Cursor cursor = null;
            List<Uri> all_uri = new ArrayList<>();
            try {
                String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.ORIENTATION};
                // Sorting by DATE_ADDED descending puts the newest images first, and that order
                // decides which image becomes each folder's thumbnail.
                cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                while (cursor.moveToNext()) {
                    // DATA holds a file system path, so the parsed Uri has no scheme and its
                    // string form is that path again; the folder grouping splits on its slashes.
                    Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                    if (dontaccept(uri.toString()))
                        continue;

                    all_uri.add(uri);

                }
                return all_uri;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();

                }
            }
            return all_uri;
        }

        @Override
        protected void onPostExecute(List<Uri> result) {
            super.onPostExecute(result);
            // When nothing is found, getListViewItems is not called, so listUri stays null and the
            // list shows no rows.
            if(result != null && result.size() > 0){
                getListViewItems(result);
            }
        }
    }

}
