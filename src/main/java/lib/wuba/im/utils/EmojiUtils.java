/*
 * Turns bracketed emoji codes such as [微笑] into inline 20dp images, and edits them inside an
 * EditText as single units. EMPTY_MAP, filled once in insertion order, maps each code to a
 * drawable. getEmojiReg builds an alternation of all non-empty codes and caches it in emojiReg,
 * and matcherEmojiRej uses that pattern to lay an ImageSpan over each match. insertEmoji and
 * deleteEmoji work at the EditText cursor, so a code goes in whole and comes out whole when the
 * cursor sits right after it.
 */
package lib.wuba.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralsario.lib.common.util.CommonConvertUtils;
import com.ralsario.lib.common.util.CommonStringUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.wuba.im.myapplication.R;

public class EmojiUtils {


    /**
     * Cached pattern source; empty until the first getEmojiReg call fills it, then reused by later
     * calls.
     */
    public static String emojiReg = "";

    /**
     * Code-to-drawable table whose LinkedHashMap keeps the insertion order below when iterated;
     * the empty key is skipped when the pattern is built.
     */
    static public LinkedHashMap<String, Integer> EMPTY_MAP = new LinkedHashMap<String, Integer>();


    static {
        EMPTY_MAP.put("[微笑]", R.drawable.emoji_smile);
        EMPTY_MAP.put("[偷笑]", R.drawable.emoji_laughing);
        EMPTY_MAP.put("[大哭]", R.drawable.emoji_cry);
        EMPTY_MAP.put("[发怒]", R.drawable.emoji_angry);
        EMPTY_MAP.put("[憨笑]", R.drawable.emoji_gelasmus);
        EMPTY_MAP.put("[流泪]", R.drawable.emoji_shed_tears);
        EMPTY_MAP.put("[流汗]", R.drawable.emoji_sweat);
        EMPTY_MAP.put("[呲牙]", R.drawable.emoji_bared_teeth);
        EMPTY_MAP.put("[晕]", R.drawable.emoji_halo);
        EMPTY_MAP.put("[傲慢]", R.drawable.emoji_arrogant);
        EMPTY_MAP.put("[色]", R.drawable.emoji_colour);
        EMPTY_MAP.put("[快哭了]", R.drawable.emoji_crying);
        EMPTY_MAP.put("[亲亲]", R.drawable.emoji_kiss);
        EMPTY_MAP.put("[抓狂]", R.drawable.emoji_crazy);
        EMPTY_MAP.put("[抠鼻]", R.drawable.emoji_pull_nose);
        EMPTY_MAP.put("[撇嘴]", R.drawable.emoji_pie);
        EMPTY_MAP.put("[鼓掌]", R.drawable.emoji_applause);
        EMPTY_MAP.put("[坏笑]", R.drawable.emoji_bad_smile);
        EMPTY_MAP.put("[鄙视]", R.drawable.emoji_despise);
        EMPTY_MAP.put("[惊恐]", R.drawable.emoji_terrified);
        EMPTY_MAP.put("[委屈]", R.drawable.emoji_gievance);
        EMPTY_MAP.put("[睡觉]", R.drawable.emoji_sleep);
        EMPTY_MAP.put("[困]", R.drawable.emoji_sleepy);
        EMPTY_MAP.put("[衰]", R.drawable.emoji_decline);
        EMPTY_MAP.put("[疑问]", R.drawable.emoji_doubt);
        EMPTY_MAP.put("[调皮]", R.drawable.emoji_naughty);
        EMPTY_MAP.put("[敲打]", R.drawable.emoji_beat);
        EMPTY_MAP.put("[吐]", R.drawable.emoji_spit);
        EMPTY_MAP.put("[害羞]", R.drawable.emoji_shy);
        EMPTY_MAP.put("[闭嘴]", R.drawable.emoji_shut_up);
        EMPTY_MAP.put("[阴险]", R.drawable.emoji_sinister);
        EMPTY_MAP.put("[尴尬]", R.drawable.emoji_awkward);
        EMPTY_MAP.put("[右哼哼]", R.drawable.emoji_right_hem);
        EMPTY_MAP.put("[左哼哼]", R.drawable.emoji_left_hem);
        EMPTY_MAP.put("[嘘]", R.drawable.emoji_hush);
        EMPTY_MAP.put("[发呆]", R.drawable.emoji_daze);
        EMPTY_MAP.put("[得意]", R.drawable.emoji_proud);
        EMPTY_MAP.put("[白眼]", R.drawable.emoji_eyes);
        EMPTY_MAP.put("[糗大了]", R.drawable.emoji_embarrassing);
        EMPTY_MAP.put("[酷]", R.drawable.emoji_cool);
        EMPTY_MAP.put("[哈欠]", R.drawable.emoji_yawn);
        EMPTY_MAP.put("[咒骂]", R.drawable.emoji_curse);
        EMPTY_MAP.put("[可怜]", R.drawable.emoji_poor);
        EMPTY_MAP.put("[惊吓]", R.drawable.emoji_shock);
        EMPTY_MAP.put("[难过]", R.drawable.emoji_sorry);
        EMPTY_MAP.put("[奋斗]", R.drawable.emoji_struggle);
        EMPTY_MAP.put("[猪头]", R.drawable.emoji_pig);
        EMPTY_MAP.put("[炸弹]", R.drawable.emoji_bomb);
        EMPTY_MAP.put("[咖啡]", R.drawable.emoji_coffee);
        EMPTY_MAP.put("[礼品]", R.drawable.emoji_gift);
        EMPTY_MAP.put("[玫瑰]", R.drawable.emoji_rose);
        EMPTY_MAP.put("[凋谢]", R.drawable.emoji_fade);
        EMPTY_MAP.put("[愉快]", R.drawable.emoji_cheerful);
        EMPTY_MAP.put("[爱心]", R.drawable.emoji_love);
        EMPTY_MAP.put("[心碎]", R.drawable.emoji_heart_broken);
        EMPTY_MAP.put("[示爱]", R.drawable.emoji_show_love);
        EMPTY_MAP.put("[太阳]", R.drawable.emoji_sun);
        EMPTY_MAP.put("[月亮]", R.drawable.emoji_moon);
        EMPTY_MAP.put("[蛋糕]", R.drawable.emoji_cake);
        EMPTY_MAP.put("[闪电]", R.drawable.emoji_lightning);
        EMPTY_MAP.put("[OK]", R.drawable.emoji_ok);
        EMPTY_MAP.put("[勾引]", R.drawable.emoji_seduce);
        EMPTY_MAP.put("[强]", R.drawable.emoji_strong);
        EMPTY_MAP.put("[弱]", R.drawable.emoji_weak);
        EMPTY_MAP.put("[胜利]", R.drawable.emoji_victory);
        EMPTY_MAP.put("[抱拳]", R.drawable.emoji_passerby);
        EMPTY_MAP.put("[握手]", R.drawable.emoji_handshake);
        EMPTY_MAP.put("[刀]", R.drawable.emoji_knife);
        EMPTY_MAP.put("[惊讶]", R.drawable.emoji_surprised);
        EMPTY_MAP.put("[篮球]", R.drawable.emoji_basketball);
        EMPTY_MAP.put("[足球]", R.drawable.emoji_football);
        EMPTY_MAP.put("[乒乓]", R.drawable.emoji_table_tennis);
        EMPTY_MAP.put("[米饭]", R.drawable.emoji_rice);
        EMPTY_MAP.put("[西瓜]", R.drawable.emoji_watermelon);
        EMPTY_MAP.put("[啤酒]", R.drawable.emoji_beer);
        EMPTY_MAP.put("[便便]", R.drawable.emoji_shit);
        EMPTY_MAP.put("[冷汗]", R.drawable.emoji_cold_sweat);
        EMPTY_MAP.put("[再见]", R.drawable.emoji_bey);
        EMPTY_MAP.put("[饥饿]", R.drawable.emoji_hunger);
        EMPTY_MAP.put("[擦汗]", R.drawable.emoji_wipe_sweat);
        EMPTY_MAP.put("[悠闲]", R.drawable.emoji_leisurely);
        EMPTY_MAP.put("[疯了]", R.drawable.emoji_crazyly);
        EMPTY_MAP.put("[骷髅]", R.drawable.emoji_human_skeleton);
        EMPTY_MAP.put("[菜刀]", R.drawable.emoji_kitchen_knife);

        EMPTY_MAP.put("[瓢虫]", R.drawable.emoji_ladybug);
        EMPTY_MAP.put("[拥抱]", R.drawable.emoji_embrace);
        EMPTY_MAP.put("[拳头]", R.drawable.emoji_fist);
        EMPTY_MAP.put("[差劲]", R.drawable.emoji_bad);
        EMPTY_MAP.put("[爱你]", R.drawable.emoji_love_you);
        EMPTY_MAP.put("[不]", R.drawable.emoji_no);
        EMPTY_MAP.put("", R.drawable.emoji_transparent);


    }

