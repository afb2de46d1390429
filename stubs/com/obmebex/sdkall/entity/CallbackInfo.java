/*
 * Stand-in for the QY sign-in and billing SDK: the session that a successful sign-in reports.
 */
package com.obmebex.sdkall.entity;

public class CallbackInfo {
    public String userId;
    public String platformId;
    public String timestamp;
    public String sign;
}
