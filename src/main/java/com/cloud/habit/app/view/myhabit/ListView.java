/*
 * Lists habits for the signed-in user: createLoader builds a HabitListLoader bound to that user,
 * and each row is drawn by a ChatRecordItem.
 */
package com.cloud.habit.app.view.myhabit;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ChatRecordItem;
import unnamed.Client;
import unnamed.DataBindable;
import unnamed.HabitInfo;
import unnamed.HabitListLoader;
import unnamed.PagedDataLoader;
import unnamed.User;

public class ListView extends com.cloud.habit.app.view.home.ListView {
    @Override
    public PagedDataLoader<HabitInfo> createLoader() {
        // Passes the hosting context to the loader only when it implements Client, and null
        // otherwise.
        Client client = this.context instanceof Client ? (Client) context : null;
        HabitListLoader loader = new HabitListLoader(client);
        // The user is read when the loader is created, not each time a page is loaded.
        loader.user = User.get();
        return loader;
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public DataBindable<HabitInfo> createItemAdapter(int groupPosition, HabitInfo data, int viewType) {
        return new ChatRecordItem(context);
    }
}
