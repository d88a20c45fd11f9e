/*
 * Holds a single process-wide flag telling whether mi advertising has been initialized. The flag
 * lives in one instance that the holder class creates when getInstance is first called; the flag
 * itself is a plain field with no synchronization.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.mi;

public class MiGlobalInfo {

    private MiGlobalInfo(){
        // The holder's instance is the only one allowed; once it exists, any further construction,
        // for example through reflection, throws.
        if (InfoHolder.INFO != null){
            throw new RuntimeException("class not allow new instance");
        }
        advertInit = false;
    }

    public static MiGlobalInfo getInstance(){
        return InfoHolder.INFO;
    }

    private static class InfoHolder{
        private static volatile MiGlobalInfo INFO = new MiGlobalInfo();
    }

    // 广告是否已初始化
    private boolean advertInit;

    public boolean isAdvertInit() {
        return advertInit;
    }

    public void setAdvertInit(boolean advertInit) {
        this.advertInit = advertInit;
    }
}
