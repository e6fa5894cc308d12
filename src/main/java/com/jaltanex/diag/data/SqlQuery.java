/*
 * Carries a database name, password, SQL text and an autoClose flag as one serializable value.
 * Each setter returns this, so a query can be built in one chained expression.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;

public class SqlQuery implements Serializable
{
	private String  db;
	private String  password;
	private String  sqlite;
	/**
	 * If never set, this is false, the Java default for a boolean field.
	 */
	private boolean autoClose;

	public String getDb()
	{
		return db;
	}

	public SqlQuery setDb(String db)
	{
		this.db = db;
		return this;
	}

	public String getPassword()
	{
		return password;
	}

	public SqlQuery setPassword(String password)
	{
		this.password = password;
		return this;
	}

	public String getSqlite()
	{
		return sqlite;
	}

	public SqlQuery setSqlite(String sqlite)
	{
		this.sqlite = sqlite;
		return this;
	}

	public boolean getAutoClose()
	{
		return autoClose;
	}

	public SqlQuery setAutoClose(boolean autoClose)
	{
		this.autoClose = autoClose;
		return this;
	}

	@Override
	public String toString()
	{
		return "\n    SqlQuery{" +
				"\n        db=\"" + db + '\"' +
				"\n        password=\"" + password + '\"' +
				"\n        sqlite=\"" + sqlite + '\"' +
				"\n    }SqlQuery" +
				"\n";
	}
}
