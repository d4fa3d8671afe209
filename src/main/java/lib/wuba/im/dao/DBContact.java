package lib.wuba.im.dao;

/**
 * The tables of the IM database: the contacts (TB_USER) and the messages (TB_MESSAGE), their
 * columns in stored order and their table constraints. SQLiteManager reads message rows by column
 * position, so the order of COL_MESSAGE must not change.
 */
public class DBContact {

	public final ColEnum[] COL_USER = {ColEnum.COL_USER_ID, ColEnum.COL_USER_APPCODE,
			ColEnum.COL_USER_NAME, ColEnum.COL_USER_AVATAR, ColEnum.COL_USER_MOBILE,
			ColEnum.COL_USER_REMARKS};

	public final ColEnum[] COL_MESSAGE = {ColEnum.COL_MESSAGE_ID, ColEnum.COL_MESSAGE_TYPE,
			ColEnum.COL_MESSAGE_DIRECT, ColEnum.COL_MESSAGE_TO_UID, ColEnum.COL_MESSAGE_TO_APPCODE,
			ColEnum.COL_MESSAGE_FROM_UID, ColEnum.COL_MESSAGE_FROM_APPCODE,
			ColEnum.COL_MESSAGE_SENDDATE, ColEnum.COL_MESSAGE_CONTENT, ColEnum.COL_MESSAGE_RSTATE,
			ColEnum.COL_MESSAGE_SSTATE};

	/** One row per contact: saving a contact again replaces it. */
	public final String TB_USER_CONSTRAINT = "UNIQUE(UID,APPCODE)";

	/** One row per message of a sender: saving it again replaces it. */
	public final String TB_MESSAGE_CONSTRAINT = "UNIQUE(MSGID,FROM_UID,FROM_APPCODE)";
}