    /**
     * Copies text into a new SpannableString and hands it to matcherEmojiRej to attach image
     * spans.
     */
    public static SpannableString getSpannableTextMessage(Context context, String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString = EmojiUtils.matcherEmojiRej(context, spannableString);

        return spannableString;
    }

    /**
     * Looks up the drawable for an exact code, e.g. [OK] gives R.drawable.emoji_ok.
     */
    public static int getImgIdByName(String imgName) {
        return EMPTY_MAP.get(imgName);
    }


    /**
     * Example: in hi[微笑] the match [微笑] starts at 2, so the span covers 2 to 6 and shows the smile
     * drawable scaled to 20dp square. Spans are added to the passed object itself, which is also
     * the return value.
     */
    public static SpannableString matcherEmojiRej(Context context, SpannableString spannableString) {
        Pattern emojiPattern = getEmojiReg();
        Matcher matcher = emojiPattern.matcher(spannableString);
        while (matcher.find()) {
            String name = matcher.group();
            int spanStart = matcher.start();
            Integer resId = getImgIdByName(name);

            if (resId != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                // Each match decodes and scales its own bitmap; nothing is shared between matches.
                bitmap = Bitmap.createScaledBitmap(bitmap, CommonConvertUtils.dp2px(context, 20), CommonConvertUtils.dp2px(context, 20), true);
                spannableString.setSpan(new ImageSpan(context, bitmap), spanStart, spanStart + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public static String EditDelete(String editStr) {


        Pattern pattern = Pattern.compile("\\[([一-龥\\w])+\\]$");
        Matcher matcher = pattern.matcher(editStr);

        return editStr;
    }


    /**
     * Example: with only [微笑] and [晕] in the map, the loop yields [微笑]|[晕]|; the trailing bar is
     * then cut and the brackets escaped, giving \[微笑\]|\[晕\] so each code matches literally. A new
     * Pattern is compiled on every call, even when the source is cached.
     */
    public static Pattern getEmojiReg() {

        // The whole build runs only while emojiReg is empty, so the escaping below is applied
        // once.
        if (CommonStringUtils.isEmptyNull(emojiReg)) {
            for (Map.Entry<String, Integer> e : EMPTY_MAP.entrySet()) {
                if (!e.getKey().isEmpty()) {
                    emojiReg += e.getKey() + "|";
                }

            }
            if (emojiReg.endsWith("|")) {
                emojiReg = emojiReg.substring(0, emojiReg.length() - 1);
                // Each replacement puts a literal backslash before a bracket, so the regex reads
                // the brackets as characters rather than as a character class.
                emojiReg = emojiReg.replaceAll("\\[", "\\\\[");
                emojiReg = emojiReg.replaceAll("\\]", "\\\\]");
            }
        }
        return Pattern.compile(emojiReg);
    }


    /**
     * Inserts the code at the selection start and moves the cursor past it, capped at 140.
     * Example: start 138 with a four-character code gives 142, so the cursor goes to 140, which
     * lies inside the text because the text is now at least 142 characters long.
     */
    public static void insertEmoji(EditText editText, String emojiName) {
        if (editText != null) {
            int start = editText.getSelectionStart();
            StringBuilder sb = new StringBuilder(editText.getText().toString());
            sb.insert(start, emojiName);
            editText.setText(sb);
            if (emojiName.length() + start <= 140) {
                editText.setSelection(emojiName.length() + start);
            } else {
                editText.setSelection(140);
            }
        }
    }

    /**
     * Returns true only when the text just before the cursor ends in a known code, which is then
     * removed in one step. A null EditText, a cursor at 0 or no matching code returns false and
     * leaves the text unchanged.
     */
    public static boolean deleteEmoji(EditText editText) {
        if (editText != null) {
            int start = editText.getSelectionStart();
            if (start == 0) {
                return false;
            }
            String string = editText.getText().toString();
            String subString = string.substring(0, start);
            // Matches a bracketed run of CJK ideographs or word characters at the very end of the
            // text before the cursor; the map check below rejects brackets that are not codes,
            // such as [abc].
            Pattern pattern = Pattern.compile("\\[([一-龥\\w])+\\]$");

            Matcher matcher = pattern.matcher(subString);
            if (matcher.find()) {
                if (EMPTY_MAP.containsKey(matcher.group())) {
                    // Example: hi[微笑]x with the cursor at 6 keeps hi plus x, giving hix with the
                    // cursor at 2; lastIndexOf lands on the anchored match because that match ends
                    // the prefix.
                    editText.setText(subString.substring(0, subString.lastIndexOf(matcher.group())) + string.substring(start, string.length()));
                    editText.setSelection(start - matcher.group().length());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends one key-down delete event, the same as pressing backspace once in the field.
     */
    public static void deleteInputMessage(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
