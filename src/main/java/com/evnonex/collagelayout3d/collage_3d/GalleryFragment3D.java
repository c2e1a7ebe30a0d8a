/*
 * Shows the images of one folder in a grid and hands a tapped image to the picker activity. The
 * folder arrives as the path of one image inside it. A background task re-queries MediaStore,
 * keeps the non-GIF images whose directory matches that path's directory, and on completion
 * installs an adapter that loads thumbnails with Glide. A tap first checks that the file's
 * dimensions can be decoded, then calls addImage; otherwise it shows a toast.
 */
package com.evnonex.collagelayout3d.collage_3d;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evnonex.collagelayout3d.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment3D extends Fragment {

    private GridView galleryGridView;
    private PhotoPicker mActivity;
    private Uri folderUri;
    private String strFolderName;
    /**
     * Because this field is static, every instance shares it; each completed load replaces it, and
     * the click handler reads the tapped Uri from it.
     */
    public static ImageGalleryAdapter mGalleryAdapter;

    public GalleryFragment3D() {
    }

    /**
     * uri is the path of an image inside the folder, not the folder itself, and strFolderName is
     * used only as the title.
     */
    public GalleryFragment3D(PhotoPicker mActivity, Uri uri,ActionBar actionBar,String strFolderName){
        this.mActivity = mActivity;
        this.folderUri = uri;
        this.strFolderName = strFolderName;
    }

    /**
     * Only the bounds are decoded, so no pixel memory is allocated; imgUri must be a plain file
     * path because it is opened with FileInputStream.
     */
    private boolean verifyImageHeightAndWidth(String imgUri){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            FileInputStream fileInputStream = new FileInputStream(imgUri);
            BitmapFactory.decodeStream(fileInputStream, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // return false if image width and height not available
        if(options.outWidth == 0 || options.outWidth == -1 || options.outHeight == 0 || options.outHeight == -1){
            return false;
        }
        return true;
    }

    public boolean dontaccept(String url) {
        String extString = url;
        if (extString.endsWith(".GIF") || extString.endsWith(".gif"))
            return true;
        else
            return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.gallery_fragment, container, false);
        galleryGridView = (GridView) inflate.findViewById(R.id.gallery_grid);
        // Loading starts before the click listener is set, and the grid has no adapter until
        // onPostExecute runs.
        new LoadImagesToGalaryView().execute();
        ((TextView)(getActivity().findViewById(R.id.titleActionBar))).setText(strFolderName);

        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the list held by the current static adapter.
                Uri uri = mGalleryAdapter.getItem(position);
                if(verifyImageHeightAndWidth(uri.toString())) {
                    // Accepted images go straight to the activity, so this fragment keeps no
                    // selection of its own.
                    mActivity.addImage(uri);
                }else {
                    Toast.makeText(getActivity(),"Image format not supported.Please select other image",Toast.LENGTH_SHORT).show();
                }
            }
        });

        return inflate;
    }

    public class ImageGalleryAdapter extends ArrayAdapter<Uri> {
        Context context;

        public ImageGalleryAdapter(Context context, List<Uri> uris){
            // Resource id 0 is passed because getView inflates its own layout and never relies on
            // ArrayAdapter's default view creation.
            super(context,0,uris);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.gallery_fragment_thumbnail,null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Uri uri = getItem(position);

            // Each holder remembers the last uri it loaded, so a recycled cell asked for the same
            // image again skips the reload and does not flash the placeholder.
            if(viewHolder.uri == null || !viewHolder.uri.equals(uri)){
                // thumbnail(0.1f) first shows a version at a tenth of the size while the full
                // centre-cropped image loads.
                Glide.with(context).load(uri.toString())
                        .thumbnail(0.1f)
                        .dontAnimate().centerCrop().placeholder(R.drawable.place_holder_gallery)
                        .error(R.drawable.no_image).into(viewHolder.mThumbnail);
                viewHolder.uri = uri;
            }
            return convertView;

        }
    }

    class ViewHolder {
        FrameLayout root;
        ImageView mThumbnail;
        Uri uri;

        public ViewHolder(View itemRoot) {
            this.root = (FrameLayout) itemRoot.findViewById(R.id.root);
            mThumbnail = (ImageView) itemRoot.findViewById(R.id.thumbnail_image);
        }
    }


    class LoadImagesToGalaryView extends AsyncTask<Void, Void, List<Uri>> {

        @Override
        protected List<Uri> doInBackground(Void... either) {
            Cursor cursor = null;
            List<Uri> all_uri = new ArrayList<>();
            try {
                String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.ORIENTATION};
                cursor = getActivity().getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                while (cursor.moveToNext()) {
                    Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                    // This is the directory of the folder's sample path, so
                    // /sdcard/DCIM/Camera/x.jpg gives /sdcard/DCIM/Camera.
                    String strFolderName = folderUri.toString().substring(0, folderUri.toString().lastIndexOf("/"));
                    String strFolderName2 = uri.toString().subSequence(0,uri.toString().lastIndexOf("/")).toString();
                    // Only an exact match passes, so images in subdirectories, whose prefix is
                    // longer, are skipped.
                    if (!strFolderName2.contentEquals(strFolderName)) {
                        continue;
                    }
                    if (!dontaccept(uri.toString())) {
                        all_uri.add(uri);
                    }

                }
                return all_uri;
            } catch (Exception e) {
                // A failed query, including a null cursor, is logged, and the matches gathered so
                // far still reach onPostExecute.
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

            // An empty folder, or an album left before its photos loaded, leaves the grid without
            // an adapter.
            if (result != null && result.size() > 0 && getActivity() != null) {
                // The activity is passed as the context, which Glide then uses for every thumbnail
                // load in this grid.
                mGalleryAdapter = new ImageGalleryAdapter(getActivity(),result);
                galleryGridView.setAdapter(mGalleryAdapter);
            }

        }


    }

}
