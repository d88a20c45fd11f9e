/*
 * Creates the OAA proxy by loading one fixed implementation class by name and calling its
 * no-argument constructor. It returns null when the class is absent or cannot be instantiated.
 */
package com.android.sns.sdk.base;

import android.util.Log;

import com.android.sns.sdk.plugs.remote.IOAAProxy;

/**
 * 用于加载OAA远程代理实现
 *
 */
public final class OAAProxyLoader {

  public static IOAAProxy loadOAAProxy() {
    Log.e("OAA", "bind remote impl...");
      IOAAProxy proxy = null;
    try {
      Class<?> clz = Class.forName("com.android.sns.sdk.remote.plugs.oaa.OAAProxyImpl");
        Object obj = clz.newInstance();
        proxy = (IOAAProxy) obj;
    } catch (ClassNotFoundException e) {
      Log.w("OAA", "channel plugs DON'T need oaa");
    } catch (IllegalAccessException e) {
        e.printStackTrace();
    } catch (InstantiationException e) {
        e.printStackTrace();
    }
    return proxy;
  }
}
