/*
 * Carries the service parameters for the order screen; needSetTime and needAddress turn
 * serviceType into which inputs the form must ask for.
 */
package com.ralrenex.lorvinex.order;

/**
 * 下单页（PlaceOrderActivity）从 Intent 读出的服务参数。
 * 服务类型：1 上门，2 线上，3 邮寄。
 */
public class POExtras {
	private int discount;
	private int serviceId;
	private String serviceLogo;
	private String serviceTitle;
	private int unitPrice;
	private String serviceDesc;
	private int serverId;
	private String unitLabel;
	/**
	 * Read through needSetTime, needAddress and its getter; for example, 3 needs an address but no
	 * start time.
	 */
	private int serviceType;

	/** 上门和线上服务需要选择开始时间，邮寄不需要 */
	public boolean needSetTime() {
		// Type 0 is the default before setServiceType is called. Type 0, or any value outside 1 to
		// 3, gives false here and in needAddress.
		return serviceType == 1 || serviceType == 2;
	}

	/** 上门和邮寄服务需要选择地址 */
	public boolean needAddress() {
		return serviceType == 1 || serviceType == 3;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceLogo() {
		return serviceLogo;
	}

	public void setServiceLogo(String serviceLogo) {
		this.serviceLogo = serviceLogo;
	}

	public String getServiceTitle() {
		return serviceTitle;
	}

	public void setServiceTitle(String serviceTitle) {
		this.serviceTitle = serviceTitle;
	}

	public int getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getUnitLabel() {
		return unitLabel;
	}

	public void setUnitLabel(String unitLabel) {
		this.unitLabel = unitLabel;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}
}
