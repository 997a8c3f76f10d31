/*
 * Parses task info entries found under the "task" key of a response.
 */
package unnamed;

public class TaskListRequest extends JsonResponseParser<TaskInfo> {
    @Override
    public String getDataKey() {
        return "task";
    }
}
