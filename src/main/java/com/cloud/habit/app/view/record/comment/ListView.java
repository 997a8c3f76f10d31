/*
 * Lists the comments on one shared record, with each row a CommentItem, loaded through a
 * ShareCommentLoader built on first use. setEntityId creates the loader if needed and sets the
 * share id it loads for. Grey views stand for the error and empty states.
 */
package com.cloud.habit.app.view.record.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.widget.loading.BlankViewGrey;
import com.cloud.habit.widget.loading.ErrorViewGrey;
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import unnamed.CommentItem;
import unnamed.DataBindable;
import unnamed.FeedItem;
import unnamed.PagedDataLoader;
import unnamed.ResultListener;
import unnamed.ShareCommentLoader;

public class ListView extends LoadingPullRefreshListView
{
	public ListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

	@Override
    public DataBindable createItemHolder(int position, Object entity, int viewType)
    {
    	FeedItem.Author item = (FeedItem.Author) entity;
    	return createCommentHolder();
    }
    
    public DataBindable createCommentHolder()
    {
    	return new CommentItem(context);
    }

	@Override
	public PagedDataLoader<FeedItem.Author> getListPresenter()
	{
		if(model == null)
		{
			// The context becomes the result listener only when it implements ResultListener.
			ResultListener l = context instanceof ResultListener ? (ResultListener) context : null;
			model = new ShareCommentLoader(l);
		}
		return model;
	}

	@Override
	public View createErrorView()
    {
	    return new ErrorViewGrey(context);
    }

	@Override
    public View createEmptyView()
    {
		return new BlankViewGrey(context);
    }

	public ShareCommentLoader model;

	public void setEntityId(String id)
	{
	    // Ensures model exists before shareId is written.
	    getListPresenter();
	    model.shareId = id;
	}
}
