package com.jallatix.android;

import android.content.Context;
import android.util.Base64;

import com.jallatix.android.JallaTixEnviroment.ADMsg;
import com.jallatix.android.JallaTixEnviroment.AdvItem;
import com.msagecore.RequestDispatcher;
import com.msagecore.http.HeaderUtils;
import com.msagecore.util.CryptoUtils;
import com.msagecore.util.EventNotifier;
import com.msagecore.plugin.MSageCoreCallbackContext;
import com.msagecore.plugin.PluginBase;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JallaTixJSAdPlugin extends PluginBase {

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void execute(String action, String args,
            MSageCoreCallbackContext context) {
        try {
            if ("sendAdvRequest".equals(action)) {
                JSONObject data = new JSONObject(args);
                String slotId = data.getString("slotId");
                String urlStr = data.getString("url");
                JSONObject head = data.getJSONObject("head");
                String postData = data.getString("data");
                int priorityLevel = data.getInt("priorityLevel");
                boolean isNeedResponse = data.getBoolean("isNeedResponse");
                int timeOut = data.getInt("timeOut");
                Map<String, String> resHeader = HeaderUtils.getResponseHeader(data.optJSONArray("responseHeaders"));
                String encode = data.optString("charset", "UTF-8");
                JallaTixAdvRequest request = new JallaTixAdvRequest(context, slotId, urlStr, head,
                        postData, priorityLevel, isNeedResponse, timeOut, resHeader, encode);
                RequestDispatcher.getInstance().addRequest(request);
            } else if ("sendResQueue".equals(action)) {
                JSONArray data = new JSONArray(args);
                String slotId = data.getString(0);
                JSONObject queue = data.getJSONObject(1);
                new JallaTixResQueue(context, slotId, queue).start();
            } else if ("eventTrigger".equals(action)) {
                JSONArray data = new JSONArray(args);
                AdvItem item = new JallaTixEnviroment.AdvItem();
                if (data.length() == 4) {
                    item.mAction = ADMsg.MSG_ADV_EVENT;
                    item.mSlotId = data.getString(0);
                    item.mData = data.getInt(1);
                    item.mMessage = data.optString(2);
                    item.mJsonData = data.optJSONObject(3);
                    item.mCallback = context;

                } else {
                    item.mAction = ADMsg.MSG_ADV_EVENT;
                    item.mSlotId = data.getString(0);
                    item.mData = data.getInt(1);
                    item.mMessage = data.optString(2);
                    item.mCallback = context;
                }
                EventNotifier.getInstance().notify(item.mSlotId, item);
                context.sendPluginResult(STATUS_OK);
            } else if ("ParsePIDToken".equals(action)) {
                JSONObject param = new JSONObject(args);
                String base64Value = param.getString("value");
                String privateKey = param.getString("key");

                // first byte is the XOR mask for the rest; the first three bytes stay unencrypted
                byte[] binary = Base64.decode(base64Value, Base64.DEFAULT);
                byte[] xorEnv = new byte[binary.length];
                xorEnv[0] = binary[0];
                for (int i = 1; i < binary.length; i++) {
                    xorEnv[i] = (byte)(binary[i] ^ xorEnv[0]);
                }
                byte[] aesEnv = new byte[xorEnv.length - 3];
                for (int i = 0; i < aesEnv.length; i++) {
                    aesEnv[i] = xorEnv[i+3];
                }

                byte[] aesResult = CryptoUtils.transform(privateKey.getBytes(), aesEnv);
                byte[] plainEnv = new byte[aesResult.length + 3];
                for (int i = 0; i < 3; i++) {
                    plainEnv[i] = xorEnv[i];
                }
                for (int i = 0; i < aesResult.length; i++) {
                    plainEnv[i+3] = aesResult[i];
                }

                JSONArray rt = new JSONArray();
                for (byte b : plainEnv) {
                    int value = 0xff&b;
                    rt.put(value);
                }
                context.sendPluginResult(STATUS_OK, rt);
            } else if ("noticeAdContent".equals(action)) {
                JSONArray data = new JSONArray(args);
                String slotId = data.getString(0);
                Object jsonstr = data.get(1);
                AdvItem item = new JallaTixEnviroment.AdvItem();
                item.mAction = ADMsg.MSG_ADV_CONTENT;
                item.mSlotId = slotId;
                item.mData = jsonstr;
                item.mCallback = context;

                EventNotifier.getInstance().notify(item.mSlotId, item);
                context.sendPluginResult(STATUS_OK);
            } else if ("bindAdView".equals(action)) {
                JSONArray data = new JSONArray(args);
                AdvItem item = new JallaTixEnviroment.AdvItem();
                item.mAction = ADMsg.MSG_ADV_BIND;
                item.mSlotId = data.getString(0);
                item.mData = data.getString(1);
                item.mCallback = context;
                EventNotifier.getInstance().notify(item.mSlotId, item);
                context.sendPluginResult(STATUS_OK);
            } else if ("noticeSDK".equals(action)) {
                JSONObject data = new JSONObject(args);
                AdvItem item = new JallaTixEnviroment.AdvItem();
                item.mAction = ADMsg.MSG_ADV_EVENT;
                item.mSlotId = data.getJSONObject("params").getString("slotId");
                item.mJsonData = data;
                item.mCallback = context;
                EventNotifier.getInstance().notify(item.mSlotId, item);
                context.sendPluginResult(STATUS_OK);
            } else {
                context.sendPluginResult(STATUS_INVALID_ACTION);
            }
        } catch (Exception e) {
            context.sendPluginResult(STATUS_ERROR);
        }
    }
}
