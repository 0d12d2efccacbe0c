/*
 * Maps rows from the quran and surat_info tables onto the app's item types and returns them as
 * RxJava streams, so nothing touches the database until a subscriber runs the query. Each method
 * binds its arguments into a pooled Room statement straight away, then defers the cursor work to a
 * Callable that RxRoom runs on subscription. That Callable reads columns by name, builds one
 * object per row, and closes the cursor in a finally block. Every query shares the one
 * RoomDatabase given at construction. The search method is the only one that takes a caller-built
 * query, so it is also the only one that tolerates missing columns.
 */
package kdev.tafseriraman.db.search;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kdev.tafseriraman.db.app.AyatItem;
import kdev.tafseriraman.db.app.HomeItem;
import kdev.tafseriraman.db.app.PageNumberInfo;
import kdev.tafseriraman.db.app.SearchItem;
import kdev.tafseriraman.db.app.SuratJuzInfo;

/**
 * Implements SearchDao with handwritten cursor mapping for each query, so a change to a SQL string
 * must be matched by the column lookups and constructor calls below it.
 */
public final class QuranDaoImpl implements SearchDao {
  /**
   * Held for the life of the object and passed to every DBUtil.query call, so all streams read
   * from the same database.
   */
  private final RoomDatabase __db;

  public QuranDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Single<SuratJuzInfo> getSuratJuzInfo(int pageId) {
    // A page can hold several verses, so the join may return several rows; only the first is used,
    // which picks the juz and surat of that row for the whole page.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT juz_id, quran.surat_id, name  FROM quran JOIN surat_info ON surat_info.surat_id = quran.surat_id WHERE page_id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageId);
    return RxRoom.createSingle(new Callable<SuratJuzInfo>() {
      @Override
      public SuratJuzInfo call() throws Exception {
        // The false flag turns off Room's cursor copying and the null passes no cancellation
        // signal, so the query runs to completion once the Single is subscribed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfJuzId = CursorUtil.getColumnIndexOrThrow(_cursor, "juz_id");
          final int _cursorIndexOfSuratId = CursorUtil.getColumnIndexOrThrow(_cursor, "surat_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final SuratJuzInfo _result;
          // moveToFirst returns false on an empty result, so a page id with no verses reaches the
          // null branch instead of reading an invalid row.
          if(_cursor.moveToFirst()) {
            final String _tmpJuzId;
            _tmpJuzId = _cursor.getString(_cursorIndexOfJuzId);
            final int _tmpSuratId;
            _tmpSuratId = _cursor.getInt(_cursorIndexOfSuratId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result = new SuratJuzInfo(_tmpJuzId,_tmpSuratId,_tmpName);
          } else {
            _result = null;
          }
          // Throwing here turns an unknown page into an onError signal on the Single rather than a
          // null value, which RxJava does not allow a Single to emit.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Runs on both success and error, including the EmptyResultSetException above, so the
          // cursor is closed on every path.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to Room's shared pool once the Callable is garbage-collected; a
        // resubscription before then reuses the same bound statement.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<SearchItem>> getSearchItems(int offset) {
    // In SQLite, LIMIT ?, 200 means skip the bound number of rows and then take 200, so offset 400
    // returns at most rows 401 to 600 of the join; callers page by adding 200 each time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT q.id, q.surat_id, q.ayat_id, q.quran, q.page_id, surat_info.name, unicode FROM quran As q JOIN surat_info ON surat_info.surat_id = q.surat_id LIMIT ?, 200", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, offset);
    return RxRoom.createSingle(new Callable<List<SearchItem>>() {
      @Override
      public List<SearchItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSuratId = CursorUtil.getColumnIndexOrThrow(_cursor, "surat_id");
          final int _cursorIndexOfAyatId = CursorUtil.getColumnIndexOrThrow(_cursor, "ayat_id");
          final int _cursorIndexOfQuran = CursorUtil.getColumnIndexOrThrow(_cursor, "quran");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUnicode = CursorUtil.getColumnIndexOrThrow(_cursor, "unicode");
          // getCount sizes the list up front; an empty result gives an empty list, not an error,
          // unlike getSuratJuzInfo.
          final List<SearchItem> _result = new ArrayList<SearchItem>(_cursor.getCount());
          // A new cursor starts before the first row, so moveToNext both advances and tests, and
          // the loop visits each row once.
          while(_cursor.moveToNext()) {
            final SearchItem _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSuratId;
            _tmpSuratId = _cursor.getInt(_cursorIndexOfSuratId);
            final int _tmpAyatId;
            _tmpAyatId = _cursor.getInt(_cursorIndexOfAyatId);
            final String _tmpQuran;
            _tmpQuran = _cursor.getString(_cursorIndexOfQuran);
            final int _tmpPageId;
            _tmpPageId = _cursor.getInt(_cursorIndexOfPageId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpUnicode;
            _tmpUnicode = _cursor.getString(_cursorIndexOfUnicode);
            _item = new SearchItem(_tmpId,_tmpSuratId,_tmpAyatId,_tmpQuran,_tmpPageId,_tmpName,_tmpUnicode);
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

  @Override
  public Single<List<AyatItem>> getAyatsByPage(int pageId) {
    // Unlike getSuratJuzInfo, this returns every verse on the page, and page_id is qualified with
    // q because both joined tables are named.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT q.id, q.ayat_id, q.quran, q.tafsir, q.juz_id, q.surat_id, unicode FROM quran As q JOIN surat_info ON surat_info.surat_id = q.surat_id WHERE q.page_id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageId);
    return RxRoom.createSingle(new Callable<List<AyatItem>>() {
      @Override
      public List<AyatItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAyatId = CursorUtil.getColumnIndexOrThrow(_cursor, "ayat_id");
          final int _cursorIndexOfQuran = CursorUtil.getColumnIndexOrThrow(_cursor, "quran");
          final int _cursorIndexOfTafsir = CursorUtil.getColumnIndexOrThrow(_cursor, "tafsir");
          final int _cursorIndexOfJuzId = CursorUtil.getColumnIndexOrThrow(_cursor, "juz_id");
          final int _cursorIndexOfSuratId = CursorUtil.getColumnIndexOrThrow(_cursor, "surat_id");
          final int _cursorIndexOfUnicode = CursorUtil.getColumnIndexOrThrow(_cursor, "unicode");
          final List<AyatItem> _result = new ArrayList<AyatItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AyatItem _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpAyatId;
            _tmpAyatId = _cursor.getInt(_cursorIndexOfAyatId);
            final String _tmpQuran;
            _tmpQuran = _cursor.getString(_cursorIndexOfQuran);
            final String _tmpTafsir;
            _tmpTafsir = _cursor.getString(_cursorIndexOfTafsir);
            // juz_id is read as text here and in getSuratJuzInfo, so SQLite converts a stored
            // integer to its string form.
            final String _tmpJuzId;
            _tmpJuzId = _cursor.getString(_cursorIndexOfJuzId);
            final int _tmpSuratId;
            _tmpSuratId = _cursor.getInt(_cursorIndexOfSuratId);
            final String _tmpUnicode;
            _tmpUnicode = _cursor.getString(_cursorIndexOfUnicode);
            // The constructor takes surat id third, before the text fields, so the arguments do
            // not follow the SELECT column order; swapping them would still compile for the int
            // and String groups.
            _item = new AyatItem(_tmpId,_tmpAyatId,_tmpSuratId,_tmpQuran,_tmpTafsir,_tmpJuzId,_tmpUnicode);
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

  @Override
  public Single<List<HomeItem>> getSuratList() {
    // No placeholders, so the bind count is 0 and nothing is bound before the Callable runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT surat_id, ayat_count, name, down_location FROM surat_info", 0);
    return RxRoom.createSingle(new Callable<List<HomeItem>>() {
      @Override
      public List<HomeItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each name lookup throws if the column is absent, so renaming a column in the SQL
          // without updating these strings fails at run time, not at compile time.
          final int _cursorIndexOfSuratId = CursorUtil.getColumnIndexOrThrow(_cursor, "surat_id");
          final int _cursorIndexOfAyatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ayat_count");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDownLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "down_location");
          final List<HomeItem> _result = new ArrayList<HomeItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HomeItem _item;
            final int _tmpSuratId;
            _tmpSuratId = _cursor.getInt(_cursorIndexOfSuratId);
            final int _tmpAyatCount;
            _tmpAyatCount = _cursor.getInt(_cursorIndexOfAyatCount);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDown_location;
            _tmpDown_location = _cursor.getString(_cursorIndexOfDownLocation);
            _item = new HomeItem(_tmpSuratId,_tmpAyatCount,_tmpName,_tmpDown_location);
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

  @Override
  public Flowable<PageNumberInfo> getSuratStartPage(int suratId) {
    // Filtering on ayat_id = 1 picks the opening verse of the surat, whose page_id is the page the
    // surat starts on.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id, page_id FROM quran WHERE surat_id = ? and quran.ayat_id = 1", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, suratId);
    // Observing the quran table makes the Flowable re-run the Callable whenever Room marks that
    // table as changed, so subscribers get a fresh start page after writes to it.
    return RxRoom.createFlowable(__db, false, new String[]{"quran"}, new Callable<PageNumberInfo>() {
      @Override
      public PageNumberInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
          final PageNumberInfo _result;
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpPageId;
            _tmpPageId = _cursor.getInt(_cursorIndexOfPageId);
            _result = new PageNumberInfo(_tmpId,_tmpPageId);
          } else {
            // A surat id with no first verse yields null here rather than the exception that
            // getSuratJuzInfo throws.
            _result = null;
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

  @Override
  public Single<List<SearchItem>> search(SupportSQLiteQuery query) {
    // The caller builds and owns the query, so no statement is acquired here and no finalize
    // override releases one.
    return RxRoom.createSingle(new Callable<List<SearchItem>>() {
      @Override
      public List<SearchItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // Columns missing from the raw query fall back to default values
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfSuratId = CursorUtil.getColumnIndex(_cursor, "surat_id");
          final int _cursorIndexOfAyatId = CursorUtil.getColumnIndex(_cursor, "ayat_id");
          final int _cursorIndexOfQuran = CursorUtil.getColumnIndex(_cursor, "quran");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndex(_cursor, "page_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
          final int _cursorIndexOfUnicode = CursorUtil.getColumnIndex(_cursor, "unicode");
          final List<SearchItem> _result = new ArrayList<SearchItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchItem _item;
            final int _tmpId;
            // For example, a raw query selecting only id and quran gives items with id and text
            // filled in, surat, ayat and page ids set to 0, and name and unicode set to null.
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final int _tmpSuratId;
            if (_cursorIndexOfSuratId == -1) {
              _tmpSuratId = 0;
            } else {
              _tmpSuratId = _cursor.getInt(_cursorIndexOfSuratId);
            }
            final int _tmpAyatId;
            if (_cursorIndexOfAyatId == -1) {
              _tmpAyatId = 0;
            } else {
              _tmpAyatId = _cursor.getInt(_cursorIndexOfAyatId);
            }
            final String _tmpQuran;
            if (_cursorIndexOfQuran == -1) {
              // Text columns fall back to null rather than an empty string, so SearchItem
              // consumers must handle null quran, name and unicode values from this method.
              _tmpQuran = null;
            } else {
              _tmpQuran = _cursor.getString(_cursorIndexOfQuran);
            }
            final int _tmpPageId;
            if (_cursorIndexOfPageId == -1) {
              _tmpPageId = 0;
            } else {
              _tmpPageId = _cursor.getInt(_cursorIndexOfPageId);
            }
            final String _tmpName;
            if (_cursorIndexOfName == -1) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUnicode;
            if (_cursorIndexOfUnicode == -1) {
              _tmpUnicode = null;
            } else {
              _tmpUnicode = _cursor.getString(_cursorIndexOfUnicode);
            }
            // The argument order matches getSearchItems, so both methods produce SearchItem
            // objects with the same field meaning whether or not the raw query selected every
            // column.
            _item = new SearchItem(_tmpId,_tmpSuratId,_tmpAyatId,_tmpQuran,_tmpPageId,_tmpName,_tmpUnicode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
