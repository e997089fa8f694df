/*
 * Mutable payment request that the game fills through setters; SuperPlatform.pay reads only the
 * order id and the price and passes them on to the channel.
 */
package cn.mibetia.supersdk.open;

/**
 * 支付参数
 */
public class PayInfo {

    private int price;
    private String productName;
    private String serverId;
    /**
     * The game's order id, forwarded unchanged to the channel's pay call.
     */
    private String order;
    private long productNumber;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setProductNumber(long productNumber) {
        this.productNumber = productNumber;
    }
}
