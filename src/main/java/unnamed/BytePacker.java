/*
 * Packs values into a byte array that grows on demand, writing big-endian at position and
 * advancing it.
 */
package unnamed;

import java.math.BigInteger;

/**
 * 一个字节打包的类
 *
 */
public final class BytePacker {

	public byte[] buffer;
	public int position;

	static {
		BigInteger.ONE.shiftLeft(64);
	}

	public BytePacker(int bufferSize) {
		buffer = new byte[bufferSize];
		position = 0;
	}

	public final void writeShort(int value) {
		long value64 = value;
		// An out-of-range value is only logged; it is still written with its low 16 bits, e.g.
		// 70000 stores 0x11 then 0x70.
		if ((value64 < 0) || (value64 >= (1L << 16))) { // Java doesn't have unsigned types...
			BitmapUtils.logInfo("JCommonPackager", value64 + " out of range for 16 bit value max:" + (1L << 16));
		}

		ensureCapacity(2);
		this.buffer[this.position++] = ((byte) ((value >>> 8) & 0xFF));
		this.buffer[this.position++] = ((byte) ((value >>> 0) & 0xFF));
	}

	public final void ensureCapacity(int minSpace) {
		if ((this.buffer.length - this.position) >= minSpace) {
			return;
		}

		// Doubling is used unless it is too small, then exactly position + minSpace, e.g. length
		// 4, position 3, minSpace 10 gives 13; a zero-length buffer also takes that path.
		int newSize = this.buffer.length * 2;

		if (newSize < (this.position + minSpace)) {
			newSize = this.position + minSpace;
		}

		byte[] newBuffer = new byte[newSize];
		System.arraycopy(this.buffer, 0, newBuffer, 0, this.position);
		this.buffer = newBuffer;
	}
}
