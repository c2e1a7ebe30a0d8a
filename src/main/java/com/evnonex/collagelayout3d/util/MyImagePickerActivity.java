/*
 * Queries MediaStore for the file path of every external image, newest added first, and keeps the
 * paths still present on disk. These fill a grid whose tiles Glide loads from those files, and
 * tapping a tile returns its path and closes the screen. The query runs once in onCreate, on the
 * main thread, and the list is not refreshed afterwards.
 */
package com.evnonex.collagelayout3d.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnonex.collagelayout3d.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks one photo from the device's gallery for an editor's background. Returns RESULT_OK with
 * the photo's file path as the String extra "NewImagePath".
 */
public class MyImagePickerActivity extends Activity {

    /**
     * Grid positions index this list directly, both for the tiles and for the returned path.
     */
    private final ArrayList<String> imagePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_image_picker);

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query can return null; the list then stays empty and the empty label shows.
        if (cursor != null) {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                // Rows with no path, or whose file is gone, are dropped, so when the list is built
                // no tile points at a missing file.
                if (path != null && new File(path).exists())
                    imagePaths.add(path);
            }
            cursor.close();
        }
        ((TextView) findViewById(R.id.pickerEmpty)).setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);

        GridView grid = (GridView) findViewById(R.id.pickerGrid);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return imagePaths.size();
            }

            public Object getItem(int position) {
                return imagePaths.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(MyImagePickerActivity.this).inflate(R.layout.gird_item, parent, false);
                ImageView tile = (ImageView) convertView.findViewById(R.id.imgTile);
                // Glide replaces any load still pending on a recycled tile, so a reused cell does
                // not end up with the previous row's picture.
                Glide.with(MyImagePickerActivity.this).load(new File(imagePaths.get(position))).centerCrop().into(tile);
                return convertView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("NewImagePath", imagePaths.get(position));
                // Leaving with back sets no result, so the caller then gets RESULT_CANCELED with
                // no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
