/*
 * Gets the result of SuperPlatform.init: onSuccess, or onFail with a reason.
 */
package cn.mibetia.supersdk.open;

public interface SuperInitListener {

    void onSuccess();

    void onFail(String msg);
}
