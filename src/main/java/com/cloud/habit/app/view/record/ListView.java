/*
 * Shows the records shared under one habit as a pull-to-refresh list, with a header bound to that
 * habit. setHabit stores the habit and writes its id into the HabitShareListRequest, which is
 * built on first use; when a first page finishes loading, the header is rebound to the habit. Each
 * row holder is picked by view type and reports comment and praise taps to the shared
 * commentClickListener, which opens the comment screen or runs praise. praise flips the icon at
 * once, sends the like request and, on success, toggles the item's count and flag. While the list
 * is attached to a window, a local receiver adds one to a record's comment count when a
 * comment-added broadcast names its id.
 */
package com.cloud.habit.app.view.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.RecordCommentActivity;
import com.cloud.habit.app.activity.habit.ScoreActivity;
import com.cloud.habit.app.activity.habit.TaskProgressActivity;
import com.cloud.habit.widget.adapterview.withmodel.MListView;
import com.cloud.habit.widget.loading.ErrorViewGrey;
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import java.util.ArrayList;

import unnamed.DataBindable;
import unnamed.DefaultRecordView;
import unnamed.FeedItem;
import unnamed.HabitInfo;
import unnamed.HabitApi2;
import unnamed.HabitShareListRequest;
import unnamed.ImageUtils;
import unnamed.ListItemView;
import unnamed.LoadType;
import unnamed.PagedDataLoader;
import unnamed.RecordItemView;
import unnamed.RequestCallback;
import unnamed.ResultInfo;
import unnamed.ResultListener;
import unnamed.ApiResponse;
import unnamed.StrHelper;
import unnamed.StringUtils;
import unnamed.TaskInfo;
import unnamed.ThreePicRecordView;
import unnamed.ToastUtil;
import unnamed.TwoPicItemView;
import unnamed.VideoListItemView;

public class ListView extends LoadingPullRefreshListView
{
	/**
	 * Created on the first praise call and reused for later ones.
	 */
	public HabitApi2 praiseModel;
	public ListHeader header;
	/**
	 * Handed to every row holder by createItemHolder, so taps from any row type end here; a
	 * comment tap opens RecordCommentActivity with the record id as the "id" extra.
	 */
	public CommentClickListener commentClickListener = new CommentClickListener() {
		public void onCommentClick(View view, FeedItem item)
		{
		    Intent intent = new Intent(context, RecordCommentActivity.class);
		    intent.putExtra("id", item.id);
		    context.startActivity(intent);
		}

		public void onPraiseClick(View view, FeedItem item)
		{
		    praise(view, item);
		}
	};

	public ListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

	@Override
	public void onRefreshFinished(ApiResponse resultData, LoadType loadType)
	{
		// Only a first-page result rebinds the header, so the header keeps showing the habit last
		// passed to setHabit.
		if(loadType == LoadType.FirstPage)
		{
			header.bind(this.habit);
		}
	}

    @Override
    public DataBindable createItemHolder(int position, Object entity, int viewType)
    {
    	FeedItem item = (FeedItem) entity;
    	return createItemHolder(viewType);
    }


	@Override
	public void onLoadFinished(ApiResponse resultData, LoadType loadType)
	{
		if(loadType == LoadType.FirstPage)
		{
			header.bind(this.habit);
		}	
	}

	@Override
	public PagedDataLoader<FeedItem> getListPresenter()
	{
		// Built once and kept, so setHabit and later loads share the same request and its habitId.
		if(dataSource == null)
		{
			// The hosting context is passed as the result listener only if it implements
			// ResultListener; otherwise the request gets null.
			ResultListener l = context instanceof ResultListener ? (ResultListener) context : null;
			dataSource = new HabitShareListRequest(l);
		}
		return dataSource;
	}

	@Override
	public boolean canLoadMore()
	{
		// Reports that no further page can be loaded after the first.
		return false;
	}

	@Override
	public View createErrorView()
    {
	    return new ErrorViewGrey(context);
    }

	public HabitShareListRequest dataSource;
	public HabitInfo habit;

	/**
	 * habit must be non-null. getListPresenter runs first so that dataSource exists before habitId is
	 * written to it.
	 */
	public void setHabit(HabitInfo habit)
	{
	    this.habit = habit;
	    getListPresenter();
	    dataSource.habitId = this.habit.id;
	}

	@Override
	public void refreshData()
	{
		// Only switches to the content state; no request is started here.
		super.showContent();
	}

	public static interface CommentClickListener
	{
		void onCommentClick(View view, FeedItem item);

		void onPraiseClick(View view, FeedItem item);
	}

