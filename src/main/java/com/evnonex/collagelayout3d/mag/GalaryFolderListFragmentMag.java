package com.evnonex.collagelayout3d.mag;

import com.evnonex.collagelayout3d.collage_3d.GalaryFolderListFragment3D;

/**
 * The Magazine picker's album list: the 3D picker's, handing the tapped photo to
 * SelectImagesActivityMag.
 */
public class GalaryFolderListFragmentMag extends GalaryFolderListFragment3D {
    /**
     * This no-argument constructor lets the framework recreate the fragment.
     */
    public GalaryFolderListFragmentMag() {
    }

    /**
     * The action bar is read from the activity at construction time.
     */
    public GalaryFolderListFragmentMag(SelectImagesActivityMag mActivity) {
        super(mActivity, mActivity.getActionBar());
    }
}
