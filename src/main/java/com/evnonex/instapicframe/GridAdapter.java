/*
 * Shows a fixed array of drawable resource IDs as image tiles in an AdapterView, one tile per
 * array entry. The position indexes the array directly and is also returned as item and ID. Rows
 * are recycled through a holder kept in the view's tag.
 */
package com.evnonex.instapicframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GridAdapter extends BaseAdapter {
	private int[] listResources;
	private Context con;

	public GridAdapter(int[] listResources, Context con) {
		this.listResources = listResources;
		this.con = con;
	}

	@Override
	public int getCount() {
		return listResources.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the resource ID; callers read listResources by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View erow = null;
		ViewHolder holder = null;

		// The first bind of a row inflates it and stores the ImageView in a holder; later binds
		// reuse both.
		if (convertView == null) {
			holder = new ViewHolder();
			erow = LayoutInflater.from(con).inflate(R.layout.gird_item, null);
			holder.imgTile = (ImageView) erow.findViewById(R.id.imgTile);
			erow.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			erow = convertView;
		}

		// Position must be within the array's length, which getCount reports.
		holder.imgTile.setImageResource(listResources[position]);

		return erow;

	}

	public class ViewHolder {
		ImageView imgTile;

	}


}
