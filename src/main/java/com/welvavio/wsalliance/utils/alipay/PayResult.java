/*
 * Copies the three entries of the payV2 result map once, at construction; a missing key leaves its
 * field null. toString prints all three for logging.
 */
package com.welvavio.wsalliance.utils.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的结果: resultStatus "9000" 成功, "8000" 处理中
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
