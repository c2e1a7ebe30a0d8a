/*
 * Feeds a grid from an array of drawable resource ids: each position inflates or reuses a tile
 * view, and Glide loads the id at that position into the tile's image view.
 */
package com.evnonex.collagelayout3d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evnonex.collagelayout3d.R;

public class GridAdapter extends BaseAdapter {
    private int[] listResources;
    private Context con;


    public GridAdapter(int[] listResources,Context con) {
        this.listResources = listResources;
        this.con = con;
    }

    @Override
    public int getCount() {
        // There is one cell per resource id, and the constructor keeps the caller's array itself,
        // so its length when this is called sets the count.
        return listResources.length;
    }

    @Override
    public Object getItem(int i) {
        // This returns the position, not the resource id, so a caller gets the id only by indexing
        // the array it passed in.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A null view means there is no recycled cell, so the layout is inflated once and its
        // ImageView is cached in the tag; recycled cells skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(con).inflate(R.layout.gird_item, null);
            holder.imgTile = (ImageView) view.findViewById(R.id.imgTile);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Glide replaces whatever a recycled tile showed with this position's resource.
        Glide.with(con).load(listResources[i]).into(holder.imgTile);


        return view;
    }


    public class ViewHolder {
        ImageView imgTile;
    }

}
