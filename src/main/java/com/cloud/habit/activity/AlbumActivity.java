/*
 * Hosts album picking: it starts on a ContactBucketFragment and, when a bucket is opened, pushes
 * an AlbumFragment carrying the bucket id and the selection limit from the intent.
 */
package com.cloud.habit.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cloud.habit.app.fragment.BaseFragmentActivity;
import com.cloud.habit.fragment.Fragment;

import unnamed.AlbumFragment;
import unnamed.BaseLifecycleFragment;
import unnamed.ContactBucketFragment;
import unnamed.GalleryFolderLoader;

public class AlbumActivity extends BaseFragmentActivity {
    public int albumMax = 1;

    @Override
    public void initData() {
        GalleryFolderLoader.getInstance().folders = null;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Keeps the default of 1 when the intent has no album_max extra.
        albumMax = intent.getIntExtra("album_max", albumMax);
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public BaseLifecycleFragment createRootFragment() {
        return new ContactBucketFragment();
    }

    public void openBucket(long bucketID) {
        Bundle args = new Bundle();
        args.putLong("bucket_id", bucketID);
        args.putInt("album_max", albumMax);
        Fragment fragment = (AlbumFragment) openFragment(AlbumFragment.class, "bucket");
        // Arguments are attached only to a fragment whose index is negative; any other index
        // throws before they are set.
        if (fragment.index >= 0) {
            throw new IllegalStateException("Fragment already active");
        }
        fragment.arguments = args;
    }
}
