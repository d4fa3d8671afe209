package lib.wuba.im.core;

import com.google.gson.Gson;

/**
 * The content of a message as JSON. toString gives the JSON that is sent over the channel;
 * getAllString gives the JSON with every field as held, which is what the database keeps.
 */
public abstract class MessageBody {

	public String getAllString() {
		return new Gson().toJson(this);
	}
}
