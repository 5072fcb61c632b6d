/*
 * Describes a discount offer and computes its value for an order amount. It uses four slab bounds
 * and five matching discounts, which are flat amounts or percentages depending on is_flat. Both
 * getDiscountValue overloads share the same banding, and the String one first parses the amount.
 * Neither overload consults min_order_amount, max_discount_limit or is_expired. The remaining
 * fields are fee, coupon and display data with plain accessors.
 */
package com.pelbelor.wizuser.database.gsonmodels;

public class Discount {

	// -------------------------------------------
	// ---------------Fields-------------------
	// -------------------------------------------

	private int id;
	private int product;
	private int modified_by;
	private int created_by;

	/**
	 * These are only stored and returned here; getDiscountValue applies neither the minimum order
	 * nor the cap.
	 */
	private int min_order_amount;
	private int max_discount_limit;
	private boolean is_expired;
	/**
	 * Exclusive upper bounds checked in order from slab_1 to slab_4, so they must ascend for the
	 * bands to make sense. An amount below slab_1 uses discount_slab_1, and one at or above slab_4
	 * uses discount_slab_5. With all bounds left at 0, any non-negative amount lands in the fifth
	 * band.
	 */
	private int slab_1;
	private int slab_2;
	private int slab_3;
	private int slab_4;

	private String modified;
	private String created;

	/**
	 * When true the slab discount is returned as is; when false it is read as a percentage of the
	 * order amount. Starts as true.
	 */
	private boolean is_flat = true;

	/**
	 * Five discounts for four bounds: discount_slab_n pairs with the band ending below slab_n, and
	 * discount_slab_5 covers everything from slab_4 up.
	 */
	private int discount_slab_5;
	private int discount_slab_4;
	private int discount_slab_3;
	private int discount_slab_2;
	private int discount_slab_1;

	private String valid_to;
	private String offer_tagline;



	/**
	 * Each fee amount is a string paired with a currency string; no method in this class parses or
	 * combines them.
	 */
	private String fee_total;
	private String fee_total_currency;

	private String fee_gst;
	private String fee_gst_currency;

	private String fee_commission;
	private String fee_commission_currency;

	private String fee_pro;
	private String fee_pro_currency;

	private String associated_company_name;

	private String coupon_code;
	private String tnc;
	private String steps;

	private boolean has_user_redeemed;

	// -------------------------------------------
	// ---------------Methods------------------
	// -------------------------------------------

	public int getDiscountValue(String total){
		int totalAmount;
		try{
			// Whole-number strings parse directly. A decimal such as "1180.5" fails
			// Integer.parseInt, so it is parsed as a double and truncated to 1180. A non-numeric
			// string still throws from Double.parseDouble.
			totalAmount = Integer.parseInt(total);
		}catch (NumberFormatException e){
			totalAmount = (int) Double.parseDouble(total);
		}

		// Take bounds 1000, 5000, 10000 and 20000 with discount_slab_3 = 10 and an amount of 7500:
		// it falls in the third band. That gives 10 when flat, or 7500 * 0.01 * 10 = 750 when not;
		// percentage results are truncated to int.
		if(totalAmount < slab_1)
			return is_flat?discount_slab_1:(int)(totalAmount*0.01d*discount_slab_1);
		else if(totalAmount < slab_2)
			return is_flat?discount_slab_2:(int)(totalAmount*0.01d*discount_slab_2);
		else if(totalAmount < slab_3)
			return is_flat?discount_slab_3:(int)(totalAmount*0.01d*discount_slab_3);
		else if(totalAmount < slab_4)
			return is_flat?discount_slab_4:(int)(totalAmount*0.01d*discount_slab_4);
		else
			return is_flat?discount_slab_5:(int)(totalAmount*0.01d*discount_slab_5);


	}
	/**
	 * Same banding as the String overload, applied to an amount that is already an int; a negative
	 * amount falls into the first band.
	 */
	public int getDiscountValue(int totalAmount){


		if(totalAmount < slab_1)
			return is_flat?discount_slab_1:(int)(totalAmount*0.01d*discount_slab_1);
		else if(totalAmount < slab_2)
			return is_flat?discount_slab_2:(int)(totalAmount*0.01d*discount_slab_2);
		else if(totalAmount < slab_3)
			return is_flat?discount_slab_3:(int)(totalAmount*0.01d*discount_slab_3);
		else if(totalAmount < slab_4)
			return is_flat?discount_slab_4:(int)(totalAmount*0.01d*discount_slab_4);
		else
			return is_flat?discount_slab_5:(int)(totalAmount*0.01d*discount_slab_5);
	}

	// -------------------------------------------
	// ---------------Getter and setters-------------------
	// -------------------------------------------

	public int getProduct() {
		return product;
	}

