/*
 * Room database class for the two tables quran and surat_info at schema version 3.
 * createOpenHelper wraps a RoomOpenHelper delegate around the builder's SQLite helper factory. The
 * delegate creates or drops the tables, checks an opened file's columns against the expected ones,
 * and points the RoomDatabase at the connection once it opens. The InvalidationTracker watches
 * both tables, and clearAllTables empties them in one transaction. quranDao hands every caller a
 * single QuranDaoImpl, built lazily on first use.
 */
package kdev.tafseriraman.db;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kdev.tafseriraman.db.search.QuranDaoImpl;
import kdev.tafseriraman.db.search.SearchDao;

/**
 * Room implementation of AppDb, found by name when the builder's build() runs. The bundled database
 * already holds both tables at version 3; a file without Room's master table is checked against
 * the schema below on first open and then marked with the identity hash.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDb_Impl extends AppDb {
  // Written once, under the lock in quranDao; volatile lets the unlocked first check see an
  // instance that another thread has finished building.
  private volatile SearchDao _searchDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate gets version 3, and the same identity hash is passed twice, as the current and
    // the legacy hash, so RoomOpenHelper accepts a file marked with it and rejects a file
    // recording any other hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS means creating over a file that already has the table leaves that table
        // and its rows untouched; in a file created here the columns take this order.
        db.execSQL("CREATE TABLE IF NOT EXISTS `quran` (`id` INTEGER NOT NULL, `surat_id` INTEGER NOT NULL, `ayat_id` INTEGER NOT NULL, `quran` TEXT NOT NULL, `quran_search` TEXT NOT NULL, `tafsir` TEXT NOT NULL, `juz_id` INTEGER, `page_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `surat_info` (`surat_id` INTEGER NOT NULL, `ayat_count` INTEGER NOT NULL, `name` TEXT NOT NULL, `down_location` TEXT, `unicode` TEXT, PRIMARY KEY(`surat_id`))");
        // The master row stores the identity hash that RoomOpenHelper compares on every later
        // open; a mismatch makes the open fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a8d0b1c4e2f35a6978b1c2d3e4f5a6b7')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used when Room rebuilds the database destructively; after these drops createAllTables
        // builds the tables again, and each registered callback hears of the destructive
        // migration.
        db.execSQL("DROP TABLE IF EXISTS `quran`");
        db.execSQL("DROP TABLE IF EXISTS `surat_info`");
        // The callback list is read once into a local and skipped when null.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Reached only for a newly created file, after createAllTables has run; it forwards the
        // event to each registered callback.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored and the invalidation tracker is set up on it before any user
        // callback runs, so a callback that queries or observes finds a working database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops Room's FTS content-sync triggers, if the file has any, before the migration steps
        // run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each Column gives the name, SQL type, NOT NULL flag and primary-key position, where 1
        // marks the first key column and 0 means no key; juz_id is the only column allowed to be
        // null.
        final HashMap<String, TableInfo.Column> _columnsQuran = new HashMap<>(8);
        _columnsQuran.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuran.put("surat_id", new TableInfo.Column("surat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuran.put("ayat_id", new TableInfo.Column("ayat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuran.put("quran", new TableInfo.Column("quran", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuran.put("quran_search", new TableInfo.Column("quran_search", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuran.put("tafsir", new TableInfo.Column("tafsir", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuran.put("juz_id", new TableInfo.Column("juz_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuran.put("page_id", new TableInfo.Column("page_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoQuran = new TableInfo("quran", _columnsQuran, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read builds the same description from the opened file. Any difference in a
        // column's name, type, nullability or key position, or in foreign keys or indices, makes
        // the two unequal.
        final TableInfo _existingQuran = TableInfo.read(db, "quran");
        if (!_infoQuran.equals(_existingQuran)) {
          // Returns at the first mismatching table, so surat_info is not checked when quran fails.
          // The message names the table and entity and prints expected against found, and the open
          // fails with it.
          return new RoomOpenHelper.ValidationResult(false, "quran(kdev.tafseriraman.db.app.AyatItem).\n Expected:\n" + _infoQuran + "\n Found:\n" + _existingQuran);
        }
        final HashMap<String, TableInfo.Column> _columnsSuratInfo = new HashMap<>(5);
        _columnsSuratInfo.put("surat_id", new TableInfo.Column("surat_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuratInfo.put("ayat_count", new TableInfo.Column("ayat_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuratInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuratInfo.put("down_location", new TableInfo.Column("down_location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSuratInfo.put("unicode", new TableInfo.Column("unicode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSuratInfo = new TableInfo("surat_info", _columnsSuratInfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSuratInfo = TableInfo.read(db, "surat_info");
        if (!_infoSuratInfo.equals(_existingSuratInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "surat_info(kdev.tafseriraman.db.SurahInfoDb).\n Expected:\n" + _infoSuratInfo + "\n Found:\n" + _existingSuratInfo);
        }
        // Both tables matched; no error message is needed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a8d0b1c4e2f35a6978b1c2d3e4f5a6b7", "a8d0b1c4e2f35a6978b1c2d3e4f5a6b7");
    // The SQLite helper gets the builder's file name and the callback above; the builder's factory
    // decides which helper class is used.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty and the tracker watches
    // only the two table names.
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "quran", "surat_info");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `quran`");
      _db.execSQL("DELETE FROM `surat_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint writes pending pages into the main file
      // and VACUUM reclaims the freed space. VACUUM is skipped while an outer transaction is still
      // open, because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // No type converters, auto-migration specs or auto-migrations are declared, so these three
    // methods return empty collections.
    return new HashMap<>();
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public SearchDao quranDao() {
    // Fast path without locking once the DAO exists; the second check inside the lock stops two
    // threads from each building one.
    if (_searchDao != null) {
      return _searchDao;
    }
    synchronized (this) {
      if (_searchDao == null) {
        _searchDao = new QuranDaoImpl(this);
      }
      return _searchDao;
    }
  }
}
