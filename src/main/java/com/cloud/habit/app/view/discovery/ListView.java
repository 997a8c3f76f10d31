/*
 * Shows a pull-to-refresh list of habits whose filter and sort order live in a lazily made
 * HotHabitListProvider, which setListType and setSortOrder both write to. Each row holder is
 * chosen by item type and given commentListener, so comment, praise and unfollow taps come back to
 * this view. A praise flips the button at once and calls likeShare. The reply then opens a task or
 * score screen, or shows a toast, and on failure the button is set back. A follow change is not
 * applied to the rows directly: a successful request sends a local broadcast, and actionReceiver,
 * registered only while the view is attached, updates the rows through onFollowed or onUnfollowed.
 */
package com.cloud.habit.app.view.discovery;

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
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import java.util.ArrayList;

import unnamed.BaseItemView;
import unnamed.BitmapUtils;
import unnamed.DataBindable;
import unnamed.FollowAction;
import unnamed.HabitApi2;
import unnamed.HabitInfo;
import unnamed.HotHabitListProvider;
import unnamed.HotHabitPic1Holder;
import unnamed.HotHabitVideoItem;
import unnamed.MultiPicItemView;
import unnamed.PagedDataLoader;
import unnamed.ApiResult;
import unnamed.PlainItemView;
import unnamed.StrHelper;
import unnamed.ResultListener;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.ThreePicItemView;
import unnamed.RequestCallback;
import unnamed.ApiResponse;
import unnamed.TaskInfo;

/** 热门习惯视图
 */
public class ListView extends LoadingPullRefreshListView<HabitInfo> {
    
    /**
     * Set by setListType. onFollowed and onUnfollowed use it to choose between adding or removing
     * rows and changing flags in place.
     */
    public HabitInfo.FilterType listType;
    
    /**
     * getListPresenter runs first so presenter is non-null before the order is written; reload
     * then fetches with the new order.
     */
    public void setSortOrder(HabitInfo.SortType order){
    	getListPresenter();
    	presenter.sortOrder = order;
    	reload();
    }
	
