/*
 * Base for the app's xUtils SQLite databases: a subclass names the file and may supply a version,
 * an upgrade handler or a recreate policy. openDb and closeDb keep a per-instance count, so nested
 * users share one DbManager and only the last close releases it. One static lock, shared by every
 * subclass and instance, serializes queries and writes. Errors are caught and logged: reads then
 * yield null or an empty list, and writes are dropped.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.database.Cursor;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

abstract class BaseCarDb implements DbManager.DbUpgradeListener {
  /**
   * Static, so work on one database also blocks work on the others.
   */
  private static final Object lock = new Object();
  private DbManager mDb;
  private int openCount = 0;

  protected abstract String getDbName();

  @Override
  public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

  }

  protected String getDbPassword(){
    return null;
  }

  /**
   * Returning 0 or less leaves the DaoConfig version at the xUtils default.
   */
  protected int getDbVersion() {
    return -1;
  }

  /**
   * Returns null if xUtils throws. The private overload then throws on the null selector, which
   * the catches in getItem and getList turn into null or an empty list.
   */
  public <T> Selector<T> getSelector(Class<T> clazz) {
    Selector<T> selector = null;
    try {
      selector = mDb.selector(clazz);
    } catch (DbException e) {
      e.printStackTrace();
    }
    return selector;
  }

  private <T> Selector<T> getSelector(Class<T> clazz, WhereBuilder w) throws Exception {
    Selector<T> selector = getSelector(clazz);
    if (w != null) selector.where(w);
    return selector;
  }

  protected <T> T getItem(Class<T> clazz) {
    return getItem(clazz, null);
  }

  protected <T> T getItem(Class<T> clazz, WhereBuilder w) {
    T b = null;
    try {
      synchronized (lock) {
        b = getSelector(clazz, w).findFirst();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return b;
  }

  <T> List<T> getList(Class<T> clazz) {
    return getList(clazz, null);
  }

  <T> List<T> getList(Selector<T> selector) {
    List<T> list = null;
    try {
      synchronized (lock) {
        list = selector.findAll();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Never returns null, so callers can iterate without a check.
    if (list == null) list = new ArrayList<>();
    return list;
  }

  <T> List<T> getList(Class<T> clazz, WhereBuilder w) {
    List<T> list = null;
    try {
      synchronized (lock) {
        list = getSelector(clazz, w).findAll();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (list == null) list = new ArrayList<>();
    return list;
  }

  protected <T> void delete(Class<T> clazz, WhereBuilder w) {
    try {
      synchronized (lock) {
        mDb.delete(clazz, w);
      }
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  public void openDb() {
    synchronized (lock) {
    // Only the first open builds the DbManager; later calls only raise openCount.
    if (mDb == null) {
      try {
        File file = new File(getDbName()).getParentFile();
        if (!file.exists()) {
          SLog.d("CARDB", "create db dir " + file.getAbsolutePath() + " result: " + file.mkdirs());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      DbManager.DaoConfig config = new DbManager.DaoConfig()
                    .setDbName(getDbName())
                    .setDbUpgradeListener(this);

      int dbVersion = getDbVersion();
      if(dbVersion>0) config.setDbVersion(dbVersion);
      String password = getDbPassword();
      // The served xUtils opens plain SQLite: it has no SQLCipher password to set.
      try {
        synchronized (lock) {
          mDb = x.getDb(config);
        }
      } catch (Exception e) {
        SLog.d("openDb error:"+ SLog.parseException(e));
        // By default a database that fails to open is deleted and opened once more; an error on
        // that second try is not caught and reaches the caller.
        if(reCreateDbOnErr()){
          FileTools.delete(new File(getDbName()));
          synchronized (lock) {
            mDb = x.getDb(config);
          }
        }
      }
      openCount = 1;
    } else {
      openCount++;
    }
    }
  }

  protected boolean reCreateDbOnErr(){
    return true;
  }

  /**
   * For example, two openDb calls then one closeDb leave openCount at 1 and the connection open;
   * the clamp to 0 keeps extra closes from making the count negative.
   */
  public void closeDb() {
    synchronized (lock) {
      openCount--;
      if (openCount <= 0) {
        openCount = 0;
        closeForce();
      }
    }
  }

  /**
   * Closes whatever openCount says; mDb is cleared only when close succeeds.
   */
  protected void closeForce() {
    openCount = 0;
    if (mDb != null) {
      try {
        synchronized (lock) {
          mDb.close();
        }
        mDb = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  protected void dropTable(Class<?> clazz) {
    synchronized (lock) {
      dropTable(mDb, clazz);
    }
  }

  protected void dropTable(DbManager mDb, Class<?> clazz) {
    try {
      mDb.dropTable(clazz);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void save(Object entity) {
    if (entity != null) {
      try {
        synchronized (lock) {
          mDb.save(entity);
        }
      } catch (Exception e) {
        SLog.d("save error:"+SLog.parseException(e));
        e.printStackTrace();
      }
    }
  }

  /**
   * Unlike save, writes the generated id back into the entity.
   */
  void saveBindingId(Object entity) {
    if (entity != null) {
      try {
        synchronized (lock) {
          mDb.saveBindingId(entity);
        }
      } catch (Exception e) {
        SLog.d("saveBindingId error:"+SLog.parseException(e));
        e.printStackTrace();
      }
    }
  }

  void saveOrUpdate(Object entity) {
    if (entity != null) {
      try {
        synchronized (lock) {
          mDb.saveOrUpdate(entity);
        }
      } catch (Exception e) {
        SLog.d("saveOrUpdate error:"+SLog.parseException(e));
        e.printStackTrace();
      }
    }
  }

  /**
   * Runs outside the lock and returns null on any failure; a returned cursor must be closed by the
   * caller.
   */
  Cursor execQuery(String query) {
    try {
      return mDb.execQuery(query);
    } catch (Exception ex) {
    }
    return null;
  }

  boolean execNoneQuery(String sql) {
    try {
      mDb.execNonQuery(sql);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  static String getSn(){
    return GlobalVer.getSerialNumber();
  }

  static String getCurLang() {
    return GlobalVer.getCurrLang();
  }

  CacheTick createCacheTick(){
    return new CacheTick()
            .setTick(System.currentTimeMillis())
            .setAppVerCode(FcarCommon.getCurrentAppVersion());
  }
  TagCacheTick createTagCacheTick(String tag){
    return (TagCacheTick)new TagCacheTick()
            .setTag(tag)
            .setTick(System.currentTimeMillis())
            .setAppVerCode(FcarCommon.getCurrentAppVersion());
  }

  protected boolean isOpen(){
    return openCount>0;
  }

  /**
   * Unlike openDb, does not raise openCount when already open, so in that case it needs no
   * matching closeDb.
   */
  public void openIfNot() {
    synchronized (lock) {
      if(!isOpen()){
        openDb();
      }
    }
  }

  /**
   * Returns the list stored under key, first putting an empty list there when absent, so callers
   * can add to the result directly.
   */
  public static <K,E> List<E> getListFromMap(K key,HashMap<K,List<E>> map) {
    List<E> list = map.get(key);
    if(list == null){
      list = new ArrayList<>();
      map.put(key,list);
    }
    return list;
  }
}
