package com.dradatro.android.common.util;

import java.util.regex.Pattern;

/**
 * Patterns that user input is checked against.
 */
public final class ValidationPatterns {

    private ValidationPatterns() {
    }

    public static final class EmailPatterns {

        /**
         * A mail address: local part, "@", and a domain with at least one dot.
         */
        public static final Pattern EMAIL_ADDRESS = Pattern.compile(
                "[a-zA-Z0-9+._%\\-]{1,256}"
                        + "@"
                        + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                        + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

        public static final Pattern pattern = EMAIL_ADDRESS;

        private EmailPatterns() {
        }
    }
}
