/*
 * Carries a guild-join notice whose payload holds groupId, name and userId. parseData fills those
 * fields from incoming JSON, and both the highlighted tip and the conversation text are built from
 * name.
 */
package com.galmeto.base.msg.custom;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.quararen.ut.AppCache;
import com.quararen.ut.StrUtil;
import com.galmeto.base.R;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildJoinMessage extends BaseCustomMessage {


    /**
     * Resolved once, when the class is first loaded, so the AppCache context must already exist by
     * then.
     */
    private static int enterColor = ContextCompat.getColor(AppCache.getContext(), R.color.color_ff4444);

    public String groupId;
    public String name;
    public int userId;

    public GuildJoinMessage(TIMMessage mimMessage) {
        super(mimMessage);
    }


    public GuildJoinMessage() {
        super(62);
    }

    @Override
    protected void parseData(JSONObject data) {
        // optString and optInt return defaults instead of throwing when a key is missing.
        groupId = data.optString("groupId");
        name = data.optString("name");
        userId = data.optInt("userId");
    }

    @Override
    public CharSequence getShowTips() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.format("\"%s\" 加入了公会", name));
        // The name starts at index 1, after the opening quote. For name "Amy" the text is "Amy" in
        // quotes plus the suffix, len is 4, and the span covers indices 1 to 3, which is just the
        // name.
        int len = StrUtil.stringNotNull(name).length() + 1;
        ssb.setSpan(new ForegroundColorSpan(enterColor), 1, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }


    @Override
    public String getConvShowContent() {
        return String.format("%s加入了公会", name);
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        // Adds nothing to the payload and returns the incoming object as it is.
        return jsonObject;
    }
}