    public ListView(Context context) {
		super(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Made lazily and kept for the life of the view; habitType and sortOrder are written into it
	 * directly.
	 */
	public HotHabitListProvider presenter;

	/**
	 * Made on the first praise or follow request and shared by both kinds of request.
	 */
	public HabitApi2 actionHelper;
	
	

	/*项目逻辑*/

	@Override
	public PagedDataLoader<HabitInfo> getListPresenter() {
		// The provider receives the hosting context when it implements ResultListener, and null
		// otherwise.
		if (presenter == null) {
			ResultListener resultLis = null;
			if (context instanceof ResultListener) {
				resultLis = (ResultListener) context;
			}
			presenter = new HotHabitListProvider(resultLis);
		}
		return presenter;
	}
	
	public void setListType(HabitInfo.FilterType type){
		this.listType = type;
		getListPresenter();
		presenter.habitType = type;
	}

	@Override
	public boolean canLoadMore() {
		return false;
	}
	
	@Override
	public int getPageSize() {
		return 5;
	}

	/**
	 * UI逻辑
	 */
	@Override
	public DataBindable<HabitInfo> createItemHolder(int position, HabitInfo t,
			int typevalue) {
		// Any typevalue outside 1–4 gets a PlainItemView. Every holder gets the shared
		// commentListener so its taps reach this list.
		BaseItemView itemView = null;
		switch (typevalue) {
		case 2:
			// 多张横图
			itemView = new MultiPicItemView(context);
			break;
		case 1:
			// 一张横图
			itemView = new HotHabitPic1Holder(context);
			break;
		case 3:
			// 三张方图
			itemView = new ThreePicItemView(context);
			break;
		case 4:// 视频
			itemView = new HotHabitVideoItem(context);
			break;
		default:
			itemView = new PlainItemView(context);
			break;
		}
		
		itemView.setCommentListener(commentListener);

		return itemView;
	}

	public void togglePraise(final View praisebtn,
			final HabitInfo habit) {
		// A flag of 0 means not yet praised, so this call praises; otherwise it unpraises. The
		// button flips before the request so the tap shows at once.
		boolean isPraise = habit.recentispraised == 0;
		BitmapUtils.setPraiseState(praisebtn, isPraise);

		if (actionHelper == null) {
			ResultListener resultLis = null;
			if (context instanceof ResultListener) {
				resultLis = (ResultListener) context;
			}
			actionHelper = new HabitApi2(resultLis);
		}
		// The loading state stays until either callback calls showContent.
		showLoading();

		actionHelper.likeShare(habit.recentid, habit.recentispraised == 0, new RequestCallback<TaskInfo>() {
			@Override
			public void onSuccess(ApiResponse<TaskInfo> t) {
				ListView.this.showContent();

				ApiResult<TaskInfo> result = t.result;
				TaskInfo tInfo = t.data;
				
				String msg = result.message;
				if (result.success) {
					// A task reply opens TaskProgressActivity, a praise score opens ScoreActivity,
					// and anything else shows a toast; the counts below are updated in all three
					// cases.
					if (tInfo != null && tInfo.isTask()) {
						Intent it = new Intent(getTaskContext(ListView.this), TaskProgressActivity.class);
						it.putExtra("entity", tInfo);
						ListView.this.context.startActivity(it);
					}else if(tInfo != null && tInfo.isScore(TaskInfo.TaskType.praise)){
						Intent it = new Intent(getScoreActivityContext(ListView.this), ScoreActivity.class);
						it.putExtra("entity", tInfo);
						ListView.this.context.startActivity(it);
					}else{
						if (StringUtils.isEmpty(msg)) {
							msg = (habit.recentispraised == 1 ? getSuccessContext(ListView.this).getString(
									R.string.habit_record_unpraise_succ) : getSuccessContext(ListView.this).getString(R.string.habit_record_praise_succ));
						}
						// Example: with a score of 5 the toast reads the message, then " +5", then
						// the score string.
						if(tInfo != null && tInfo.score > 0){
							msg = StrHelper.newBuilderPair(msg,
														" +").append(tInfo.score).append(getScoreContext(ListView.this).getString(R.string.score)).toString();
						}
						ToastUtil.show(msg,Toast.LENGTH_SHORT);
					}
					
					// Both lines read the old flag before it flips. Praised (1) with a count of 8
					// becomes 0 with 7, and unpraised (0) with 7 becomes 1 with 8.
					habit.recentpraise = (habit.recentispraised == 1 ? habit.recentpraise - 1 : habit.recentpraise + 1);
					habit.recentispraised = (habit.recentispraised == 1 ? 0
							: 1);
					ListView.this.notifyDataChanged();
				} else {
					
					if (TextUtils.isEmpty(msg)) {
						msg = (habit.recentispraised == 1 ? getPraiseErrorContext(ListView.this).getString(
								R.string.habit_record_unpraise_error) : getPraiseErrorContext(ListView.this).getString(R.string.habit_record_praise_error));
					}
					// The flag is unchanged, so matching the button to it undoes the early flip.
					BitmapUtils.setPraiseState(praisebtn, habit.recentispraised != 0);
					ToastUtil.show(msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(ApiResponse<TaskInfo> result) {
				ListView.this.showContent();
				
				BitmapUtils.setPraiseState(praisebtn, habit.recentispraised != 0);
				// A code of -2 restores the button without showing a toast.
				if(result.code != -2){
					ToastUtil.show((habit.recentispraised == 1 ? R.string.habit_record_unpraise_error : R.string.habit_record_praise_error),Toast.LENGTH_SHORT);
				}
			
			}
		});
	}
	

	/** 点击评论按钮的次处理 */
	public CommentClickListener commentListener = new CommentClickListener() {
		@Override
		public void onCommentClick(View v, HabitInfo habitinfo) {
			Intent it = new Intent(getCommentContext(ListView.this), RecordCommentActivity.class);
			it.putExtra("id", habitinfo.recentid);
			ListView.this.context.startActivity(it);
		}

		@Override
		public void onUnfollow(HabitInfo habitinfo) {
			// An unfollow tap uses the same request and broadcast path as follow.
			sendFollowRequest(habitinfo, FollowAction.unfollow);
		}

		@Override
		public void onPraiseClick(View v, HabitInfo habitinfo) {
			togglePraise(v, habitinfo);
		}
	};

	/** 实现用户操作的事件处理接口 */
	public interface CommentClickListener {
		void onCommentClick(View v, HabitInfo habit);

		void onUnfollow(HabitInfo habit);

		void onPraiseClick(View v, HabitInfo habit);
	}
	
	/**
	 * In the followed list, a habit whose id is not yet present gets followstatus 1 and goes to
	 * the top; if the id is already there, nothing changes. In other lists only an existing row is
	 * updated (status 1, addFollow, refresh), and a habit not in the list is ignored. Ids are
	 * compared with equals, so each row's id must be non-null.
	 */
	public void onFollowed(HabitInfo habit){
		ArrayList<HabitInfo> list = getItems();
		if(list != null){
			boolean isExists = false;
			if(listType == HabitInfo.FilterType.follow){
				for (int i=0;i<list.size();i++) {
					if(list.get(i).id.equals(habit.id)){
						isExists = true;
						break;
					}
				}
				if(!isExists){
					habit.followstatus = 1;
					list.add(0, habit);
					setItems(list);
				}
			}else{
				for (int i=0;i<list.size();i++) {
					if(list.get(i).id.equals(habit.id)){
						list.get(i).followstatus = 1;
						list.get(i).addFollow();
						notifyDataChanged();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Only the first row with a matching id is touched: the followed list drops it, and other
	 * lists set its status to 0 and call removeFollow.
	 */
	public void onUnfollowed(HabitInfo habit){
		ArrayList<HabitInfo> list = getItems();
		if(list != null){
			for (int i=0;i<list.size();i++) {
				if(list.get(i).id.equals(habit.id)){
					if(listType == HabitInfo.FilterType.follow){
						list.remove(i);
						setItems(list);
					}else{
						list.get(i).followstatus = 0;
						list.get(i).removeFollow();
						notifyDataChanged();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * On success the ACTION_HABIT_FOLLOW or ACTION_HABIT_UNFOLLOW broadcast goes out, and rows
	 * change through onFollowed or onUnfollowed.
	 */
	public void sendFollowRequest(final HabitInfo habit,final FollowAction action){
    	// This is the same lazy set-up as in togglePraise, so one HabitApi2 handles both kinds of
    	// request.
    	if (actionHelper == null) {
    		ResultListener resultLis = null;
    		if (context instanceof ResultListener) {
    			resultLis = (ResultListener) context;
    		}
    		actionHelper = new HabitApi2(resultLis);
    	}
    	showLoading();
    	actionHelper.updateHabitFollow(habit, action,new RequestCallback<Void>(){

			@Override
			public void onFailure(ApiResponse<Void> result) {
				ListView.this.showContent();
				if(result.code != -2){
					ToastUtil.show((action == FollowAction.follow ? R.string.habit_addfollow_error : R.string.habit_removefollow_error),Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSuccess(ApiResponse<Void> t) {
				ListView.this.showContent();// 除去加载框
				
				ApiResult<Void> result = t.result;
				// 操作失败
				if (!result.success) {
					String msg = result.message;
					if (TextUtils.isEmpty(msg)) {
						msg = (action == FollowAction.follow ? getFollowErrorContext(ListView.this).getString(R.string.habit_addfollow_error)
								: getFollowErrorContext(ListView.this).getString((R.string.habit_removefollow_error)));
					}
					ToastUtil.show(msg, Toast.LENGTH_SHORT);
					return;
				}
				// Each attached ListView, including the one on the followed tab, receives this
				// broadcast, so every page applies the same change.
				Intent intent = new Intent(action == FollowAction.follow ? "com.cloud.habit.ACTION_HABIT_FOLLOW" : "com.cloud.habit.ACTION_HABIT_UNFOLLOW");
				intent.putExtra("entity", habit);
				Application.instance.sendLocalBroadcast(intent);
			}});
    }
    
	/**
	 * Handles the three actions registered in onAttachedToWindow. Row updates are posted with
	 * runOnUiThread, and an exception while reading the intent, such as an extra of the wrong
	 * type, is caught and printed rather than thrown.
	 */
	public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				final String action = intent.getAction();
				
				if("com.cloud.habit.ACTION_HABIT_UNFOLLOW".equals(action)
						|| "com.cloud.habit.ACTION_HABIT_FOLLOW".equals(action)
							|| "com.cloud.habit.ACTION_RECORD_ADDCOMMENT".equals(action)){
					
					if("com.cloud.habit.ACTION_HABIT_UNFOLLOW".equals(action)){
						final HabitInfo info = (HabitInfo) intent.getSerializableExtra("entity");
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								onUnfollowed(info);
							}});
					}else 
					if("com.cloud.habit.ACTION_HABIT_FOLLOW".equals(action)){
						final HabitInfo info = (HabitInfo) intent.getSerializableExtra("entity");
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								onFollowed(info);
							}});
					}else 
					if("com.cloud.habit.ACTION_RECORD_ADDCOMMENT".equals(action)){
						// Only the first row whose recentid equals this id gets one more comment,
						// done on the receiving thread. The refresh is posted even if no row
						// matched.
						String id = intent.getStringExtra("id");// 最近一条记录Id
						ArrayList<HabitInfo> list = ListView.this.getItems();
						if(list != null){
							for (HabitInfo habitInfo : list) {
								if(habitInfo.recentid.equals(id)){
									habitInfo.recentcomment += 1;
									break;
								}
							}
							
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									notifyDataChanged();
								}});
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
    /**
     * The receiver is registered on attach and unregistered on detach, so it does not stay
     * registered in Application after the view leaves the window.
     */
    @Override
    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	IntentFilter filter = new IntentFilter();
		filter.addAction("com.cloud.habit.ACTION_HABIT_FOLLOW");
		filter.addAction("com.cloud.habit.ACTION_HABIT_UNFOLLOW");
		filter.addAction("com.cloud.habit.ACTION_RECORD_ADDCOMMENT");
		Application.instance.registerLocalReceiver(actionReceiver, filter);
    }
    
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	Application.instance.unregisterLocalReceiver(actionReceiver);
    }
    
    /**
     * Each static helper below returns the view's context or posts a runnable on the view's UI
     * thread.
     */
    public static Context getCommentContext(ListView view){
    	return view.context;
    }
    
    public static void postUnfollowTask(ListView view,Runnable r){
    	view.runOnUiThread(r);
    }
    
    public static void postFollowTask(ListView view,Runnable r){
    	view.runOnUiThread(r);
    }
    
    public static Context getSuccessContext(ListView view){
    	return view.context;
    }
    
    public static Context getScoreContext(ListView view){
    	return view.context;
    }
    
    public static Context getScoreActivityContext(ListView view){
    	return view.context;
    }
    
    public static Context getTaskContext(ListView view){
    	return view.context;
    }
    
    public static void postRefreshTask(ListView view,Runnable r){
    	view.runOnUiThread(r);
    }
    
    public static Context getPraiseErrorContext(ListView view){
    	return view.context;
    }
    
    public static Context getFollowErrorContext(ListView view){
    	return view.context;
    }

}
