/*
 * Stores workout samples in one SQLite table named data and serves insert and query only for the
 * exact Data content URI, returning null for any other URI. onCreate builds only the helper; the
 * database is opened on the first insert or query through getWritableDatabase, which runs the
 * helper's onCreate the first time and so creates the table. Delete and update always throw.
 */
package com.lf.api.controller.usb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * ContentProvider for logging workouts.
 */
public class FitnessDataProvider extends ContentProvider 
{
  private DatabaseHelper dbHelper;
  
  /**
   * Each statement runs in order when the database file is first created; every insert must supply
   * mins and secs, while the other columns may be left out.
   */
  private static final String [] CREATE_TABLE_SQL = new String [] {
    "CREATE TABLE IF NOT EXISTS data( _id" + 
    " integer primary key autoincrement, " + 
    "rpm integer, " +
    "resistance integer, " +
    "heart_rate integer, " +
    "mins integer NOT NULL, " + 
    "secs integer NOT NULL)"
  };

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) 
  {
    throw new RuntimeException("I don't support deletes yet!");
  }

  @Override
  public String getType(Uri uri) 
  {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) 
  {
    if (FitnessDataContract.Data.CONTENT_URI.equals(uri)) 
    {
      // insert returns -1 on failure, in which case null is returned and no change notice is
      // sent.
      long itemId = dbHelper.getWritableDatabase().insert("data", null, values);
      if (itemId == -1)
      {
        return null;
      }
      // The new row id is cast to int for the item URI, so row 42 gives the Data URI with 42
      // appended as a path segment.
      Uri data = FitnessDataContract.Data.getItemUri((int) itemId);
      // Observers are told about the collection URI that was passed in, not the new item URI.
      this.getContext().getContentResolver().notifyChange(uri, null);
      return data;
    }
    return null;
  }

  @Override
  public boolean onCreate() 
  {
    dbHelper = new DatabaseHelper(this.getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    // When querying the provider return the data instead of an id to the data.
    if (FitnessDataContract.Data.CONTENT_URI.equals(uri)) {
      return dbHelper.getWritableDatabase().query("data", projection, selection, selectionArgs,
          null, null, sortOrder);
    }
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new RuntimeException("I don't support updates yet!");
  }

  private static class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Create the SQLiteOpenHelper responsible for communicating with our database.
     */
    public DatabaseHelper(Context context) {
      // Database version 1; a higher version here would make onUpgrade run and throw.
      super(context, "fitness_data", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      for (String sql : CREATE_TABLE_SQL) {
        db.execSQL(sql);
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
      if (newVersion > 1) 
      {
        throw new RuntimeException("I don't support upgrades yet!");
      }
    }
  }
}
