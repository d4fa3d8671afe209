/*
 * Converts MessageBean objects to and from the JSON text used for messages. toMap collects the
 * non-null fields under fixed keys and cleans escapes out of the body. toJSONString wraps that map
 * in a JSONObject, and toMessageBean reads JSON back, choosing the body class from the message
 * type. When isDes is true, the body is encrypted with key through DESUtils instead of being
 * stored as text.
 */
package lib.wuba.im.utils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import lib.wuba.im.beans.ImageMessageBody;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;

import org.json.JSONObject;

public class JsonHelper {
    static final String key = "DES_KEY_PLACEHOLDER";
    static String avatar = "avatar";
    static String body = "body";
    static String type = "type";
    static String from_nikename = "nickname";
    static String msgid = "msgid";
    /**
     * While this is false, bodies go out as plain text, and toJSONString nests a body that starts
     * with { as an object.
     */
    static boolean isDes = false;

    public static Map toMap(MessageBean obj) throws UnsupportedEncodingException {

        Map map = new HashMap();
        if (obj.getAvatar() != null) {
            map.put(avatar, obj.getAvatar());
        }
        if (obj.getBody() != null) {
            // Unescapes slashes and quotes and strips quotes around braces, e.g.
            // {\"url\":\"a\/b\"} becomes {"url":"a/b"}.
            String tempBody = obj.getBodyString().replace("\\\\/", "/").replace("\\/", "/").replace("\\\"", "\"").replace("\"{", "{").replace("}\"", "}");
            if (isDes) {
                map.put(body, DESUtils.encrypt(tempBody.getBytes("UTF-8"), key));
            } else {
                map.put(body, tempBody);
            }
        }
        if (obj.getType() != null) {
            map.put(type, obj.getType().getType());
        }
        // A msgid of -1 is treated as unset and left out of the map.
        if (obj.getMsgid() != -1) {
            map.put(msgid, obj.getMsgid());
        }
        if (obj.getFrom_nikename() != null) {
            map.put(from_nikename, obj.getFrom_nikename());
        }

        return map;
    }

    public static String toJSONString(MessageBean messageBean) {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject(toMap(messageBean));
            // A plain body starting with { is embedded as a nested object, so
            // {"body":"{\"text\":\"hi\"}"} becomes {"body":{"text":"hi"}}.
            if (!isDes && messageBean.getBody() != null && messageBean.getBodyString().startsWith("{")) {
                jsonObject.put(body, new JSONObject(messageBean.getBodyString()));
            }
            // Any \/ in the output becomes / again; if building fails, the method returns the
            // empty string.
            json = jsonObject.toString().replace("\\/", "/");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }


    /**
     * Throws when the input is not a JSON object. Missing fields fall back to the optString,
     * optInt and optLong defaults. TXT and VOICE bodies parse as TextMessageBody, and every other
     * type parses as ImageMessageBody.
     */
    public static MessageBean toMessageBean(String mMessageBeanString) throws Exception {
        MessageBean messageBean;
        Gson gson = new Gson();

        JSONObject jsonObject = new JSONObject(mMessageBeanString);
        messageBean = new MessageBean();
        messageBean.setAvatar(jsonObject.optString(avatar));
        messageBean.setType(MessageBean.Type.getType(jsonObject.optInt(type)));
        messageBean.setFrom_nikename(jsonObject.optString(from_nikename));
        String tempBody = jsonObject.optString(body);
        messageBean.setMsgid(jsonObject.optLong(msgid));
        if (messageBean.getType() == MessageBean.Type.TXT) {
            messageBean.addBody(gson.fromJson(tempBody, TextMessageBody.class));
        } else if (messageBean.getType() == MessageBean.Type.VOICE) {
            messageBean.addBody(gson.fromJson(tempBody, TextMessageBody.class));
        } else {
            messageBean.addBody(gson.fromJson(tempBody, ImageMessageBody.class));
        }
        return messageBean;
    }
}
