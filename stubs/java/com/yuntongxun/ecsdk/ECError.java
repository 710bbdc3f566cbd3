// Stand-in for the Yuntongxun call SDK error.
package com.yuntongxun.ecsdk;

/**
 * Carries no errorCode, unlike the SDK's ECError.
 */
public class ECError {
}
