/*
 * Wraps ContentResolver batches and cursor reads in operation objects that run under one
 * process-wide lock, so work from any manager instance never overlaps. insert builds one insert
 * operation per row, brackets applyBatch with the begin, commit and rollback hooks, and turns each
 * result Uri back into an int rowid. getRows binds every cursor row through an ICursorBinder.
 */
package com.dradatro.android.common.contentProvider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseContentProviderManager {

    /**
     * Static, so the lock taken in execute is shared by all subclasses and instances.
     */
    private static Object semaphore = new Object();

    /**
     * Locks on the class, separately from the semaphore; a null cursor is ignored.
     */
    public static synchronized void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        cursor.deactivate();
        cursor.close();
    }

    public interface IContentValueTransformable {
        public ContentValues toContentValues();
    }

    public interface ICursorBinder<T> {
        public T bind(Cursor cursor);
    }

    /**
     * Inner class so anonymous operations can call the manager's hooks; the result stays null
     * unless execute calls setResult.
     */
    public abstract class ContentProviderManagerOperation<Result> {

        private Result result;

        public void setResult(Result result) {
            this.result = result;
        }

        public Result getResult() {
            return result;
        }

        public abstract void execute();
    }

    public void execute(ContentProviderManagerOperation<?> operation) {
        synchronized (semaphore) {
            operation.execute();
        }
    }

    /**
     * Same as execute but without taking the semaphore.
     */
    public void unsafeExecute(ContentProviderManagerOperation<?> operation) {
        operation.execute();
    }

    public <T extends IContentValueTransformable> int insert(ContentResolver contentResolver, String authority, Uri uri,
            T row,
            boolean doReplace) {

        // Returns the first rowid, or -1 when the batch failed and left the result null.
        List<Integer> ret = insert(contentResolver, authority, uri, Arrays.asList(new BaseContentProviderManager.IContentValueTransformable[]{row}), doReplace);

        if ((ret != null) && (ret.size() > 0)) {
            return ret.get(0);
        }
        return -1;
    }

    public <T extends IContentValueTransformable> List<Integer> insert(final ContentResolver contentResolver,
            final String authority,
            final Uri uri,
            final List<T> rows,
            final boolean replace) {

        ContentProviderManagerOperation<List<Integer>> operation = new ContentProviderManagerOperation<List<Integer>>() {
            @Override
            public void execute() {
                try {
                    Uri insertUri = replace ? appendReplaceUri(uri) : uri;
                    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                    for (T obj : rows) {
                        ops.add(ContentProviderOperation
                                .newInsert(insertUri)
                                .withValues(obj.toContentValues())
                                .build());
                    }

                    begin();
                    // With BaseContentProvider each result Uri is the rowid as text, e.g. "42"
                    // becomes 42.
                    ContentProviderResult[] pResults = contentResolver.applyBatch(
                            authority, ops);
                    commit();
                    List<Integer> results = new ArrayList<Integer>();
                    for (ContentProviderResult res : pResults) {
                        // A non-numeric result Uri, such as an error message, makes parseInt
                        // throw, which leads to rollback and a null result.
                        results.add(Integer.parseInt(res.uri.toString()));
                    }
                    setResult(results);
                } catch (Exception e) {
                    rollback();
                    e.printStackTrace();
                }
            }
        };

        execute(operation);

        return operation.getResult();
    }

    /**
     * Returns the URI unchanged, so replace=true inserts normally until a subclass overrides this.
     */
    protected Uri appendReplaceUri(Uri uri) {
        return uri;
    }

    public <T> List<T> getRows(final Cursor cursor, final ICursorBinder<T> binder) {
        ContentProviderManagerOperation<List<T>> operation = new ContentProviderManagerOperation<List<T>>() {
            @Override
            public void execute() {
                // A null cursor leaves the result null.
                if (cursor != null) {
                    List<T> ret = new ArrayList<T>();

                    while (cursor.moveToNext()) {
                        T row = binder.bind(cursor);
                        // Rows the binder maps to null are dropped.
                        if (row != null) {
                            ret.add(row);
                        }
                    }
                    setResult(ret);

                    CursorHelper.closeCursor(cursor);
                }
            }
        };

        execute(operation);

        return operation.getResult();
    }

    public <T> T getFirstRow(final Cursor cursor, final ICursorBinder<T> binder) {
        // Binds every row before taking the first; null for a null or empty cursor.
        List<T> ret = getRows(cursor, binder);

        if ((ret != null) && (ret.size() > 0)) {
            return ret.get(0);
        }
        else {
            return null;
        }
    }

    public void delete(final ContentResolver contentResolver, final Uri uri,
            final String selection, final String[] selectionArgs) {

        execute(new ContentProviderManagerOperation<Void>() {
            @Override
            public void execute() {
                try {
                    begin();
                    // The deleted-row count is discarded and exceptions end after rollback, so
                    // callers get no failure signal.
                    contentResolver.delete(uri, selection, selectionArgs);
                    commit();
                } catch (Exception e) {
                    rollback();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty hooks run around batch inserts and deletes; override them to add transaction handling,
     * for example through the provider's transaction URI.
     */
    public void begin() {
    }

    public void commit() {
    }

    public void rollback() {
    }
}
