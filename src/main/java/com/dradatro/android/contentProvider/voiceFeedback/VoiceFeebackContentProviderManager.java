/*
 * Reads and writes VoiceFeedbackLanguageInfo rows through the ContentResolver at
 * VoiceFeedbackFacade's content URI, not through a database handle. getInstance creates one
 * instance that holds the application context, and its constructor builds a VoiceFeedbackFacade so
 * the URI is set before any call. saveLanguageInfo updates a row by id and falls back to an
 * insert. The getters run a query and turn cursor rows into objects with readLanguageInfo, which
 * yields null for a row it cannot read. Each call runs as a ContentProviderManagerOperation handed
 * to the inherited execute.
 */
package com.dradatro.android.contentProvider.voiceFeedback;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.VoiceFeedbackLanguageInfo;
import com.dradatro.android.contentProvider.CursorHelper;

import java.util.LinkedList;
import java.util.List;

public class VoiceFeebackContentProviderManager extends BaseContentProviderManager {

	private static VoiceFeebackContentProviderManager instance = null;
	Context context = null;
	
	public static VoiceFeebackContentProviderManager getInstance(Context context)
	{
		if(instance == null)
			instance = new VoiceFeebackContentProviderManager(context.getApplicationContext());
		
		return instance;
	}
	
	private VoiceFeebackContentProviderManager(Context context) {
		this.context = context;
		// created for its side effect of initialising the facade's content URI
		new VoiceFeedbackFacade(this.context);
	}

	public final void saveLanguageInfo(final VoiceFeedbackLanguageInfo info){
		// The values are built before the operation runs. Booleans are stored as 1 or 0, matching
		// the == 1 checks in readLanguageInfo.
		final ContentValues values = new ContentValues();
		values.put("language", info.language.get());
		values.put("version", info.version.get());
		values.put("isAvailable", info.isAvailable.get() ? 1 : 0);
		values.put("isBuiltIn", info.isBuiltIn.get() ? 1 : 0);
		values.put("name", info.getNameOfSpeaker());
		values.put("systemLanguageName", info.getSystemName());
		values.put("gender", info.getGender());

		ContentProviderManagerOperation<Void> operation = new ContentProviderManagerOperation<Void>(){
			@Override
			public final void execute() {
				// An id with no matching row, such as an info that was never saved, updates 0 rows
				// and takes the insert path. The id the provider assigns is then copied from the
				// last segment of the returned URI, so a later save updates that row.
				if(context.getContentResolver().update(VoiceFeedbackFacade.CONTENT_URI_VOICE_FEEDBACK, values, "_ID=" + info.getId(), null) <= 0){//if update fails -> insert
					Uri uri = context.getContentResolver().insert(VoiceFeedbackFacade.CONTENT_URI_VOICE_FEEDBACK, values);
					if (uri != null) {
						info.setId((int) ContentUris.parseId(uri));
					}
				}
			}
		};
		
		execute(operation);
	}

	public final VoiceFeedbackLanguageInfo getLanguageInfoByLanguage(final String language){
		ContentProviderManagerOperation<VoiceFeedbackLanguageInfo> operation = new ContentProviderManagerOperation<VoiceFeedbackLanguageInfo>(){
			@Override
			public final void execute() {
				// sqlEscapeString quotes and escapes the language, and String.valueOf turns a null
				// language into the text null. Sorting by version, highest first, means the single
				// row read is the highest version.
				Cursor cursor = context.getContentResolver().query(VoiceFeedbackFacade.CONTENT_URI_VOICE_FEEDBACK, null, "language=" + DatabaseUtils.sqlEscapeString(String.valueOf(language)), 
						null, "version DESC");
				try{
					// On an empty result moveToFirst returns false, the reads in readLanguageInfo
					// throw, and it catches the exception, so the result is null.
					cursor.moveToFirst();
					setResult(readLanguageInfo(cursor));
				} finally {
                    CursorHelper.closeCursor(cursor);
                }
			}
		};
		
		execute(operation);
		
		return operation.getResult();
	}
	
	public final VoiceFeedbackLanguageInfo getLanguageInfoById(final Integer id){
		ContentProviderManagerOperation<VoiceFeedbackLanguageInfo> operation = new ContentProviderManagerOperation<VoiceFeedbackLanguageInfo>(){
			@Override
			public final void execute() {
				// Works like getLanguageInfoByLanguage but matches on _ID instead of language.
				Cursor cursor = context.getContentResolver().query(VoiceFeedbackFacade.CONTENT_URI_VOICE_FEEDBACK, null, "_ID=" + id, 
						null, "version DESC");
				try{
					cursor.moveToFirst();
					setResult(readLanguageInfo(cursor));
				} finally {
                    CursorHelper.closeCursor(cursor);
                }
			}
		};
		
		execute(operation);
		
		return operation.getResult();
	}
	
	public final List<VoiceFeedbackLanguageInfo> getLanguageInfos(){
		ContentProviderManagerOperation<List<VoiceFeedbackLanguageInfo>> operation = new ContentProviderManagerOperation<List<VoiceFeedbackLanguageInfo>>(){
			@Override
			public final void execute() {
				Cursor cursor = context.getContentResolver().query(VoiceFeedbackFacade.CONTENT_URI_VOICE_FEEDBACK, null, null, null, "language ASC");
				try{
					List<VoiceFeedbackLanguageInfo> list = new LinkedList<VoiceFeedbackLanguageInfo>();

					if(cursor != null){
						// Walks every row from first to last and stops at once on an empty cursor;
						// a null cursor gives an empty list.
						for(boolean hasData = cursor.moveToFirst(); hasData ; hasData = cursor.moveToNext()){
							VoiceFeedbackLanguageInfo currInfo = readLanguageInfo(cursor);
							// A row that fails to read is left out instead of ending the list.
							if(currInfo != null) list.add(currInfo);
						}
					}
					setResult(list);
				} finally {
                    CursorHelper.closeCursor(cursor);
                }
			}
		};
		
		execute(operation);
		
		return operation.getResult();
	}
	
	/**
	 * Reads the row the cursor is already positioned on and returns null for a null cursor. A
	 * missing column or an unpositioned cursor throws; that exception is logged here and also
	 * gives null.
	 */
	static VoiceFeedbackLanguageInfo readLanguageInfo(Cursor cursor){
		VoiceFeedbackLanguageInfo returnValue = null;
		try{
			if(cursor != null){

				String language = cursor.getString(cursor.getColumnIndexOrThrow("language"));
				String version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
				String systemName = cursor.getString(cursor.getColumnIndexOrThrow("systemLanguageName"));
				boolean isBuildIn = (cursor.getInt(cursor.getColumnIndex("isBuiltIn")) == 1);
				boolean isAvailable = (cursor.getInt(cursor.getColumnIndexOrThrow("isAvailable")) == 1);
				int gender = (cursor.getInt(cursor.getColumnIndexOrThrow("gender")));
				
				VoiceFeedbackLanguageInfo info =new VoiceFeedbackLanguageInfo(language, version, systemName);
				info.isBuiltIn.set(isBuildIn);
				info.isAvailable.set(isAvailable);
				info.setNameOfSpeaker(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				info.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_ID")));
				info.setGender(gender);
				
				returnValue = info;
			}
		}
		catch(Exception ex){
			Log.e("ContentValuesAndCursorHelper", "ContentValuesAndCursorHelper::getVoiceFeedback: " + ex.getMessage());
			returnValue = null;
		}
		return returnValue;
	}
}
