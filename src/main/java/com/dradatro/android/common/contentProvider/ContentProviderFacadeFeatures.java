package com.dradatro.android.common.contentProvider;

/**
 * Features provided by ContentProviderFacades.
 */
public class ContentProviderFacadeFeatures {
    /**
     * Gamification related tables
     * 
     * @see CommonSqliteTables.Gamification
     */
    public static int GAMIFICATION = 1;
}
