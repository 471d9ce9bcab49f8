/*
 * Builds request parameters from parallel arrays or from alternating key-value arguments, as
 * ordered maps, a JSON string or OkHttp bodies. Malformed input gives an empty result rather than
 * an exception, so a bad call sends an empty parameter set.
 */
package com.raldevo.zy.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParamsUtils {

  private ParamsUtils() {
  }

  /**
   * k v 对注入
   *
   * @param keys   键
   * @param values 值
   * @return 注入结果
   */
  public static Map<String, String> transformMap(String[] keys, String[] values) {
    Map<String, String> transform = new LinkedHashMap<>();
    // Null, empty or unequal-length arrays all give the empty map; for example keys {"a","b"} with
    // values {"1"} returns {} rather than a partial map.
    if (keys == null || values == null || keys.length == 0 || values.length == 0) return transform;
    if (keys.length != values.length) return transform;
    for (int i = 0; i < keys.length; i++) {
      // A repeated key overwrites the earlier value but keeps its first position in the
      // LinkedHashMap.
      transform.put(keys[i], values[i]);
    }
    return transform;
  }

  /**
   * k v 依次注入
   *
   * @param keyOrValOrKeyOrVal 键值
   * @return 注入结果
   */
  public static Map<String, String> transformMap(String... keyOrValOrKeyOrVal) {
    Map<String, String> transform = new LinkedHashMap<>();
    // An odd count means a key without a value, so nothing is added: ("order_sn","42","pay_code")
    // gives {}. Even positions are keys and the odd positions after them are their values.
    if (keyOrValOrKeyOrVal == null || keyOrValOrKeyOrVal.length % 2 != 0) return transform;
    for (int i = 0; i < keyOrValOrKeyOrVal.length; i += 2) {
      transform.put(keyOrValOrKeyOrVal[i], keyOrValOrKeyOrVal[i + 1]);
    }
    return transform;
  }

  /**
   * k v 依次注入
   *
   * @param keyOrValOrKeyOrVal 键值
   * @return 注入结果
   */
  public static Map<String, Object> transformMap2(Object... keyOrValOrKeyOrVal) {
    Map<String, Object> transform = new LinkedHashMap<>();
    if (keyOrValOrKeyOrVal == null || keyOrValOrKeyOrVal.length % 2 != 0) return transform;
    for (int i = 0; i < keyOrValOrKeyOrVal.length; i += 2) {
      // Keys are turned into strings with toString, so a number key 5 becomes "5", while values
      // keep their own type.
      transform.put(keyOrValOrKeyOrVal[i].toString(), keyOrValOrKeyOrVal[i + 1]);
    }
    return transform;
  }

  /**
   * json 依次注入
   *
   * @param keyOrValOrKeyOrVal 键值
   * @return 注入结果
   */
  public static String transformJson(String... keyOrValOrKeyOrVal) {
    JSONObject jsonObject = new JSONObject();
    if (keyOrValOrKeyOrVal == null || keyOrValOrKeyOrVal.length % 2 != 0) return jsonObject.toString();
    try {
      for (int i = 0; i < keyOrValOrKeyOrVal.length; i += 2) {
        jsonObject.put(keyOrValOrKeyOrVal[i], keyOrValOrKeyOrVal[i + 1]);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  public static RequestBody toRequestBody(String str) {
    return RequestBody.create(MediaType.parse("text/plain"), str);
  }

  public static RequestBody transformBody(String... keyOrValOrKeyOrVal) {
    // Sends the transformJson output as a JSON body, so an odd argument count posts "{}".
    return RequestBody.create(MediaType.parse("application/json"), transformJson(keyOrValOrKeyOrVal));
  }
}
