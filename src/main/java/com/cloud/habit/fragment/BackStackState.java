/*
 * Saves and restores a BackStackRecord so a fragment back stack can be written to and read from a
 * Parcel. The BackStackRecord constructor flattens the record's linked list of ops into one int
 * array; each op takes 7 ints (command, fragment index, four animations, removed count), followed
 * by the indices of its removed fragments. instantiate turns that array back into a
 * BackStackRecord by looking the indices up in a FragmentManagerImpl's fragment list.
 * writeToParcel and the Parcel constructor must read and write fields in the same order.
 */
package com.cloud.habit.fragment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.BackStackRecord;
import unnamed.FragmentManagerImpl;

public final class BackStackState implements Parcelable {
    public final int[] opData;
    public final int transition;
    public final int transitionStyle;
    public final String name;
    public final int breadCrumbTitleRes;
    public final int breadCrumbShortTitleRes;
    public final CharSequence breadCrumbTitle;
    public final int breadCrumbIndex;
    public final CharSequence breadCrumbShortTitle;

    public BackStackState(BackStackRecord bse) {
        // A first pass counts removed fragments to size the array. Example: two ops, the first
        // removing 2 fragments, gives 7 * 2 + 2 = 16 ints.
        int numRemoved = 0;

        BackStackRecord.Op op = bse.head;
        while (op != null) {
            if (op.removed != null) numRemoved += op.removed.size();
            op = op.next;
        }
        opData = new int[7 * bse.numOp + numRemoved];

        // The check runs after counting, so a record not on the back stack throws before any op
        // data is written.
        if (!bse.addToBackStack) {
            throw new IllegalStateException("Not on back stack");
        }

        op = bse.head;
        int pos = 0;
        while (op != null) {
            opData[pos++] = op.cmd;
            // Ops without a fragment store -1, which instantiate reads back as a null fragment.
            opData[pos++] = op.fragment != null ? op.fragment.index : -1;
            opData[pos++] = op.enterAnim;
            opData[pos++] = op.exitAnim;
            opData[pos++] = op.popEnterAnim;
            opData[pos++] = op.popExitAnim;
            // A null removed list and an empty one both write a count of 0, and both come back as
            // a null list.
            if (op.removed != null) {
                int N = op.removed.size();
                opData[pos++] = N;
                for (int i = 0; i < N; i++) {
                    opData[pos++] = op.removed.get(i).index;
                }
            } else {
                opData[pos++] = 0;
            }
            op = op.next;
        }
        this.transition = bse.transition;
        transitionStyle = bse.transitionStyle;
        name = bse.name;
        breadCrumbTitleRes = bse.breadCrumbTitleRes;
        breadCrumbShortTitleRes = bse.breadCrumbShortTitleRes;
        breadCrumbTitle = bse.breadCrumbTitle;
        breadCrumbIndex = bse.breadCrumbIndex;
        breadCrumbShortTitle = bse.breadCrumbShortTitle;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the two CharSequence titles use
     * TextUtils' creator to match TextUtils.writeToParcel.
     */
    public BackStackState(Parcel in) {
        opData = in.createIntArray();
        transition = in.readInt();
        transitionStyle = in.readInt();
        name = in.readString();
        breadCrumbTitleRes = in.readInt();
        breadCrumbShortTitleRes = in.readInt();
        breadCrumbTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        breadCrumbIndex = in.readInt();
        breadCrumbShortTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
    }

    /**
     * Rebuilds one op per 7 + N ints until the array is used up, resolving fragment indices
     * against fm.fragments. This assumes those fragments sit at the same indices they had when
     * saved.
     */
    public BackStackRecord instantiate(FragmentManagerImpl fm) {
        BackStackRecord bse = new BackStackRecord(fm);

        int pos = 0;
        while (pos < opData.length) {
            BackStackRecord.Op op = new BackStackRecord.Op();
            op.cmd = opData[pos++];

            int findex = opData[pos++];
            op.fragment = findex >= 0 ? fm.fragments.get(findex) : null;

            op.enterAnim = opData[pos++];
            op.exitAnim = opData[pos++];
            op.popEnterAnim = opData[pos++];
            op.popExitAnim = opData[pos++];

            int N = opData[pos++];
            // With N of 0 the removed list stays null and no extra ints are consumed.
            if (N > 0) {
                op.removed = new ArrayList<Fragment>(N);
                int i = 0;
                while (i < N) {
                    Fragment r = fm.fragments.get(opData[pos++]);
                    op.removed.add(r);
                    i++;
                }
            }
            bse.addOp(op);
        }
        bse.transition = transition;
        bse.transitionStyle = transitionStyle;
        bse.name = name;
        bse.breadCrumbTitleRes = breadCrumbTitleRes;
        // Always marked as on the back stack, matching the constructor's requirement that only
        // such records are saved.
        bse.addToBackStack = true;
        bse.breadCrumbShortTitleRes = breadCrumbShortTitleRes;
        bse.breadCrumbTitle = breadCrumbTitle;
        bse.breadCrumbIndex = breadCrumbIndex;
        bse.breadCrumbShortTitle = breadCrumbShortTitle;
        bse.bumpNesting(1);
        return bse;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this field order must be mirrored in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(opData);
        dest.writeInt(transition);
        dest.writeInt(transitionStyle);
        dest.writeString(name);
        dest.writeInt(breadCrumbTitleRes);
        dest.writeInt(breadCrumbShortTitleRes);
        TextUtils.writeToParcel(breadCrumbTitle, dest, 0);
        dest.writeInt(breadCrumbIndex);
        TextUtils.writeToParcel(breadCrumbShortTitle, dest, 0);
    }

    /**
     * Standard Parcelable creator that the framework uses to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<BackStackState> CREATOR = new Parcelable.Creator<BackStackState>() {
        public BackStackState createFromParcel(Parcel in) {
            return new BackStackState(in);
        }

        public BackStackState[] newArray(int size) {
            return new BackStackState[size];
        }
    };
}
