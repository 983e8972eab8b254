/*
 * Keeps favourites and viewing history in a local SQLite database, as two tables with the same
 * four columns, and mirrors the favourites in a static in-memory list that every instance shares.
 * loadFavorites fills that list from the table, while addFavorite, removeFavorite and
 * updateIfFavorite change the table and the list together. Liking and unliking also send a server
 * request through PhotoLoader.retry 200 ms later, on a Handler made on the calling thread, so
 * those calls need a thread with a Looper. The constructor creates the tables and must run before
 * the other methods.
 */
package com.obronor.lib.network;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.obronor.lib.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStore {
	Context context;
	/**
	 * Null means not loaded yet. loadFavorites leaves it null when the table is empty, but
	 * updateIfFavorite stores whatever loadFavorites returns, so an empty list can end up here and
	 * later adds go into it.
	 */
	static List<PhotoItem> cache = null;

	/**
	 * Creates both tables if they are missing; every other method reopens the same database by
	 * name and relies on them.
	 */
	public FavoriteStore(Context context) {
		SQLiteDatabase db = context
				.openOrCreateDatabase("dbFavorite", Context.MODE_PRIVATE, null);
		String sql = "CREATE TABLE IF NOT EXISTS tbliked(layoutid INTEGER, name VARCHAR, path VARCHAR, count INTEGER);";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS tbHistory(layoutid INTEGER, name VARCHAR, path VARCHAR, count INTEGER);";
		db.execSQL(sql);

		db.close();

		this.context = context;
	}

	public void addFavorite(final PhotoItem item) {
		SQLiteDatabase db = context.openOrCreateDatabase("dbFavorite", Context.MODE_PRIVATE, null);
		Cursor cur = db.rawQuery("SELECT * FROM tbliked WHERE layoutid="
				+ item.id, null);
		// A row is inserted only when no row has this id, so liking the same id twice keeps one
		// row in the table.
		if (cur.getCount() == 0) {
			String insert = "INSERT INTO tbliked VALUES(?,?,?,?);";
			db.execSQL(insert, new Object[] { item.id, item.name, item.path,
					item.count });
		}
		db.close();

		// The list is only updated once it has been loaded; while it is null, the next
		// loadFavorites reads the new row from the table.
		if (cache != null) {
			// The liked list holds favourites of its own (position 1), as loadFavorites makes
			// them, so that an unlike there takes the row away.
			PhotoItem favorite = new PhotoItem(item.id, item.name, item.path, item.count, 1);
			favorite.position = 1;
			cache.add(favorite);
		}

		Handler handler = new Handler();
		// The server call goes through PhotoLoader with an empty cache key and no listener, so its
		// reply is neither cached nor reported, and its 120 s timeout does nothing.
		handler.postDelayed(new Runnable() {
			public void run() {
				String url = "http://www.photoserver.example:8789/server.ashx?action=MYARTLIKEMFLAYOUT&layoutid=" + item.id;
				PhotoLoader loader = new PhotoLoader(context, "", url, null);
				loader.retry();
			}
		}, 200);
	}

	public void addHistory(PhotoItem item) {
		SQLiteDatabase db = context.openOrCreateDatabase("dbFavorite", Context.MODE_PRIVATE, null);
		// Deleting first keeps one history row per id, so viewing an item again replaces its old
		// row instead of adding a second one.
		db.execSQL("DELETE FROM tbHistory WHERE layoutid=" + item.id);
		String insert = "INSERT INTO tbHistory VALUES(?,?,?,?);";
		db.execSQL(insert, new Object[] { item.id, item.name, item.path,
				item.count });
		db.close();
	}

	public void removeFavorite(final PhotoItem item) {
		SQLiteDatabase dbase = context.openOrCreateDatabase("dbFavorite", Context.MODE_PRIVATE,
				null);
		dbase.execSQL("DELETE FROM tbliked WHERE layoutid=" + item.id);
		dbase.close();

		// Same deferred call as in addFavorite, with the unlike action.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				String url = "http://www.photoserver.example:8789/server.ashx?action=MYARTUNLIKEMFLAYOUT&layoutid=" + item.id;
				PhotoLoader loader = new PhotoLoader(context, "", url, null);
				loader.retry();
			}
		}, 200);

		if (cache != null) {
			// Only the first cached entry with a matching id is removed.
			for (int i = 0; i < cache.size(); i++) {
				if (cache.get(i).id == item.id) {
					cache.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Returns true when the id is among the favourites, loading the list first if needed. If the
	 * stored count differs, both the cached item and the table row are updated: a cached count of
	 * 5 and an item count of 7 leave 7 in both, and the method returns true.
	 */
	public boolean updateIfFavorite(PhotoItem item) {
		boolean ret = false;
		if (cache == null)
			cache = loadFavorites(context);

		if (cache != null) {
			for (int i = 0; i < cache.size(); i++) {
				if (cache.get(i).id == item.id) {
					if (cache.get(i).count != item.count) {
						cache.get(i).count = item.count;
						SQLiteDatabase db = context.openOrCreateDatabase(
								"dbFavorite", Context.MODE_PRIVATE, null);
						db.execSQL("UPDATE tbliked SET count = " + item.count
								+ "  WHERE layoutid=" + item.id);
						db.close();
					}
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the shared list when set. Otherwise it builds a new one from every row, reading
	 * through the context passed in rather than the field.
	 */
	public List<PhotoItem> loadFavorites(Context context) {
		List<PhotoItem> ret = null;
		if (cache != null)
			return cache;
		SQLiteDatabase db = context
				.openOrCreateDatabase("dbFavorite", Context.MODE_PRIVATE, null);
		ret = new ArrayList<PhotoItem>();

		Cursor cur = db.rawQuery("SELECT * FROM tbliked", null);
		if (cur.getCount() != 0) {
			while (cur.moveToNext()) {
				// Columns are read by position as id, name, path and count, the order used by the
				// inserts, and the numbers are parsed from their string form.
				PhotoItem item = new PhotoItem(Integer.parseInt(cur
						.getString(0)), cur.getString(1), cur.getString(2),
						Integer.parseInt(cur.getString(3)), 1);
				// Adding at index 0 reverses the query order, so the last row read comes first.
				ret.add(0, item);
				item.position = 1;
			}
			db.close();

			// only a non-empty result is kept as the cache
			cache = ret;
			return ret;
		}
		db.close();
		return ret;
	}

	/**
	 * Never cached: each call reads the table again. Items get position 2, which sets them apart
	 * from the favourites, which get position 1.
	 */
	public List<PhotoItem> loadHistory(Context context) {
		SQLiteDatabase db = context
				.openOrCreateDatabase("dbFavorite", Context.MODE_PRIVATE, null);
		List<PhotoItem> ret = new ArrayList<PhotoItem>();

		Cursor cur = db.rawQuery("SELECT * FROM tbHistory", null);
		if (cur.getCount() != 0) {
			while (cur.moveToNext()) {
				PhotoItem item = new PhotoItem(Integer.parseInt(cur
						.getString(0)), cur.getString(1), cur.getString(2),
						Integer.parseInt(cur.getString(3)), 1);
				ret.add(0, item);
				item.position = 2;
			}
		}
		db.close();
		return ret;
	}

}
