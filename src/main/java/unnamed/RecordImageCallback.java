package unnamed;

import com.cloud.habit.app.activity.habit.RecordAddActivity;

/**
 * The second stage of a video upload: the video's thumbnail picture. On success the uploaded
 * video's url becomes the record's video and the thumbnail's url its first picture; the progress
 * ring runs from 70 to 100.
 */
public class RecordImageCallback extends HabitPicUploadCallback {

    public RecordImageCallback(RecordAddActivity activity, String videoUrl) {
        super(activity, videoUrl);
    }
}
