package unnamed;

import android.content.Context;
import android.net.Uri;

import com.cloud.habit.Application;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 文件上传接口: sends a picture or video (already compressed by the screen that chose it) to the
 * server, which answers with the URL it keeps the file at. onProgress reports the bytes sent.
 */
public class ImageCompressor extends BaseRequest<AvatarResult> {

    public ImageCompressor(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<AvatarResult> createResponse() {
        return new UploadParser();
    }

    /**
     * 上传图片或视频
     *
     * @param uri      a file:// Uri, or a content:// Uri that is read through the content resolver
     * @param isVideo  true for a video
     * @param callback 回调, data = AvatarResult with the file's URL
     */
    public void upload(Uri uri, boolean isVideo, RequestCallback<AvatarResult> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("isvideo", isVideo ? 1 : 0);
        Object file = readFile(uri);
        if (file != null) {
            params.put("file", file);
        }
        post(StrHelper.newBuilder("https://app.example/api/upload"), params, getResponse(), callback);
    }

    /**
     * The file behind the Uri: a File for a local path, otherwise the bytes the content resolver
     * gives; null when it cannot be read (the server then answers that no file came).
     */
    public Object readFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            return file.exists() ? file : null;
        }
        Context context = Application.instance;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            return CommonUtils.readBytes(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }

    /**
     * 上传结果数据解析
     */
    public class UploadParser extends JsonResponseParser<AvatarResult> {
        @Override
        public String getDataKey() {
            return "data";
        }
    }
}
