/*
 * Completes request parameters with device, app and member defaults, drops entries whose value is
 * null, and signs the rest in key order with ApiUtils and the private key. The sign and signmethod
 * entries are added after signing, so they are not part of the signed set.
 */
package com.telmetor.baseframework.net;

import android.os.Build;

import com.telmetor.baseframework.utils.ApiUtils;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ParamParser {
    /**
     * Fills a default only when the key is absent, so a value the caller supplied, even null,
     * wins; the map is changed in place and returned.
     */
    private static HashMap<String, String> getParaMaps(HashMap<String,String> map) {
        if (!map.containsKey("appSource")) {
            map.put("appSource", Constant.APP_SOURCE);
        }
        if (!map.containsKey("osType")) {
        	map.put("osType","ANDROID");
        }

        if (!map.containsKey("osVersion")) {
            map.put("osVersion", Build.VERSION.RELEASE);
        }

        if (!map.containsKey("v")) {
            map.put("v","1");
        }
        if (!map.containsKey("appVersion")) {
            map.put("appVersion", Constant.APP_VERSION);
        }
        
        if (!map.containsKey("trueVersion")) {
            map.put("trueVersion", Constant.APP_TRUE_VERSION);
        }

        if (!map.containsKey("deviceid")) {
            map.put("deviceid", Constant.APP_DEVICEID);
        }

        if (!map.containsKey("mobileType")) {
            map.put("mobileType", Constant.APP_MOBILETYPE);
        }

        if (!map.containsKey("imei")) {
            map.put("imei", Constant.APP_IMEI);
        }
        
        if (!map.containsKey("memberId")) {
            map.put("memberId", UserUtil.getMemberId());
        }
        
        if (!map.containsKey("memberToken")) {
            map.put("memberToken", UserUtil.getMemberEncode());
        }
        
        if (!map.containsKey("appkey")) {
            map.put("appkey",Constant.APP_KEY);
        }
        
        return map;
    }


    public static HashMap<String,String> ParserParamsAPI(HashMap<String,String> map) {
        HashMap<String,String> paraMaps = getParaMaps(map);
        List<String> paramsKey = new ArrayList<String>();

        //取出空的param
        Set<Map.Entry<String, String>> entrySet = paraMaps.entrySet();
        List<String> nullKey = new ArrayList<String>();
        // Null keys are gathered first and removed after the loop, since removing from the map
        // while iterating its entry set would throw ConcurrentModificationException.
        for (Map.Entry<String, String> entry : entrySet) {
            if (entry.getValue() == null) {
                nullKey.add(entry.getKey());
            }
            paramsKey.add(entry.getKey());
        }
        int count = nullKey.size();
        for (int i = 0; i < count; ++i) {
            // Example: if UserUtil.getMemberId returns null, memberId is removed here and appears
            // neither in the signed set nor in the returned map.
            paraMaps.remove(nullKey.get(i));
            paramsKey.remove(nullKey.get(i));
        }
        Collections.sort(paramsKey);

        int size = paramsKey.size();

        TreeMap<String, String> sortedParams = new TreeMap<String, String>();

        for (int i = 0; i < size; ++i) {
            sortedParams.put(paramsKey.get(i), paraMaps.get(paramsKey.get(i)));
        }

        String sign = "";
        try {
            // On any exception sign stays the empty string and the request still goes out.
            sign = ApiUtils.signRequest(sortedParams, Constant.getPrivateKey());
        } catch (Exception e) {
        }

        paraMaps.put("sign", sign);
        paraMaps.put("signmethod", "MD5");

        return paraMaps;
    }

}
