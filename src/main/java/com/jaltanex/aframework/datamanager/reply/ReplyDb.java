/*
 * Stores replies and a persisted unread counter in an xUtils database named by the path given to
 * setDbPath, so that path must be set before any other call. Each public method calls openDb, runs
 * its queries on mDb and then closes the database. Database errors are printed, and the caller
 * gets 0 or null instead.
 */
package com.jaltanex.aframework.datamanager.reply;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ReplyDb
		extends ReplyDbBase {

	private String mDbPath;

	@Override
	protected String getDbName() {
		return mDbPath;
	}

	public File getDbFile() {
		return !TextUtils.isEmpty(mDbPath) ? new File(mDbPath) : null;
	}

	public void setDbPath(String dbPath) {
		mDbPath = dbPath;
	}

	public int getUnreadCount() {
		openDb();

		int count = 0;
		try {
			// The counter is the reply_config row named "unread_count"; a missing row, an empty
			// value or an unparsable number leaves the result at 0.
			ReplyConfig replyConfig = getReplyConfig("unread_count");
			if (replyConfig != null && !TextUtils.isEmpty(replyConfig.getValue())) {
				count = Integer.parseInt(replyConfig.getValue());
			}


		} catch (Exception e) {
		}

		closeDb();

		return count;
	}

	public void setUnreadCount(int count) {
		openDb();

		updateReplyConfig("unread_count", String.valueOf(count));

		closeDb();
	}

	private void updateReplyConfig(String name, String value) {
		ReplyConfig replyConfig = new ReplyConfig().setName(name).setValue(value);
		WhereBuilder builder = WhereBuilder.b("name", "=", name);
		try {
			// Deleting by name before inserting keeps one row per name, which the UNIQUE name
			// column also requires.
			mDb.delete(ReplyConfig.class, builder);
			mDb.saveBindingId(replyConfig);

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private ReplyConfig getReplyConfig(String name) {
		ReplyConfig config = null;
		try {
			config = mDb.selector(ReplyConfig.class)
					.where("name", "=", name)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return config;
	}

	public long getReplyCount() {
		openDb();

		long count = 0;
		try {
			count = mDb.selector(ReplyContent.class).count();

		} catch (DbException e) {
			e.printStackTrace();
		}

		closeDb();

		return count;
	}

	public List<ReplyContent> getReplyRecord(){
		openDb();

		List<ReplyContent> replyContents = null;
		try {
			replyContents = mDb.selector(ReplyContent.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}

		closeDb();
		return replyContents;
	}


	/**
	 * 存放反馈下的反馈
	 * @param replyContent
	 */
	public void saveReplyContent(ReplyContent replyContent) {
		openDb();

		try {
			// A positive id means the row was stored before and is updated; otherwise
			// saveBindingId inserts it and sets the generated id on the object.
			if (replyContent.getId() > 0) {
				mDb.saveOrUpdate(replyContent);
			} else {
				mDb.saveBindingId(replyContent);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		closeDb();
	}

}
