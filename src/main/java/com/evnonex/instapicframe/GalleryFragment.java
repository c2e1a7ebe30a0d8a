/*
 * Shows the images of one folder in a grid and hands the tapped image to SelectImagesActivity. It
 * needs the "foldername" and "uri" arguments set by the album list; the uri's directory part
 * selects which media store images are kept. A background task loads the matching paths
 * newest-first and then installs an adapter that Glide fills with thumbnails. On a tap, the
 * image's size header is read first; only images whose width and height both come back decoded are
 * passed on, either replacing the image in the activity's selected frame or being added as new.
 */
package com.evnonex.instapicframe;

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

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment{

    /**
     * Static, so it outlives this fragment and is replaced each time a folder finishes loading;
     * the click listener reads it to map a grid position to an image.
     */
    public static ImageGalleryAdapter mGalleryAdapter;
    private GridView galleryGridView;
    private String strFolderName;
    private Uri folderUri;
    private SelectImagesActivity mActivity;

    /**
     * Reads only the image header; returns false when either dimension is 0 or -1. A missing file
     * leaves the options at their defaults of 0 and so also yields false.
     */
    private boolean verifyImageHeightAndWidth(String strImagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        // Decode the selected Image, set the options to only decode image sizing, not the bitmap itself
        try {
            BitmapFactory.decodeStream(new FileInputStream(strImagePath), null, options);
        } catch (FileNotFoundException e) {
           e.printStackTrace();
        }

        // Check that there are image sizes
        boolean canCreateImage = true;

        if(options.outWidth == 0
                || options.outWidth == -1
                || options.outHeight == 0
                || options.outHeight == -1)
        {
            canCreateImage = false;
        }
        return  canCreateImage;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Arguments are required here; both keys are put in the bundle by the album list's click
        // handler.
        Bundle bun = this.getArguments();
        strFolderName = bun.getString("foldername");
        folderUri = bun.getParcelable("uri");
        // The cast needs the host activity to be a SelectImagesActivity, whose frame count and
        // image methods the click handler calls.
        mActivity = (SelectImagesActivity) getActivity();
        View view = inflater.inflate(R.layout.gallery_fragment, container, false);

        galleryGridView = (GridView) view.findViewById(R.id.gallery_grid);
        new LoadImagesToGalaryView().execute();
        ((TextView) getActivity().findViewById(R.id.titleActionBar)).setText(strFolderName);

        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri currentUri = mGalleryAdapter.getItem(position);
                if (verifyImageHeightAndWidth(currentUri.toString())) {
                    // A positive mClickedFrameCount means a frame is already selected, so its
                    // image is swapped; otherwise the image is added.
                    if (mActivity.mClickedFrameCount > 0) {
                        mActivity.changeImage(currentUri, mActivity.mClickedFrameCount);
                    } else {
                        mActivity.addImage(currentUri);
                    }
                } else {
                    Toast.makeText(getActivity(), "Image format not supported.Please select other image", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    public boolean dontAccept(String name){
        return name.endsWith(".GIF") || name.endsWith(".gif");
    }

    class LoadImagesToGalaryView extends AsyncTask<Void, Void, List<Uri>> {
        @Override
        protected List<Uri> doInBackground(Void... params) {
            String absolutePathOfImage = null;
            Uri uri = null;
            List<Uri> imagesListUri = new ArrayList<Uri>();
            Cursor cursor = null;
           try{
               uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; 
               
               String[] projection = { 
                       MediaStore.MediaColumns.DATA,
                       MediaStore.Images.Media.ORIENTATION
               };


               cursor = getActivity().getApplicationContext().getContentResolver().query(uri,
                       projection,
                       null, 
                       null,
                       MediaStore.Images.Media.DATE_ADDED + " DESC");

               // Every image in the store is scanned, and only those in the chosen folder are
               // kept.
               while (cursor.moveToNext()) {
                    absolutePathOfImage = cursor.getString(cursor
                           .getColumnIndex(MediaStore.MediaColumns.DATA));
                    Uri uriImage = Uri.parse(absolutePathOfImage);
                   // Uses the same rule as the album list: the path up to the last slash. For
                   // "/x/Camera/a.jpg" this is "/x/Camera", so "/x/Camera/b.jpg" matches and
                   // "/x/Camera/sub/c.jpg" does not.
                   String substring = folderUri.toString().substring(0, folderUri.toString().lastIndexOf("/"));
                    String s = (String) uriImage.toString().subSequence(0, uriImage.toString().lastIndexOf("/"));
                   if(s.contentEquals(substring)){
                       // GIFs are dropped with the same extension check the album list uses, so
                       // counts there match what this grid shows.
                       if (!dontAccept(uriImage.toString())) {
                           imagesListUri.add(uriImage);
                       }
                   }
             } 
        }catch (Exception e){
            e.printStackTrace();
        }  finally {
               if (cursor!= null && !cursor.isClosed())
                  cursor.close();
            }

            return imagesListUri;
        }

        @Override
        protected void onPostExecute(List<Uri> result) {
            super.onPostExecute(result);
            // An empty result, or an album left before its photos loaded, leaves the grid without
            // an adapter and the previous static adapter in place.
            if(result != null && result.size()>0 && getActivity() != null){
                mGalleryAdapter = new ImageGalleryAdapter(getActivity(), result);
                galleryGridView.setAdapter(mGalleryAdapter);
            }
        }
    }

    /**
     * Also remembers which image the row last showed, so a rebind with the same uri skips a new
     * Glide request.
     */
    class ViewHolder {
        ImageView mThumbnail;
        FrameLayout root;
        Uri uri;

        public ViewHolder(View view) {
            root = (FrameLayout) view.findViewById(R.id.root);
            mThumbnail = (ImageView) view.findViewById(R.id.thumbnail_image);
        }
    }

    public class ImageGalleryAdapter extends ArrayAdapter<Uri> {
        Context context;

        @SuppressWarnings("deprecation")
        public ImageGalleryAdapter(Context context, List<Uri> items) {
            super(context, 0, items);
            this.context = context;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.gallery_fragment_thumbnail, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Uri currentItem = getItem(position);
            // Only starts a load when the recycled view held a different image, which avoids
            // restarting the thumbnail while scrolling in place.
            if (holder.uri == null || !holder.uri.equals(currentItem)) {

                Glide.with(context)
                        .load(currentItem.toString())
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.place_holder_gallery)
                        .error(R.drawable.no_image)
                        .into(holder.mThumbnail);

              holder.uri = currentItem;
            }

            return convertView;
        }

    }
}
