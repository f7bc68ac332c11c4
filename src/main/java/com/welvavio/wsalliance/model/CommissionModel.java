/*
 * Mutable record of one share-commission entry: sharer, shared member and order identifiers,
 * status and payment codes, rule settings and money amounts. Each field has a plain getter and
 * setter with no validation and no derived values, so whatever code fills it decides every value.
 * Unset numeric fields stay 0, and createTime and orderNumber stay null.
 */
package com.welvavio.wsalliance.model;

/**
 * 分享赚佣记录
 */
public class CommissionModel {
	/**
	 * Record identifier; there is no value constructor, so it stays 0 until setId is called.
	 */
	private int id;
	/**
	 * Kept as a String; nothing here parses or formats it.
	 */
	private String createTime;	//创建时间
	private int sharerMemberId;	//分享人会员id(分享者)
	/**
	 * Numeric order id, stored apart from the String orderNumber; nothing here ties the two
	 * together.
	 */
	private int orderId;
	private String orderNumber;		//订单编号
	/**
	 * Held as a long while sharerMemberId is an int, so copying a value between them needs an
	 * explicit cast.
	 */
	private long memberId;			//被分享者
	/**
	 * The setter accepts any int, so values outside the listed codes pass through unchecked; the
	 * same holds for statusOffline and payMethod.
	 */
	private int statusOnline;		//1线上状态 0 取消 2未支付 3已发货 4已完成 5已退货 品购
	private int statusOffline;		//1完成(支付成功) 0 未完成(未支付) 汇来惠
	private int payMethod;			//支付方式:1.微信，2.支付宝3.银联4现金
	/**
	 * Stored as a double; nothing here computes the commission amounts from it.
	 */
	private double ruleRatio;		//规则比率
	private double totalActualCash;	//退款实际被减现金
	private double totalActualBalance;	//商家型会员成功分享他人购中店铺商品,店铺提供微信及支付宝支付方式，订单需用到的支付成功后奖励余额
	/**
	 * Online and offline amounts are separate fields, and neither is derived from the other or
	 * from the rule fields.
	 */
	private double commissionOnline;	//领取推广奖励金额(线上)
	private double commissionOffline; 	//领取推广奖励金额(线下)
	private int flagAuto;				//是否自动佣金结算1：自动 0：否
	private int rangeAll;				//规则推广间接成员or会员范围: 1推广所有会员 2推广间接成员
	private int oneOrAll;				//特定会员id适用规则所有or非指向性特定单个会员1是所有 0是特定指向单个
	/**
	 * Integer rule setting kept beside the double ruleRatio; no code here reads it.
	 */
	private int ruleValue;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getSharerMemberId() {
		return sharerMemberId;
	}

	public void setSharerMemberId(int sharerMemberId) {
		this.sharerMemberId = sharerMemberId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public int getStatusOnline() {
		return statusOnline;
	}

	public void setStatusOnline(int statusOnline) {
		this.statusOnline = statusOnline;
	}

	public int getStatusOffline() {
		return statusOffline;
	}

	public void setStatusOffline(int statusOffline) {
		this.statusOffline = statusOffline;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	public double getRuleRatio() {
		return ruleRatio;
	}

	public void setRuleRatio(double ruleRatio) {
		this.ruleRatio = ruleRatio;
	}

	public double getTotalActualCash() {
		return totalActualCash;
	}

	public void setTotalActualCash(double totalActualCash) {
		this.totalActualCash = totalActualCash;
	}

	public double getTotalActualBalance() {
		return totalActualBalance;
	}

	public void setTotalActualBalance(double totalActualBalance) {
		this.totalActualBalance = totalActualBalance;
	}

	public double getCommissionOnline() {
		return commissionOnline;
	}

	public void setCommissionOnline(double commissionOnline) {
		this.commissionOnline = commissionOnline;
	}

	public double getCommissionOffline() {
		return commissionOffline;
	}

	public void setCommissionOffline(double commissionOffline) {
		this.commissionOffline = commissionOffline;
	}

	public int getFlagAuto() {
		return flagAuto;
	}

	public void setFlagAuto(int flagAuto) {
		this.flagAuto = flagAuto;
	}

	public int getRangeAll() {
		return rangeAll;
	}

	public void setRangeAll(int rangeAll) {
		this.rangeAll = rangeAll;
	}

	public int getOneOrAll() {
		return oneOrAll;
	}

	public void setOneOrAll(int oneOrAll) {
		this.oneOrAll = oneOrAll;
	}

	public int getRuleValue() {
		return ruleValue;
	}

	public void setRuleValue(int ruleValue) {
		this.ruleValue = ruleValue;
	}
}
