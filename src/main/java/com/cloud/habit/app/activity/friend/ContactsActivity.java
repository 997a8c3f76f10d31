/*
 * Loads the user's friends, sorts them by group letter and then by nick, and flattens them into
 * rows in which a header row comes before each letter's friends; the adapter draws both kinds of
 * row. retryLoad fetches through a FriendListLoader kept between loads, and showFriends rebuilds
 * rows and refreshes the adapter. The letter bar finds a header's row through positionOf and
 * scrolls there, while tvalpha shows the touched letter until hideLetter runs. rows is the shared
 * state: showFriends writes it, and the adapter and positionOf read it.
 */
package com.cloud.habit.app.activity.friend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;
import com.cloud.habit.widget.letter.ListGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import unnamed.ApiResponse;
import unnamed.ContactItemView;
import unnamed.FriendListLoader;
import unnamed.PageResult;
import unnamed.RequestCallback;
import unnamed.SortableBase;
import unnamed.StringUtils;
import unnamed.UserInfo;

/**
 * The user's friends from A to Z under their letter's header, with the letter bar beside the list:
 * touching a letter shows it large and brings its group to the top. A friend's row opens the chat,
 * the avatar the profile.
 */
public class ContactsActivity extends LoadingActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public ListView lstdata;
    @ViewInject
    public com.cloud.habit.widget.letter.ListView uvletter;
    @ViewInject
    public TextView tvalpha;

    /**
     * Created on the first load and reused by every later retryLoad.
     */
    public FriendListLoader loader;
    /** The rows: a SortableBase for a letter's header, a UserInfo for a friend. */
    public ArrayList<Object> rows = new ArrayList<Object>();
    public ContactsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public boolean shouldLoadOnResume() {
        return true;
    }

    @Override
    public void initViews() {
        adapter = new ContactsAdapter();
        lstdata.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        uvletter.setOnLetterChangedListener(new LetterHandler());
    }

    @Override
    public void retryLoad() {
        showLoadingView();
        if (loader == null) {
            loader = new FriendListLoader(this);
        }
        loader.load(new RequestCallback<PageResult<UserInfo>>() {
            @Override
            public void onSuccess(ApiResponse<PageResult<UserInfo>> response) {
                // A reply that arrives but reports failure, or carries no data, counts as an
                // error: the server's message shows if it has one, otherwise the generic text
                // does.
                if (!response.result.success || response.data == null) {
                    showToast(StringUtils.isEmpty(response.result.message) ? getString(R.string.get_data_err) : response.result.message);
                    showErrorView();
                    return;
                }
                showFriends(response.data.getArray());
            }

            @Override
            public void onFailure(ApiResponse<PageResult<UserInfo>> response) {
                // A failed request shows only the error view, with no toast.
                showErrorView();
            }
        });
    }

    /** The group letter of a nick: its first letter, or "#" when that is no letter A-Z. */
    public static String letterOf(UserInfo user) {
        // Leading spaces are trimmed, so " amy" groups under A. Null and blank nicks fall to "#",
        // as do nicks starting with a digit or a letter outside A-Z, e.g. "9x".
        String nick = user.nick == null ? "" : user.nick.trim();
        if (nick.length() > 0) {
            char c = Character.toUpperCase(nick.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    public void showFriends(ArrayList<UserInfo> friends) {
        // Sorts the given list in place.
        Collections.sort(friends, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo a, UserInfo b) {
                // The letter decides first: "#" sorts before "A" because its char is lower, so
                // nicks such as "9x" lead the list. Within a letter the lowercased nicks decide,
                // so "Ann" and "amy" come out as amy, Ann.
                int byLetter = letterOf(a).compareTo(letterOf(b));
                if (byLetter != 0) {
                    return byLetter;
                }
                String na = a.nick == null ? "" : a.nick.toLowerCase(Locale.ROOT);
                String nb = b.nick == null ? "" : b.nick.toLowerCase(Locale.ROOT);
                return na.compareTo(nb);
            }
        });
        // Clearing first lets each load replace the rows rather than add to them.
        rows.clear();
        String current = null;
        for (UserInfo friend : friends) {
            String letter = letterOf(friend);
            // The list is sorted by letter, so each letter's friends sit together and one header
            // goes in per letter: Amy, Ann, Bob gives the rows A, Amy, Ann, B, Bob.
            if (!letter.equals(current)) {
                SortableBase group = new SortableBase();
                group.key = letter;
                rows.add(group);
                current = letter;
            }
            rows.add(friend);
        }
        adapter.notifyDataSetChanged();
        showContentView();
        // no friend yet: the blank pane covers the list (a tap on it loads again)
        if (friends.isEmpty() && blankView != null) {
            blankView.setVisibility(View.VISIBLE);
        }
    }

    /** The row of a letter's header, or -1 when no friend's nick starts with it. */
    public int positionOf(String letter) {
        // A linear scan over headers and friends alike; only SortableBase rows carry a key.
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof SortableBase && letter.equals(((SortableBase) row).key)) {
                return i;
            }
        }
        return -1;
    }

    public Runnable hideLetter = new Runnable() {
        @Override
        public void run() {
            tvalpha.setVisibility(View.GONE);
        }
    };

    /**
     * The letter bar's listener: shows the touched letter for a moment and moves its group to
     * the top of the list.
     */
    public class LetterHandler implements com.cloud.habit.widget.letter.ListView.OnLetterChangedListener {
        @Override
        public void onLetterChanged(String letter, float y, float x) {
            tvalpha.setText(letter);
            tvalpha.setVisibility(View.VISIBLE);
            // Dropping the pending hide before posting a new one restarts the 800 ms wait, so the
            // letter stays while the finger moves and hides 800 ms after the last change.
            tvalpha.removeCallbacks(hideLetter);
            tvalpha.postDelayed(hideLetter, 800);
            int position = positionOf(letter);
            // A letter with no friends (-1) leaves the list where it is.
            if (position >= 0) {
                lstdata.setSelection(position);
            }
        }
    }

    /**
     * Draws the two row kinds from rows: type 0 for a SortableBase header and type 1 for a
     * UserInfo friend.
     */
    public class ContactsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let ListView hand getView only a recycled view of the same kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof SortableBase ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are disabled, so only friend rows take clicks and show selection.
            return getItemViewType(position) == 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof SortableBase) {
                // The instanceof check still decides reuse; when it fails, a fresh view is made
                // and then bound.
                ListGroup group = convertView instanceof ListGroup ? (ListGroup) convertView : new ListGroup(ContactsActivity.this, null);
                group.bind((SortableBase) row);
                return group;
            }
            ContactItemView item = convertView instanceof ContactItemView ? (ContactItemView) convertView : new ContactItemView(ContactsActivity.this);
            item.bind((UserInfo) row);
            return item;
        }
    }
}
