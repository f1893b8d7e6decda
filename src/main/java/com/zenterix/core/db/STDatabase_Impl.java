package com.zenterix.core.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zenterix.core.db.dao.STContentDao;
import com.zenterix.core.db.dao.STContentDao_Impl;
import com.zenterix.core.db.dao.STContentLightOfflineItemDao;
import com.zenterix.core.db.dao.STContentLightOfflineItemDao_Impl;
import com.zenterix.core.db.dao.STTrackDao;
import com.zenterix.core.db.dao.STTrackDao_Impl;
import com.zenterix.core.db.dao.STTrackHistoryItemDao;
import com.zenterix.core.db.dao.STTrackHistoryItemDao_Impl;
import com.zenterix.core.db.dao.STTrackOfflineItemDao;
import com.zenterix.core.db.dao.STTrackOfflineItemDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room-backed implementation of STDatabase, found by name by Room.databaseBuilder. Schema version
 * 17: five tables named after their row classes, with one column per field, and the STContentLight
 * view over STContent. Older files are brought to version 17 by the migrations that STDatabase
 * passes to the builder (15 to 16 to 17), which Room's runtime applies.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class STDatabase_Impl extends STDatabase {
  private volatile STTrackHistoryItemDao _sTTrackHistoryItemDao;

  private volatile STTrackOfflineItemDao _sTTrackOfflineItemDao;

  private volatile STContentLightOfflineItemDao _sTContentLightOfflineItemDao;

  private volatile STContentDao _sTContentDao;

  private volatile STTrackDao _sTTrackDao;

  // Written to room_master_table (createAllTables repeats it). A file holding another hash fails
  // Room's integrity check on open, so any change to the statements below needs a new hash (and a
  // new version with its migration).
  private static final String IDENTITY_HASH = "5c2e0b7f9a4d41e6b38f2d1a7c6e9f04";

  private static final String LEGACY_HASH = "8d1f3a6b2c9e47d0a5b4e7f1c3d2a690";

  // The view keeps the 12 columns that STContentLightOfflineItemDao_Impl reads, in the order of
  // the STContentLight constructor. It holds no rows of its own: it always shows STContent.
  private static final String CREATE_VIEW_ST_CONTENT_LIGHT = "CREATE VIEW `STContentLight` AS SELECT `key`, `type`, `title`, `author`, `ean`, `imgSrc`, `landscapeImgSrc`, `slug`, `narrator`, `overallDuration`, `portraitImgSrc`, `publicationDate` FROM `STContent`";

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(17) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column lists follow the fields of the row classes. The DAO Impls bind and read every
        // column by name, so the order only matters for SELECT * results read by position, which
        // no Impl does.
        db.execSQL("CREATE TABLE IF NOT EXISTS `STTrackHistoryItemDB` (`trackKey` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `time` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `updatedAt` TEXT NOT NULL, PRIMARY KEY(`trackKey`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `STTrackOfflineItemData` (`trackKey` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `state` TEXT NOT NULL, `progress` REAL NOT NULL, PRIMARY KEY(`trackKey`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `STContentLightOfflineItemData` (`contentKey` TEXT NOT NULL, `mustDownloadFullContent` INTEGER NOT NULL, PRIMARY KEY(`contentKey`))");
        // Same columns, in the same order, as MIGRATION_15_16 creates, then `slug` as
        // MIGRATION_16_17 appends it, so a migrated file and a new one hold the same table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `STContent` (`key` TEXT NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, `author` TEXT, `authorBibliographicalNote` TEXT, `categories` TEXT, `complete` INTEGER, `copyright` TEXT, `descriptionText` TEXT, `diffusionMode` TEXT, `disponibilityStatus` TEXT, `ean` TEXT, `imgSrc` TEXT, `imprintName` TEXT, `isExplicitContent` INTEGER, `landscapeImgSrc` TEXT, `language` TEXT, `mediaType` TEXT, `narrator` TEXT, `numberOfChapters` INTEGER, `onixXmlUrl` TEXT, `overallDuration` INTEGER, `ownerEmail` TEXT, `ownerName` TEXT, `pdfUrl` TEXT, `portraitImgSrc` TEXT, `publicationDate` TEXT, `publishingHouse` TEXT, `rssFeedUrl` TEXT, `vastUrl` TEXT, `websiteUrl` TEXT, `slug` TEXT, PRIMARY KEY(`key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `STTrack` (`key` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `title` TEXT NOT NULL, `contentTitle` TEXT, `type` TEXT NOT NULL, `audioDuration` INTEGER, `audioSrc` TEXT, `audioSrcWeight` INTEGER, `hdAudioSrc` TEXT, `hdAudioSrcWeight` INTEGER, `categories` TEXT, `chapter` INTEGER, `chapterPart` INTEGER, `descriptionText` TEXT, `elementNumber` INTEGER, `episode` INTEGER, `highlighted` INTEGER, `imgSrc` TEXT, `isNew` INTEGER, `publicationDate` TEXT, `season` INTEGER, `slug` TEXT, `subtitle` TEXT, `typeOfElement` TEXT, `websiteUrl` TEXT, PRIMARY KEY(`key`))");
        db.execSQL(CREATE_VIEW_ST_CONTENT_LIGHT);
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c2e0b7f9a4d41e6b38f2d1a7c6e9f04')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `STTrackHistoryItemDB`");
        db.execSQL("DROP TABLE IF EXISTS `STTrackOfflineItemData`");
        db.execSQL("DROP TABLE IF EXISTS `STContentLightOfflineItemData`");
        db.execSQL("DROP TABLE IF EXISTS `STContent`");
        db.execSQL("DROP TABLE IF EXISTS `STTrack`");
        db.execSQL("DROP VIEW IF EXISTS `STContentLight`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      /**
       * Runs before the migrations, inside their transaction. MIGRATION_15_16 drops STContent and
       * renames its replacement; SQLite refuses that rename while a view names the dropped table,
       * so the view goes first and onPostMigrate puts it back.
       */
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
        if (__isView(db, "STContentLight")) {
          db.execSQL("DROP VIEW IF EXISTS `STContentLight`");
        }
      }

      /**
       * Runs after the migrations and onValidateSchema. Files from before version 17 may hold no
       * view, or the one dropped in onPreMigrate: either way it is created over the migrated
       * STContent.
       */
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
        if (!__isView(db, "STContentLight")) {
          db.execSQL(CREATE_VIEW_ST_CONTENT_LIGHT);
        }
      }

      /**
       * Minimal check, run after a migration: every table exists and holds every column the DAO
       * Impls read and write. Column types, nullability and primary keys are not compared, so a
       * file written by another build of this schema still opens. The view is not checked here:
       * onPostMigrate creates it after this check.
       */
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        RoomOpenHelper.ValidationResult _result;
        _result = __checkColumns(db, "STTrackHistoryItemDB", "com.zenterix.sdk.models.history.STTrackHistoryItemDB",
            "trackKey", "contentKey", "time", "createdAt", "updatedAt");
        if (!_result.isValid) {
          return _result;
        }
        _result = __checkColumns(db, "STTrackOfflineItemData", "com.zenterix.sdk.models.offline.STTrackOfflineItemData",
            "trackKey", "contentKey", "state", "progress");
        if (!_result.isValid) {
          return _result;
        }
        _result = __checkColumns(db, "STContentLightOfflineItemData", "com.zenterix.sdk.models.offline.STContentLightOfflineItemData",
            "contentKey", "mustDownloadFullContent");
        if (!_result.isValid) {
          return _result;
        }
        _result = __checkColumns(db, "STContent", "com.zenterix.sdk.models.STContent",
            "key", "title", "type", "author", "authorBibliographicalNote", "categories", "complete",
            "copyright", "descriptionText", "diffusionMode", "disponibilityStatus", "ean", "imgSrc",
            "imprintName", "isExplicitContent", "landscapeImgSrc", "language", "mediaType", "narrator",
            "numberOfChapters", "onixXmlUrl", "overallDuration", "ownerEmail", "ownerName", "pdfUrl",
            "portraitImgSrc", "publicationDate", "publishingHouse", "rssFeedUrl", "vastUrl",
            "websiteUrl", "slug");
        if (!_result.isValid) {
          return _result;
        }
        _result = __checkColumns(db, "STTrack", "com.zenterix.sdk.models.STTrack",
            "key", "contentKey", "title", "contentTitle", "type", "audioDuration", "audioSrc",
            "audioSrcWeight", "hdAudioSrc", "hdAudioSrcWeight", "categories", "chapter", "chapterPart",
            "descriptionText", "elementNumber", "episode", "highlighted", "imgSrc", "isNew",
            "publicationDate", "season", "slug", "subtitle", "typeOfElement", "websiteUrl");
        if (!_result.isValid) {
          return _result;
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, LEGACY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // A missing table reads as one with no columns, so it fails the check with an empty "Found".
  private static RoomOpenHelper.ValidationResult __checkColumns(final SupportSQLiteDatabase db,
      final String tableName, final String className, final String... columnNames) {
    final TableInfo _existing = TableInfo.read(db, tableName);
    final Set<String> _expected = new HashSet<String>(Arrays.asList(columnNames));
    if (!_existing.columns.keySet().containsAll(_expected)) {
      return new RoomOpenHelper.ValidationResult(false, tableName + "(" + className + ").\n"
              + " Expected columns: " + _expected + "\n"
              + " Found: " + _existing.columns.keySet());
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  // The name is bound, not spliced into the SQL.
  private static boolean __isView(final SupportSQLiteDatabase db, final String name) {
    final Cursor _cursor = db.query("SELECT 1 FROM sqlite_master WHERE type = 'view' AND name = ?", new Object[]{name});
    try {
      return _cursor.moveToFirst();
    } finally {
      _cursor.close();
    }
  }

  /**
   * Names the five tables, and maps the STContentLight view to the table it reads, so that an
   * observer of the view (STContentLightOfflineItemDao_Impl.getAll) is told when STContent
   * changes. View keys are lower case, as the tracker looks them up.
   */
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    final HashSet<String> _tables = new HashSet<String>(1);
    _tables.add("STContent");
    _viewTables.put("stcontentlight", _tables);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "STTrackHistoryItemDB","STTrackOfflineItemData","STContentLightOfflineItemData","STContent","STTrack");
  }

  /**
   * Empties every table in one transaction; the view needs nothing, it shows STContent. Must not
   * run on the main thread (STDbCore.clearAll runs it on the IO dispatcher).
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `STTrackHistoryItemDB`");
      _db.execSQL("DELETE FROM `STTrackOfflineItemData`");
      _db.execSQL("DELETE FROM `STContentLightOfflineItemData`");
      _db.execSQL("DELETE FROM `STContent`");
      _db.execSQL("DELETE FROM `STTrack`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Every DAO uses only static converters (OffsetDateTypeConverter, STOfflineStateConverter), so
   * none needs a converter instance given to the builder.
   */
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(STTrackHistoryItemDao.class, STTrackHistoryItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(STTrackOfflineItemDao.class, STTrackOfflineItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(STContentLightOfflineItemDao.class, STContentLightOfflineItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(STContentDao.class, STContentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(STTrackDao.class, STTrackDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migrations: every version step is a Migration given to the builder.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public STTrackHistoryItemDao stTrackHistoryItemDao() {
    if (_sTTrackHistoryItemDao != null) {
      return _sTTrackHistoryItemDao;
    } else {
      synchronized(this) {
        if(_sTTrackHistoryItemDao == null) {
          _sTTrackHistoryItemDao = new STTrackHistoryItemDao_Impl(this);
        }
        return _sTTrackHistoryItemDao;
      }
    }
  }

  @Override
  public STTrackOfflineItemDao stTrackOfflineItemDao() {
    if (_sTTrackOfflineItemDao != null) {
      return _sTTrackOfflineItemDao;
    } else {
      synchronized(this) {
        if(_sTTrackOfflineItemDao == null) {
          _sTTrackOfflineItemDao = new STTrackOfflineItemDao_Impl(this);
        }
        return _sTTrackOfflineItemDao;
      }
    }
  }

  @Override
  public STContentLightOfflineItemDao stContentLightOfflineItemDao() {
    if (_sTContentLightOfflineItemDao != null) {
      return _sTContentLightOfflineItemDao;
    } else {
      synchronized(this) {
        if(_sTContentLightOfflineItemDao == null) {
          _sTContentLightOfflineItemDao = new STContentLightOfflineItemDao_Impl(this);
        }
        return _sTContentLightOfflineItemDao;
      }
    }
  }

  @Override
  public STContentDao stContentDao() {
    if (_sTContentDao != null) {
      return _sTContentDao;
    } else {
      synchronized(this) {
        if(_sTContentDao == null) {
          _sTContentDao = new STContentDao_Impl(this);
        }
        return _sTContentDao;
      }
    }
  }

  @Override
  public STTrackDao stTrackDao() {
    if (_sTTrackDao != null) {
      return _sTTrackDao;
    } else {
      synchronized(this) {
        if(_sTTrackDao == null) {
          _sTTrackDao = new STTrackDao_Impl(this);
        }
        return _sTTrackDao;
      }
    }
  }
}
