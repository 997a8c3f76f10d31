/*
 * Builds a binary packet: a 2-byte zero field, then the 8-byte typeId. When the payload is
 * non-empty, a 2-byte length and the payload bytes from StringCodec follow.
 */
package unnamed;

import android.text.TextUtils;

public final class PacketEncoder {
    public static long sequence = 1L;

    public static byte[] encode(long typeId, String payload) {
        BytePacker packer = new BytePacker(20480);
        packer.writeShort(0);
        packer.ensureCapacity(8);
        byte[] buf = packer.buffer;
        // typeId is written most significant byte first, so 0x0102 gives six zero bytes, then
        // 0x01, then 0x02.
        buf[packer.position++] = (byte)(typeId >>> 56 & 255L);
        buf[packer.position++] = (byte)(typeId >>> 48 & 255L);
        buf[packer.position++] = (byte)(typeId >>> 40 & 255L);
        buf[packer.position++] = (byte)(typeId >>> 32 & 255L);
        buf[packer.position++] = (byte)(typeId >>> 24 & 255L);
        buf[packer.position++] = (byte)(typeId >>> 16 & 255L);
        buf[packer.position++] = (byte)(typeId >>> 8 & 255L);
        buf[packer.position++] = (byte)(typeId & 255L);
        if (payload != null && !TextUtils.isEmpty(payload)) {
            byte[] encoded = StringCodec.toBytes(payload);
            packer.writeShort(encoded.length);
            int len = encoded.length;
            packer.ensureCapacity(len);
            System.arraycopy(encoded, 0, packer.buffer, packer.position, len);
            packer.position += len;
        }
        // The packer's buffer starts at 20480 bytes, so only the first position bytes are copied
        // out. With no payload the result is 10 bytes.
        int offset = packer.position;
        byte[] result = new byte[offset];
        System.arraycopy(packer.buffer, 0, result, 0, offset);
        return result;
    }

}
