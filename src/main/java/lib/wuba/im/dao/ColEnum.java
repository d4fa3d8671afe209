package lib.wuba.im.dao;

/**
 * The columns of the IM database: name, SQLite type and column constraint. Every table also gets
 * an autoincrement _id first (AbstractSQLManager.createTable).
 */
public enum ColEnum {
	COL_ID("_id", "INTEGER", null),

	COL_USER_ID("UID", "INTEGER", "NOT NULL"),
	COL_USER_APPCODE("APPCODE", "INTEGER", "NOT NULL"),
	COL_USER_NAME("UNAME", "TEXT", null),
	COL_USER_AVATAR("AVATAR", "TEXT", null),
	COL_USER_MOBILE("MOBILE", "TEXT", null),
	COL_USER_REMARKS("REMARKS", "TEXT", null),

	COL_MESSAGE_ID("MSGID", "INTEGER", null),
	COL_MESSAGE_TYPE("TYPE", "INTEGER", null),
	COL_MESSAGE_DIRECT("DIRECT", "INTEGER", null),
	COL_MESSAGE_TO_UID("TO_UID", "INTEGER", null),
	COL_MESSAGE_TO_APPCODE("TO_APPCODE", "INTEGER", null),
	COL_MESSAGE_FROM_UID("FROM_UID", "INTEGER", null),
	COL_MESSAGE_FROM_APPCODE("FROM_APPCODE", "INTEGER", null),
	COL_MESSAGE_SENDDATE("SENDDATE", "INTEGER", null),
	COL_MESSAGE_CONTENT("MSGCONTENT", "TEXT", null),
	COL_MESSAGE_RSTATE("RSTATE", "INTEGER", null),
	COL_MESSAGE_SSTATE("SSTATE", "INTEGER", null),

	/** The unread count that the contact list selects per contact. */
	COL_V_USER_MESSAGE_COUNT("COUNT", "INTEGER", null);

	private final String colName;
	private final String colDBType;
	private final String constraint;

	ColEnum(String colName, String colDBType, String constraint) {
		this.colName = colName;
		this.colDBType = colDBType;
		this.constraint = constraint;
	}

	public String getColName() {
		return colName;
	}

	public String getColDBType() {
		return colDBType;
	}

	public String getConstraint() {
		return constraint;
	}
}