    public final void praise(View iconAction, final FeedItem item)
    {
    	// The icon is flipped before the request, to the praised look when the item is not yet
    	// praised (ispraised 0); both failure paths set it back from the unchanged flag.
    	ImageUtils.setPraiseState(iconAction, item.ispraised == 0);

    	if(praiseModel == null)
    	{
    		ResultListener l = context instanceof ResultListener ? (ResultListener) context : null;
			praiseModel = new HabitApi2(l);
    	}

    	showLoading();
		// true asks to like and false to withdraw the like; the flag is read before any change,
		// and the callbacks also read it before toggling.
		boolean isok = item.ispraised == 0;
    	praiseModel.likeShare(item.id, isok, new RequestCallback<TaskInfo>()
    	{
			@Override
			public void onSuccess(ApiResponse<TaskInfo> response)
			{
				showContent();
				ResultInfo<TaskInfo> resultInfo = response.result;
				TaskInfo task = response.data;
				String msg = resultInfo.message;
				boolean isSuccess = resultInfo.success;
				if(isSuccess)
				{
				    // A returned task opens the task progress screen, a praise score opens the
				    // score screen, and a toast is shown only when neither applies.
				    if(task != null && task.isTask())
				    {
				        Intent intent = new Intent(context, TaskProgressActivity.class);
				        intent.putExtra("entity", task);
				        context.startActivity(intent);
				    }
				    else if(task != null && task.isScore(TaskInfo.TaskType.praise))
				    {
				        Intent intent = new Intent(context, ScoreActivity.class);
                        intent.putExtra("entity", task);
                        context.startActivity(intent);
				    }
				    else
				    {
				        //如果返回的消息为空
				        if(StringUtils.isEmpty(msg)) {
				            // The fallback text follows the state before the toggle: an item with
				            // ispraised 1 was being unliked.
				            msg = context.getString(item.ispraised == 1 ? R.string.habit_record_unpraise_succ : R.string.habit_record_praise_succ);
				        }

				        //如果获取到积分，提示消息后面增加获得的积分
				        if(task != null && task.score > 0) {
				        	// With a score of 3, the toast reads the message, then " +3" and the
				        	// score label.
				        	msg = StrHelper.newBuilderPair(msg, " +").append(task.score).append(context.getString(R.string.score)).toString();
				        }
				        ToastUtil.show(msg, Toast.LENGTH_SHORT);
				    }

				    //成功后改变状态
				    item.praise = item.ispraised == 1 ? item.praise - 1 : item.praise + 1;
				    item.ispraised = (item.ispraised == 1 ? 0 : 1);
				    notifyDataChanged();
				}
				else
				{
					// A refused request leaves the count and flag as they were, so the icon is set
					// back from them.
					ImageUtils.setPraiseState(iconAction, item.ispraised != 0);
					// 如果返回的错误信息为空，提示自定义的错误信息
				    ToastUtil.show(TextUtils.isEmpty(msg) ? context.getString(item.ispraised == 1 ? R.string.habit_record_unpraise_error : R.string.habit_record_praise_error) : msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(ApiResponse<TaskInfo> response)
			{
				showContent();
				ImageUtils.setPraiseState(iconAction, item.ispraised != 0);
				// A response code of -2 restores the icon without any toast.
				if(response.code != -2)
				{
				    ToastUtil.show((item.ispraised == 1 ? R.string.habit_record_unpraise_error : R.string.habit_record_praise_error), Toast.LENGTH_SHORT);
				}
			}});
    }

	@Override
	public void addHeader(MListView subListView)
	{
		// The header is made once and reused if addHeader runs again; setLoadingLayout links it
		// back to this list.
		if(header == null)
		{
			header = new ListHeader(context);
			header.setLoadingLayout(this);
		}
		subListView.addHeaderView(header);
	}
	public DataBindable createItemHolder(int viewType)
    {
		ListItemView holder = null;
		// View types 1 to 4 pick the record, two-picture, three-picture and video holders; any
		// other value gets the default holder.
		switch (viewType)
        {
            case 1: holder = new RecordItemView(context); break;
            case 2: holder = new TwoPicItemView(context); break;
            case 3: holder = new ThreePicRecordView(context); break;
            case 4: holder = new VideoListItemView(context); break;
            default: holder = new DefaultRecordView(context);break;
        }
		holder.setListener(commentClickListener);
    	return holder;
    }

    public BroadcastReceiver commentReceiver = new BroadcastReceiver()
    {
		@Override
		public void onReceive(Context context, Intent intent)
		{
		    try {
                if("com.cloud.habit.ACTION_RECORD_ADDCOMMENT".equals(intent.getAction())) {
                    final String id = intent.getStringExtra("id");

                    // Only the first item with a matching id is updated; with no list loaded, the
                    // broadcast is ignored.
                    ArrayList<FeedItem> dataList = getItems();
                    if(dataList != null) {
                        for (FeedItem item : dataList) {
                            if (item.id.equals(id)) {
                                item.comment++;
                                break;
                            }
                        }
                    } else {
                    	return;
                    }

                    // The redraw is posted to the view instead of being called inside onReceive.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataChanged();
                        }
                    });
                }
            }catch(Exception e){
		        // Any exception, such as one from an item whose id is null, is printed and the
		        // broadcast is dropped.
		        e.printStackTrace();
            }
		}
	};

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach keeps comment counts updated only while the
        // list is attached.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cloud.habit.ACTION_RECORD_ADDCOMMENT");
        Application.instance.registerLocalReceiver(commentReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Application.instance.unregisterLocalReceiver(commentReceiver);
    }
}
