package unnamed;

/**
 * Parser of replies that carry only a code and a message, no data.
 */
public class CodeMsgParser extends JsonResponseParser<Void> {
    @Override
    public Void parseResponse(String body) {
        parseJsonObject(body);
        return null;
    }
}
