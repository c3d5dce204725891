/*
 * Integer constants for license text resources, grouped in a nested class. Being compile-time
 * constants, the values are inlined into any class that reads them, so changing one means
 * recompiling every user as well as this class.
 */
package com.dradatro.android.licenses;

/**
 * Resource ids of the license texts
 */
public final class Licenses {

    /**
     * Raw resource ids
     */
    public static final class LicenseResources {

        /**
         * Most licenses have a _full and a _summary entry. facebook_license and notices stand
         * alone with no pair. The values rise in order but are not contiguous.
         */
        public static final int asl_20_full = 2131689472;
        public static final int asl_20_summary = 2131689473;
        public static final int bsd2_full = 2131689474;
        public static final int bsd2_summary = 2131689475;
        public static final int bsd3_full = 2131689476;
        public static final int bsd3_summary = 2131689477;
        public static final int ccand_30_full = 2131689478;
        public static final int ccand_30_summary = 2131689479;
        public static final int ccbysa_30_full = 2131689480;
        public static final int ccbysa_30_summary = 2131689481;
        public static final int facebook_license = 2131689482;
        public static final int gpl_20_full = 2131689484;
        public static final int gpl_20_summary = 2131689485;
        public static final int gpl_30_full = 2131689486;
        public static final int gpl_30_summary = 2131689487;
        public static final int isc_full = 2131689489;
        public static final int isc_summary = 2131689490;
        public static final int lgpl_21_full = 2131689491;
        public static final int lgpl_21_summary = 2131689492;
        public static final int lgpl_3_full = 2131689493;
        public static final int lgpl_3_summary = 2131689494;
        public static final int mit_full = 2131689497;
        public static final int mit_summary = 2131689498;
        public static final int mpl_11_full = 2131689499;
        public static final int mpl_11_summary = 2131689500;
        public static final int notices = 2131689501;
        public static final int sil_ofl_11_full = 2131689502;
        public static final int sil_ofl_11_summary = 2131689503;
    }
}
