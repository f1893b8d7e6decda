/*
 * Stores STTrack objects in the SQLite table STTrack through Room and reads them back. The
 * constructor builds three write statements once: an insert-or-replace of all 25 columns, a delete
 * matched on key, and a delete of every row that shares a contentKey. Each write method runs in
 * its own transaction on the shared RoomDatabase. Each of the three read methods runs a SELECT *,
 * finds each column's position by name and rebuilds one STTrack per row, turning SQL NULL into
 * Java null and 0/1 integers into Boolean. The column list, the bind indexes and the STTrack
 * constructor's argument order must stay in the same order.
 */
package com.zenterix.core.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenterix.sdk.models.STTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the STTrackDao contract against one RoomDatabase. Between calls it holds only the
 * database and the reusable write statements; each method acquires what it needs and releases it
 * before returning.
 */
@SuppressWarnings("unchecked")
public final class STTrackDao_Impl implements STTrackDao {
  /**
   * Every method goes through this database: it opens and closes transactions, runs the
   * calling-context check and serves the compiled statements used by the adapters below.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement. insertAll passes it the whole array, and it
   * binds and runs the statement once per track.
   */
  private final EntityInsertionAdapter<STTrack> __insertionAdapterOfSTTrack;

  /**
   * Binds only the key of an STTrack, so a delete matches rows by key alone and ignores every
   * other field of the object passed in.
   */
  private final EntityDeletionOrUpdateAdapter<STTrack> __deletionAdapterOfSTTrack;

