/*
 * Converts an SDK message body into one of the app's CustomMessageBoty types by reading the
 * integer type key from its JSON content and passing the whole string to the matching constructor.
 * It never returns null: a null body, empty content, bad JSON, a missing type or an unknown type
 * all produce a NoFunctionMessageBody.
 */
package com.ralrenex.entity.conversation;

import android.text.TextUtils;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBodyFactory {
	public static CustomMessageBoty getCustomMessageBody(YWMessageBody body){
		CustomMessageBoty customMessageBody = null;
		if(body==null){
			customMessageBody = new NoFunctionMessageBody();
		}else{
			String content = body.getContent();
			if(!TextUtils.isEmpty(content)){
				try {
					JSONObject jsonObject = new JSONObject(content);
					// getInt throws JSONException when type is absent or not numeric, and the
					// catch below turns that into the fallback. For example, {"type":3,...} builds
					// a GroupShareMessageBody, while {"type":5} falls to default.
					int type = jsonObject.getInt("type");
					switch (type) {
					case 1:
						customMessageBody = new RedpackMessageBody(content);
						break;
					case 3:
						customMessageBody = new GroupShareMessageBody(content);
						break;
					case 2:
						customMessageBody = new EmojiMessageBody(content);
						break;
					case 4:
						customMessageBody = new CustomEmojiMessageBody(content);
						break;
					case 6:
						customMessageBody = new UserCardMessageBody(content);
						break;
					case -2:
						customMessageBody = new ChatingHintMessageBody(content);
						break;
					default:
						customMessageBody = new NoFunctionMessageBody();
						break;
					}
				} catch (JSONException e) {
					customMessageBody = new NoFunctionMessageBody();
				}
			}else{
				customMessageBody = new NoFunctionMessageBody();
			}
		}
		return customMessageBody;
	}
}
