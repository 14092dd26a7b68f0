/*
 * Stores and reads ServerData rows in the SQLite table named ServerData, which Room manages, and
 * turns the servers list, the game version and two ToolDataV2 lists into strings and back through
 * three converter objects. Writes go through three statement adapters that are built once in the
 * constructor. Each write method wraps its adapter call in its own transaction, which commits only
 * if the adapter returns without throwing. getAllFlow and getAll return Flows that re-run their
 * query whenever the table changes, while getAllList and getGameById run once on the calling
 * thread. The Flow queries and getAllList order rows by lastAcTime descending, and only the Flow
 * queries drop rows whose isDelete is not 0.
 */
package com.peldelin.jiasuqi.gameboost.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peldelin.jiasuqi.gameboost.db.converters.GameVersionConverters;
import com.peldelin.jiasuqi.gameboost.db.converters.ServerConverters;
import com.peldelin.jiasuqi.gameboost.db.converters.ToolDataConverters;
import com.peldelin.jiasuqi.gameboost.mode.GameVersion;
import com.peldelin.jiasuqi.gameboost.mode.ServerData;
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements GameAccListDao against one RoomDatabase; each instance owns its adapters and
 * converter objects, all created at construction and never reassigned.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GameAccListDao_Impl implements GameAccListDao {
  // Database that every statement and transaction here runs on; the constructor hands the same
  // database to all three adapters.
  private final RoomDatabase __db;

  // Writes a full row with INSERT OR REPLACE, so inserting a game_id already stored replaces that
  // row instead of failing.
  private final EntityInsertionAdapter<ServerData> __insertionAdapterOfServerData;

  // Deletes by game_id alone; every other field of the passed object is ignored.
  private final EntityDeletionOrUpdateAdapter<ServerData> __deletionAdapterOfServerData;

  // Rewrites all 25 columns of the row whose game_id matches, binding 26 arguments with the last
  // one feeding the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<ServerData> __updateAdapterOfServerData;

  // Turns the servers list into its stored string and back; both write adapters and all four read
  // methods use this one instance.
  private final ServerConverters __serverConverters = new ServerConverters();

  // Converts the game_version column between GameVersion and its stored string, in both
  // directions.
  private final GameVersionConverters __gameVersionConverters = new GameVersionConverters();

  // One instance serves two columns, activityList and toolData, because both hold
  // List<ToolDataV2>.
  private final ToolDataConverters __toolDataConverters = new ToolDataConverters();

  // Builds the three adapters: each one gets its SQL from createQuery and fills the placeholders
  // with bind, so the order of the bind calls must match the column order written in that
  // adapter's SQL.
  public GameAccListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerData = new EntityInsertionAdapter<ServerData>(__db) {
      @Override
      public String createQuery() {
        // The order of the column list fixes the placeholder positions used in bind below:
        // position 1 is game_id, position 8 is servers and position 25 is toolData.
        return "INSERT OR REPLACE INTO `ServerData` (`game_id`,`game_name`,`game_package`,`game_icon`,`game_url`,`is_appointment`,`game_type`,`servers`,`lastAcTime`,`isDelete`,`game_version`,`home_type`,`game_status`,`domain_confuse`,`up_stream`,`down_stream`,`udp_size`,`node_priority`,`cn2_down_stream`,`is_need_google_servers`,`is_speed_gp`,`is_speed`,`support_double_channel`,`activityList`,`toolData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerData value) {
        // game_id is bound as a number through bindLong, so this slot never receives NULL.
        stmt.bindLong(1, value.getGame_id());
        // Each nullable string goes through bindNull when it is absent, so the column stores SQL
        // NULL instead of a string.
        if (value.getGame_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGame_name());
        }
        if (value.getGame_package() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGame_package());
        }
        if (value.getGame_icon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGame_icon());
        }
        if (value.getGame_url() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGame_url());
        }
        final int _tmp;
        // SQLite has no boolean type, so is_appointment is stored as 1 for true and 0 for false;
        // the readers below treat any nonzero value as true.
        _tmp = value.is_appointment() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getGame_type());
        // The converter's result is checked for null here; a null result is written as SQL NULL
        // rather than passed to bindString.
        final String _tmp_1 = __serverConverters.objectToString(value.getServers());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        // lastAcTime is the column every list query sorts on, so the value written here decides
        // where a game appears in those lists.
        stmt.bindLong(9, value.getLastAcTime());
        // isDelete is stored as the int it is, unlike is_appointment; the Flow queries return only
        // rows where it equals 0.
        stmt.bindLong(10, value.isDelete());
        final String _tmp_2 = __gameVersionConverters.objectToString(value.getGame_version());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        stmt.bindLong(12, value.getHome_type());
        stmt.bindLong(13, value.getGame_status());
        stmt.bindLong(14, value.getDomain_confuse());
        stmt.bindLong(15, value.getUp_stream());
        stmt.bindLong(16, value.getDown_stream());
        stmt.bindLong(17, value.getUdp_size());
        stmt.bindLong(18, value.getNode_priority());
        stmt.bindLong(19, value.getCn2_down_stream());
        // These is_ columns are plain ints bound as they are, with no boolean conversion.
        stmt.bindLong(20, value.is_need_google_servers());
        stmt.bindLong(21, value.is_speed_gp());
        stmt.bindLong(22, value.is_speed());
        stmt.bindLong(23, value.getSupport_double_channel());
        // activityList and toolData share a converter but land in separate columns, 24 and 25.
        final String _tmp_3 = __toolDataConverters.objectToString(value.getActivityList());
        if (_tmp_3 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_3);
        }
        final String _tmp_4 = __toolDataConverters.objectToString(value.getToolData());
        if (_tmp_4 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_4);
        }
      }
    };
    this.__deletionAdapterOfServerData = new EntityDeletionOrUpdateAdapter<ServerData>(__db) {
      @Override
      public String createQuery() {
        // Only the key is matched, so any ServerData with the right game_id deletes the stored row
        // even if its other fields differ.
        return "DELETE FROM `ServerData` WHERE `game_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerData value) {
        stmt.bindLong(1, value.getGame_id());
      }
    };
    this.__updateAdapterOfServerData = new EntityDeletionOrUpdateAdapter<ServerData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets the update go ahead when the new values would break a uniqueness
        // constraint, because SQLite first removes the row that conflicts.
        return "UPDATE OR REPLACE `ServerData` SET `game_id` = ?,`game_name` = ?,`game_package` = ?,`game_icon` = ?,`game_url` = ?,`is_appointment` = ?,`game_type` = ?,`servers` = ?,`lastAcTime` = ?,`isDelete` = ?,`game_version` = ?,`home_type` = ?,`game_status` = ?,`domain_confuse` = ?,`up_stream` = ?,`down_stream` = ?,`udp_size` = ?,`node_priority` = ?,`cn2_down_stream` = ?,`is_need_google_servers` = ?,`is_speed_gp` = ?,`is_speed` = ?,`support_double_channel` = ?,`activityList` = ?,`toolData` = ? WHERE `game_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerData value) {
        // Slot 1 writes game_id back into the row; slot 26 below chooses which row is changed.
        stmt.bindLong(1, value.getGame_id());
        if (value.getGame_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGame_name());
        }
        if (value.getGame_package() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGame_package());
        }
        if (value.getGame_icon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGame_icon());
        }
        if (value.getGame_url() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGame_url());
        }
        final int _tmp;
        _tmp = value.is_appointment() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getGame_type());
        // The converted strings are written the same way as in the insert adapter, so a row
        // decodes the same way whichever of the two wrote it.
        final String _tmp_1 = __serverConverters.objectToString(value.getServers());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        stmt.bindLong(9, value.getLastAcTime());
        stmt.bindLong(10, value.isDelete());
        final String _tmp_2 = __gameVersionConverters.objectToString(value.getGame_version());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        stmt.bindLong(12, value.getHome_type());
        stmt.bindLong(13, value.getGame_status());
        stmt.bindLong(14, value.getDomain_confuse());
        stmt.bindLong(15, value.getUp_stream());
        stmt.bindLong(16, value.getDown_stream());
        stmt.bindLong(17, value.getUdp_size());
        stmt.bindLong(18, value.getNode_priority());
        stmt.bindLong(19, value.getCn2_down_stream());
        stmt.bindLong(20, value.is_need_google_servers());
        stmt.bindLong(21, value.is_speed_gp());
        stmt.bindLong(22, value.is_speed());
        stmt.bindLong(23, value.getSupport_double_channel());
        final String _tmp_3 = __toolDataConverters.objectToString(value.getActivityList());
        if (_tmp_3 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_3);
        }
        final String _tmp_4 = __toolDataConverters.objectToString(value.getToolData());
        if (_tmp_4 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_4);
        }
        // Binds the WHERE argument; because slots 1 and 26 carry the same game_id, the key of the
        // updated row never changes.
        stmt.bindLong(26, value.getGame_id());
      }
    };
  }

  // Runs one insert in its own transaction; if the adapter throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the write back.
  @Override
  public void insert(final ServerData game) {
    // This method blocks, and Room rejects such a call when it is made inside one of its
    // suspending transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerData.insert(game);
      // Marks the work for commit only after the insert returned normally.
      __db.setTransactionSuccessful();
    } finally {
      // Always reached, so the transaction is ended even when the insert fails.
      __db.endTransaction();
    }
  }

  // Inserts every element under one transaction, so a failure partway through also rolls back the
  // rows already written from the same list.
  @Override
  public void insertList(final List<ServerData> game) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound and run in turn with replace-on-conflict, so two elements with the
      // same game_id leave only the later one stored.
      __insertionAdapterOfServerData.insert(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes all given objects in one transaction, matching on game_id; an id with no stored row
  // changes nothing, and an empty array deletes nothing.
  @Override
  public void delete(final ServerData... game) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the prepared DELETE once per element, inside the transaction opened above.
      __deletionAdapterOfServerData.handleMultiple(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows the UPDATE changed; that number is 0 when no stored row has the
  // item's game_id, and in that case nothing is inserted.
  @Override
  public int update(final ServerData item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the item, runs the UPDATE and returns SQLite's count of changed rows.
      int _result = __updateAdapterOfServerData.handle(item);
      _total +=_result;
      __db.setTransactionSuccessful();
      // The value is returned from inside try, but the finally block still ends the transaction
      // first, and the transaction commits because it was marked successful.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Emits the rows whose isDelete is 0, newest lastAcTime first, and emits again whenever Room
  // sees the ServerData table invalidated by a write through this database. For stored rows with
  // lastAcTime 300, 100, 200 and isDelete 0, 1, 0, it emits the 300 row and then the 200 row.
  @Override
  public Flow<List<ServerData>> getAllFlow() {
    final String _sql = "SELECT `ServerData`.`game_id` AS `game_id`, `ServerData`.`game_name` AS `game_name`, `ServerData`.`game_package` AS `game_package`, `ServerData`.`game_icon` AS `game_icon`, `ServerData`.`game_url` AS `game_url`, `ServerData`.`is_appointment` AS `is_appointment`, `ServerData`.`game_type` AS `game_type`, `ServerData`.`servers` AS `servers`, `ServerData`.`lastAcTime` AS `lastAcTime`, `ServerData`.`isDelete` AS `isDelete`, `ServerData`.`game_version` AS `game_version`, `ServerData`.`home_type` AS `home_type`, `ServerData`.`game_status` AS `game_status`, `ServerData`.`domain_confuse` AS `domain_confuse`, `ServerData`.`up_stream` AS `up_stream`, `ServerData`.`down_stream` AS `down_stream`, `ServerData`.`udp_size` AS `udp_size`, `ServerData`.`node_priority` AS `node_priority`, `ServerData`.`cn2_down_stream` AS `cn2_down_stream`, `ServerData`.`is_need_google_servers` AS `is_need_google_servers`, `ServerData`.`is_speed_gp` AS `is_speed_gp`, `ServerData`.`is_speed` AS `is_speed`, `ServerData`.`support_double_channel` AS `support_double_channel`, `ServerData`.`activityList` AS `activityList`, `ServerData`.`toolData` AS `toolData` FROM ServerData WHERE isDelete = 0 ORDER by lastAcTime desc";
    // Takes no arguments; this one statement is reused for every re-run of the query, so it is
    // released only when the callable is finalized, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means each run is not wrapped in a transaction; the table array names the table whose
    // changes start a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ServerData"}, new Callable<List<ServerData>>() {
      @Override
      public List<ServerData> call() throws Exception {
        // Runs on each collection and each invalidation; the cursor is closed every time in
        // finally, while the statement stays acquired.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized to the row count up front; an empty table gives an empty list, never null.
          final List<ServerData> _result = new ArrayList<ServerData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ServerData _item;
            final int _tmpGame_id;
            // Columns are read by position, 0 to 24, which works only because the SELECT lists all
            // 25 columns in this fixed order; reordering the SELECT means changing every index
            // below.
            _tmpGame_id = _cursor.getInt(0);
            final String _tmpGame_name;
            // isNull is checked first so that a SQL NULL maps plainly to a Java null.
            if (_cursor.isNull(1)) {
              _tmpGame_name = null;
            } else {
              _tmpGame_name = _cursor.getString(1);
            }
            final String _tmpGame_package;
            if (_cursor.isNull(2)) {
              _tmpGame_package = null;
            } else {
              _tmpGame_package = _cursor.getString(2);
            }
            final String _tmpGame_icon;
            if (_cursor.isNull(3)) {
              _tmpGame_icon = null;
            } else {
              _tmpGame_icon = _cursor.getString(3);
            }
            final String _tmpGame_url;
            if (_cursor.isNull(4)) {
              _tmpGame_url = null;
            } else {
              _tmpGame_url = _cursor.getString(4);
            }
            final boolean _tmpIs_appointment;
            final int _tmp;
            _tmp = _cursor.getInt(5);
            // Any nonzero stored value counts as true: 1 and 2 both read as true, and only 0 reads
            // as false.
            _tmpIs_appointment = _tmp != 0;
            final int _tmpGame_type;
            _tmpGame_type = _cursor.getInt(6);
            final List<ServerData.Server> _tmpServers;
            final String _tmp_1;
            if (_cursor.isNull(7)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(7);
            }
            // A NULL column passes null into the converter, and the converter decides what null
            // becomes.
            _tmpServers = __serverConverters.stringToObject(_tmp_1);
            final long _tmpLastAcTime;
            // Read with getLong to match the long field; getInt would cut off values outside the
            // int range.
            _tmpLastAcTime = _cursor.getLong(8);
            final int _tmpIsDelete;
            _tmpIsDelete = _cursor.getInt(9);
            final GameVersion _tmpGame_version;
            final String _tmp_2;
            if (_cursor.isNull(10)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(10);
            }
            _tmpGame_version = __gameVersionConverters.stringToObject(_tmp_2);
            final int _tmpHome_type;
            _tmpHome_type = _cursor.getInt(11);
            final int _tmpGame_status;
            _tmpGame_status = _cursor.getInt(12);
            final int _tmpDomain_confuse;
            _tmpDomain_confuse = _cursor.getInt(13);
            final int _tmpUp_stream;
            _tmpUp_stream = _cursor.getInt(14);
            final int _tmpDown_stream;
            _tmpDown_stream = _cursor.getInt(15);
            final int _tmpUdp_size;
            _tmpUdp_size = _cursor.getInt(16);
            final int _tmpNode_priority;
            _tmpNode_priority = _cursor.getInt(17);
            final int _tmpCn2_down_stream;
            _tmpCn2_down_stream = _cursor.getInt(18);
            final int _tmpIs_need_google_servers;
            _tmpIs_need_google_servers = _cursor.getInt(19);
            final int _tmpIs_speed_gp;
            _tmpIs_speed_gp = _cursor.getInt(20);
            final int _tmpIs_speed;
            _tmpIs_speed = _cursor.getInt(21);
            final int _tmpSupport_double_channel;
            _tmpSupport_double_channel = _cursor.getInt(22);
            final List<ToolDataV2> _tmpActivityList;
            final String _tmp_3;
            if (_cursor.isNull(23)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(23);
            }
            _tmpActivityList = __toolDataConverters.stringToObject(_tmp_3);
            final List<ToolDataV2> _tmpToolData;
            final String _tmp_4;
            if (_cursor.isNull(24)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(24);
            }
            _tmpToolData = __toolDataConverters.stringToObject(_tmp_4);
            // The constructor arguments are positional and must stay in the order of ServerData's
            // constructor parameters; two int arguments swapped here would still compile.
            _item = new ServerData(_tmpGame_id,_tmpGame_name,_tmpGame_package,_tmpGame_icon,_tmpGame_url,_tmpIs_appointment,_tmpGame_type,_tmpServers,_tmpLastAcTime,_tmpIsDelete,_tmpGame_version,_tmpHome_type,_tmpGame_status,_tmpDomain_confuse,_tmpUp_stream,_tmpDown_stream,_tmpUdp_size,_tmpNode_priority,_tmpCn2_down_stream,_tmpIs_need_google_servers,_tmpIs_speed_gp,_tmpIs_speed,_tmpSupport_double_channel,_tmpActivityList,_tmpToolData);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared statement to Room's pool once the callable is garbage-collected;
        // releasing it any earlier would break later re-runs of the Flow.
        _statement.release();
      }
    });
  }

  // Forwards to the default body declared on the GameAccListDao interface and passes this DAO, so
  // that body can reach the other methods here.
  @Override
  public Flow<List<ServerData>> getAllDistinctUntilChanged() {
    return GameAccListDao.DefaultImpls.getAllDistinctUntilChanged(GameAccListDao_Impl.this);
  }

  // Builds the same query and row mapping as getAllFlow but returns a separate Flow, which
  // acquires its own pooled statement.
  @Override
  public Flow<List<ServerData>> getAll() {
    final String _sql = "SELECT `ServerData`.`game_id` AS `game_id`, `ServerData`.`game_name` AS `game_name`, `ServerData`.`game_package` AS `game_package`, `ServerData`.`game_icon` AS `game_icon`, `ServerData`.`game_url` AS `game_url`, `ServerData`.`is_appointment` AS `is_appointment`, `ServerData`.`game_type` AS `game_type`, `ServerData`.`servers` AS `servers`, `ServerData`.`lastAcTime` AS `lastAcTime`, `ServerData`.`isDelete` AS `isDelete`, `ServerData`.`game_version` AS `game_version`, `ServerData`.`home_type` AS `home_type`, `ServerData`.`game_status` AS `game_status`, `ServerData`.`domain_confuse` AS `domain_confuse`, `ServerData`.`up_stream` AS `up_stream`, `ServerData`.`down_stream` AS `down_stream`, `ServerData`.`udp_size` AS `udp_size`, `ServerData`.`node_priority` AS `node_priority`, `ServerData`.`cn2_down_stream` AS `cn2_down_stream`, `ServerData`.`is_need_google_servers` AS `is_need_google_servers`, `ServerData`.`is_speed_gp` AS `is_speed_gp`, `ServerData`.`is_speed` AS `is_speed`, `ServerData`.`support_double_channel` AS `support_double_channel`, `ServerData`.`activityList` AS `activityList`, `ServerData`.`toolData` AS `toolData` FROM ServerData WHERE isDelete = 0 ORDER by lastAcTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ServerData"}, new Callable<List<ServerData>>() {
      @Override
      public List<ServerData> call() throws Exception {
        // Each run decodes columns by the same fixed positions as getAllFlow, so each SELECT
        // string must change together with its index reads.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ServerData> _result = new ArrayList<ServerData>(_cursor.getCount());
          // Rows arrive already sorted by lastAcTime descending, and appending them in cursor
          // order keeps that order in the list.
          while (_cursor.moveToNext()) {
            final ServerData _item;
            final int _tmpGame_id;
            _tmpGame_id = _cursor.getInt(0);
            final String _tmpGame_name;
            if (_cursor.isNull(1)) {
              _tmpGame_name = null;
            } else {
              _tmpGame_name = _cursor.getString(1);
            }
            final String _tmpGame_package;
            if (_cursor.isNull(2)) {
              _tmpGame_package = null;
            } else {
              _tmpGame_package = _cursor.getString(2);
            }
            final String _tmpGame_icon;
            if (_cursor.isNull(3)) {
              _tmpGame_icon = null;
            } else {
              _tmpGame_icon = _cursor.getString(3);
            }
            final String _tmpGame_url;
            if (_cursor.isNull(4)) {
              _tmpGame_url = null;
            } else {
              _tmpGame_url = _cursor.getString(4);
            }
            final boolean _tmpIs_appointment;
            final int _tmp;
            _tmp = _cursor.getInt(5);
            _tmpIs_appointment = _tmp != 0;
            final int _tmpGame_type;
            _tmpGame_type = _cursor.getInt(6);
            final List<ServerData.Server> _tmpServers;
            final String _tmp_1;
            if (_cursor.isNull(7)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(7);
            }
            // A NULL servers column reaches the converter as null, the same as in getAllFlow.
            _tmpServers = __serverConverters.stringToObject(_tmp_1);
            final long _tmpLastAcTime;
            _tmpLastAcTime = _cursor.getLong(8);
            final int _tmpIsDelete;
            _tmpIsDelete = _cursor.getInt(9);
            final GameVersion _tmpGame_version;
            final String _tmp_2;
            if (_cursor.isNull(10)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(10);
            }
            _tmpGame_version = __gameVersionConverters.stringToObject(_tmp_2);
            final int _tmpHome_type;
            _tmpHome_type = _cursor.getInt(11);
            final int _tmpGame_status;
            _tmpGame_status = _cursor.getInt(12);
            final int _tmpDomain_confuse;
            _tmpDomain_confuse = _cursor.getInt(13);
            final int _tmpUp_stream;
            _tmpUp_stream = _cursor.getInt(14);
            final int _tmpDown_stream;
            _tmpDown_stream = _cursor.getInt(15);
            final int _tmpUdp_size;
            _tmpUdp_size = _cursor.getInt(16);
            final int _tmpNode_priority;
            _tmpNode_priority = _cursor.getInt(17);
            final int _tmpCn2_down_stream;
            _tmpCn2_down_stream = _cursor.getInt(18);
            final int _tmpIs_need_google_servers;
            _tmpIs_need_google_servers = _cursor.getInt(19);
            final int _tmpIs_speed_gp;
            _tmpIs_speed_gp = _cursor.getInt(20);
            final int _tmpIs_speed;
            _tmpIs_speed = _cursor.getInt(21);
            final int _tmpSupport_double_channel;
            _tmpSupport_double_channel = _cursor.getInt(22);
            final List<ToolDataV2> _tmpActivityList;
            final String _tmp_3;
            if (_cursor.isNull(23)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(23);
            }
            // activityList and toolData are decoded separately, so a NULL in one column does not
            // affect the other.
            _tmpActivityList = __toolDataConverters.stringToObject(_tmp_3);
            final List<ToolDataV2> _tmpToolData;
            final String _tmp_4;
            if (_cursor.isNull(24)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(24);
            }
            _tmpToolData = __toolDataConverters.stringToObject(_tmp_4);
            _item = new ServerData(_tmpGame_id,_tmpGame_name,_tmpGame_package,_tmpGame_icon,_tmpGame_url,_tmpIs_appointment,_tmpGame_type,_tmpServers,_tmpLastAcTime,_tmpIsDelete,_tmpGame_version,_tmpHome_type,_tmpGame_status,_tmpDomain_confuse,_tmpUp_stream,_tmpDown_stream,_tmpUdp_size,_tmpNode_priority,_tmpCn2_down_stream,_tmpIs_need_google_servers,_tmpIs_speed_gp,_tmpIs_speed,_tmpSupport_double_channel,_tmpActivityList,_tmpToolData);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when this callable is finalized, because the Flow may run the statement
        // again on any later invalidation.
        _statement.release();
      }
    });
  }

  // Runs once on the calling thread and returns every row, including rows with nonzero isDelete,
  // ordered by lastAcTime descending; for the rows in the getAllFlow example it returns 300, then
  // 200, then 100.
  @Override
  public List<ServerData> getAllList() {
    final String _sql = "SELECT `ServerData`.`game_id` AS `game_id`, `ServerData`.`game_name` AS `game_name`, `ServerData`.`game_package` AS `game_package`, `ServerData`.`game_icon` AS `game_icon`, `ServerData`.`game_url` AS `game_url`, `ServerData`.`is_appointment` AS `is_appointment`, `ServerData`.`game_type` AS `game_type`, `ServerData`.`servers` AS `servers`, `ServerData`.`lastAcTime` AS `lastAcTime`, `ServerData`.`isDelete` AS `isDelete`, `ServerData`.`game_version` AS `game_version`, `ServerData`.`home_type` AS `home_type`, `ServerData`.`game_status` AS `game_status`, `ServerData`.`domain_confuse` AS `domain_confuse`, `ServerData`.`up_stream` AS `up_stream`, `ServerData`.`down_stream` AS `down_stream`, `ServerData`.`udp_size` AS `udp_size`, `ServerData`.`node_priority` AS `node_priority`, `ServerData`.`cn2_down_stream` AS `cn2_down_stream`, `ServerData`.`is_need_google_servers` AS `is_need_google_servers`, `ServerData`.`is_speed_gp` AS `is_speed_gp`, `ServerData`.`is_speed` AS `is_speed`, `ServerData`.`support_double_channel` AS `support_double_channel`, `ServerData`.`activityList` AS `activityList`, `ServerData`.`toolData` AS `toolData` FROM ServerData ORDER by lastAcTime desc";
    // Released in the finally block after the cursor closes, because this query runs only once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checked before the query because this blocking read must not run inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table gives an empty list, never null.
      final List<ServerData> _result = new ArrayList<ServerData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ServerData _item;
        final int _tmpGame_id;
        _tmpGame_id = _cursor.getInt(0);
        final String _tmpGame_name;
        if (_cursor.isNull(1)) {
          _tmpGame_name = null;
        } else {
          _tmpGame_name = _cursor.getString(1);
        }
        final String _tmpGame_package;
        if (_cursor.isNull(2)) {
          _tmpGame_package = null;
        } else {
          _tmpGame_package = _cursor.getString(2);
        }
        final String _tmpGame_icon;
        if (_cursor.isNull(3)) {
          _tmpGame_icon = null;
        } else {
          _tmpGame_icon = _cursor.getString(3);
        }
        final String _tmpGame_url;
        if (_cursor.isNull(4)) {
          _tmpGame_url = null;
        } else {
          _tmpGame_url = _cursor.getString(4);
        }
        final boolean _tmpIs_appointment;
        final int _tmp;
        _tmp = _cursor.getInt(5);
        _tmpIs_appointment = _tmp != 0;
        final int _tmpGame_type;
        _tmpGame_type = _cursor.getInt(6);
        final List<ServerData.Server> _tmpServers;
        final String _tmp_1;
        if (_cursor.isNull(7)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(7);
        }
        _tmpServers = __serverConverters.stringToObject(_tmp_1);
        final long _tmpLastAcTime;
        _tmpLastAcTime = _cursor.getLong(8);
        final int _tmpIsDelete;
        // isDelete is copied into each item unchanged, since this query does not filter on it and
        // callers can tell deleted rows apart by this value.
        _tmpIsDelete = _cursor.getInt(9);
        final GameVersion _tmpGame_version;
        final String _tmp_2;
        if (_cursor.isNull(10)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(10);
        }
        _tmpGame_version = __gameVersionConverters.stringToObject(_tmp_2);
        final int _tmpHome_type;
        _tmpHome_type = _cursor.getInt(11);
        final int _tmpGame_status;
        _tmpGame_status = _cursor.getInt(12);
        final int _tmpDomain_confuse;
        _tmpDomain_confuse = _cursor.getInt(13);
        final int _tmpUp_stream;
        _tmpUp_stream = _cursor.getInt(14);
        final int _tmpDown_stream;
        _tmpDown_stream = _cursor.getInt(15);
        final int _tmpUdp_size;
        _tmpUdp_size = _cursor.getInt(16);
        final int _tmpNode_priority;
        _tmpNode_priority = _cursor.getInt(17);
        final int _tmpCn2_down_stream;
        _tmpCn2_down_stream = _cursor.getInt(18);
        final int _tmpIs_need_google_servers;
        _tmpIs_need_google_servers = _cursor.getInt(19);
        final int _tmpIs_speed_gp;
        _tmpIs_speed_gp = _cursor.getInt(20);
        final int _tmpIs_speed;
        _tmpIs_speed = _cursor.getInt(21);
        final int _tmpSupport_double_channel;
        _tmpSupport_double_channel = _cursor.getInt(22);
        final List<ToolDataV2> _tmpActivityList;
        final String _tmp_3;
        if (_cursor.isNull(23)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(23);
        }
        _tmpActivityList = __toolDataConverters.stringToObject(_tmp_3);
        final List<ToolDataV2> _tmpToolData;
        final String _tmp_4;
        if (_cursor.isNull(24)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(24);
        }
        _tmpToolData = __toolDataConverters.stringToObject(_tmp_4);
        // Built by the same positional mapping as the Flow queries, so the constructor order must
        // match here as well.
        _item = new ServerData(_tmpGame_id,_tmpGame_name,_tmpGame_package,_tmpGame_icon,_tmpGame_url,_tmpIs_appointment,_tmpGame_type,_tmpServers,_tmpLastAcTime,_tmpIsDelete,_tmpGame_version,_tmpHome_type,_tmpGame_status,_tmpDomain_confuse,_tmpUp_stream,_tmpDown_stream,_tmpUdp_size,_tmpNode_priority,_tmpCn2_down_stream,_tmpIs_need_google_servers,_tmpIs_speed_gp,_tmpIs_speed,_tmpSupport_double_channel,_tmpActivityList,_tmpToolData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Both steps run even if decoding a row throws, so neither the cursor nor the pooled
      // statement is left open.
      _statement.release();
    }
  }

  // Looks up one row by game_id and returns null when none matches; rows with nonzero isDelete are
  // returned too, because the query has no isDelete filter.
  @Override
  public ServerData getGameById(final int id) {
    // SELECT * leaves the column order to the table, so the indices are looked up by name below
    // instead of being fixed numbers.
    final String _sql = "SELECT * FROM ServerData WHERE game_id = ?";
    // The second argument is the number of bind slots, here one for the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument indices start at 1, matching the single ? in the SQL.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws IllegalArgumentException if a named column is missing, so a table that no longer
      // matches this mapping fails here before any row is read.
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfGameName = CursorUtil.getColumnIndexOrThrow(_cursor, "game_name");
      final int _cursorIndexOfGamePackage = CursorUtil.getColumnIndexOrThrow(_cursor, "game_package");
      final int _cursorIndexOfGameIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "game_icon");
      final int _cursorIndexOfGameUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "game_url");
      final int _cursorIndexOfIsAppointment = CursorUtil.getColumnIndexOrThrow(_cursor, "is_appointment");
      final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "game_type");
      final int _cursorIndexOfServers = CursorUtil.getColumnIndexOrThrow(_cursor, "servers");
      final int _cursorIndexOfLastAcTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAcTime");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfGameVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "game_version");
      final int _cursorIndexOfHomeType = CursorUtil.getColumnIndexOrThrow(_cursor, "home_type");
      final int _cursorIndexOfGameStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "game_status");
      final int _cursorIndexOfDomainConfuse = CursorUtil.getColumnIndexOrThrow(_cursor, "domain_confuse");
      final int _cursorIndexOfUpStream = CursorUtil.getColumnIndexOrThrow(_cursor, "up_stream");
      final int _cursorIndexOfDownStream = CursorUtil.getColumnIndexOrThrow(_cursor, "down_stream");
      final int _cursorIndexOfUdpSize = CursorUtil.getColumnIndexOrThrow(_cursor, "udp_size");
      final int _cursorIndexOfNodePriority = CursorUtil.getColumnIndexOrThrow(_cursor, "node_priority");
      final int _cursorIndexOfCn2DownStream = CursorUtil.getColumnIndexOrThrow(_cursor, "cn2_down_stream");
      final int _cursorIndexOfIsNeedGoogleServers = CursorUtil.getColumnIndexOrThrow(_cursor, "is_need_google_servers");
      final int _cursorIndexOfIsSpeedGp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_speed_gp");
      final int _cursorIndexOfIsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_speed");
      final int _cursorIndexOfSupportDoubleChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "support_double_channel");
      final int _cursorIndexOfActivityList = CursorUtil.getColumnIndexOrThrow(_cursor, "activityList");
      final int _cursorIndexOfToolData = CursorUtil.getColumnIndexOrThrow(_cursor, "toolData");
      final ServerData _result;
      // Only the first row is read; game_id is the column that the delete and update adapters
      // match on, and only that first match is decoded.
      if(_cursor.moveToFirst()) {
        final int _tmpGame_id;
        _tmpGame_id = _cursor.getInt(_cursorIndexOfGameId);
        final String _tmpGame_name;
        if (_cursor.isNull(_cursorIndexOfGameName)) {
          _tmpGame_name = null;
        } else {
          _tmpGame_name = _cursor.getString(_cursorIndexOfGameName);
        }
        final String _tmpGame_package;
        if (_cursor.isNull(_cursorIndexOfGamePackage)) {
          _tmpGame_package = null;
        } else {
          _tmpGame_package = _cursor.getString(_cursorIndexOfGamePackage);
        }
        final String _tmpGame_icon;
        if (_cursor.isNull(_cursorIndexOfGameIcon)) {
          _tmpGame_icon = null;
        } else {
          _tmpGame_icon = _cursor.getString(_cursorIndexOfGameIcon);
        }
        final String _tmpGame_url;
        if (_cursor.isNull(_cursorIndexOfGameUrl)) {
          _tmpGame_url = null;
        } else {
          _tmpGame_url = _cursor.getString(_cursorIndexOfGameUrl);
        }
        final boolean _tmpIs_appointment;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAppointment);
        // As in the list queries, any nonzero stored value reads as true.
        _tmpIs_appointment = _tmp != 0;
        final int _tmpGame_type;
        _tmpGame_type = _cursor.getInt(_cursorIndexOfGameType);
        final List<ServerData.Server> _tmpServers;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfServers)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfServers);
        }
        _tmpServers = __serverConverters.stringToObject(_tmp_1);
        final long _tmpLastAcTime;
        _tmpLastAcTime = _cursor.getLong(_cursorIndexOfLastAcTime);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        final GameVersion _tmpGame_version;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfGameVersion)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfGameVersion);
        }
        // A NULL game_version reaches the converter as null, and the converter decides what null
        // becomes.
        _tmpGame_version = __gameVersionConverters.stringToObject(_tmp_2);
        final int _tmpHome_type;
        _tmpHome_type = _cursor.getInt(_cursorIndexOfHomeType);
        final int _tmpGame_status;
        _tmpGame_status = _cursor.getInt(_cursorIndexOfGameStatus);
        final int _tmpDomain_confuse;
        _tmpDomain_confuse = _cursor.getInt(_cursorIndexOfDomainConfuse);
        final int _tmpUp_stream;
        _tmpUp_stream = _cursor.getInt(_cursorIndexOfUpStream);
        final int _tmpDown_stream;
        _tmpDown_stream = _cursor.getInt(_cursorIndexOfDownStream);
        final int _tmpUdp_size;
        _tmpUdp_size = _cursor.getInt(_cursorIndexOfUdpSize);
        final int _tmpNode_priority;
        _tmpNode_priority = _cursor.getInt(_cursorIndexOfNodePriority);
        final int _tmpCn2_down_stream;
        _tmpCn2_down_stream = _cursor.getInt(_cursorIndexOfCn2DownStream);
        final int _tmpIs_need_google_servers;
        _tmpIs_need_google_servers = _cursor.getInt(_cursorIndexOfIsNeedGoogleServers);
        final int _tmpIs_speed_gp;
        _tmpIs_speed_gp = _cursor.getInt(_cursorIndexOfIsSpeedGp);
        final int _tmpIs_speed;
        _tmpIs_speed = _cursor.getInt(_cursorIndexOfIsSpeed);
        final int _tmpSupport_double_channel;
        _tmpSupport_double_channel = _cursor.getInt(_cursorIndexOfSupportDoubleChannel);
        final List<ToolDataV2> _tmpActivityList;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfActivityList)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfActivityList);
        }
        _tmpActivityList = __toolDataConverters.stringToObject(_tmp_3);
        final List<ToolDataV2> _tmpToolData;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfToolData)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfToolData);
        }
        _tmpToolData = __toolDataConverters.stringToObject(_tmp_4);
        _result = new ServerData(_tmpGame_id,_tmpGame_name,_tmpGame_package,_tmpGame_icon,_tmpGame_url,_tmpIs_appointment,_tmpGame_type,_tmpServers,_tmpLastAcTime,_tmpIsDelete,_tmpGame_version,_tmpHome_type,_tmpGame_status,_tmpDomain_confuse,_tmpUp_stream,_tmpDown_stream,_tmpUdp_size,_tmpNode_priority,_tmpCn2_down_stream,_tmpIs_need_google_servers,_tmpIs_speed_gp,_tmpIs_speed,_tmpSupport_double_channel,_tmpActivityList,_tmpToolData);
      } else {
        // No row matched, so the caller gets null and must handle a missing game.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both are freed even when decoding throws, returning the one-slot statement to the pool.
      _statement.release();
    }
  }

  // Lists the converters that must be supplied when the database is built; the list is empty
  // because the three converters here are created directly as fields.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