	public void setProduct(int product) {
		this.product = product;
	}

	public int getModified_by() {
		return modified_by;
	}

	public void setModified_by(int modified_by) {
		this.modified_by = modified_by;
	}

	public int getCreated_by() {
		return created_by;
	}

	public void setCreated_by(int created_by) {
		this.created_by = created_by;
	}

	public int getDiscount_slab_5() {
		return discount_slab_5;
	}

	public void setDiscount_slab_5(int discount_slab_5) {
		this.discount_slab_5 = discount_slab_5;
	}

	public int getDiscount_slab_4() {
		return discount_slab_4;
	}

	public void setDiscount_slab_4(int discount_slab_4) {
		this.discount_slab_4 = discount_slab_4;
	}

	public int getDiscount_slab_3() {
		return discount_slab_3;
	}

	public void setDiscount_slab_3(int discount_slab_3) {
		this.discount_slab_3 = discount_slab_3;
	}

	public int getDiscount_slab_2() {
		return discount_slab_2;
	}

	public void setDiscount_slab_2(int discount_slab_2) {
		this.discount_slab_2 = discount_slab_2;
	}

	public int getDiscount_slab_1() {
		return discount_slab_1;
	}

	public void setDiscount_slab_1(int discount_slab_1) {
		this.discount_slab_1 = discount_slab_1;
	}

	public int getSlab_4() {
		return slab_4;
	}

	public void setSlab_4(int slab_4) {
		this.slab_4 = slab_4;
	}

	public int getSlab_3() {
		return slab_3;
	}

	public void setSlab_3(int slab_3) {
		this.slab_3 = slab_3;
	}

	public int getSlab_2() {
		return slab_2;
	}

	public void setSlab_2(int slab_2) {
		this.slab_2 = slab_2;
	}

	public int getSlab_1() {
		return slab_1;
	}

	public void setSlab_1(int slab_1) {
		this.slab_1 = slab_1;
	}

	public String getFee_total() {
		return fee_total;
	}

	public void setFee_total(String fee_total) {
		this.fee_total = fee_total;
	}


	public String getFee_total_currency() {
		return fee_total_currency;
	}

	public void setFee_total_currency(String fee_total_currency) {
		this.fee_total_currency = fee_total_currency;
	}

	public String getFee_gst() {
		return fee_gst;
	}

	public void setFee_gst(String fee_gst) {
		this.fee_gst = fee_gst;
	}

	public String getFee_gst_currency() {
		return fee_gst_currency;
	}

	public void setFee_gst_currency(String fee_gst_currency) {
		this.fee_gst_currency = fee_gst_currency;
	}

	public String getFee_commission() {
		return fee_commission;
	}

	public void setFee_commission(String fee_commission) {
		this.fee_commission = fee_commission;
	}

	public String getFee_commission_currency() {
		return fee_commission_currency;
	}

	public void setFee_commission_currency(String fee_commission_currency) {
		this.fee_commission_currency = fee_commission_currency;
	}

	public String getFee_pro() {
		return fee_pro;
	}

	public void setFee_pro(String fee_pro) {
		this.fee_pro = fee_pro;
	}

	public String getFee_pro_currency() {
		return fee_pro_currency;
	}

	public void setFee_pro_currency(String fee_pro_currency) {
		this.fee_pro_currency = fee_pro_currency;
	}



	public String getValid_to() {
		return valid_to;
	}

	public void setValid_to(String valid_to) {
		this.valid_to = valid_to;
	}

	public String getAssociated_company_name() {
		return associated_company_name;
	}

	public void setAssociated_company_name(String associated_company_name) {
		this.associated_company_name = associated_company_name;
	}

	public int getMin_order_amount() {
		return min_order_amount;
	}

	public void setMin_order_amount(int min_order_amount) {
		this.min_order_amount = min_order_amount;
	}

	public int getMax_discount_limit() {
		return max_discount_limit;
	}

	public void setMax_discount_limit(int max_discount_limit) {
		this.max_discount_limit = max_discount_limit;
	}


	public boolean getIs_expired() {
		return is_expired;
	}

	public void setIs_expired(boolean is_expired) {
		this.is_expired = is_expired;
	}

	public String getOffer_tagline() {
		return offer_tagline;
	}

	public void setOffer_tagline(String offer_tagline) {
		this.offer_tagline = offer_tagline;
	}

	public String getCoupon_code() {
		return coupon_code;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	public String getTnc() {
		return tnc;
	}

	public void setTnc(String tnc) {
		this.tnc = tnc;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public boolean getHas_user_redeemed() {
		return has_user_redeemed;
	}

	public void setHas_user_redeemed(boolean has_user_redeemed) {
		this.has_user_redeemed = has_user_redeemed;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
