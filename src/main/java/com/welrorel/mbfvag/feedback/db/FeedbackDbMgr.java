/*
 * Wraps an xUtils DbManager on feedback.db and offers the reads and writes the feedback code
 * needs. createInstance shuts down any previous instance and opens a fresh one in its place. Every
 * method catches its database exceptions: list queries return an empty list, single lookups return
 * null and writes fail without throwing.
 */
package com.welrorel.mbfvag.feedback.db;

import android.util.Log;

import com.jaltanex.aframework.vcimanage.SLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class FeedbackDbMgr implements DbManager.DbUpgradeListener {
	private static final String TAG = "FeedbackDbMgr";

	private DbManager mDb;
	private static FeedbackDbMgr sInstance;
	
	private FeedbackDbMgr() {
		super();
		if(null != mDb) {
			try {
				mDb.close();
				mDb = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		DbManager.DaoConfig config = new DbManager.DaoConfig()
				.setDbName(DbKey.DB_NAME)
				.setDbVersion(DbKey.DB_VERSION)
				.setDbUpgradeListener(this);
		// onUpgrade is registered above and runs when the stored version differs from DB_VERSION.
		mDb = x.getDb(config);
	}
	
	public static FeedbackDbMgr createInstance() {
		if (null != sInstance) {
			sInstance.shutdown();
		}
		sInstance = new FeedbackDbMgr();
		return sInstance;
	}
	
	public void shutdown() {
		Log.v(TAG, "DbMgr->shutdown Database Manager...");
		try {
			mDb.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Cleared in finally so the reference is dropped even if close fails.
			mDb = null;
		}
		sInstance = null;
	}

	@Override
	public void onUpgrade(DbManager arg0, int arg1, int arg2) {
		// DO NOTHING;
	}

    public void save(Object entity) {
        try {
            SLog.d("save:" + entity);
            // Updates the row when the entity's id already exists, otherwise inserts it.
            mDb.saveOrUpdate(entity); // 保存一个对象
        } catch (DbException de) {
            de.printStackTrace();
            SLog.d("save error:" + SLog.parseException(de));
        }
    }
    /**
     * Inserts and writes the generated id back into the entity's isId field.
     */
    public void saveBindingId(Object entity) {
        try {
            mDb.saveBindingId(entity);
        } catch (DbException de) {
            de.printStackTrace();
            SLog.d("saveBindingId error:" + SLog.parseException(de));
        }
    }

    public List<FeedbackBean> getFeedbackList(int count) {
        List<FeedbackBean> result = null;
        try {
            // orderBy with true sorts by time descending, so the newest count records come back.
            result = mDb.selector(FeedbackBean.class).orderBy(DbKey.TIME, true).limit(count).findAll();
        } catch (Exception e) {
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public FeedbackBean getFeedback(int id) {
        FeedbackBean result = null;
        try {
             result = mDb.selector(FeedbackBean.class).where(DbKey.ID, DbKey.EQUAL, id).findFirst();
        } catch (Exception e) {
        }
        return result;
    }

    public FeedbackBean getFeedbackWithAttach(int id) {
        FeedbackBean result = null;
        try {
            result = mDb.selector(FeedbackBean.class).where(DbKey.ID, DbKey.EQUAL, id).findFirst();
            // If no row matches, result is null and this line throws; the catch turns that into a
            // null return.
            result.setFeedAttachBeanList(getAttachList(result.getId()));
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public List<FeedAttachBean> getAttachList(int attachId) {
        List<FeedAttachBean> result = null;
        try {
            result = mDb.selector(FeedAttachBean.class).where(DbKey.FEEDBACK_ID, DbKey.EQUAL, attachId).findAll();
        } catch (Exception e) {
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public void deleteAttach(int attachId) {
        try {
            mDb.delete(FeedAttachBean.class, WhereBuilder.b(DbKey.FEEDBACK_ID, DbKey.EQUAL, attachId));
        } catch (Exception e) {
        }
    }

    /**
     * Each attachment is inserted as a new row; an exception stops the loop and leaves later
     * attachments unsaved.
     */
    public void addAttach2Feedback(List<FeedAttachBean> attachBeanList) {
        try {
            for (FeedAttachBean attachBean : attachBeanList) {
                attachBean.setId(0);
                mDb.saveBindingId(attachBean);
            }
        } catch (Exception e) {
        }
    }

    private void deleteExpired(Class<?> beanClass, long time){
        try {
            // Strictly older than time; a row with exactly that time is kept.
            mDb.delete(beanClass, WhereBuilder.b(DbKey.TIME, DbKey.LESS, time));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Feedback and attachment rows are each filtered by their own time column.
     */
    public void deleteExpiredFeedback(long time){
        deleteExpired(FeedbackBean.class, time);
        deleteExpired(FeedAttachBean.class, time);
    }


}
