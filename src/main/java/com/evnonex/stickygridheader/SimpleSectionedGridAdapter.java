package com.evnonex.stickygridheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evnonex.stickygridheader.ui.PinnedSectionGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a grid adapter and starts each section on a new row with a header cell (the rest of the
 * header's row and of the section's last row are empty fillers). Headers and fillers can't be
 * clicked; an item keeps the wrapped adapter's id.
 */
public class SimpleSectionedGridAdapter extends BaseAdapter {

    public static class Section {
        int firstPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    private final LayoutInflater mInflater;
    private final BaseAdapter mBaseAdapter;
    private final int mSectionResourceId;
    private final int mHeaderLayoutResId;
    private final int mHeaderTextViewResId;
    private GridView mGridView;
    private Section[] mSections = new Section[0];
    // One entry per grid cell: >= 0 an item of the wrapped adapter, -1 - s the header of section s,
    // FILLER an empty cell.
    private final ArrayList<Integer> mCells = new ArrayList<Integer>();
    private static final int FILLER = Integer.MIN_VALUE;
    // The item view handed out last: the grid makes a row's cells left to right, measuring each.
    private View mLastItemView;

    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int sectionResourceId,
                                      int headerLayoutResId, int headerTextViewResId) {
        mInflater = LayoutInflater.from(context);
        mBaseAdapter = baseAdapter;
        mSectionResourceId = sectionResourceId;
        mHeaderLayoutResId = headerLayoutResId;
        mHeaderTextViewResId = headerTextViewResId;
        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildCells();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The grid whose column count lays out the cells; they are laid out again for it. */
    public void setGridView(PinnedSectionGridView gridView) {
        mGridView = gridView;
        buildCells();
        notifyDataSetChanged();
    }

    public void setSections(Section[] sections) {
        mSections = sections.clone();
        Arrays.sort(mSections, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return Integer.compare(a.firstPosition, b.firstPosition);
            }
        });
        buildCells();
        notifyDataSetChanged();
    }

    private int getNumColumns() {
        int columns = mGridView == null ? 1 : mGridView.getNumColumns();
        return columns > 0 ? columns : 1;
    }

    private void buildCells() {
        mCells.clear();
        int columns = getNumColumns();
        int section = 0;
        for (int i = 0; i < mBaseAdapter.getCount(); i++) {
            while (section < mSections.length && mSections[section].firstPosition <= i) {
                while (mCells.size() % columns != 0) {
                    mCells.add(FILLER);
                }
                mCells.add(-1 - section);
                while (mCells.size() % columns != 0) {
                    mCells.add(FILLER);
                }
                section++;
            }
            mCells.add(i);
        }
    }

    /** The section of the header cell at or before this position, or -1 if none. */
    public int getSectionForPosition(int position) {
        for (int p = Math.min(position, mCells.size() - 1); p >= 0; p--) {
            int cell = mCells.get(p);
            if (cell < 0 && cell != FILLER) {
                return -1 - cell;
            }
        }
        return -1;
    }

    public boolean isSectionHeaderPosition(int position) {
        int cell = mCells.get(position);
        return cell < 0 && cell != FILLER;
    }

    @Override
    public int getCount() {
        return mCells.size();
    }

    @Override
    public Object getItem(int position) {
        int cell = mCells.get(position);
        return cell >= 0 ? mBaseAdapter.getItem(cell) : null;
    }

    @Override
    public long getItemId(int position) {
        int cell = mCells.get(position);
        return cell >= 0 ? mBaseAdapter.getItemId(cell) : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int cell = mCells.get(position);
        return cell >= 0 && mBaseAdapter.isEnabled(cell);
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int cell = mCells.get(position);
        return cell >= 0 ? mBaseAdapter.getItemViewType(cell) : getViewTypeCount() - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int cell = mCells.get(position);
        if (cell >= 0) {
            mLastItemView = mBaseAdapter.getView(cell, convertView, parent);
            return mLastItemView;
        }
        View view = getHeaderView(cell == FILLER ? -1 : -1 - cell, convertView, parent);
        // A filler that ends a section's last row is as tall as that row's tiles, since the grid
        // starts the next row below a row's last cell.
        boolean endsItemRow = cell == FILLER && mCells.get(position - position % getNumColumns()) >= 0;
        view.setMinimumHeight(endsItemRow && mLastItemView != null ? mLastItemView.getMeasuredHeight() : 0);
        return view;
    }

    /** A header cell for the section (or an invisible filler for -1), as wide as the whole row. */
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(mSectionResourceId, parent, false);
        View headerLayout = view.findViewById(mHeaderLayoutResId);
        if (section < 0) {
            headerLayout.setVisibility(View.INVISIBLE);
            return view;
        }
        headerLayout.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(mHeaderTextViewResId)).setText(mSections[section].title);
        if (mGridView != null && mGridView.getWidth() > 0) {
            // The cell is one column wide; its header is drawn over the row's fillers.
            ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
            params.width = mGridView.getWidth() - mGridView.getPaddingLeft() - mGridView.getPaddingRight();
            headerLayout.setLayoutParams(params);
        }
        return view;
    }
}
