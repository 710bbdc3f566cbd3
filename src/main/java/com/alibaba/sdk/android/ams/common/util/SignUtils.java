/*
 * Returns a copy of the request parameters with a "sign" entry produced by the security box
 * service. On the BAICHUAN platform it first generates a temporary seed key under the fixed name
 * "TMP_SEED_KEY" and adds it as "seedKey". The caller's map is left unchanged.
 */
package com.alibaba.sdk.android.ams.common.util;

import com.alibaba.sdk.android.ams.common.AmsPlatform;
import com.alibaba.sdk.android.ams.common.config.AmsConfig;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxHolder;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxService;

import java.util.HashMap;
import java.util.Map;

public final class SignUtils {
    /**
     * 为请求签名
     *
     * @param params request参数map
     * @return 添签名后的map
     */
    public static Map<String, String> addSignature(final Map<String, String> params) {
        AmsPlatform platform = AmsConfig.getPlatform();

        // Copying first keeps the input intact, and the signature covers only the original
        // parameters, since seedKey and sign are added after signing.
        Map<String, String> tmpParams = new HashMap<String, String>();
        tmpParams.putAll(params);

        String seedKey = null;
        SecurityBoxService securityBoxService = SecurityBoxHolder.getService();
        if (platform == AmsPlatform.BAICHUAN) {
            // Generated before signing, under the same name that the generateSign call below
            // passes.
            seedKey = securityBoxService.generateTempSeedKey("TMP_SEED_KEY");
        }

        String sign = securityBoxService.generateSign(tmpParams, "TMP_SEED_KEY");

        if (seedKey != null) {
            tmpParams.put("seedKey", seedKey);
        }

        tmpParams.put("sign", sign);
        return tmpParams;
    }
}
