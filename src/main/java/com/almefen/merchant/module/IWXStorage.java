/*
 * Declares key-value storage operations for Weex pages; each reports through a JSCallback, and
 * getItem and getAllKeys also return their result as a map.
 */
package com.almefen.merchant.module;

import java.util.Map;

import org.apache.weex.bridge.JSCallback;

interface IWXStorage {

  void  length(JSCallback callback);

  Map<String, Object>  getItem(String key, JSCallback callback);

  void setItem(String key, String value, JSCallback callback);

  void setItemPersistent(String key, String value, JSCallback callback);

  void removeItem(String key, JSCallback callback);

  Map<String, Object> getAllKeys(JSCallback callback);
}
