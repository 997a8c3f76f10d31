/*
 * Model of a task or score entry whose numeric type maps to TaskType. Gson fills total from the
 * data field and current from progress. getTaskType converts type through fromValue, and isTask
 * and isScore test the counters to tell real tasks from plain score entries.
 */
package unnamed;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.google.gson.annotations.SerializedName;

public class TaskInfo extends BaseModel {
    public static final long serialVersionUID = -8084801448985455243L;
    public int score;

    @SerializedName("data")
    public int total;

    @SerializedName("progress")
    public int current;


    public int type;

    public enum TaskType {
        praise(1),
        comment(2),
        record(3),
        startmark(4),
        invitefriend(5);
        
        public int value;

        TaskType(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            switch (this.value) {
                case 1:
                    return Application.instance.getString(R.string.task_type_1);
                case 2:
                    return Application.instance.getString(R.string.task_type_2);
                case 3:
                    return Application.instance.getString(R.string.task_type_3);
                case 4:
                    return Application.instance.getString(R.string.task_type_4);
                case 5:
                    return Application.instance.getString(R.string.task_type_5);
                default:
                    return "";
            }
        }

        public static TaskType fromValue(int value) {
            switch (value) {
                case 1:
                    return praise;
                case 2:
                    return comment;
                case 3:
                    return record;
                case 4:
                    return startmark;
                case 5:
                    return invitefriend;
                default:
                    return null;
            }
        }
    }

    public TaskType getTaskType() {
        return TaskType.fromValue(this.type);
    }

    public boolean isScore(TaskType taskType) {
        // Calling isScore overwrites the stored type with the given one, so a later getTaskType
        // returns that type.
        this.type = taskType.getValue();
        // A score entry has no target and no progress but a positive score; for example, total 0,
        // current 0 and score 5 gives true.
        return this.total == 0 && this.current == 0 && this.score > 0;
    }

    public boolean isTask() {
        // Requires a known type from 1 to 5, a positive target and non-negative progress. Type 0
        // makes fromValue return null, so such an entry is never a task.
        return getTaskType() != null && this.total > 0 && this.current >= 0;
    }
}
