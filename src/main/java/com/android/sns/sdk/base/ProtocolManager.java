/*
 * Downloads the user agreement, the privacy policy and the age-appropriateness text with GET
 * requests run as background work tasks. Each result is kept in GlobalEntryHolder and written to a
 * file under the app's proto directory. saveProtocol also stores a cached flag and a version in
 * the "imp" preferences. isProtocolCached reads those back and checks the file, and
 * ensureProtocols uses that check to decide what to download again.
 */
package com.android.sns.sdk.base;

import android.content.Context;
import android.util.ArrayMap;

import com.android.sns.sdk.constant.ErrorCode;
import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.encrypt.Base64Util;
import com.android.sns.sdk.entry.AgeAppropriateEntry;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.entry.NormalStringEntry;
import com.android.sns.sdk.net.HttpRequest;
import com.android.sns.sdk.net.RequestParams;
import com.android.sns.sdk.task.HttpRequestTask;
import com.android.sns.sdk.task.SDKTaskManager;
import com.android.sns.sdk.task.callback.EntryCallback;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.SharedPreferenceUtil;
import com.android.sns.sdk.util.StreamUtil;
import com.android.sns.sdk.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * 协议管理：下载、缓存并校验用户协议、隐私协议及适龄信息
 *
 */
public final class ProtocolManager{

    /**
     * Receives true when usable content arrived and was cached, false otherwise; each public fetch
     * accepts null instead.
     */
    public interface BooleanCallback {
        void onResult(boolean success);
    }

    /**
     * 获取协议信息，并缓存到内存和文件
     */
    public static void fetchProtocol(final Context context, final String protocolName, final BooleanCallback callback) {
        // The protocol name picks the URL and is also the memory key and file name, so "privacy"
        // and "proto" are stored separately.
        HttpRequest request = buildProtocolRequest(RequestParams.buildProtoUrl(protocolName));
        HttpRequestTask task = new HttpRequestTask(request).with(new EntryCallback<NormalStringEntry>() {
            @Override
            public void onResult(NormalStringEntry entry, ErrorCode code) {
                // An absent entry or an empty message counts as failure: nothing is cached or
                // written and the callback gets false.
                if (null != entry && StringUtil.isNotEmptyString(entry.getMessage())) {
                    //将协议文本写到文件
                    GlobalEntryHolder.getInstance().cacheLaw(protocolName, entry.getMessage());
                    saveProtocol(context, protocolName, entry.getMessage());
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
        // The request runs as a work task, so this method returns before the callback fires.
        SDKTaskManager.getInstance().executeWorkTask(task);
    }

    /**
     * 构建协议请求Request
     */
    private static HttpRequest buildProtocolRequest(String url) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        // The Content-Type value is kept encoded in GlobalConstants and decoded for each request.
        headers.put("Content-Type", Base64Util.decode(GlobalConstants.HEADER_CONTENT_TYPE_VALUE));
        HttpRequest request = new HttpRequest(url, "GET");
        request.setUseClearText(true);
        request.setHeaders(headers);
        return request;
    }

    /**
     * 获得适宜的年龄信息
     */
    public static void fetchAgeAppropriate(final Context context, final BooleanCallback callback) {
        HttpRequest request = buildProtocolRequest(StringUtil.buildAgeUrl(context));
        HttpRequestTask task = new HttpRequestTask(request).with(new EntryCallback<AgeAppropriateEntry>() {
            @Override
            public void onResult(AgeAppropriateEntry entry, ErrorCode code) {
                //将协议文本写到文件
                if (null != entry && entry.haveResult()) {
                    // A usable age result is cached in memory, and its age is stored under "age"
                    // in "imp". Its content is saved like a protocol named "appropriate", which
                    // also sets that name's flag and version records.
                    GlobalEntryHolder.getInstance().cacheAgeAppropriate(entry);
                    SharedPreferenceUtil.saveIntValue(context, "imp", "age", entry.getAge());
                    saveProtocol(context, "appropriate", entry.getContent());
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
        SDKTaskManager.getInstance().executeWorkTask(task);
    }

    private static void saveProtocol(Context context, String protocolName,String protocol) {
        try {
            // Files live in the proto directory under getFilesDir with the protocol name as file
            // name; mkdir creates only that single directory.
            String protoPath = context.getFilesDir()  + "/proto";
            File protoParent = new File(protoPath);
            if (!protoParent.exists()) {
                protoParent.mkdir();
            }
            File protocolFile = new File(protoPath, protocolName);
            StreamUtil.saveStreamToFile(new ByteArrayInputStream(protocol.getBytes("UTF-8")), protocolFile);
            // The flag and version are written only after the file write; if an IOException is
            // thrown earlier, they are skipped and the previous records stay as they were.
            SharedPreferenceUtil.saveBooleanValue(context, "imp", protocolName, true);
            // The saved version is whatever GlobalEntryHolder reports at save time, the same
            // source isProtocolCached compares against later.
            int protoVersion = GlobalEntryHolder.getInstance().getLastProtoVersion(protocolName);
            SharedPreferenceUtil.saveIntValue(context, "imp", protocolName + "_lsv", protoVersion);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isProtocolCached(Context context, String name) {
        boolean isCachedOfPrivacy = SharedPreferenceUtil.getBooleanValue(context, "imp", name);
        int localNameV = SharedPreferenceUtil.getIntValue(context, "imp", name + "_lsv", -1);
        int remoteNameV = GlobalEntryHolder.getInstance().getLastProtoVersion(name);
        SDKLog.e("mikoto","cache version " + localNameV + " " + remoteNameV);
        // -1 marks a version never saved. With local 3 and remote 4 the result is false and forces
        // a new download; with local 4 and remote 4 it is true.
        boolean isVersionCachedOfPrivacy = (localNameV != -1) && (localNameV >= remoteNameV);
        boolean isMediaExistOfPrivacy = new File(context.getFilesDir() + "/proto", name).exists();
        SDKLog.e("mikoto","是否缓存了协议 " + isCachedOfPrivacy + "  " + isVersionCachedOfPrivacy + "  " + isMediaExistOfPrivacy);
        // All three checks must pass, so deleting the file alone is enough to make the document
        // count as not cached.
        return isCachedOfPrivacy && isVersionCachedOfPrivacy && isMediaExistOfPrivacy;
    }

    /**
     * 确保隐私协议和用户协议已缓存到设备，并获取适龄信息
     */
    public static void ensureProtocols(Context context) {
        //隐私协议是否缓存
        if (!isProtocolCached(context, "privacy")) {
            // Each document download starts only when its cache check fails and has no callback.
            // The age request at the end is sent on every call, and all requests complete
            // independently.
            SDKLog.i("mikoto","下载新的隐私协议");
            fetchProtocol(context, "privacy", null);;
        }
        //用户协议是否缓存
        if (!isProtocolCached(context, "proto")) {
            SDKLog.i("mikoto","下载新的用户协议");
            fetchProtocol(context, "proto", null);
        }
        //获得适宜的年龄
        fetchAgeAppropriate(context, null);
    }
}
