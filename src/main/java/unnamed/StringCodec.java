package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * The text encoding of the push packets (PacketEncoder): a payload goes on the wire as its UTF-8
 * bytes.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
