package lib.wuba.im.managers;

import android.net.Uri;

import java.util.Observable;

/**
 * Tells the IM screens what changed. Observers compare the posted object with these constants by
 * identity; a changed contact is posted as its ContactBean.
 */
public class JZIMNotifyManager extends Observable {
	/** Messages or contacts were saved or deleted. */
	public static final Uri MESURI = Uri.parse("content://lib.wuba.im/message");
	/** A received message was saved. */
	public static final Uri NEWMESURI = Uri.parse("content://lib.wuba.im/message/new");
	/** A message's send state or a contact's avatar changed. */
	public static final Uri MESSAGESTATECHANGEURI = Uri.parse("content://lib.wuba.im/message/state");
	/** A contact's name changed. */
	public static final Uri USERNAMECHAGNE = Uri.parse("content://lib.wuba.im/user/name");
	/** The user left the open chat for another contact's. */
	public static final Uri JUMP2NEWCHAT = Uri.parse("content://lib.wuba.im/chat/new");
	public static final Uri LOGIN_SUCCESS = Uri.parse("content://lib.wuba.im/login/success");
	public static final Uri LOGIN_FAIL = Uri.parse("content://lib.wuba.im/login/fail");
	/** The extra (service) contact was removed from the list. */
	public static final Uri REMOVECONTRACT = Uri.parse("content://lib.wuba.im/user/remove");

	private static final JZIMNotifyManager instance = new JZIMNotifyManager();

	public static JZIMNotifyManager getInstance() {
		return instance;
	}

	public void postNotify(Object message) {
		setChanged();
		notifyObservers(message);
	}
}
