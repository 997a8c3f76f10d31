/*
 * Buffers writes in an in-memory Buffer and forwards them to the wrapped Sink. After each write,
 * emitCompleteSegments passes on everything except a partly filled tail segment that the buffer
 * owns, so small writes coalesce. flush pushes all buffered bytes and then flushes the sink, while
 * close pushes, closes the sink and rethrows the first failure. Writes after close throw
 * IllegalStateException.
 */
package unnamed;

import java.io.IOException;

public final class RealBufferedSink implements BufferedSink {
  public final Buffer buffer = new Buffer();
  public final Sink sink;
  public boolean closed;

  public RealBufferedSink(Sink sink) {
    if (sink == null) throw new IllegalArgumentException("sink == null");
    this.sink = sink;
  }

  @Override public Buffer buffer() {
    return buffer;
  }

  @Override public void write(Buffer source, long byteCount) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(source, byteCount);
    emitCompleteSegments();
  }

  @Override public BufferedSink write(ByteString byteString) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(byteString);
    return emitCompleteSegments();
  }

  @Override public BufferedSink writeUtf8(String string) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeUtf8(string);
    return emitCompleteSegments();
  }

  @Override public BufferedSink write(byte[] source) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(source);
    return emitCompleteSegments();
  }

  @Override public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(source, offset, byteCount);
    return emitCompleteSegments();
  }

  @Override public long writeAll(Source source) throws IOException {
    if (source == null) throw new IllegalArgumentException("source == null");
    long totalBytesRead = 0;
    // Reads at most 2048 bytes per pass until the source returns -1; an empty source writes
    // nothing and returns 0.
    for (long readCount; (readCount = source.read(buffer, 2048L)) != -1; ) {
      totalBytesRead += readCount;
      emitCompleteSegments();
    }
    return totalBytesRead;
  }

  @Override public BufferedSink writeDecimalLong(long v) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeDecimalLong(v);
    return emitCompleteSegments();
  }

  public BufferedSink emitCompleteSegments() throws IOException {
    if (closed) throw new IllegalStateException("closed");
    long byteCount = buffer.size;
    if (byteCount != 0) {
      // a tail segment that is not full and still owned stays in the buffer
      Segment tail = buffer.head.prev;
      // Example: 5000 buffered bytes in segments of 2048, 2048 and 904, with the last one owned,
      // emit 5000 - 904 = 4096 bytes.
      if (tail.limit < 2048 && tail.owner) {
        byteCount -= tail.limit - tail.pos;
      }
    }
    if (byteCount > 0) sink.write(buffer, byteCount);
    return this;
  }

  @Override public void flush() throws IOException {
    if (closed) throw new IllegalStateException("closed");
    if (buffer.size > 0) {
      sink.write(buffer, buffer.size);
    }
    sink.flush();
  }

  @Override public void close() throws IOException {
    if (closed) return;

    // The sink is closed even when the final write fails; closed is set before the rethrow, so a
    // second close returns at once, and the first failure wins.
    Throwable thrown = null;
    try {
      if (buffer.size > 0) {
        sink.write(buffer, buffer.size);
      }
    } catch (Throwable e) {
      thrown = e;
    }

    try {
      sink.close();
    } catch (Throwable e) {
      if (thrown == null) thrown = e;
    }
    closed = true;

    if (thrown != null) Util.sneakyRethrow(thrown);
  }

  @Override public String toString() {
    return "buffer(" + sink + ")";
  }
}
