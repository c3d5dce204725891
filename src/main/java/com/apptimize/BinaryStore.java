/*
 * Declares a byte store that can be appended to, overwritten, cleared, closed and read back
 * through a ByteReader.
 */
package com.apptimize;

public interface BinaryStore {
    void append(byte[] data);

    ByteReader getBuffer();

    void write(byte[] data);

    void clear();

    void close();

}
