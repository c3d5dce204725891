/*
 * Reads and writes voice feedback rows through the content resolver, converting between cursor
 * rows and VoiceFeedbackLanguage objects. A shared instance holds the application context, and its
 * constructor creates a VoiceFeedbackFacade so the static content URI is set before any query
 * runs. Each public method wraps its resolver work in a ContentProviderManagerOperation passed to
 * execute; lookups read the value back with getResult afterwards. save updates a row by its stored
 * id and inserts when nothing was updated, while lookups turn rows into objects through
 * fromCursor, and findAll does so through toList.
 */
package com.dradatro.android.contentProvider.voiceFeedback;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.preferences.VoiceFeedbackLanguage;
import com.dradatro.android.logging.LoggerFacade;

import java.util.LinkedList;
import java.util.List;

public class VoiceFeedbackManager2 extends BaseContentProviderManager {
    private static VoiceFeedbackManager2 instance;
    final Context context;

    /**
     * The first call creates the instance on the application context, and later calls ignore their
     * context argument.
     */
    public static VoiceFeedbackManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceFeedbackManager2(context.getApplicationContext());
        }
        return instance;
    }

    public VoiceFeedbackManager2(Context context) {
        this.context = context;

        // Creating the facade initializes CONTENT_URI_VOICE_FEEDBACK
        new VoiceFeedbackFacade(this.context);
    }

    public void save(final VoiceFeedbackLanguage voiceLanguage) {
        final ContentValues values = new ContentValues();

        // Column mapping: the voice feedback path goes to name, the display name to
        // systemLanguageName, the priority to gender and localeSupported to isBuiltIn. fromCursor
        // reads these columns back into the same properties.
        values.put("language", voiceLanguage.language.get());
        values.put("version", voiceLanguage.version.get());
        // Booleans are stored as 1 or 0, matching the == 1 checks in fromCursor.
        values.put("isAvailable", Integer.valueOf(voiceLanguage.available.get().booleanValue() ? 1 : 0));
        values.put("isBuiltIn", Integer.valueOf(voiceLanguage.localeSupported.get().booleanValue() ? 1 : 0));
        values.put("name", voiceLanguage.getVoiceFeedbackPath());
        values.put("systemLanguageName", voiceLanguage.getDisplayName());
        values.put("gender", Integer.valueOf(voiceLanguage.getPriority()));

        execute(new ContentProviderManagerOperation<Void>() {
            @Override
            public void execute() {
                // Updates the row whose _ID equals the selected id. If no row changes, for
                // instance because the id was never set, it inserts a new row and stores the id
                // parsed from the returned URI, so the next save updates that row.
                if (context.getContentResolver().update(VoiceFeedbackFacade.CONTENT_URI_VOICE_FEEDBACK, values, "_ID=" + voiceLanguage.getSelectedId(), null) < 1) {
                    Uri uri = context.getContentResolver().insert(VoiceFeedbackFacade.CONTENT_URI_VOICE_FEEDBACK, values);
                    if (uri != null) {
                        voiceLanguage.setSelectedId((int) ContentUris.parseId(uri));
                    }
                }
            }
        });
    }

    public VoiceFeedbackLanguage findByLanguageAndGender(final String language, final int gender) {
        ContentProviderManagerOperation<VoiceFeedbackLanguage> operation = new ContentProviderManagerOperation<VoiceFeedbackLanguage>() {
            @Override
            public void execute() {
                // language is passed as a bound argument, while gender is an int written into the
                // selection. The descending version sort puts the highest-version row first, and
                // that is the only row read.
                Cursor cursor = context.getContentResolver().query(VoiceFeedbackFacade.CONTENT_URI_VOICE_FEEDBACK, null, "language=? AND gender=" + gender, new String[] { language }, "version DESC");
                try {
                    // When no row matches, the cursor stays before the first row. Reading from it
                    // then throws inside fromCursor, whose catch turns the lookup result into
                    // null.
                    cursor.moveToFirst();
                    setResult(VoiceFeedbackManager2.this.fromCursor(cursor));
                } finally {
                    CursorHelper.closeCursor(cursor);
                }
            }
        };
        execute(operation);
        return operation.getResult();
    }

    public VoiceFeedbackLanguage findById(final Integer id) {
        ContentProviderManagerOperation<VoiceFeedbackLanguage> operation = new ContentProviderManagerOperation<VoiceFeedbackLanguage>() {
            @Override
            public void execute() {
                Cursor cursor = context.getContentResolver().query(VoiceFeedbackFacade.CONTENT_URI_VOICE_FEEDBACK, null, "_ID=" + String.valueOf(id), null, "version DESC");
                try {
                    cursor.moveToFirst();
                    setResult(VoiceFeedbackManager2.this.fromCursor(cursor));
                } finally {
                    CursorHelper.closeCursor(cursor);
                }
            }
        };
        execute(operation);
        return operation.getResult();
    }

    public List<VoiceFeedbackLanguage> findAll() {
        ContentProviderManagerOperation<List<VoiceFeedbackLanguage>> operation = new ContentProviderManagerOperation<List<VoiceFeedbackLanguage>>() {
            @Override
            public void execute() {
                // Rows come back ordered by language code, so the presets for one language are
                // next to each other.
                Cursor cursor = context.getContentResolver().query(VoiceFeedbackFacade.CONTENT_URI_VOICE_FEEDBACK, null, null, null, "language ASC");
                try {
                    setResult(VoiceFeedbackManager2.this.toList(cursor));
                } finally {
                    CursorHelper.closeCursor(cursor);
                }
            }
        };
        execute(operation);
        return operation.getResult();
    }

    /**
     * Builds an object from the cursor's current row. Any exception, such as a missing column or a
     * cursor not on a row, is logged and returned as null rather than thrown. A null cursor also
     * gives null.
     */
    private VoiceFeedbackLanguage fromCursor(Cursor cursor) {
        try {
            if (cursor == null) {
                return null;
            } else {
                String language = cursor.getString(cursor.getColumnIndexOrThrow("language"));
                String version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
                String systemLanguageName = cursor.getString(cursor.getColumnIndexOrThrow("systemLanguageName"));
                boolean builtIn = cursor.getInt(cursor.getColumnIndex("isBuiltIn")) == 1;
                boolean available = cursor.getInt(cursor.getColumnIndexOrThrow("isAvailable")) == 1;
                int gender = cursor.getInt(cursor.getColumnIndexOrThrow("gender"));

                VoiceFeedbackLanguage voiceLanguage = new VoiceFeedbackLanguage(language, version, systemLanguageName);
                voiceLanguage.localeSupported.set(builtIn);
                voiceLanguage.available.set(available);
                voiceLanguage.setVoiceFeedbackPath(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                voiceLanguage.setSelectedId(cursor.getInt(cursor.getColumnIndexOrThrow("_ID")));
                voiceLanguage.setPriority(gender);
                return voiceLanguage;
            }

        } catch (Exception e) {
            LoggerFacade.info("ContentValuesAndCursorHelper", "ContentValuesAndCursorHelper::getVoiceFeedback: " + e.getMessage());
            return null;
        }
    }

    /**
     * Visits each row from the first onward. Rows that fromCursor cannot read are skipped, so the
     * list can be shorter than the row count. A null cursor gives an empty list.
     */
    final List<VoiceFeedbackLanguage> toList(Cursor cursor) {
        List<VoiceFeedbackLanguage> list = new LinkedList<VoiceFeedbackLanguage>();
        if (cursor == null) {
            return list;
        } else {
            for (boolean hasRows = cursor.moveToFirst(); hasRows; hasRows = cursor.moveToNext()) {
                VoiceFeedbackLanguage voiceLanguage = fromCursor(cursor);
                if (voiceLanguage != null)
                    list.add(voiceLanguage);
            }
            return list;
        }
    }
}