  /**
   * Cached compiled form of the delete-by-contentKey statement. A caller acquires it, binds the
   * argument, runs it and releases it so the next call can reuse the same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByContentKey;

  /**
   * Only sets up the SQL text and the binders. Nothing runs against the database here, so building
   * this object does no I/O.
   */
  public STTrackDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSTTrack = new EntityInsertionAdapter<STTrack>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing one on a unique constraint replace
        // that row instead of failing the insert. So inserting a track with a key that is already
        // stored rewrites that row rather than throwing.
        return "INSERT OR REPLACE INTO `STTrack` (`key`,`contentKey`,`title`,`contentTitle`,`type`,`audioDuration`,`audioSrc`,`audioSrcWeight`,`hdAudioSrc`,`hdAudioSrcWeight`,`categories`,`chapter`,`chapterPart`,`descriptionText`,`elementNumber`,`episode`,`highlighted`,`imgSrc`,`isNew`,`publicationDate`,`season`,`slug`,`subtitle`,`typeOfElement`,`websiteUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, STTrack value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getContentKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContentKey());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getContentTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContentTitle());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        // Integer fields such as audioDuration are bound with bindLong, which widens the int. For
        // example, 245 is stored as the SQL integer 245 in column 6, the sixth name in the list.
        if (value.getAudioDuration() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getAudioDuration());
        }
        if (value.getAudioSrc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAudioSrc());
        }
        if (value.getAudioSrcWeight() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAudioSrcWeight());
        }
        if (value.getHdAudioSrc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHdAudioSrc());
        }
        if (value.getHdAudioSrcWeight() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getHdAudioSrcWeight());
        }
        // categories is a single String on the entity and is stored as one text value. No
        // converter splits or joins it.
        if (value.getCategories() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCategories());
        }
        if (value.getChapter() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getChapter());
        }
        if (value.getChapterPart() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getChapterPart());
        }
        if (value.getDescriptionText() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDescriptionText());
        }
        if (value.getElementNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getElementNumber());
        }
        if (value.getEpisode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getEpisode());
        }
        // SQLite has no boolean type, so highlighted goes through a nullable Integer. True becomes
        // 1, false becomes 0 and null stays NULL, which keeps all three states apart in the table.
        final Integer _tmp;
        if (value.getHighlighted() == null) {
          _tmp = null;
        } else {
          _tmp = value.getHighlighted() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp);
        }
        if (value.getImgSrc() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getImgSrc());
        }
        // isNew uses the same 1/0/NULL mapping as highlighted. On the way back, any non-zero value
        // is read as true.
        final Integer _tmp_1;
        if (value.isNew() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isNew() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_1);
        }
        // publicationDate is stored as text, exactly as the getter returns it. Any SQL comparison
        // on this column is therefore a comparison of strings.
        if (value.getPublicationDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPublicationDate());
        }
        if (value.getSeason() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getSeason());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSlug());
        }
        if (value.getSubtitle() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSubtitle());
        }
        if (value.getTypeOfElement() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTypeOfElement());
        }
        // websiteUrl is the 25th and last placeholder. A new column needs a name in the column
        // list, another ?, a bind here and a read plus a constructor argument in every query
        // method.
        if (value.getWebsiteUrl() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getWebsiteUrl());
        }
      }
    };
    // Room's deletion adapter matches on the entity's primary key, so key is the value that
    // identifies a stored track.
    this.__deletionAdapterOfSTTrack = new EntityDeletionOrUpdateAdapter<STTrack>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `STTrack` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, STTrack value) {
        // A null key binds NULL, and `key` = NULL is never true in SQL. Deleting a track whose key
        // is null therefore removes nothing.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // A single statement removes every row that shares a contentKey, so one call may delete many
    // tracks.
    this.__preparedStmtOfDeleteByContentKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM STTrack WHERE `contentKey` = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final STTrack... tracks) {
    // Room's guard for blocking calls: it throws if this thread is inside a suspending (coroutine)
    // Room transaction rather than running the query there. The other methods start with the same
    // check for the same reason.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSTTrack.insert(tracks);
      // Marking success must come after the last insert. endTransaction commits only when this
      // mark was set.
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed, whether the inserts committed or
      // threw and were rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final STTrack track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the key and runs the delete. handle returns the number of rows removed, but that
      // count is dropped here, so deleting a track that is not stored is silently a no-op.
      __deletionAdapterOfSTTrack.handle(track);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByContentKey(final String contentKey) {
    __db.assertNotSuspendingTransaction();
    // Takes the cached statement. The release in the finally below hands it back so later calls
    // reuse it instead of compiling a fresh copy.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByContentKey.acquire();
    int _argIndex = 1;
    // Null binds SQL NULL, and `contentKey` = NULL matches no row. So deleteByContentKey(null)
    // deletes nothing, not even rows whose contentKey is null.
    if (contentKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contentKey);
    }
    // The argument is bound before the transaction opens; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // Returns how many rows were removed, but the count is discarded. A contentKey with no rows
      // is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction in the same finally, so the statement goes back to the
      // cache only after the transaction is closed, on both success and failure.
      __preparedStmtOfDeleteByContentKey.release(_stmt);
    }
  }

  @Override
  public List<STTrack> getAll() {
    final String _sql = "SELECT * FROM STTrack";
    // Pooled query object with no argument slots. It is released in the finally block so Room can
    // reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread with no cancellation signal. The finally block closes
    // the cursor even if mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than by position, so SELECT * maps correctly whatever the
      // table's physical column order is. A missing column throws here, before any row is read.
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
      // The capacity is set to the row count, so the list never grows while it is being filled.
      final List<STTrack> _result = new ArrayList<STTrack>(_cursor.getCount());
      // moveToNext starts before the first row and returns false once the rows run out, so an
      // empty result skips the loop body.
      while(_cursor.moveToNext()) {
        final STTrack _item;
        final String _tmpKey;
        // Each column is tested with isNull before it is read, because getString and getInt cannot
        // return null themselves. This check is what keeps a stored NULL distinct from an empty
        // string or from zero.
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpContentKey;
        if (_cursor.isNull(_cursorIndexOfContentKey)) {
          _tmpContentKey = null;
        } else {
          _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpContentTitle;
        if (_cursor.isNull(_cursorIndexOfContentTitle)) {
          _tmpContentTitle = null;
        } else {
          _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final Integer _tmpAudioDuration;
        if (_cursor.isNull(_cursorIndexOfAudioDuration)) {
          _tmpAudioDuration = null;
        } else {
          // Integer columns are read back with getInt to fill the int-sized Integer fields that
          // were written with bindLong.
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
        // Rebuilds the nullable Boolean from the stored integer. NULL gives null, 0 gives false
        // and any other value, for example 1 or 5, gives true.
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
        // Arguments follow the same 25-column order as the insert. Swapping two arguments of the
        // same type here would still compile but would put values into the wrong fields.
        _item = new STTrack(_tmpKey,_tmpContentKey,_tmpTitle,_tmpContentTitle,_tmpType,_tmpAudioDuration,_tmpAudioSrc,_tmpAudioSrcWeight,_tmpHdAudioSrc,_tmpHdAudioSrcWeight,_tmpCategories,_tmpChapter,_tmpChapterPart,_tmpDescriptionText,_tmpElementNumber,_tmpEpisode,_tmpHighlighted,_tmpImgSrc,_tmpIsNew,_tmpPublicationDate,_tmpSeason,_tmpSlug,_tmpSubtitle,_tmpTypeOfElement,_tmpWebsiteUrl);
        _result.add(_item);
      }
      // The list is returned before the finally block runs, and the finally still closes the
      // cursor and releases the query.
      return _result;
    } finally {
      // The cursor is closed first, then the pooled query is released, so nothing reads through
      // the query after it goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<STTrack> get(final int id) {
    final String _sql = "SELECT * FROM STTrack WHERE `key` = ?";
    // Pooled query with a single argument slot, filled just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is bound as an integer value, while the insert and delete paths bind key as a
    // string.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based column lookup as getAll. The three read methods each repeat the lookup, so
      // a rename must be made in all of them.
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
      // Sized from the row count, which here is 0 or 1.
      final List<STTrack> _result = new ArrayList<STTrack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final STTrack _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpContentKey;
        if (_cursor.isNull(_cursorIndexOfContentKey)) {
          _tmpContentKey = null;
        } else {
          _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpContentTitle;
        if (_cursor.isNull(_cursorIndexOfContentTitle)) {
          _tmpContentTitle = null;
        } else {
          _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final Integer _tmpAudioDuration;
        if (_cursor.isNull(_cursorIndexOfAudioDuration)) {
          _tmpAudioDuration = null;
        } else {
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
        // highlighted is rebuilt with the same NULL/0/non-zero rule as in getAll.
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
          _tmpHighlighted = _tmp != 0;
        }
        final String _tmpImgSrc;
        if (_cursor.isNull(_cursorIndexOfImgSrc)) {
          _tmpImgSrc = null;
        } else {
          _tmpImgSrc = _cursor.getString(_cursorIndexOfImgSrc);
        }
        // isNew uses the same rule: NULL gives null, 0 gives false, anything else true.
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
        // Same 25-argument construction as in getAll; a change to the STTrack constructor must be
        // mirrored in all three read methods.
        _item = new STTrack(_tmpKey,_tmpContentKey,_tmpTitle,_tmpContentTitle,_tmpType,_tmpAudioDuration,_tmpAudioSrc,_tmpAudioSrcWeight,_tmpHdAudioSrc,_tmpHdAudioSrcWeight,_tmpCategories,_tmpChapter,_tmpChapterPart,_tmpDescriptionText,_tmpElementNumber,_tmpEpisode,_tmpHighlighted,_tmpImgSrc,_tmpIsNew,_tmpPublicationDate,_tmpSeason,_tmpSlug,_tmpSubtitle,_tmpTypeOfElement,_tmpWebsiteUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Hands the one-argument query back to Room's pool once the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public List<STTrack> getByContentKey(final String contentKey) {
    final String _sql = "SELECT * FROM STTrack WHERE `contentKey` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null contentKey binds NULL, and the = comparison never matches NULL. The result is then an
    // empty list, even if rows with a null contentKey exist.
    if (contentKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentKey);
    }
    // The check runs after binding but before any query is issued, so a bad calling context throws
    // without touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      // The list holds one entry per matching row, possibly many, all sharing the given
      // contentKey.
      final List<STTrack> _result = new ArrayList<STTrack>(_cursor.getCount());
      // Each pass maps the current row completely before moving on. A failure part-way through
      // discards the partial list, because the exception propagates out.
      while(_cursor.moveToNext()) {
        final STTrack _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpContentKey;
        if (_cursor.isNull(_cursorIndexOfContentKey)) {
          _tmpContentKey = null;
        } else {
          _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpContentTitle;
        if (_cursor.isNull(_cursorIndexOfContentTitle)) {
          _tmpContentTitle = null;
        } else {
          _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final Integer _tmpAudioDuration;
        if (_cursor.isNull(_cursorIndexOfAudioDuration)) {
          _tmpAudioDuration = null;
        } else {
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
          // highlighted is decoded from 1/0/NULL exactly as it was encoded by the insert binder.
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
          // isNew follows the same decoding, so a track stored with isNew null reads back as null,
          // not false.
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
        // Builds the STTrack from the 25 values read above, in the constructor's argument order.
        _item = new STTrack(_tmpKey,_tmpContentKey,_tmpTitle,_tmpContentTitle,_tmpType,_tmpAudioDuration,_tmpAudioSrc,_tmpAudioSrcWeight,_tmpHdAudioSrc,_tmpHdAudioSrcWeight,_tmpCategories,_tmpChapter,_tmpChapterPart,_tmpDescriptionText,_tmpElementNumber,_tmpEpisode,_tmpHighlighted,_tmpImgSrc,_tmpIsNew,_tmpPublicationDate,_tmpSeason,_tmpSlug,_tmpSubtitle,_tmpTypeOfElement,_tmpWebsiteUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releases the pooled query after the cursor is closed, on both the normal and the
      // exceptional path.
      _statement.release();
    }
  }

  /**
   * Reports no type converters, because every column maps directly to a String, Integer or Boolean
   * that the adapters and cursors handle by hand.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
