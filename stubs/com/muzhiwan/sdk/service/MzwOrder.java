// Stand-in for the Muzhiwan SDK (not here): what a payment asks the store for.
package com.muzhiwan.sdk.service;

public class MzwOrder {
	private double money;
	private String productname;
	private String productdesc;
	private String productid;
	private String extern;

	public void setMoney(double money) {
		this.money = money;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setProductdesc(String productdesc) {
		this.productdesc = productdesc;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setExtern(String extern) {
		this.extern = extern;
	}

	@Override
	public String toString() {
		return "MzwOrder[money=" + money + ", productname=" + productname + ", productdesc="
				+ productdesc + ", productid=" + productid + ", extern=" + extern + "]";
	}
}
