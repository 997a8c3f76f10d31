/*
 * Hosts fragments in R.id.container by building BackStackRecord transactions directly. onCreate
 * adds a root fragment tagged "root", but only when the fragment manager does not already hold
 * one. openFragment shows an existing fragment with the same tag, or, when recreate is set,
 * removes it and adds a new instance. If no fragment has the tag, it adds a new one. Added
 * fragments go on the back stack. The method returns the fragment, or null when the class cannot
 * be instantiated.
 */
package com.cloud.habit.app.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.cloud.habit.R;

import unnamed.BackStackRecord;
import unnamed.BaseLifecycleFragment;
import unnamed.FragmentCallbacks;
import unnamed.FragmentManager;
import unnamed.FragmentManagerImpl;
import unnamed.FragmentTransaction;

public abstract class BaseFragmentActivity extends com.cloud.habit.fragment.BaseFragmentActivity
        implements FragmentCallbacks{
    public BaseFragmentActivity() {
        // The flag is set in the constructor, so it is already on before onCreate runs.
        FragmentConfig.enabled = true;
    }

    public abstract BaseLifecycleFragment createRootFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_base);
        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup keeps a second root from being added when the fragment manager already
        // holds one.
        BaseLifecycleFragment fragment = (BaseLifecycleFragment)fm.findFragment("root");
        if(fragment == null){
            fragment = createRootFragment();
            FragmentManagerImpl fmi = (FragmentManagerImpl)fm;
            BackStackRecord transaction = new BackStackRecord(fmi);
            transaction.addFragment(R.id.container, fragment, "root");
            // Here false plays the role of allowStateLoss false in openFragment.
            transaction.commitRecord(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public <T extends BaseLifecycleFragment> T openFragment(Class<T> cls,
                                                            String tag){
        // By default an existing fragment is reused and state loss is not allowed.
        return openFragment(cls, tag, false, false);
    }
    public <T extends BaseLifecycleFragment> T openFragment(Class<T> cls,
                                                            String tag,
                                                            boolean recreate,
                                                            boolean allowStateLoss){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.getTransaction();
        // The cast assumes getTransaction returns a BackStackRecord, because the animation fields
        // and addOp are only on that type.
        BackStackRecord record = (BackStackRecord) transaction;
        // enter/exit and pop enter/exit animations
        record.enterAnim = R.anim.activity_open_enter;
        record.exitAnim = R.anim.activity_open_exit;
        record.popEnterAnim = R.anim.activity_close_enter;
        record.popExitAnim = R.anim.activity_close_exit;
        BaseLifecycleFragment fragment = (BaseLifecycleFragment)fm.findFragment(tag);
        if(fragment != null){
            // Showing an existing fragment does not set addToBackStack, so Back does not undo this
            // step.
            if(!recreate){
                // command 5: show the existing fragment
                BackStackRecord.Op op = new BackStackRecord.Op();
                op.cmd = 5;
                op.fragment = fragment;
                record.addOp(op);
            } else {
                // command 3: remove the existing fragment
                BackStackRecord.Op op = new BackStackRecord.Op();
                op.cmd = 3;
                op.fragment = fragment;
                record.addOp(op);
                try {
                    // newInstance needs an accessible no-argument constructor; otherwise fragment
                    // becomes null. In that case the queued remove op is never committed, because
                    // the method returns before commitRecord.
                    fragment = cls.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    fragment = null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    fragment = null;
                }
                if(fragment != null){
                    transaction.addFragment(R.id.container, fragment, tag);
                    // A record that disallows the back stack raises an exception instead of
                    // committing without one.
                    if (!record.allowAddToBackStack) {
                        throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
                    }
                    record.addToBackStack = true;
                    // The back-stack entry has no name, so it can only be popped by position, not
                    // by name.
                    record.name = null;
                } else {
                    showToast("初始化Fragment出错");
                    return null;
                }
            }
        } else {
            try {
                // Same instantiation rule as the recreate branch. A failure shows a toast and
                // returns null without committing.
                fragment = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                fragment = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                fragment = null;
            }
            if(fragment != null){
                transaction.addFragment(R.id.container, fragment, tag);
                if (!record.allowAddToBackStack) {
                    throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
                }
                record.addToBackStack = true;
                record.name = null;
            } else {
                showToast("初始化Fragment出错");
                return null;
            }
        }

        // allowStateLoss is passed through to commitRecord unchanged.
        if(allowStateLoss) {
            record.commitRecord(true);
        } else {
            record.commitRecord(false);
        }

        // The cast is unchecked. In the show branch, whatever fragment holds the tag is returned
        // as T, even if it is not an instance of cls.
        return (T)fragment;
    }
}
