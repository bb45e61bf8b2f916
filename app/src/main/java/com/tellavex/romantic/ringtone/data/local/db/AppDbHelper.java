/*
 * Stores ringtones in one SQLite table, ringtones, whose primary key is the text id. Every read
 * and write is wrapped in Observable.fromCallable, so the query runs on whichever scheduler
 * subscribes, and once per subscription. replace and read are the only paths between Ringtone
 * objects and rows, so a new column needs changes in onCreate, replace and read together.
 */
package com.tellavex.romantic.ringtone.data.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellavex.romantic.ringtone.data.model.other.Ringtone;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * DbHelper on the platform SQLite: one table of ringtones keyed by id. Values always go through
 * ContentValues or selection arguments.
 */
public final class AppDbHelper extends SQLiteOpenHelper implements DbHelper {

	private static final String DB_NAME = "ringtones.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE = "ringtones";
	private static final String COL_ID = "id";
	private static final String COL_NAME = "name";
	private static final String COL_RING_URL = "ring_url";
	private static final String COL_FILE = "file";
	private static final String COL_ONLINE = "online";
	private static final String COL_FAVORITE = "favorite";

	public AppDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// online defaults to 1 and favorite to 0 when a row is written without them, and both are
		// stored as 0 or 1 integers.
		db.execSQL("CREATE TABLE " + TABLE + " ("
				+ COL_ID + " TEXT PRIMARY KEY NOT NULL, "
				+ COL_NAME + " TEXT, "
				+ COL_RING_URL + " TEXT, "
				+ COL_FILE + " TEXT, "
				+ COL_ONLINE + " INTEGER NOT NULL DEFAULT 1, "
				+ COL_FAVORITE + " INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public Observable<Ringtone> getRingtone(String id) {
		return Observable.fromCallable(() -> {
			// try-with-resources closes the cursor before the value is emitted, and read copies
			// the row into a new object first.
			try (Cursor cursor = getReadableDatabase().query(TABLE, null, COL_ID + " = ?",
					new String[]{id}, null, null, null)) {
				// An unknown id ends the stream with NoSuchElementException rather than emitting
				// null, which RxJava would not allow.
				if (!cursor.moveToFirst()) {
					throw new NoSuchElementException("No ringtone " + id);
				}
				return read(cursor);
			}
		});
	}

	@Override
	public Observable<Boolean> saveRingtone(Ringtone ringtone) {
		// insertWithOnConflict returns -1 when the write fails, so this emits false then and true
		// otherwise.
		return Observable.fromCallable(() -> replace(ringtone) != -1L);
	}

	@Override
	public Observable<List<Ringtone>> getAllRingtones() {
		return Observable.fromCallable(() -> {
			List<Ringtone> ringtones = new ArrayList<>();
			// With no selection every row is read, in the database's order; an empty table emits
			// an empty list.
			try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
				while (cursor.moveToNext()) {
					ringtones.add(read(cursor));
				}
			}
			return ringtones;
		});
	}

	@Override
	public Observable<Long> insertRingtone(Ringtone ringtone) {
		return Observable.fromCallable(() -> replace(ringtone));
	}

	/**
	 * There is no category column, so the stream emits one empty list.
	 */
	@Override
	public Flowable<List<String>> getCategories() {
		return Flowable.just(Collections.<String>emptyList());
	}

	@Override
	public Observable<Long> deleteRingtone(Ringtone ringtone) {
		// Emits the number of rows deleted, which is 0 or 1 because id is the primary key; only
		// the ringtone's id matters.
		return Observable.fromCallable(() -> (long) getWritableDatabase().delete(TABLE, COL_ID + " = ?",
				new String[]{ringtone.getId()}));
	}

	private long replace(Ringtone ringtone) {
		ContentValues values = new ContentValues();
		values.put(COL_ID, ringtone.getId());
		values.put(COL_NAME, ringtone.getName());
		values.put(COL_RING_URL, ringtone.getRingUrl());
		values.put(COL_FILE, ringtone.getFile());
		values.put(COL_ONLINE, ringtone.isOnline() ? 1 : 0);
		values.put(COL_FAVORITE, ringtone.getFavorite() ? 1 : 0);
		// CONFLICT_REPLACE means a row with the same id is replaced as a whole, so every column
		// takes the new object's value, favorite included.
		return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private Ringtone read(Cursor cursor) {
		Ringtone ringtone = new Ringtone();
		ringtone.setId(cursor.getString(cursor.getColumnIndexOrThrow(COL_ID)));
		ringtone.setName(cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME)));
		ringtone.setRingUrl(cursor.getString(cursor.getColumnIndexOrThrow(COL_RING_URL)));
		String file = cursor.getString(cursor.getColumnIndexOrThrow(COL_FILE));
		// A null file column becomes "", so callers get an empty string rather than null.
		ringtone.setFile(file == null ? "" : file);
		// Any nonzero integer reads as true, matching the 1 or 0 that replace writes.
		ringtone.setOnline(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ONLINE)) != 0);
		ringtone.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow(COL_FAVORITE)) != 0);
		return ringtone;
	}
}
