package com.qx.wz.pop;

import android.content.Context;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.rpc.apiService.ShadowService;
import com.qx.wz.pop.rpc.common.Protocol;
import com.qx.wz.pop.rpc.dto.NtripAccount;
import com.qx.wz.pop.rpc.dto.SdkLogInfo;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.result.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the positioning SDK's REST client and the vendor's account service behind it,
 * which can't be had. The "server" lives in this process: an app (key and secret) is registered
 * and an NTRIP account bound to a device with registerApp/bindAccount (by a test or the start
 * command); acquireDsk answers from those (success, unknown app key 404, wrong secret 21102, no
 * account for the device 21104, expired 21106); uploads of a known app are kept in uploads();
 * there is no server config unless one is set, so the SDK falls back to its built-in default.
 */
public final class PopApiServiceFactory {
    private static final Map<String, String> APPS = new ConcurrentHashMap<>();
    private static final Map<String, NtripAccount> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, ServerConfig> CONFIGS = new ConcurrentHashMap<>();
    private static final List<Object> UPLOADS = Collections.synchronizedList(new ArrayList<>());

    private final String appKey;
    private final String appSecret;

    private PopApiServiceFactory(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public static PopApiServiceFactory getInstance(Protocol protocol, String appKey, String appSecret,
                                                   String deviceId, Context context) {
        return new PopApiServiceFactory(appKey, appSecret);
    }

    public static void registerApp(String appKey, String appSecret) {
        APPS.put(appKey, appSecret);
    }

    public static void bindAccount(String appKey, String deviceId, NtripAccount account) {
        ACCOUNTS.put(appKey + "/" + deviceId, account);
    }

    public static void setConfig(String appKey, ServerConfig config) {
        CONFIGS.put(appKey, config);
    }

    public static List<Object> uploads() {
        return UPLOADS;
    }

    public ShadowService getShadowService() {
        return new ShadowService(this);
    }

    public SdkService getSdkService() {
        return new SdkService();
    }

    public ServerConfigService getServerConfigService() {
        return new ServerConfigService();
    }

    public AppService getAppService() {
        return new AppService();
    }

    public Result store(Object record) {
        if (!APPS.containsKey(String.valueOf(appKey))) {
            return new Result(404, "unknown app key", null);
        }
        UPLOADS.add(record);
        return new Result(0, "ok", null);
    }

    public final class SdkService {
        public Result acquireDsk(String deviceId, String deviceType) {
            String secret = APPS.get(String.valueOf(appKey));
            if (secret == null) {
                return new Result(404, "unknown app key", null);
            }
            if (!secret.equals(appSecret)) {
                return new Result(21102, "incorrect app secret", null);
            }
            NtripAccount account = ACCOUNTS.get(appKey + "/" + deviceId);
            if (account == null) {
                return new Result(21104, "no account for device " + deviceId, null);
            }
            if (account.getExpireTime() < System.currentTimeMillis()) {
                return new Result(21106, "account expired", null);
            }
            return new Result(0, "ok", account);
        }
    }

    public final class ServerConfigService {
        public Object getConfigByAllConditions(String deviceId, String appKey, String sdkType, Class<?> type)
                throws WzException {
            return CONFIGS.get(String.valueOf(appKey));
        }
    }

    public final class AppService {
        public Result addAppLogInfo(SdkLogInfo info) {
            return store(info);
        }
    }
}
