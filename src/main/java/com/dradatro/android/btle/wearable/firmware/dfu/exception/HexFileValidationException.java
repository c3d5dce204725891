package com.dradatro.android.btle.wearable.firmware.dfu.exception;

import java.io.IOException;

/**
 * This exception is thrown when the .hex file that was attempted to upload has not passed the validation process.
 */
public class HexFileValidationException extends IOException {
    private static final long serialVersionUID = -6467104024030837875L;

    public HexFileValidationException(final String message) {
        super(message);
    }
}
