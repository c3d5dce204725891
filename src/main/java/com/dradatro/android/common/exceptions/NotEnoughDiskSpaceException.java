/*
 * A checked exception that stores the required byte count passed to its only constructor.
 */
package com.dradatro.android.common.exceptions;

public class NotEnoughDiskSpaceException extends Exception {

    private long requiredBytes = 0l;

    public NotEnoughDiskSpaceException(long requiredBytes) {
        super();

        this.requiredBytes = requiredBytes;
    }

}
