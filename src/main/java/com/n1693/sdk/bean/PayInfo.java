/*
 * Plain holder for one purchase: twelve private fields, each with a getter and a setter, and no
 * checks, so an unset field reads back as 0, 0.0 or null. N1693PayActivity reads it back from
 * N1693LocalSaveHelper when a pay type is chosen and hands it to createOrder.
 */
package com.n1693.sdk.bean;

/**
 * What the game buys: the product, its price (amount in the given currency), the game order and the
 * role that pays.
 */
public class PayInfo {
    /**
     * A double, so a price such as 0.99 is not exact in binary; no rounding or range check is done
     * here.
     */
    private double amount;
    /**
     * An int code, not a currency symbol; this class defines no values for it.
     */
    private int currency;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The game's own order id, carried as given; nothing here checks it for empty or repeated
     * values.
     */
    private String cpOrderId;
    /**
     * Extra text carried with the order; this class does not parse it.
     */
    private String ext;
    private String roleId;
    private String roleName;
    /**
     * The level is kept as text, like the role and server ids.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
