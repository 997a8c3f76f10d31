package unnamed;

import java.util.HashMap;

/**
 * 系统网络操作接口: the feedback form and the check for a newer app version.
 */
public class FeedbackRequest extends BaseRequest<VersionInfo> {

    public FeedbackRequest(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<VersionInfo> createResponse() {
        return new VersionParser();
    }

    /**
     * 检查新版本. The server compares the version sent in the "ver" header with its newest
     * release.
     *
     * @param callback 回调
     */
    public void checkVersion(RequestCallback<VersionInfo> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        post(StrHelper.newBuilder("https://app.example/api/system/version"), params, getResponse(), callback);
    }

    /**
     * 提交意见反馈
     *
     * @param content  反馈内容
     * @param contact  联系方式, may be empty
     * @param callback 回调
     */
    public void submit(String content, String contact, RequestCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        params.put("contact", contact);
        post(StrHelper.newBuilder("https://app.example/api/system/feedback"), params, new CodeMsgParser(), callback);
    }

    /**
     * 版本信息数据解析
     */
    public class VersionParser extends JsonResponseParser<VersionInfo> {
        @Override
        public String getDataKey() {
            return "data";
        }
    }
}
