/*
 * Told when the view opened by SuperPlatform.entryThirdNearbyUser closes.
 */
package cn.mibetia.supersdk.open;

public interface SuperNearbyUserListener {

    void onCloseView();
}
