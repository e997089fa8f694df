/*
 * Receives the outcome of SuperPlatform.pay; onFail also covers a payment attempted before login.
 */
package cn.mibetia.supersdk.open;

public interface SuperPayListener {

    void onComplete();

    void onCancel();

    void onFail(String msg);
}
