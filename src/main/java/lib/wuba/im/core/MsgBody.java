package lib.wuba.im.core;

/**
 * A message that travels as text: encode gives the text sent over the channel, decode builds a
 * message from such text.
 */
public interface MsgBody {
	MessageBean decode(String encodeStr);

	String encode();
}
