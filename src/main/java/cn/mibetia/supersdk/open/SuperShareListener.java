/*
 * Receives share outcomes from enterShareBoardView or from a registered share shake.
 */
package cn.mibetia.supersdk.open;

public interface SuperShareListener {

    void onSuccess();

    void onFail(String msg);

    void onCancel();
}
