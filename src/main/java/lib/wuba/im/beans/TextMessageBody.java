package lib.wuba.im.beans;

import android.util.Base64;

import com.google.gson.GsonBuilder;

import lib.wuba.im.core.MessageBody;

/**
 * A text message, with an optional service card (JSON). The text sent over the channel and the
 * text of a sent message in the database are Base64; a message that was received or read back
 * holds its text as Base64.
 */
public class TextMessageBody extends MessageBody {
	private String message;
	private String serviceCard;

	public TextMessageBody() {
	}

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getServiceCard() {
		return serviceCard;
	}

	public void setServiceCard(String serviceCard) {
		this.serviceCard = serviceCard;
	}

	/**
	 * The JSON to send: the text and the service card Base64-encoded. Base64's padding "=" stays
	 * as it is (JsonHelper unescapes only quotes and slashes, so a \u003d would reach the receiver
	 * as text).
	 */
	@Override
	public String toString() {
		TextMessageBody encoded = new TextMessageBody(encode(message));
		encoded.serviceCard = encode(serviceCard);
		return new GsonBuilder().disableHtmlEscaping().create().toJson(encoded);
	}

	private static String encode(String text) {
		return text == null ? null : Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}
}
