package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 习惯网络操作接口: creating a habit, adding a record to it, commenting on and praising records,
 * following habits, signing a day and loading one habit. One endpoint per call.
 */
public class HabitApi2 extends BaseRequest<Void> {

    public HabitApi2(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<Void> createResponse() {
        return new CodeMsgParser();
    }

    /**
     * 创建习惯
     *
     * @param typeId   the chosen category's id
     * @param name     the habit's name
     * @param mode     normal or challenge, sent as rewardtype
     * @param period   days, 30 to 90
     */
    public void createHabitCrate(String typeId, String name, HabitType mode, int period, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/habit/create");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", typeId);
        params.put("name", name);
        params.put("rewardtype", mode.getValue());
        params.put("period", period);
        post(builder, params, getResponse(), callback);
    }

    /**
     * 添加习惯记录. The pictures go as imgurl, imgurl2 and imgurl3 in their order; with a video the
     * first picture is the video's thumbnail and goes as videothumb. The reply's "task" says what
     * the record earned.
     */
    public void shareHabit(String habitId, String content, String videoUrl, ArrayList<String> imageUrls, boolean visible, RequestCallback<TaskInfo> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/habit/share");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("habitid", habitId);
        params.put("word", content);
        if (!StringUtils.isEmpty(videoUrl)) {
            params.put("videourl", videoUrl);
            if (imageUrls != null && !imageUrls.isEmpty()) {
                params.put("videothumb", imageUrls.get(0));
            }
        } else if (imageUrls != null) {
            String[] keys = {"imgurl", "imgurl2", "imgurl3"};
            for (int i = 0; i < imageUrls.size() && i < keys.length; i++) {
                params.put(keys[i], imageUrls.get(i));
            }
        }
        params.put("visible", visible ? 1 : 0);
        post(builder, params, new TaskListRequest(), callback);
    }

    /**
     * 评论习惯记录
     */
    public void commentShare(String shareId, String content, RequestCallback<TaskInfo> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/share/comment");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shareid", shareId);
        params.put("word", content);
        post(builder, params, new TaskListRequest(), callback);
    }

    /**
     * 赞或取消赞习惯记录: like true praises, false takes the praise back.
     */
    public void likeShare(String shareId, boolean like, RequestCallback<TaskInfo> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/share/like");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shareid", shareId);
        params.put("like", like ? 1 : 0);
        post(builder, params, new TaskListRequest(), callback);
    }

    /**
     * 关注或取消关注习惯
     */
    public void updateHabitFollow(HabitInfo habit, FollowAction action, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/habit/follow");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("habitid", habit.id);
        params.put("action", action.getValue());
        post(builder, params, getResponse(), callback);
    }

    /**
     * 习惯签到: signs today for the habit.
     */
    public void signHabit(String habitId, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/habit/sign");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("habitid", habitId);
        post(builder, params, getResponse(), callback);
    }

    /**
     * 获取一个习惯, read from the reply's "data".
     */
    public void getHabitById(String habitId, RequestCallback<HabitInfo> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/habit/info");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("habitid", habitId);
        post(builder, params, new HabitParser(), callback);
    }

    /**
     * 删除习惯
     */
    public void deleteHabit(String habitId, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/habit/delete");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("habitid", habitId);
        post(builder, params, getResponse(), callback);
    }

    /**
     * 置顶习惯: the habit comes first in its owner's list.
     */
    public void topHabit(String habitId, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://api.service.example/api/habit/top");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("habitid", habitId);
        post(builder, params, getResponse(), callback);
    }

    /**
     * Parses the habit found under "data" in the reply.
     */
    public static class HabitParser extends JsonResponseParser<HabitInfo> {
        @Override
        public String getDataKey() {
            return "data";
        }
    }
}
