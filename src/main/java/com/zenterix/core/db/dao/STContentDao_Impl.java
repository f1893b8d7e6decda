/*
 * Stores and reads catalog contents as rows of the STContent table through Room's adapter classes.
 * Writes take one of three routes: an insertion adapter running INSERT OR REPLACE, a deletion
 * adapter keyed on `key`, or a shared prepared DELETE. Each route runs inside a transaction on the
 * shared database, and that transaction commits only once setTransactionSuccessful is reached.
 * Reads acquire a pooled RoomSQLiteQuery and run it through DBUtil.query. They look up column
 * indexes by name and copy each row into a model object, then close the cursor and release the
 * query in finally.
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

import com.zenterix.sdk.models.STContent;
import com.zenterix.sdk.models.STContentLight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-backed implementation of STContentDao for the `STContent` table (the DAO's queries name it
 * `content`, and its key column `content_key`; here they are STContent and `key`). Every method
 * runs synchronously on the calling thread. The tracks of a content (elementList) are not stored
 * here: they are STTrack rows, which callers read through STTrackDao.getByContentKey.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class STContentDao_Impl implements STContentDao {
  // The database this DAO was built with. It supplies the transaction calls, the
  // suspending-transaction guard and the query path. Each adapter and the shared statement below
  // are created against it, so all writes land in the same file and share its transaction scope.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertAll call. It compiles the INSERT from
  // createQuery and fills it for each entity through bind below.
  private final EntityInsertionAdapter<STContent> __insertionAdapterOfSTContent;

  // Only its delete side is used here: handle(content) binds the key and runs the DELETE given by
  // createQuery.
  private final EntityDeletionOrUpdateAdapter<STContent> __deletionAdapterOfSTContent;

  // One compiled DELETE reused across calls. deleteByKey must acquire it before binding and
  // release it afterwards, so that the next call gets the same statement back instead of a freshly
  // compiled one.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  // The constructor only builds the adapters and the shared statement, and no SQL runs until a DAO
  // method is called. STDatabase_Impl creates a single instance lazily under its own lock and
  // hands out that instance afterwards.
  public STContentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass supplies the SQL and the binding. Room's insert over an array loops
    // over the entities in order, binding and executing once per entity. So when the same key
    // appears twice in one call, the later entity's row replaces the earlier one.
    this.__insertionAdapterOfSTContent = new EntityInsertionAdapter<STContent>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: storing a content again overwrites every column of the stored row.
        return "INSERT OR REPLACE INTO `STContent` (`key`,`title`,`type`,`author`,`authorBibliographicalNote`,`categories`,`complete`,`copyright`,`descriptionText`,`diffusionMode`,`disponibilityStatus`,`ean`,`imgSrc`,`imprintName`,`isExplicitContent`,`landscapeImgSrc`,`language`,`mediaType`,`narrator`,`numberOfChapters`,`onixXmlUrl`,`overallDuration`,`ownerEmail`,`ownerName`,`pdfUrl`,`portraitImgSrc`,`publicationDate`,`publishingHouse`,`rssFeedUrl`,`vastUrl`,`websiteUrl`,`slug`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per entity before each execution. Every one of the 32 indexes is bound on each
      // call, nulls included. So nothing from the previous entity stays on the reused statement.
      @Override
      public void bind(SupportSQLiteStatement stmt, STContent value) {
        // Bind indexes 1 to 32 follow the column list in createQuery. Booleans are stored as 1 or
        // 0, and null stays NULL.
        stmt.bindString(1, value.getKey());
        // Title and type, like key, are bound with no null branch. The entity must therefore hold
        // non-null values for all three, matching the NOT NULL columns of the table.
        stmt.bindString(2, value.getTitle());
        stmt.bindString(3, value.getType());
        // Nullable text columns from here on follow one pattern. A null getter value binds NULL
        // and anything else binds the string, so a missing author stays distinct from an empty
        // one.
        if (value.getAuthor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAuthor());
        }
        if (value.getAuthorBibliographicalNote() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuthorBibliographicalNote());
        }
        if (value.getCategories() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategories());
        }
        // _tmp keeps the three states apart until the bind. For complete = false it holds 0 and
        // index 7 gets bindLong(7, 0). For complete = null it holds null and index 7 gets
        // bindNull, which the readers below turn back into null.
        final Integer _tmp;
        if (value.getComplete() == null) {
          _tmp = null;
        } else {
          _tmp = value.getComplete() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getCopyright() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCopyright());
        }
        if (value.getDescriptionText() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescriptionText());
        }
        if (value.getDiffusionMode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDiffusionMode());
        }
        if (value.getDisponibilityStatus() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDisponibilityStatus());
        }
        if (value.getEan() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEan());
        }
        if (value.getImgSrc() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImgSrc());
        }
        if (value.getImprintName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getImprintName());
        }
        // The same folding for the explicit-content flag, bound at index 15. It is written through
        // the isExplicitContent getter and read back by getAllWithTracks and get through
        // setExplicitContent.
        final Integer _tmp_1;
        if (value.isExplicitContent() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isExplicitContent() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        if (value.getLandscapeImgSrc() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLandscapeImgSrc());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLanguage());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMediaType());
        }
        if (value.getNarrator() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getNarrator());
        }
        // Integer columns are bound with bindLong, which widens the int. For example,
        // numberOfChapters = 12 binds 12 at index 20, while null binds NULL.
        if (value.getNumberOfChapters() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getNumberOfChapters());
        }
        if (value.getOnixXmlUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getOnixXmlUrl());
        }
        // overallDuration goes in unchanged at index 22. Every reader in this class reads it back
        // with getInt into an Integer, the same width it is bound from.
        if (value.getOverallDuration() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getOverallDuration());
        }
        if (value.getOwnerEmail() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOwnerEmail());
        }
        if (value.getOwnerName() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getOwnerName());
        }
        if (value.getPdfUrl() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPdfUrl());
        }
        if (value.getPortraitImgSrc() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPortraitImgSrc());
        }
        if (value.getPublicationDate() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPublicationDate());
        }
        if (value.getPublishingHouse() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPublishingHouse());
        }
        if (value.getRssFeedUrl() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getRssFeedUrl());
        }
        if (value.getVastUrl() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getVastUrl());
        }
        if (value.getWebsiteUrl() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getWebsiteUrl());
        }
        // slug is the last column, at index 32, matching its place after websiteUrl in the table
        // definition. The index numbers here and the column list in createQuery must change
        // together, or values land in the wrong columns.
        if (value.getSlug() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getSlug());
        }
      }
    };
    // Deletes match on the primary key alone, and every other field of the given STContent is
    // ignored. An entity with only its key set therefore removes the stored row just as well as a
    // fully filled one.
    this.__deletionAdapterOfSTContent = new EntityDeletionOrUpdateAdapter<STContent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `STContent` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, STContent value) {
        // The key is bound with no null branch, so delete needs an entity whose key is non-null.
        stmt.bindString(1, value.getKey());
      }
    };
    // DELETE FROM content WHERE content_key = :key
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table name is unquoted here and backquoted in the adapters, and both forms name the
        // same table. The single placeholder is bound by deleteByKey on each call.
        final String _query = "DELETE FROM STContent WHERE `key` = ?";
        return _query;
      }
    };
  }

  // All entities go in under one transaction. If any bind or insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls back every row of the call, so
  // the batch lands whole or not at all. An empty array opens and commits an empty transaction and
  // changes nothing.
  @Override
  public void insertAll(final STContent... contents) {
    // Room's guard against running this blocking call from inside a suspending transaction. The
    // same check opens every method in this class.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSTContent.insert(contents);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike. When setTransactionSuccessful was not reached, the
      // work is rolled back, and an exception from the insert still propagates to the caller.
      __db.endTransaction();
    }
  }

  // One transaction around a single DELETE. A content with no stored row changes nothing and
  // raises no error. The row count from handle is dropped, so callers cannot tell whether a row
  // existed.
  @Override
  public void delete(final STContent content) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSTContent.handle(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same effect as delete, but takes only the key. A null key binds NULL, and `key` = NULL is
  // never true in SQL, so that call deletes nothing. Binding happens before the transaction opens,
  // on the statement acquired for this call.
  @Override
  public void deleteByKey(final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 or 1 since key is the primary key. That
      // count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction inside finally, so the shared statement goes back even when
      // the delete throws. acquire and release must stay paired for the statement to be reused.
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  /**
   * SELECT * FROM content, read as whole STContent rows. elementList stays null: callers fill it
   * from STTrackDao.getByContentKey.
   */
  @Override
  public List<STContent> getAllWithTracks() {
    // There is no ORDER BY, so rows come back in whatever order SQLite scans them. Callers that
    // need a stable order must sort the list themselves.
    final String _sql = "SELECT * FROM STContent";
    // A pooled query object with zero bind arguments. It is returned to the pool by release in
    // finally and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory, and null passes no cancellation
    // signal. The cursor reads straight from the database and stays open until finally closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop. A column missing from the result
      // makes getColumnIndexOrThrow throw IllegalArgumentException, so a table lacking any of the
      // 32 columns fails before a single row is read.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfAuthorBibliographicalNote = CursorUtil.getColumnIndexOrThrow(_cursor, "authorBibliographicalNote");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor, "copyright");
      final int _cursorIndexOfDescriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionText");
      final int _cursorIndexOfDiffusionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "diffusionMode");
      final int _cursorIndexOfDisponibilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disponibilityStatus");
      final int _cursorIndexOfEan = CursorUtil.getColumnIndexOrThrow(_cursor, "ean");
      final int _cursorIndexOfImgSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "imgSrc");
      final int _cursorIndexOfImprintName = CursorUtil.getColumnIndexOrThrow(_cursor, "imprintName");
      final int _cursorIndexOfIsExplicitContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isExplicitContent");
      final int _cursorIndexOfLandscapeImgSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "landscapeImgSrc");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfNarrator = CursorUtil.getColumnIndexOrThrow(_cursor, "narrator");
      final int _cursorIndexOfNumberOfChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfChapters");
      final int _cursorIndexOfOnixXmlUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "onixXmlUrl");
      final int _cursorIndexOfOverallDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "overallDuration");
      final int _cursorIndexOfOwnerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmail");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
      final int _cursorIndexOfPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pdfUrl");
      final int _cursorIndexOfPortraitImgSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "portraitImgSrc");
      final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationDate");
      final int _cursorIndexOfPublishingHouse = CursorUtil.getColumnIndexOrThrow(_cursor, "publishingHouse");
      final int _cursorIndexOfRssFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rssFeedUrl");
      final int _cursorIndexOfVastUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vastUrl");
      final int _cursorIndexOfWebsiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteUrl");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      // Sized from getCount before the loop. An empty table yields an empty list, never null.
      final List<STContent> _result = new ArrayList<STContent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final STContent _item;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpAuthor;
        // Nullable text columns are tested with isNull and given null, otherwise their string is
        // taken. The same shape repeats for every nullable column below.
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpAuthorBibliographicalNote;
        if (_cursor.isNull(_cursorIndexOfAuthorBibliographicalNote)) {
          _tmpAuthorBibliographicalNote = null;
        } else {
          _tmpAuthorBibliographicalNote = _cursor.getString(_cursorIndexOfAuthorBibliographicalNote);
        }
        final String _tmpCategories;
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _tmpCategories = null;
        } else {
          _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        }
        final Boolean _tmpComplete;
        final Integer _tmp;
        // complete reads back in two steps. NULL gives null, and any other integer gives true
        // unless it is 0. So a stored 1 reads true, 0 reads false, and a value such as 2 written
        // by other SQL would also read true.
        if (_cursor.isNull(_cursorIndexOfComplete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfComplete);
        }
        if (_tmp == null) {
          _tmpComplete = null;
        } else {
          _tmpComplete = _tmp != 0;
        }
        final String _tmpCopyright;
        if (_cursor.isNull(_cursorIndexOfCopyright)) {
          _tmpCopyright = null;
        } else {
          _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
        }
        final String _tmpDescriptionText;
        if (_cursor.isNull(_cursorIndexOfDescriptionText)) {
          _tmpDescriptionText = null;
        } else {
          _tmpDescriptionText = _cursor.getString(_cursorIndexOfDescriptionText);
        }
        final String _tmpDiffusionMode;
        if (_cursor.isNull(_cursorIndexOfDiffusionMode)) {
          _tmpDiffusionMode = null;
        } else {
          _tmpDiffusionMode = _cursor.getString(_cursorIndexOfDiffusionMode);
        }
        final String _tmpDisponibilityStatus;
        if (_cursor.isNull(_cursorIndexOfDisponibilityStatus)) {
          _tmpDisponibilityStatus = null;
        } else {
          _tmpDisponibilityStatus = _cursor.getString(_cursorIndexOfDisponibilityStatus);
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
        final String _tmpImprintName;
        if (_cursor.isNull(_cursorIndexOfImprintName)) {
          _tmpImprintName = null;
        } else {
          _tmpImprintName = _cursor.getString(_cursorIndexOfImprintName);
        }
        final Boolean _tmpIsExplicitContent;
        final Integer _tmp_1;
        // The explicit-content flag follows the same two-step read as complete, so null, false and
        // true survive a store and reload unchanged.
        if (_cursor.isNull(_cursorIndexOfIsExplicitContent)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsExplicitContent);
        }
        if (_tmp_1 == null) {
          _tmpIsExplicitContent = null;
        } else {
          _tmpIsExplicitContent = _tmp_1 != 0;
        }
        final String _tmpLandscapeImgSrc;
        if (_cursor.isNull(_cursorIndexOfLandscapeImgSrc)) {
          _tmpLandscapeImgSrc = null;
        } else {
          _tmpLandscapeImgSrc = _cursor.getString(_cursorIndexOfLandscapeImgSrc);
        }
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final String _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        }
        final String _tmpNarrator;
        if (_cursor.isNull(_cursorIndexOfNarrator)) {
          _tmpNarrator = null;
        } else {
          _tmpNarrator = _cursor.getString(_cursorIndexOfNarrator);
        }
        final Integer _tmpNumberOfChapters;
        // The isNull test matters most for the numeric columns, because getInt returns 0 for a
        // NULL value. Without it, an unknown chapter count would read back as 0 chapters.
        if (_cursor.isNull(_cursorIndexOfNumberOfChapters)) {
          _tmpNumberOfChapters = null;
        } else {
          _tmpNumberOfChapters = _cursor.getInt(_cursorIndexOfNumberOfChapters);
        }
        final String _tmpOnixXmlUrl;
        if (_cursor.isNull(_cursorIndexOfOnixXmlUrl)) {
          _tmpOnixXmlUrl = null;
        } else {
          _tmpOnixXmlUrl = _cursor.getString(_cursorIndexOfOnixXmlUrl);
        }
        final Integer _tmpOverallDuration;
        // The same test for overallDuration, so a NULL duration stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfOverallDuration)) {
          _tmpOverallDuration = null;
        } else {
          _tmpOverallDuration = _cursor.getInt(_cursorIndexOfOverallDuration);
        }
        final String _tmpOwnerEmail;
        if (_cursor.isNull(_cursorIndexOfOwnerEmail)) {
          _tmpOwnerEmail = null;
        } else {
          _tmpOwnerEmail = _cursor.getString(_cursorIndexOfOwnerEmail);
        }
        final String _tmpOwnerName;
        if (_cursor.isNull(_cursorIndexOfOwnerName)) {
          _tmpOwnerName = null;
        } else {
          _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
        }
        final String _tmpPdfUrl;
        if (_cursor.isNull(_cursorIndexOfPdfUrl)) {
          _tmpPdfUrl = null;
        } else {
          _tmpPdfUrl = _cursor.getString(_cursorIndexOfPdfUrl);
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
        final String _tmpPublishingHouse;
        if (_cursor.isNull(_cursorIndexOfPublishingHouse)) {
          _tmpPublishingHouse = null;
        } else {
          _tmpPublishingHouse = _cursor.getString(_cursorIndexOfPublishingHouse);
        }
        final String _tmpRssFeedUrl;
        if (_cursor.isNull(_cursorIndexOfRssFeedUrl)) {
          _tmpRssFeedUrl = null;
        } else {
          _tmpRssFeedUrl = _cursor.getString(_cursorIndexOfRssFeedUrl);
        }
        final String _tmpVastUrl;
        if (_cursor.isNull(_cursorIndexOfVastUrl)) {
          _tmpVastUrl = null;
        } else {
          _tmpVastUrl = _cursor.getString(_cursorIndexOfVastUrl);
        }
        final String _tmpWebsiteUrl;
        if (_cursor.isNull(_cursorIndexOfWebsiteUrl)) {
          _tmpWebsiteUrl = null;
        } else {
          _tmpWebsiteUrl = _cursor.getString(_cursorIndexOfWebsiteUrl);
        }
        final String _tmpSlug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmpSlug = null;
        } else {
          _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        }
        // Built with the no-argument constructor and filled by setters. Fields of STContent that
        // have no column keep whatever default that constructor gives them.
        _item = new STContent();
        _item.setKey(_tmpKey);
        _item.setTitle(_tmpTitle);
        _item.setType(_tmpType);
        _item.setAuthor(_tmpAuthor);
        _item.setAuthorBibliographicalNote(_tmpAuthorBibliographicalNote);
        _item.setCategories(_tmpCategories);
        _item.setComplete(_tmpComplete);
        _item.setCopyright(_tmpCopyright);
        _item.setDescriptionText(_tmpDescriptionText);
        _item.setDiffusionMode(_tmpDiffusionMode);
        _item.setDisponibilityStatus(_tmpDisponibilityStatus);
        _item.setEan(_tmpEan);
        _item.setImgSrc(_tmpImgSrc);
        _item.setImprintName(_tmpImprintName);
        // The explicit-content column goes back through setExplicitContent, the setter paired with
        // the isExplicitContent getter that bind uses.
        _item.setExplicitContent(_tmpIsExplicitContent);
        _item.setLandscapeImgSrc(_tmpLandscapeImgSrc);
        _item.setLanguage(_tmpLanguage);
        _item.setMediaType(_tmpMediaType);
        _item.setNarrator(_tmpNarrator);
        _item.setNumberOfChapters(_tmpNumberOfChapters);
        _item.setOnixXmlUrl(_tmpOnixXmlUrl);
        _item.setOverallDuration(_tmpOverallDuration);
        _item.setOwnerEmail(_tmpOwnerEmail);
        _item.setOwnerName(_tmpOwnerName);
        _item.setPdfUrl(_tmpPdfUrl);
        _item.setPortraitImgSrc(_tmpPortraitImgSrc);
        _item.setPublicationDate(_tmpPublicationDate);
        _item.setPublishingHouse(_tmpPublishingHouse);
        _item.setRssFeedUrl(_tmpRssFeedUrl);
        _item.setVastUrl(_tmpVastUrl);
        _item.setWebsiteUrl(_tmpWebsiteUrl);
        _item.setSlug(_tmpSlug);
        // Rows are appended in cursor order, one model object per row.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether the loop finishes or throws. The cursor is closed and the pooled query
      // returned, so neither leaks on an exception from a getter or a setter.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * SELECT * FROM content, read as STContentLight: only the 12 columns of its constructor are
   * read from each STContent row.
   */
  @Override
  public List<STContentLight> getAll() {
    // Reads the STContent table itself, not the STContentLight view. The twelve columns it takes
    // are the ones the view selects, so both routes give the same values for a given row.
    final String _sql = "SELECT * FROM STContent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only 12 indexes are looked up. The other 20 columns still come back through SELECT * but
      // are never read. The lookup order follows the STContentLight constructor, which takes type
      // before title.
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
      final List<STContentLight> _result = new ArrayList<STContentLight>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final STContentLight _item;
        final String _tmpKey;
        // key, type and title are NOT NULL columns and are read without an isNull test, as in the
        // full readers.
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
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
        // The only numeric column of the light form. NULL stays null through the isNull test.
        final Integer _tmpOverallDuration;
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
        // The arguments are positional: key, type, title, author, ean, imgSrc, landscapeImgSrc,
        // slug, narrator, overallDuration, portraitImgSrc, publicationDate. Swapping two of the
        // String arguments would still compile, so this call must follow the constructor's order.
        _item = new STContentLight(_tmpKey,_tmpType,_tmpTitle,_tmpAuthor,_tmpEan,_tmpImgSrc,_tmpLandscapeImgSrc,_tmpSlug,_tmpNarrator,_tmpOverallDuration,_tmpPortraitImgSrc,_tmpPublicationDate);
        _result.add(_item);
      }
      // An empty table returns an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * SELECT * FROM content WHERE content_key = :key. Null when no row has this key.
   */
  @Override
  public STContent get(final String key) {
    // The key is a bound parameter, not concatenated text, so a key containing quotes is compared
    // as plain text.
    final String _sql = "SELECT * FROM STContent WHERE `key` = ?";
    // One bind argument. The pooled query is released in finally, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, which no row equals. So get(null) returns null rather than throwing.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolved before checking for a row. A missing column therefore throws even when no row
      // matches the key.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfAuthorBibliographicalNote = CursorUtil.getColumnIndexOrThrow(_cursor, "authorBibliographicalNote");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor, "copyright");
      final int _cursorIndexOfDescriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionText");
      final int _cursorIndexOfDiffusionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "diffusionMode");
      final int _cursorIndexOfDisponibilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disponibilityStatus");
      final int _cursorIndexOfEan = CursorUtil.getColumnIndexOrThrow(_cursor, "ean");
      final int _cursorIndexOfImgSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "imgSrc");
      final int _cursorIndexOfImprintName = CursorUtil.getColumnIndexOrThrow(_cursor, "imprintName");
      final int _cursorIndexOfIsExplicitContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isExplicitContent");
      final int _cursorIndexOfLandscapeImgSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "landscapeImgSrc");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfNarrator = CursorUtil.getColumnIndexOrThrow(_cursor, "narrator");
      final int _cursorIndexOfNumberOfChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfChapters");
      final int _cursorIndexOfOnixXmlUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "onixXmlUrl");
      final int _cursorIndexOfOverallDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "overallDuration");
      final int _cursorIndexOfOwnerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerEmail");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
      final int _cursorIndexOfPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pdfUrl");
      final int _cursorIndexOfPortraitImgSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "portraitImgSrc");
      final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationDate");
      final int _cursorIndexOfPublishingHouse = CursorUtil.getColumnIndexOrThrow(_cursor, "publishingHouse");
      final int _cursorIndexOfRssFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rssFeedUrl");
      final int _cursorIndexOfVastUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vastUrl");
      final int _cursorIndexOfWebsiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteUrl");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final STContent _result;
      // Reads at most one row. key is the primary key, so any match is unique, and an empty cursor
      // goes to the else branch.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpAuthorBibliographicalNote;
        if (_cursor.isNull(_cursorIndexOfAuthorBibliographicalNote)) {
          _tmpAuthorBibliographicalNote = null;
        } else {
          _tmpAuthorBibliographicalNote = _cursor.getString(_cursorIndexOfAuthorBibliographicalNote);
        }
        final String _tmpCategories;
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _tmpCategories = null;
        } else {
          _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        }
        final Boolean _tmpComplete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfComplete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfComplete);
        }
        // The same three-state read as in getAllWithTracks: NULL gives null, 0 gives false, and
        // any other integer gives true.
        if (_tmp == null) {
          _tmpComplete = null;
        } else {
          _tmpComplete = _tmp != 0;
        }
        final String _tmpCopyright;
        if (_cursor.isNull(_cursorIndexOfCopyright)) {
          _tmpCopyright = null;
        } else {
          _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
        }
        final String _tmpDescriptionText;
        if (_cursor.isNull(_cursorIndexOfDescriptionText)) {
          _tmpDescriptionText = null;
        } else {
          _tmpDescriptionText = _cursor.getString(_cursorIndexOfDescriptionText);
        }
        final String _tmpDiffusionMode;
        if (_cursor.isNull(_cursorIndexOfDiffusionMode)) {
          _tmpDiffusionMode = null;
        } else {
          _tmpDiffusionMode = _cursor.getString(_cursorIndexOfDiffusionMode);
        }
        final String _tmpDisponibilityStatus;
        if (_cursor.isNull(_cursorIndexOfDisponibilityStatus)) {
          _tmpDisponibilityStatus = null;
        } else {
          _tmpDisponibilityStatus = _cursor.getString(_cursorIndexOfDisponibilityStatus);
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
        final String _tmpImprintName;
        if (_cursor.isNull(_cursorIndexOfImprintName)) {
          _tmpImprintName = null;
        } else {
          _tmpImprintName = _cursor.getString(_cursorIndexOfImprintName);
        }
        final Boolean _tmpIsExplicitContent;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsExplicitContent)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsExplicitContent);
        }
        if (_tmp_1 == null) {
          _tmpIsExplicitContent = null;
        } else {
          _tmpIsExplicitContent = _tmp_1 != 0;
        }
        final String _tmpLandscapeImgSrc;
        if (_cursor.isNull(_cursorIndexOfLandscapeImgSrc)) {
          _tmpLandscapeImgSrc = null;
        } else {
          _tmpLandscapeImgSrc = _cursor.getString(_cursorIndexOfLandscapeImgSrc);
        }
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final String _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        }
        final String _tmpNarrator;
        if (_cursor.isNull(_cursorIndexOfNarrator)) {
          _tmpNarrator = null;
        } else {
          _tmpNarrator = _cursor.getString(_cursorIndexOfNarrator);
        }
        final Integer _tmpNumberOfChapters;
        // As in the list readers, the isNull test keeps an unknown chapter count null instead of
        // letting getInt turn it into 0.
        if (_cursor.isNull(_cursorIndexOfNumberOfChapters)) {
          _tmpNumberOfChapters = null;
        } else {
          _tmpNumberOfChapters = _cursor.getInt(_cursorIndexOfNumberOfChapters);
        }
        final String _tmpOnixXmlUrl;
        if (_cursor.isNull(_cursorIndexOfOnixXmlUrl)) {
          _tmpOnixXmlUrl = null;
        } else {
          _tmpOnixXmlUrl = _cursor.getString(_cursorIndexOfOnixXmlUrl);
        }
        final Integer _tmpOverallDuration;
        if (_cursor.isNull(_cursorIndexOfOverallDuration)) {
          _tmpOverallDuration = null;
        } else {
          _tmpOverallDuration = _cursor.getInt(_cursorIndexOfOverallDuration);
        }
        final String _tmpOwnerEmail;
        if (_cursor.isNull(_cursorIndexOfOwnerEmail)) {
          _tmpOwnerEmail = null;
        } else {
          _tmpOwnerEmail = _cursor.getString(_cursorIndexOfOwnerEmail);
        }
        final String _tmpOwnerName;
        if (_cursor.isNull(_cursorIndexOfOwnerName)) {
          _tmpOwnerName = null;
        } else {
          _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
        }
        final String _tmpPdfUrl;
        if (_cursor.isNull(_cursorIndexOfPdfUrl)) {
          _tmpPdfUrl = null;
        } else {
          _tmpPdfUrl = _cursor.getString(_cursorIndexOfPdfUrl);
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
        final String _tmpPublishingHouse;
        if (_cursor.isNull(_cursorIndexOfPublishingHouse)) {
          _tmpPublishingHouse = null;
        } else {
          _tmpPublishingHouse = _cursor.getString(_cursorIndexOfPublishingHouse);
        }
        final String _tmpRssFeedUrl;
        if (_cursor.isNull(_cursorIndexOfRssFeedUrl)) {
          _tmpRssFeedUrl = null;
        } else {
          _tmpRssFeedUrl = _cursor.getString(_cursorIndexOfRssFeedUrl);
        }
        final String _tmpVastUrl;
        if (_cursor.isNull(_cursorIndexOfVastUrl)) {
          _tmpVastUrl = null;
        } else {
          _tmpVastUrl = _cursor.getString(_cursorIndexOfVastUrl);
        }
        final String _tmpWebsiteUrl;
        if (_cursor.isNull(_cursorIndexOfWebsiteUrl)) {
          _tmpWebsiteUrl = null;
        } else {
          _tmpWebsiteUrl = _cursor.getString(_cursorIndexOfWebsiteUrl);
        }
        final String _tmpSlug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmpSlug = null;
        } else {
          _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        }
        // Filled exactly as in getAllWithTracks. The same row read by either method holds equal
        // field values.
        _result = new STContent();
        _result.setKey(_tmpKey);
        _result.setTitle(_tmpTitle);
        _result.setType(_tmpType);
        _result.setAuthor(_tmpAuthor);
        _result.setAuthorBibliographicalNote(_tmpAuthorBibliographicalNote);
        _result.setCategories(_tmpCategories);
        _result.setComplete(_tmpComplete);
        _result.setCopyright(_tmpCopyright);
        _result.setDescriptionText(_tmpDescriptionText);
        _result.setDiffusionMode(_tmpDiffusionMode);
        _result.setDisponibilityStatus(_tmpDisponibilityStatus);
        _result.setEan(_tmpEan);
        _result.setImgSrc(_tmpImgSrc);
        _result.setImprintName(_tmpImprintName);
        _result.setExplicitContent(_tmpIsExplicitContent);
        _result.setLandscapeImgSrc(_tmpLandscapeImgSrc);
        _result.setLanguage(_tmpLanguage);
        _result.setMediaType(_tmpMediaType);
        _result.setNarrator(_tmpNarrator);
        _result.setNumberOfChapters(_tmpNumberOfChapters);
        _result.setOnixXmlUrl(_tmpOnixXmlUrl);
        _result.setOverallDuration(_tmpOverallDuration);
        _result.setOwnerEmail(_tmpOwnerEmail);
        _result.setOwnerName(_tmpOwnerName);
        _result.setPdfUrl(_tmpPdfUrl);
        _result.setPortraitImgSrc(_tmpPortraitImgSrc);
        _result.setPublicationDate(_tmpPublicationDate);
        _result.setPublishingHouse(_tmpPublishingHouse);
        _result.setRssFeedUrl(_tmpRssFeedUrl);
        _result.setVastUrl(_tmpVastUrl);
        _result.setWebsiteUrl(_tmpWebsiteUrl);
        _result.setSlug(_tmpSlug);
      } else {
        // No row has this key, so the caller receives null and must test for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are required by this DAO: Booleans are mapped to 0 and 1 inline.
  public static List<Class<?>> getRequiredConverters() {
    // Read by STDatabase_Impl.getRequiredTypeConverters, which maps STContentDao to this empty
    // list. The database builder therefore needs no converter instance for this DAO.
    return Collections.emptyList();
  }
}
