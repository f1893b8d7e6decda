/*
 * Stores and reads offline item rows in the STContentLightOfflineItemData table through a
 * RoomDatabase, and pairs each row with the STContentLight row that has the same key. Each write
 * (insertAll, delete, deleteByKey) runs in its own transaction, which is committed only if the
 * statement finishes without throwing. Each read first queries the offline table and gathers its
 * content keys into an ArrayMap. A second IN query on STContentLight fills that map, and then the
 * same cursor is walked again to build each STContentLightOfflineItem. getAll wraps this read in
 * LiveData that re-runs when either table changes, while get runs it once on the calling thread.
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

import com.zenterix.sdk.models.STContentLight;
import com.zenterix.sdk.models.offline.STContentLightOfflineItem;
import com.zenterix.sdk.models.offline.STContentLightOfflineItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class STContentLightOfflineItemDao_Impl implements STContentLightOfflineItemDao {
  // All statements and queries below run against this database, and the adapters built in the
  // constructor compile their SQL on it.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a new row that clashes with an existing one on a unique constraint
  // replaces it instead of failing.
  private final EntityInsertionAdapter<STContentLightOfflineItemData> __insertionAdapterOfSTContentLightOfflineItemData;

  // Matches rows on contentKey alone, so the flag column plays no part in which row is deleted.
  private final EntityDeletionOrUpdateAdapter<STContentLightOfflineItemData> __deletionAdapterOfSTContentLightOfflineItemData;

  // A compiled statement shared across calls to deleteByKey; each call takes it with acquire and
  // hands it back with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  public STContentLightOfflineItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSTContentLightOfflineItemData = new EntityInsertionAdapter<STContentLightOfflineItemData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `STContentLightOfflineItemData` (`contentKey`,`mustDownloadFullContent`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, STContentLightOfflineItemData value) {
        // A null key is bound as SQL NULL instead of calling bindString with null.
        if (value.getContentKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContentKey());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the reads below turn any
        // non-zero value back into true.
        _tmp = value.getMustDownloadFullContent() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__deletionAdapterOfSTContentLightOfflineItemData = new EntityDeletionOrUpdateAdapter<STContentLightOfflineItemData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `STContentLightOfflineItemData` WHERE `contentKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, STContentLightOfflineItemData value) {
        if (value.getContentKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContentKey());
        }
      }
    };
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM STContentLightOfflineItemData WHERE `contentKey` = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final STContentLightOfflineItemData... entities) {
    // Guards against calling this blocking method from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in inside one transaction, so an exception on any of them leaves none
      // written. An empty array commits a transaction that writes no rows.
      __insertionAdapterOfSTContentLightOfflineItemData.insert(entities);
      // This mark must come before endTransaction in the finally block; if an exception skips it,
      // endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final STContentLightOfflineItemData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the item's contentKey and runs the delete. If no row matches, nothing is removed and
      // no error is raised.
      __deletionAdapterOfSTContentLightOfflineItemData.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByKey(final String key) {
    __db.assertNotSuspendingTransaction();
    // The statement goes back through release in the finally block, so later calls can reuse it
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    // Only the execution is wrapped in the transaction; the key was bound beforehand.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  @Override
  public LiveData<List<STContentLightOfflineItem>> getAll() {
    final String _sql = "SELECT * FROM STContentLightOfflineItemData";
    // The query has no arguments, so the statement is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are observed because each item carries STContentLight data as well, so a change
    // to either table re-runs the callable and emits a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"STContentLight","STContentLightOfflineItemData"}, false, new Callable<List<STContentLightOfflineItem>>() {
      @Override
      public List<STContentLightOfflineItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contentKey");
          final int _cursorIndexOfMustDownloadFullContent = CursorUtil.getColumnIndexOrThrow(_cursor, "mustDownloadFullContent");
          // First pass: each row's key goes in with a null placeholder. Duplicate keys collapse
          // into one entry, so the related query binds each key only once.
          final ArrayMap<String, STContentLight> _collectionContentLight = new ArrayMap<String, STContentLight>();
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfContentKey);
            _collectionContentLight.put(_tmpKey, null);
          }
          // Rewinds to before the first row so the second pass starts from the top of the same
          // cursor.
          _cursor.moveToPosition(-1);
          // Fills the placeholders in place; a key with no STContentLight row keeps a null value.
          __fetchRelationshipSTContentLightAscomZenterixSdkModelsSTContentLight(_collectionContentLight);
          final List<STContentLightOfflineItem> _result = new ArrayList<STContentLightOfflineItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final STContentLightOfflineItem _item;
            final STContentLightOfflineItemData _tmpOfflineItemData;
            // The data object is null only when both columns are NULL. A row with key "a" and flag
            // 0 builds data ("a", false), and a NULL flag with a non-null key reads as 0 and gives
            // false.
            if (! (_cursor.isNull(_cursorIndexOfContentKey) && _cursor.isNull(_cursorIndexOfMustDownloadFullContent))) {
              final String _tmpContentKey;
              if (_cursor.isNull(_cursorIndexOfContentKey)) {
                _tmpContentKey = null;
              } else {
                _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
              }
              final boolean _tmpMustDownloadFullContent;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfMustDownloadFullContent);
              _tmpMustDownloadFullContent = _tmp != 0;
              _tmpOfflineItemData = new STContentLightOfflineItemData(_tmpContentKey,_tmpMustDownloadFullContent);
            }  else  {
              _tmpOfflineItemData = null;
            }
            final STContentLight _tmpContentLight;
            final String _tmpKey_1;
            // The related object is looked up by the row's key, so it is null when no
            // STContentLight row shares that key.
            _tmpKey_1 = _cursor.getString(_cursorIndexOfContentKey);
            _tmpContentLight = _collectionContentLight.get(_tmpKey_1);
            _item = new STContentLightOfflineItem(_tmpOfflineItemData,_tmpContentLight);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query runs again on every invalidation, so the statement is kept until the callable
        // is finalized instead of being released after one run.
        _statement.release();
      }
    });
  }

  @Override
  public List<STContentLightOfflineItem> get(final int contentKey) {
    final String _sql = "SELECT * FROM STContentLightOfflineItemData WHERE `contentKey` = ?";
    // One bind slot, which receives the int argument at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentKey);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "contentKey");
      final int _cursorIndexOfMustDownloadFullContent = CursorUtil.getColumnIndexOrThrow(_cursor, "mustDownloadFullContent");
      final ArrayMap<String, STContentLight> _collectionContentLight = new ArrayMap<String, STContentLight>();
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfContentKey);
        _collectionContentLight.put(_tmpKey, null);
      }
      _cursor.moveToPosition(-1);
      __fetchRelationshipSTContentLightAscomZenterixSdkModelsSTContentLight(_collectionContentLight);
      final List<STContentLightOfflineItem> _result = new ArrayList<STContentLightOfflineItem>(_cursor.getCount());
      // Same two-pass build as getAll: data comes from the row itself, and the related object
      // comes from the map filled above.
      while(_cursor.moveToNext()) {
        final STContentLightOfflineItem _item;
        final STContentLightOfflineItemData _tmpOfflineItemData;
        if (! (_cursor.isNull(_cursorIndexOfContentKey) && _cursor.isNull(_cursorIndexOfMustDownloadFullContent))) {
          final String _tmpContentKey;
          if (_cursor.isNull(_cursorIndexOfContentKey)) {
            _tmpContentKey = null;
          } else {
            _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
          }
          final boolean _tmpMustDownloadFullContent;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfMustDownloadFullContent);
          _tmpMustDownloadFullContent = _tmp != 0;
          _tmpOfflineItemData = new STContentLightOfflineItemData(_tmpContentKey,_tmpMustDownloadFullContent);
        }  else  {
          _tmpOfflineItemData = null;
        }
        final STContentLight _tmpContentLight;
        final String _tmpKey_1;
        _tmpKey_1 = _cursor.getString(_cursorIndexOfContentKey);
        _tmpContentLight = _collectionContentLight.get(_tmpKey_1);
        _item = new STContentLightOfflineItem(_tmpOfflineItemData,_tmpContentLight);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used only once here, so it is released along with the cursor.
      _statement.release();
    }
  }

  // None of the queries here need type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Loads the STContentLight rows whose key is among the map's keys and stores each one as that
  // key's value, changing the map in place. Keys with no matching row keep whatever value they
  // had, which is null when called from the reads above.
  private void __fetchRelationshipSTContentLightAscomZenterixSdkModelsSTContentLight(
      final ArrayMap<String, STContentLight> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in chunks of 999 to stay under SQLite's bound-variable limit.
    if (_map.size() > 999) {
      // For example, 2500 keys are split into chunks of 999, 999 and 502. Each chunk is fetched by
      // a recursive call that takes the small-map path, and its results are copied back into the
      // outer map.
      ArrayMap<String, STContentLight> _tmpInnerMap = new ArrayMap<String, STContentLight>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipSTContentLightAscomZenterixSdkModelsSTContentLight(_tmpInnerMap);
          // putAll writes the chunk's values over the matching placeholders in the outer map.
          _map.putAll((Map<String, STContentLight>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, STContentLight>(999);
          _tmpIndex = 0;
        }
      }
      // Fetches the final chunk of fewer than 999 keys; this is skipped when the key count is an
      // exact multiple of 999.
      if (_tmpIndex > 0) {
        __fetchRelationshipSTContentLightAscomZenterixSdkModelsSTContentLight(_tmpInnerMap);
        _map.putAll((Map<String, STContentLight>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are listed explicitly, so the index lookups below always find them in the
    // result.
    _stringBuilder.append("SELECT `key`,`type`,`title`,`author`,`ean`,`imgSrc`,`landscapeImgSrc`,`slug`,`narrator`,`overallDuration`,`portraitImgSrc`,`publicationDate` FROM `STContentLight` WHERE `key` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one placeholder per key, separated by commas; three keys give IN (?,?,?), and the bind
    // count below equals the key count.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      // A null key is bound as NULL, but in SQL an IN test never matches NULL, so that entry keeps
      // its null value.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "key");
      // If the result has no key column, the method returns and leaves every value as it was.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfEan = CursorUtil.getColumnIndexOrThrow(_cursor, "ean");
      final int _cursorIndexOfImgSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "imgSrc");
      final int _cursorIndexOfLandscapeImgSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "landscapeImgSrc");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfNarrator = CursorUtil.getColumnIndexOrThrow(_cursor, "narrator");
      final int _cursorIndexOfOverallDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "overallDuration");
      final int _cursorIndexOfPortraitImgSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "portraitImgSrc");
      final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationDate");
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Only rows whose key is in the map are turned into objects and stored.
        if (_map.containsKey(_tmpKey)) {
          final STContentLight _item_1;
          final String _tmpKey_1;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpAuthor;
          if (_cursor.isNull(_cursorIndexOfAuthor)) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
          }
          final String _tmpEan;
          if (_cursor.isNull(_cursorIndexOfEan)) {
            _tmpEan = null;
          } else {
            _tmpEan = _cursor.getString(_cursorIndexOfEan);
          }
          final String _tmpImgSrc;
          if (_cursor.isNull(_cursorIndexOfImgSrc)) {
            _tmpImgSrc = null;
          } else {
            _tmpImgSrc = _cursor.getString(_cursorIndexOfImgSrc);
          }
          final String _tmpLandscapeImgSrc;
          if (_cursor.isNull(_cursorIndexOfLandscapeImgSrc)) {
            _tmpLandscapeImgSrc = null;
          } else {
            _tmpLandscapeImgSrc = _cursor.getString(_cursorIndexOfLandscapeImgSrc);
          }
          final String _tmpSlug;
          if (_cursor.isNull(_cursorIndexOfSlug)) {
            _tmpSlug = null;
          } else {
            _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
          }
          final String _tmpNarrator;
          if (_cursor.isNull(_cursorIndexOfNarrator)) {
            _tmpNarrator = null;
          } else {
            _tmpNarrator = _cursor.getString(_cursorIndexOfNarrator);
          }
          final Integer _tmpOverallDuration;
          // The duration is a boxed Integer so that a NULL column stays null instead of becoming
          // 0.
          if (_cursor.isNull(_cursorIndexOfOverallDuration)) {
            _tmpOverallDuration = null;
          } else {
            _tmpOverallDuration = _cursor.getInt(_cursorIndexOfOverallDuration);
          }
          final String _tmpPortraitImgSrc;
          if (_cursor.isNull(_cursorIndexOfPortraitImgSrc)) {
            _tmpPortraitImgSrc = null;
          } else {
            _tmpPortraitImgSrc = _cursor.getString(_cursorIndexOfPortraitImgSrc);
          }
          final String _tmpPublicationDate;
          if (_cursor.isNull(_cursorIndexOfPublicationDate)) {
            _tmpPublicationDate = null;
          } else {
            _tmpPublicationDate = _cursor.getString(_cursorIndexOfPublicationDate);
          }
          _item_1 = new STContentLight(_tmpKey_1,_tmpType,_tmpTitle,_tmpAuthor,_tmpEan,_tmpImgSrc,_tmpLandscapeImgSrc,_tmpSlug,_tmpNarrator,_tmpOverallDuration,_tmpPortraitImgSrc,_tmpPublicationDate);
          // Stored under the key read from the cursor, replacing the null placeholder left by the
          // caller.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
