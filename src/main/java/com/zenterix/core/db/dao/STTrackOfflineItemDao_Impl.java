/*
 * Stores per-track offline download records in a Room database and joins each record to its track
 * row when it is read. Writes go through one insertion adapter, one delete adapter and two
 * reusable prepared statements, and each write runs in its own transaction on the shared
 * RoomDatabase. Reads first select offline rows and collect every trackKey into a map. They then
 * fill that map from the STTrack table with one IN query, or with chunks of at most 999 keys, and
 * rebuild each row as data plus its track. The two observed queries return LiveData that reruns
 * this whole path whenever either table changes.
 */
package com.zenterix.core.db.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenterix.core.db.STOfflineStateConverter;
import com.zenterix.sdk.models.STTrack;
import com.zenterix.sdk.models.offline.STOfflineState;
import com.zenterix.sdk.models.offline.STTrackOfflineItem;
import com.zenterix.sdk.models.offline.STTrackOfflineItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room-backed implementation of STTrackOfflineItemDao for the `STTrackOfflineItemData` table (the
 * DAO's queries name it `track_offline_data`, with columns `track_key` and `content_key`; here
 * they are STTrackOfflineItemData, `trackKey` and `contentKey`). An STTrackOfflineItem is a stored
 * row together with the STTrack whose key equals its trackKey (null when that track is not
 * stored). The state is stored as the text of its value through STOfflineStateConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class STTrackOfflineItemDao_Impl implements STTrackOfflineItemDao {
  // The one database that every adapter, statement and query in this class is bound to; all
  // transactions begin and end on it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertAll call; it binds the four columns of
  // one row per entity.
  private final EntityInsertionAdapter<STTrackOfflineItemData> __insertionAdapterOfSTTrackOfflineItemData;

  // Matches rows only on trackKey, so delete removes the stored row with that key whatever the
  // other fields of the passed object hold.
  private final EntityDeletionOrUpdateAdapter<STTrackOfflineItemData> __deletionAdapterOfSTTrackOfflineItemData;

  // Reused across calls: acquire hands out the compiled statement, and a release must follow each
  // use, which updateProgress does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

  // Reused in the same way as the progress statement, acquired and released around each
  // deleteByKey call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  // Only builds the adapter and statement objects; their SQL is compiled when first used, so
  // construction does no database work.
  public STTrackOfflineItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSTTrackOfflineItemData = new EntityInsertionAdapter<STTrackOfflineItemData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: the download service writes each new state of a track through insertAll, so
        // the stored row must be overwritten (STTrackOfflineItemDao.insertAll is REPLACE).
        return "INSERT OR REPLACE INTO `STTrackOfflineItemData` (`trackKey`,`contentKey`,`state`,`progress`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, STTrackOfflineItemData value) {
        // trackKey and contentKey are bound with bindString and no null check, so both must be
        // non-null for the insert to proceed; only the state has a null path below.
        stmt.bindString(1, value.getTrackKey());
        stmt.bindString(2, value.getContentKey());
        // The enum is written as the converter's text; a null result is stored as SQL NULL, which
        // the readers pass back to the converter when they rebuild the row.
        final String _tmp = STOfflineStateConverter.fromOfflineState(value.getState());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // The float progress is widened to double for binding and read back with getFloat, so a
        // stored value such as 0.25f round-trips exactly.
        stmt.bindDouble(4, value.getProgress());
      }
    };
    this.__deletionAdapterOfSTTrackOfflineItemData = new EntityDeletionOrUpdateAdapter<STTrackOfflineItemData>(__db) {
      @Override
      public String createQuery() {
        // trackKey alone identifies the row to delete, the same column that the keyed statements
        // below filter on.
        return "DELETE FROM `STTrackOfflineItemData` WHERE `trackKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, STTrackOfflineItemData value) {
        stmt.bindString(1, value.getTrackKey());
      }
    };
    // UPDATE track_offline_data SET progress = :progress WHERE track_key = :key
    this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new progress and parameter 2 the key; updateProgress binds them in
        // that order.
        final String _query = "UPDATE STTrackOfflineItemData SET `progress` = ? WHERE `trackKey` = ?";
        return _query;
      }
    };
    // DELETE FROM track_offline_data WHERE track_key = :key
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM STTrackOfflineItemData WHERE `trackKey` = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final STTrackOfflineItemData... contents) {
    // Room's guard that fails fast when this blocking write is started from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity in contents is inserted within one transaction. If any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch, so
      // either all rows are saved or none are.
      __insertionAdapterOfSTTrackOfflineItemData.insert(contents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final STTrackOfflineItemData content) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle deletes the row that matches content's trackKey; the affected-row count it returns
      // is dropped, so deleting a row that is not there is silent.
      __deletionAdapterOfSTTrackOfflineItemData.handle(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed: 0 when the track has no offline row.
   */
  @Override
  public int updateProgress(final String key, final float progress) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the shared statement, or a fresh one if another caller holds it. It must
    // be released in the finally below so that later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgress.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, progress);
    _argIndex = 2;
    // A null key binds SQL NULL, and `trackKey` = NULL is never true, so the update changes no row
    // and the method returns 0.
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows changed; for example, updateProgress("k",
      // 0.5f) returns 1 when a row with key "k" exists.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction in the finally block, so the statement goes back
      // for reuse even when the update throws.
      __preparedStmtOfUpdateProgress.release(_stmt);
    }
  }

  @Override
  public void deleteByKey(final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    int _argIndex = 1;
    // As in updateProgress, a null key binds NULL and so deletes no row.
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is not reported; a key with no row is a no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  /**
   * DELETE FROM track_offline_data WHERE track_key IN (:keys): one placeholder per key, one
   * statement, one transaction. An empty list deletes nothing.
   */
  @Override
  public void deleteByKeys(final List<String> keys) {
    __db.assertNotSuspendingTransaction();
    // The SQL is rebuilt on every call because the number of placeholders depends on the size of
    // the list.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM STTrackOfflineItemData WHERE `trackKey` IN (");
    final int _inputSize = keys.size();
    // For keys ["a","b","c"] this appends "?,?,?", giving IN (?,?,?); the loop below then binds
    // "a" to 1, "b" to 2 and "c" to 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled directly rather than taken from a shared statement, because its SQL text changes
    // with the key count.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : keys) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * SELECT * FROM track_offline_data, observed. Both tables are observed because each
   * item carries its STTrack: a change to either re-runs the query and emits a new list.
   */
  @Override
  public LiveData<List<STTrackOfflineItem>> getAll() {
    final String _sql = "SELECT * FROM STTrackOfflineItemData";
    // Acquired once per getAll call and reused by every recomputation of the returned LiveData; it
    // is released only in the Callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query is not wrapped in a transaction. The Callable runs while an observer
    // is active and runs again after each change to either listed table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"STTrack","STTrackOfflineItemData"}, false, new Callable<List<STTrackOfflineItem>>() {
      @Override
      public List<STTrackOfflineItem> call() throws Exception {
        // Two passes are made over this cursor, so it is rewound between them.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfTrackKey = CursorUtil.getColumnIndexOrThrow(_cursor, "trackKey");
          final int _cursorIndexOfContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contentKey");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          // First pass: each trackKey becomes a map key with a null value. Duplicate keys collapse
          // into one entry, so each distinct track is looked up once.
          final ArrayMap<String, STTrack> _collectionAudioItem = new ArrayMap<String, STTrack>();
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfTrackKey);
            _collectionAudioItem.put(_tmpKey, null);
          }
          // Rewinds to before the first row so that the second loop reads every row again from the
          // start.
          _cursor.moveToPosition(-1);
          // Fills the map's values with the stored tracks and leaves null where no track row
          // matches.
          __fetchRelationshipSTTrackAscomZenterixSdkModelsSTTrack(_collectionAudioItem);
          // Sized to the row count because every row yields exactly one item.
          final List<STTrackOfflineItem> _result = new ArrayList<STTrackOfflineItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpTrackKey;
            _tmpTrackKey = _cursor.getString(_cursorIndexOfTrackKey);
            final String _tmpContentKey;
            _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
            final STOfflineState _tmpState;
            final String _tmp;
            // A NULL state column is passed to the converter as null rather than read as text.
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfState);
            }
            // If the converter returns null for whatever was stored, the whole read fails with
            // IllegalStateException instead of yielding an item without a state.
            final STOfflineState _tmp_1 = STOfflineStateConverter.toOfflineState(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.zenterix.sdk.models.offline.STOfflineState', but it was NULL.");
            } else {
              _tmpState = _tmp_1;
            }
            final float _tmpProgress;
            _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
            final STTrackOfflineItemData _tmpData;
            _tmpData = new STTrackOfflineItemData(_tmpTrackKey,_tmpContentKey,_tmpState,_tmpProgress);
            final STTrack _tmpAudioItem;
            final String _tmpKey_1;
            // The key is read again for the map lookup; it equals _tmpTrackKey from the same row.
            _tmpKey_1 = _cursor.getString(_cursorIndexOfTrackKey);
            // A row whose track is not stored gets a null audioItem.
            _tmpAudioItem = _collectionAudioItem.get(_tmpKey_1);
            final STTrackOfflineItem _item;
            _item = new STTrackOfflineItem(_tmpData,_tmpAudioItem);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here returns the query only once the Callable is no longer reachable, because
        // the LiveData may rerun it at any time before then.
        _statement.release();
      }
    });
  }

  /**
   * SELECT * FROM track_offline_data, on the calling thread.
   */
  @Override
  public List<STTrackOfflineItem> getAllSynchronous() {
    final String _sql = "SELECT * FROM STTrackOfflineItemData";
    // Acquired per call and released in the finally below, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the caller's thread; Room rejects this call on the main thread unless main-thread
    // queries are enabled for the database.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfTrackKey = CursorUtil.getColumnIndexOrThrow(_cursor, "trackKey");
      final int _cursorIndexOfContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contentKey");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final ArrayMap<String, STTrack> _collectionAudioItem = new ArrayMap<String, STTrack>();
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfTrackKey);
        _collectionAudioItem.put(_tmpKey, null);
      }
      _cursor.moveToPosition(-1);
      // The same two-pass join as getAll: keys first, then one track lookup, then the rows rebuilt
      // with their track.
      __fetchRelationshipSTTrackAscomZenterixSdkModelsSTTrack(_collectionAudioItem);
      final List<STTrackOfflineItem> _result = new ArrayList<STTrackOfflineItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpTrackKey;
        _tmpTrackKey = _cursor.getString(_cursorIndexOfTrackKey);
        final String _tmpContentKey;
        _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
        final STOfflineState _tmpState;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfState);
        }
        final STOfflineState _tmp_1 = STOfflineStateConverter.toOfflineState(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'com.zenterix.sdk.models.offline.STOfflineState', but it was NULL.");
        } else {
          _tmpState = _tmp_1;
        }
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        final STTrackOfflineItemData _tmpData;
        _tmpData = new STTrackOfflineItemData(_tmpTrackKey,_tmpContentKey,_tmpState,_tmpProgress);
        final STTrack _tmpAudioItem;
        final String _tmpKey_1;
        _tmpKey_1 = _cursor.getString(_cursorIndexOfTrackKey);
        // A row whose track is not stored gets a null audioItem.
        _tmpAudioItem = _collectionAudioItem.get(_tmpKey_1);
        final STTrackOfflineItem _item;
        _item = new STTrackOfflineItem(_tmpData,_tmpAudioItem);
        _result.add(_item);
      }
      // An empty table returns an empty list, not null, and the track lookup is skipped because
      // the key map is empty.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * SELECT * FROM track_offline_data WHERE track_key = :key, as the stored row alone; null when
   * the track has no offline row.
   */
  @Override
  public STTrackOfflineItemData getData(final String key) {
    final String _sql = "SELECT * FROM STTrackOfflineItemData WHERE `trackKey` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // false because the cursor is read once and at most its first row is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTrackKey = CursorUtil.getColumnIndexOrThrow(_cursor, "trackKey");
      final int _cursorIndexOfContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contentKey");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final STTrackOfflineItemData _result;
      // Only the first matching row is read; with no match the method returns null without
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpTrackKey;
        _tmpTrackKey = _cursor.getString(_cursorIndexOfTrackKey);
        final String _tmpContentKey;
        _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
        final STOfflineState _tmpState;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfState);
        }
        // The same state rule as in the list queries applies: a null result from the converter
        // throws.
        final STOfflineState _tmp_1 = STOfflineStateConverter.toOfflineState(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'com.zenterix.sdk.models.offline.STOfflineState', but it was NULL.");
        } else {
          _tmpState = _tmp_1;
        }
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        final STTrackOfflineItemData _tmpData;
        _tmpData = new STTrackOfflineItemData(_tmpTrackKey,_tmpContentKey,_tmpState,_tmpProgress);
        _result = _tmpData;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * SELECT * FROM track_offline_data WHERE track_key = :key; null when the track has no offline row.
   */
  @Override
  public STTrackOfflineItem get(final String key) {
    final String _sql = "SELECT * FROM STTrackOfflineItemData WHERE `trackKey` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // true because the cursor is walked once for keys and then moved again with moveToFirst.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfTrackKey = CursorUtil.getColumnIndexOrThrow(_cursor, "trackKey");
      final int _cursorIndexOfContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contentKey");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final ArrayMap<String, STTrack> _collectionAudioItem = new ArrayMap<String, STTrack>();
      // Collects the key of each matching row so that the track lookup can run before the item is
      // built; no rows means an empty map and no track query.
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfTrackKey);
        _collectionAudioItem.put(_tmpKey, null);
      }
      _cursor.moveToPosition(-1);
      __fetchRelationshipSTTrackAscomZenterixSdkModelsSTTrack(_collectionAudioItem);
      final STTrackOfflineItem _result;
      // moveToFirst rewinds past the key loop; if the query matched no row, the method returns
      // null and the track map goes unused.
      if(_cursor.moveToFirst()) {
        final String _tmpTrackKey;
        _tmpTrackKey = _cursor.getString(_cursorIndexOfTrackKey);
        final String _tmpContentKey;
        _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
        final STOfflineState _tmpState;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfState);
        }
        final STOfflineState _tmp_1 = STOfflineStateConverter.toOfflineState(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'com.zenterix.sdk.models.offline.STOfflineState', but it was NULL.");
        } else {
          _tmpState = _tmp_1;
        }
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        final STTrackOfflineItemData _tmpData;
        _tmpData = new STTrackOfflineItemData(_tmpTrackKey,_tmpContentKey,_tmpState,_tmpProgress);
        final STTrack _tmpAudioItem;
        final String _tmpKey_1;
        _tmpKey_1 = _cursor.getString(_cursorIndexOfTrackKey);
        // A row whose track is not stored gets a null audioItem.
        _tmpAudioItem = _collectionAudioItem.get(_tmpKey_1);
        // The item's track is null when the offline row exists but its track row does not.
        _result = new STTrackOfflineItem(_tmpData,_tmpAudioItem);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * SELECT * FROM track_offline_data WHERE content_key = :contentKey, observed like getAll.
   */
  @Override
  public LiveData<List<STTrackOfflineItem>> getAllByContentKey(final String contentKey) {
    final String _sql = "SELECT * FROM STTrackOfflineItemData WHERE `contentKey` = ?";
    // The content key is bound once here, and every recomputation of the LiveData reuses that
    // binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null contentKey binds NULL, which equals nothing, so the LiveData emits empty lists.
    if (contentKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentKey);
    }
    // Both tables are observed here too, so a change to any track refreshes this list, even for
    // tracks outside the content key.
    return __db.getInvalidationTracker().createLiveData(new String[]{"STTrack","STTrackOfflineItemData"}, false, new Callable<List<STTrackOfflineItem>>() {
      @Override
      public List<STTrackOfflineItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfTrackKey = CursorUtil.getColumnIndexOrThrow(_cursor, "trackKey");
          final int _cursorIndexOfContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contentKey");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final ArrayMap<String, STTrack> _collectionAudioItem = new ArrayMap<String, STTrack>();
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfTrackKey);
            _collectionAudioItem.put(_tmpKey, null);
          }
          _cursor.moveToPosition(-1);
          // Only the tracks of rows under this content key are looked up.
          __fetchRelationshipSTTrackAscomZenterixSdkModelsSTTrack(_collectionAudioItem);
          final List<STTrackOfflineItem> _result = new ArrayList<STTrackOfflineItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpTrackKey;
            _tmpTrackKey = _cursor.getString(_cursorIndexOfTrackKey);
            final String _tmpContentKey;
            _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
            final STOfflineState _tmpState;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfState);
            }
            final STOfflineState _tmp_1 = STOfflineStateConverter.toOfflineState(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.zenterix.sdk.models.offline.STOfflineState', but it was NULL.");
            } else {
              _tmpState = _tmp_1;
            }
            final float _tmpProgress;
            _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
            final STTrackOfflineItemData _tmpData;
            _tmpData = new STTrackOfflineItemData(_tmpTrackKey,_tmpContentKey,_tmpState,_tmpProgress);
            final STTrack _tmpAudioItem;
            final String _tmpKey_1;
            _tmpKey_1 = _cursor.getString(_cursorIndexOfTrackKey);
            // A row whose track is not stored gets a null audioItem.
            _tmpAudioItem = _collectionAudioItem.get(_tmpKey_1);
            final STTrackOfflineItem _item;
            _item = new STTrackOfflineItem(_tmpData,_tmpAudioItem);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * SELECT COUNT(*) FROM track_offline_data WHERE content_key = :contentKey
   */
  @Override
  public int countByContentKey(final String contentKey) {
    final String _sql = "SELECT COUNT(*) FROM STTrackOfflineItemData WHERE `contentKey` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null contentKey binds NULL, which matches no row, so the count is 0.
    if (contentKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentKey);
    }
    __db.assertNotSuspendingTransaction();
    // COUNT(*) always yields one row, so the 0 branch below only covers an empty cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the count, so no lookup by column name is needed.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // STOfflineStateConverter's methods are static, so no converter instance is required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Replaces each value in _map with the STTrack whose key matches. Keys without a row keep their
  // current value, null on first call. An empty map returns without querying.
  private void __fetchRelationshipSTTrackAscomZenterixSdkModelsSTTrack(
      final ArrayMap<String, STTrack> _map) {
    // The key set is a view of _map; the query binds exactly these keys.
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in chunks of 999 to stay under SQLite's bound-variable limit.
    if (_map.size() > 999) {
      // The inner map holds one chunk of at most 999 keys, each with a null value.
      ArrayMap<String, STTrack> _tmpInnerMap = new ArrayMap<String, STTrack>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // keyAt walks the ArrayMap by index, so every key is placed into exactly one chunk.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          // The recursive call sees at most 999 keys, so it takes the single-query path. For
          // example, 2,500 keys give chunks of 999 and 999 here, and the remaining 502 are fetched
          // after the loop.
          __fetchRelationshipSTTrackAscomZenterixSdkModelsSTTrack(_tmpInnerMap);
          // putAll copies the chunk's results back, setting each of those keys' values to the
          // track found or to null.
          _map.putAll((Map<String, STTrack>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, STTrack>(999);
          _tmpIndex = 0;
        }
      }
      // Fetches the final partial chunk; this is skipped when the key count is an exact multiple
      // of 999.
      if (_tmpIndex > 0) {
        __fetchRelationshipSTTrackAscomZenterixSdkModelsSTTrack(_tmpInnerMap);
        _map.putAll((Map<String, STTrack>) _tmpInnerMap);
      }
      // Returns so that the full key set is not queried again below.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects every STTrack column by name so that each one can be passed to the constructor
    // below.
    _stringBuilder.append("SELECT `key`,`contentKey`,`title`,`contentTitle`,`type`,`audioDuration`,`audioSrc`,`audioSrcWeight`,`hdAudioSrc`,`hdAudioSrcWeight`,`categories`,`chapter`,`chapterPart`,`descriptionText`,`elementNumber`,`episode`,`highlighted`,`imgSrc`,`isNew`,`publicationDate`,`season`,`slug`,`subtitle`,`typeOfElement`,`websiteUrl` FROM `STTrack` WHERE `key` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per key.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      // A null key binds NULL; `key` IN (NULL) matches nothing, so that entry keeps its current
      // value.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // false: the cursor is read in a single forward pass.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing; without a key column no row can be matched,
      // so every value stays as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "key");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contentKey");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audioDuration");
      final int _cursorIndexOfAudioSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "audioSrc");
      final int _cursorIndexOfAudioSrcWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "audioSrcWeight");
      final int _cursorIndexOfHdAudioSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "hdAudioSrc");
      final int _cursorIndexOfHdAudioSrcWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hdAudioSrcWeight");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter");
      final int _cursorIndexOfChapterPart = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterPart");
      final int _cursorIndexOfDescriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionText");
      final int _cursorIndexOfElementNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "elementNumber");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfHighlighted = CursorUtil.getColumnIndexOrThrow(_cursor, "highlighted");
      final int _cursorIndexOfImgSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "imgSrc");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationDate");
      final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfTypeOfElement = CursorUtil.getColumnIndexOrThrow(_cursor, "typeOfElement");
      final int _cursorIndexOfWebsiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteUrl");
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Only rows whose key is in the map are stored; the IN clause already limits the result to
        // those keys.
        if (_map.containsKey(_tmpKey)) {
          final STTrack _item_1;
          final String _tmpKey_1;
          _tmpKey_1 = _cursor.getString(_cursorIndexOfKey);
          final String _tmpContentKey;
          _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
          final String _tmpTitle;
          // title, key, contentKey and type are read with getString and no null check, while the
          // optional columns keep NULL as null.
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          final String _tmpContentTitle;
          if (_cursor.isNull(_cursorIndexOfContentTitle)) {
            _tmpContentTitle = null;
          } else {
            _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
          }
          final String _tmpType;
          _tmpType = _cursor.getString(_cursorIndexOfType);
          final Integer _tmpAudioDuration;
          if (_cursor.isNull(_cursorIndexOfAudioDuration)) {
            _tmpAudioDuration = null;
          } else {
            // Nullable integers are boxed, so NULL becomes null rather than the 0 that getInt
            // would return.
            _tmpAudioDuration = _cursor.getInt(_cursorIndexOfAudioDuration);
          }
          final String _tmpAudioSrc;
          if (_cursor.isNull(_cursorIndexOfAudioSrc)) {
            _tmpAudioSrc = null;
          } else {
            _tmpAudioSrc = _cursor.getString(_cursorIndexOfAudioSrc);
          }
          final Integer _tmpAudioSrcWeight;
          if (_cursor.isNull(_cursorIndexOfAudioSrcWeight)) {
            _tmpAudioSrcWeight = null;
          } else {
            _tmpAudioSrcWeight = _cursor.getInt(_cursorIndexOfAudioSrcWeight);
          }
          final String _tmpHdAudioSrc;
          if (_cursor.isNull(_cursorIndexOfHdAudioSrc)) {
            _tmpHdAudioSrc = null;
          } else {
            _tmpHdAudioSrc = _cursor.getString(_cursorIndexOfHdAudioSrc);
          }
          final Integer _tmpHdAudioSrcWeight;
          if (_cursor.isNull(_cursorIndexOfHdAudioSrcWeight)) {
            _tmpHdAudioSrcWeight = null;
          } else {
            _tmpHdAudioSrcWeight = _cursor.getInt(_cursorIndexOfHdAudioSrcWeight);
          }
          final String _tmpCategories;
          if (_cursor.isNull(_cursorIndexOfCategories)) {
            _tmpCategories = null;
          } else {
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
          }
          final Integer _tmpChapter;
          if (_cursor.isNull(_cursorIndexOfChapter)) {
            _tmpChapter = null;
          } else {
            _tmpChapter = _cursor.getInt(_cursorIndexOfChapter);
          }
          final Integer _tmpChapterPart;
          if (_cursor.isNull(_cursorIndexOfChapterPart)) {
            _tmpChapterPart = null;
          } else {
            _tmpChapterPart = _cursor.getInt(_cursorIndexOfChapterPart);
          }
          final String _tmpDescriptionText;
          if (_cursor.isNull(_cursorIndexOfDescriptionText)) {
            _tmpDescriptionText = null;
          } else {
            _tmpDescriptionText = _cursor.getString(_cursorIndexOfDescriptionText);
          }
          final Integer _tmpElementNumber;
          if (_cursor.isNull(_cursorIndexOfElementNumber)) {
            _tmpElementNumber = null;
          } else {
            _tmpElementNumber = _cursor.getInt(_cursorIndexOfElementNumber);
          }
          final Integer _tmpEpisode;
          if (_cursor.isNull(_cursorIndexOfEpisode)) {
            _tmpEpisode = null;
          } else {
            _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
          }
          final Boolean _tmpHighlighted;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfHighlighted)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfHighlighted);
          }
          if (_tmp == null) {
            _tmpHighlighted = null;
          } else {
            // Booleans are stored as integers: 0 reads as false, any other value as true, and NULL
            // as null.
            _tmpHighlighted = _tmp != 0;
          }
          final String _tmpImgSrc;
          if (_cursor.isNull(_cursorIndexOfImgSrc)) {
            _tmpImgSrc = null;
          } else {
            _tmpImgSrc = _cursor.getString(_cursorIndexOfImgSrc);
          }
          final Boolean _tmpIsNew;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIsNew)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
          }
          if (_tmp_1 == null) {
            _tmpIsNew = null;
          } else {
            _tmpIsNew = _tmp_1 != 0;
          }
          final String _tmpPublicationDate;
          if (_cursor.isNull(_cursorIndexOfPublicationDate)) {
            _tmpPublicationDate = null;
          } else {
            _tmpPublicationDate = _cursor.getString(_cursorIndexOfPublicationDate);
          }
          final Integer _tmpSeason;
          if (_cursor.isNull(_cursorIndexOfSeason)) {
            _tmpSeason = null;
          } else {
            _tmpSeason = _cursor.getInt(_cursorIndexOfSeason);
          }
          final String _tmpSlug;
          if (_cursor.isNull(_cursorIndexOfSlug)) {
            _tmpSlug = null;
          } else {
            _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
          }
          final String _tmpSubtitle;
          if (_cursor.isNull(_cursorIndexOfSubtitle)) {
            _tmpSubtitle = null;
          } else {
            _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
          }
          final String _tmpTypeOfElement;
          if (_cursor.isNull(_cursorIndexOfTypeOfElement)) {
            _tmpTypeOfElement = null;
          } else {
            _tmpTypeOfElement = _cursor.getString(_cursorIndexOfTypeOfElement);
          }
          final String _tmpWebsiteUrl;
          if (_cursor.isNull(_cursorIndexOfWebsiteUrl)) {
            _tmpWebsiteUrl = null;
          } else {
            _tmpWebsiteUrl = _cursor.getString(_cursorIndexOfWebsiteUrl);
          }
          _item_1 = new STTrack(_tmpKey_1,_tmpContentKey,_tmpTitle,_tmpContentTitle,_tmpType,_tmpAudioDuration,_tmpAudioSrc,_tmpAudioSrcWeight,_tmpHdAudioSrc,_tmpHdAudioSrcWeight,_tmpCategories,_tmpChapter,_tmpChapterPart,_tmpDescriptionText,_tmpElementNumber,_tmpEpisode,_tmpHighlighted,_tmpImgSrc,_tmpIsNew,_tmpPublicationDate,_tmpSeason,_tmpSlug,_tmpSubtitle,_tmpTypeOfElement,_tmpWebsiteUrl);
          // Stored under the key read from the result row, replacing the null placeholder for that
          // key in the map.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }
}
