/*
 * Stand-in for the QY sign-in and billing SDK: an order handed to its payment.
 */
package com.obmebex.sdkall.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class QYPayInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setCallBackStr(String value) {
        fields.put("callBackStr", value);
    }

    public void setCpOrderId(String value) {
        fields.put("cpOrderId", value);
    }

    public void setGameGold(String value) {
        fields.put("gameGold", value);
    }

    public void setMoreCharge(int value) {
        fields.put("moreCharge", value);
    }

    public void setNoticeUrl(String value) {
        fields.put("noticeUrl", value);
    }

    public void setPayType(int value) {
        fields.put("payType", value);
    }

    public void setProductName(String value) {
        fields.put("productName", value);
    }

    public void setRate(int value) {
        fields.put("rate", value);
    }

    public void setRoleId(String value) {
        fields.put("roleId", value);
    }

    public void setRoleName(String value) {
        fields.put("roleName", value);
    }

    public void setMoney(int value) {
        fields.put("money", value);
    }

    public void setProductId(String value) {
        fields.put("productId", value);
    }

    public void setExStr(String value) {
        fields.put("exStr", value);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
