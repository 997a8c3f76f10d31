/*
 * A JSON response parser typed to AvatarResult that adds no behaviour of its own.
 */
package unnamed;

public class RecordListPage extends JsonResponseParser<AvatarResult> {
}
