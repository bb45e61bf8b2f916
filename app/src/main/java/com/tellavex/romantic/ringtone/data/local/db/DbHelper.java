package com.tellavex.romantic.ringtone.data.local.db;

import com.tellavex.romantic.ringtone.data.model.other.Ringtone;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

/**
 * Local ringtone store (favorites and downloads). Each call hands back a stream for the caller to
 * subscribe to; nothing runs before subscription.
 */
public interface DbHelper {

	Observable<Ringtone> getRingtone(String id);

	Observable<Boolean> saveRingtone(Ringtone ringtone);

	Observable<List<Ringtone>> getAllRingtones();

	/**
	 * Insert-or-replace by id; emits the row id.
	 */
	Observable<Long> insertRingtone(Ringtone ringtone);

	Flowable<List<String>> getCategories();

	Observable<Long> deleteRingtone(Ringtone ringtone);
}
