/*
 * Holds segment version strings and empty-string constants for subclasses, plus a filter that
 * escapes the delimiter characters of the segment syntax.
 */
package com.elnetec.apm.uem.mobile.android;

public class Segment
{
    // Segment string COMPONENTS
    protected final String         SNONE_NUL                    = "";
    protected final String         SNONE_EXC                    = "";

    // Segment versions
    protected final String         COMMON_SEGMENT_VERSION       = "1";
    protected final String         BASIC_SEGMENT_VERSION        = "1";
    protected final String         CUSTOM_SEGMENT_VERSION       = "1";
    protected final String         VERBOSE_SEGMENT_VERSION      = "1";

    /**
     * Replaces each pipe, colon, brace, ampersand and percent with a three-character escape, so
     * "a:b" becomes "a$*$b". No escape contains a character replaced later, so nothing is escaped
     * twice, and null passes through unchanged.
     */
    protected static String filter(final String value)
    {
        String string = value;
        if (string != null)
        {
            string = string.replace("|", "#$#");
            string = string.replace(":", "$*$");
            string = string.replace("{", "@#@");
            string = string.replace("}", "*@*");
            string = string.replace("&", "!*!");
            string = string.replace("%", "$!$");
        }

        return string;
    }
}
