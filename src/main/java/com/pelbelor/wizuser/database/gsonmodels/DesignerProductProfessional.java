/*
 * Holds one professional's offer for a product in three tiers: basic, standard and premium. Prices
 * and commission tax are kept as numeric strings and turned into rupee display text when asked
 * for. The basic total from getTotal feeds the display prices, the first-instalment rule and the
 * fallbacks of the tier price methods, while getTotalString reads tier totals back out of those
 * display strings. roundOff rewrites the six price and tax fields in place unless it returns
 * early, so display methods show rounded figures only after it has run. Descriptions, badge, slug
 * and a prefilled Conversation come from the nested product_details and professional_details
 * objects.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.WizUtils;

import java.util.List;

public class DesignerProductProfessional {

	// -------------------------------------------
	// ---------------Fields-------------------
	// -------------------------------------------

	private int id;
	/**
	 * price and commission_tax hold the basic tier as decimal strings, and every total is their
	 * sum parsed with Double.parseDouble, so both must be numeric before getTotal, getPriceString
	 * or roundOff run.
	 */
	private String price;
	private String commission_tax;
	private String commission;
	private int product;
	private String price_standard;				//INR price for designer product
	private String price_premium;				//INR price for designer product

	/**
	 * roundOff derives these from commission_tax times the tier multiplier; getPriceStandardString
	 * and getPricePremiumString treat a null here as zero and store "0" back into the field.
	 */
	private String commission_tax_standard;   //commission_tax  for 'standard'  designer product
	private String commission_tax_premium;    //commission_tax  for 'premium'   designer product

	private String desc;


	/**
	 * Days per tier; 0 counts as unset and is shown as 15 days by the string getters.
	 */
	private int delivery_time_base;
	private int delivery_time_standard;
	private int delivery_time_premium;

	private Product product_details;
	private SimpleProfessional professional_details;
	private int professional;
	private String professional_amount_tax;
	private String actual_amount_enter_by_professional;
	private String professional_description;
	private String youtube_video_link;
	/**
	 * Inside roundOff these scale only the basic commission_tax into the standard and premium tax;
	 * the tier prices are not scaled.
	 */
	private double standard_multiplier;
	private double premium_multiplier;
	private String desc_standard;
	private String desc_premium;
	private String[] links;
	private List<JobDocument> samples_migrated;


	private boolean is_agency;

	/**
	 * Starts as true for every new instance until the setter changes it.
	 */
	private boolean is_core_legal_tax_product = true;

	// falls back to 15 days when no delivery time is set
	public String getDelivery_time_Basic_String() {
		// For example 0 gives "15 days" and 7 gives "7 days".
		return ((this.delivery_time_base != 0 ? this.delivery_time_base: 15)  + " days");
	}

	public String getDelivery_time_Standard_String() {
		return ((this.delivery_time_standard != 0 ? this.delivery_time_standard: 15) + " days");
	}

	public String getDelivery_time_Premium_String() {
		return ((this.delivery_time_premium != 0 ? this.delivery_time_premium: 15) + " days");
	}

	public String getSlug(){
		String slug;
		try{
			// Only a NumberFormatException from the product lookup is replaced by the fixed slug;
			// any other exception propagates to the caller.
			slug = product_details.getSlug();
		}
		catch (NumberFormatException  e){
			slug = "malformed-slug";
		}
		return slug;
	}

	public Conversation getConversationJSON() {
		// Needs both professional_details and product_details set. Builds a one-to-one
		// conversation tied to this offer's id, asks for a welcome message and prefills a first
		// message naming the professional and the product.
		Conversation c = new Conversation();
		c.setProduct_professional(id);
		c.setProfessional_user_id(this.professional_details.getUser_id());
		c.setProfessional_id(this.professional_details.getId());
		c.setProfessional_name(this.professional_details.getName());
		c.setIs_one_to_one(true);
		c.setSend_welcome(true);

		c.setFirst_message("Hi ".concat(this.professional_details.getName()).concat(", I wanted to chat with you for ").concat(this.product_details.getName()).concat(" gig on Hireboard.  Please reply back so that we can discuss and I can hire you."));
		return c;
	}


	// -------------------------------------------
	// ---------------Getter and setters-------------------
	// -------------------------------------------

	public String getCommission_tax_standard() {
		return commission_tax_standard;
	}

	public String getCommission_tax_premium() {
		return commission_tax_premium;
	}


	// rounds each total up to a multiple of 10 and splits it back into price and tax
	public void roundOff() {
		// Tax share as a whole percent, truncated: 180 on 1000 gives 18. A share of zero, such as
		// no tax or tax under 1% of price, leaves every field untouched.
		int  percentage_tax = (int) ((Double.parseDouble(commission_tax)/Double.parseDouble(price))*100);
		if (percentage_tax == 0)
			return;

		// Must run before commission_tax is rewritten below, because the tier taxes are scaled
		// from the original basic tax and not from the rounded one.
		commission_tax_standard = Double.parseDouble(commission_tax) * this.standard_multiplier + "";
		commission_tax_premium = Double.parseDouble(commission_tax) * this.premium_multiplier + "";

		// Each tier's gross is rounded up to a multiple of 10, then split back using divisor 1.18
		// when the tax share is above 10% and 1.05 otherwise, with the remainder becoming tax. For
		// 1000 plus 180 the share is 18, so (1180+9)/10 truncates to 118, giving a total of 1180,
		// then price about 1000 and tax about 180.
		int total = (int) ((Double.parseDouble(price) + Double.parseDouble(commission_tax)+9)/10) *10;
		this.price = TimeUtils.round(total/(((percentage_tax>10)?1.18:1.05)), 2)  +"";
		this.commission_tax = ""+TimeUtils.round(total - Double.parseDouble(this.price), 2);


		// Standard and premium reuse percentage_tax from the basic tier, so their split follows
		// the basic rate even when their own tax share differs.
		total = (int) ((Double.parseDouble(this.price_standard) + Double.parseDouble(this.commission_tax_standard)+9)/10) *10;
		this.price_standard = TimeUtils.round(total/(((percentage_tax>10)?1.18:1.05)), 2)  +"";
		this.commission_tax_standard = ""+TimeUtils.round(total - Double.parseDouble(this.price_standard), 2);


		total = (int) ((Double.parseDouble(this.price_premium) + Double.parseDouble(this.commission_tax_premium)+9)/10) *10;
		this.price_premium =  TimeUtils.round(total/(((percentage_tax>10)?1.18:1.05)), 2) +"";
		this.commission_tax_premium = ""+ TimeUtils.round(total - Double.parseDouble(this.price_premium), 2);
	}


	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;


	}

	public String getDesc_standard() {
		return desc_standard;
	}

	public void setDesc_standard(String desc_standard) {
		this.desc_standard = desc_standard;
	}

	public String getDesc_premium() {
		return desc_premium;
	}

	public void setDesc_premium(String desc_premium) {
		this.desc_premium = desc_premium;
	}

	/**
	 * The offer's own tier text wins unless it is null, empty or the literal string "null";
	 * otherwise the product's description is used. In both cases each <li> becomes a check mark
	 * and each </li> two line breaks.
	 */
	public String getDescriptionBasicString(){
		if(this.desc != null && !this.desc.contentEquals("") && !this.desc.contentEquals("null"))
			return desc.replace("<li>","✓ " ).replace("</li>", "<br><br>");
		else {
			// Logs the unusable desc value before falling back to product_details, which must then
			// be set.
			WizUtils.log(false, null, desc);
			return product_details.getDescription().replace("<li>","✓ " ).replace("</li>", "<br><br>");
		}
	}




	/**
	 * Same rule as the basic tier, without logging, falling back to the product's standard
	 * description.
	 */
	public String getDescriptionStandardString(){
		if(this.desc_standard != null && !this.desc_standard.contentEquals("") && !this.desc_standard.contentEquals("null"))
			return desc_standard.replace("<li>","✓ " ).replace("</li>", "<br><br>");
		else
			return  product_details.getDescription_standard().replace("<li>","✓ " ).replace("</li>", "<br><br>");
	}
	public String getDescriptionPremiumString(){
		if(this.desc_premium != null && !this.desc_premium.contentEquals("") && !this.desc_premium.contentEquals("null"))
			return desc_premium.replace("<li>","✓ " ).replace("</li>", "<br><br>");
		else
			return  product_details.getDescription_premium().replace("<li>","✓ " ).replace("</li>", "<br><br>");
	}

	public List<JobDocument> getSamples_migrated() {
		return samples_migrated;
	}

	public void setSamples_migrated(List<JobDocument> samples_migrated) {
		this.samples_migrated = samples_migrated;
	}

	public String[] getLinks() {
		return links;
	}

	public void setLinks(String[] links) {
		this.links = links;
	}



	public String getBagdeURL(){
		return professional_details.getBadgeURL();
	}

	/**
	 * A null professional_details or badge throws NullPointerException inside the try, which
	 * leaves show false; otherwise the badge priority must exceed 0.
	 */
	public boolean showBadge(){
		boolean show = false;
		try {
			show =  professional_details.getBadge().getPriority() > 0;
		}catch (NullPointerException e){

		}
		return show;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Product getProduct_details() {
		return product_details;
	}

	public void setProduct_details(Product product_details) {
		this.product_details = product_details;
	}

	public int getDelivery_time_base() {
		return delivery_time_base;
	}

	public void setDelivery_time_base(int delivery_time_base) {
		this.delivery_time_base = delivery_time_base;
	}

	public int getDelivery_time_standard() {
		return delivery_time_standard;
	}

	public void setDelivery_time_standard(int delivery_time_standard) {
		this.delivery_time_standard = delivery_time_standard;
	}

	public int getDelivery_time_premium() {
		return delivery_time_premium;
	}

	public void setDelivery_time_premium(int delivery_time_premium) {
		this.delivery_time_premium = delivery_time_premium;
	}

	public String getPrice_standard() {
		return price_standard;
	}

	public void setPrice_standard(String price_standard) {
		this.price_standard = price_standard;
	}

	public String getPrice_premium() {
		return price_premium;
	}

	public void setPrice_premium(String price_premium) {
		this.price_premium = price_premium;
	}

	public String getProfessional_description() {
		return professional_description;
	}

	public void setProfessional_description(String professional_description) {
		this.professional_description = professional_description;
	}

	public String getYoutube_video_link() {
		return youtube_video_link;
	}

	public void setYoutube_video_link(String youtube_video_link) {
		this.youtube_video_link = youtube_video_link;
	}

	public double getStandard_multiplier() {
		return standard_multiplier;
	}

	public void setStandard_multiplier(double standard_multiplier) {
		this.standard_multiplier = standard_multiplier;
	}

	public double getPremium_multiplier() {
		return premium_multiplier;
	}

	public void setPremium_multiplier(double premium_multiplier) {
		this.premium_multiplier = premium_multiplier;
	}

	public boolean isIs_core_legal_tax_product() {
		return is_core_legal_tax_product;
	}

	public void setIs_core_legal_tax_product(boolean is_core_legal_tax_product) {
		this.is_core_legal_tax_product = is_core_legal_tax_product;
	}


	//To get price of product type i.e. basic
	public String getPriceString() {
		return "₹" +getTotal();
	}

	//To get price of product type i.e. standard
	public String getPriceStandardString() {
		// The tier sum goes through FileUtils.round with 0 and is prefixed with ₹. Any exception,
		// such as a null or non-numeric price_standard, falls back to the basic getPriceString
		// result.
		String price = "0";
		try{
			// Writes "0" back into the field, so a null tier tax stays zero for later calls,
			// including roundOff.
			if (commission_tax_standard == null)
				commission_tax_standard = "0";
			price = "₹" + FileUtils.round(Double.parseDouble(price_standard)+Double.parseDouble(commission_tax_standard), 0);
		}catch (Exception e){
			price = getPriceString();
		}
		return price;
	}

	//To get price of product type i.e. premium
	public String getPricePremiumString() {
		String price = "0";
		try{
			if (commission_tax_premium == null)
				commission_tax_premium = "0";

			price = "₹" +FileUtils.round(Double.parseDouble(price_premium)+Double.parseDouble(commission_tax_premium), 0);
		}catch (Exception e){
			price = getPriceString();
		}
		return price;
	}

	// first instalment: full amount below 5000, 5000 below 12500, otherwise 40% (30% from 80000), rounded up to a multiple of 10
	public String getFirstInstalment(int preSelectedPos) {
		// Position 0 is basic, 1 standard and 2 premium; anything else is treated as 0.
		if(preSelectedPos < 0 || preSelectedPos > 2)
			preSelectedPos = 0;

		double totalRequiredAmt = Double.parseDouble(getTotal());
		try {
			// If a tier total can't be parsed, the basic total from getTotal is kept.
			if (preSelectedPos == 1)
				totalRequiredAmt = Double.parseDouble(getTotalString(1));
			else if (preSelectedPos == 2)
				totalRequiredAmt = Double.parseDouble(getTotalString(2));
		}catch (NumberFormatException e){

		}

		// Below 5000 the whole amount is due, and up to 12500 a fixed 5000. Above that it is 40%,
		// or 30% from 80000 on, rounded up to a multiple of 10. For example 4999 gives 4999, 20000
		// gives 8000 and 100000 gives 30000.
		if(totalRequiredAmt < 5000){
			return (int)totalRequiredAmt + "";
		}else if (totalRequiredAmt < 12500){
			return "5000";

		}else if (totalRequiredAmt < 80000)
			return (int)((0.4*totalRequiredAmt + 9)/10 ) * 10 + "";
		else
			return (int)((totalRequiredAmt*0.3 + 9)/10 ) * 10 + "";
	}

	public String getDesignerPriceString()  {

		return "Starting ₹"  + getTotal();
	}

	public String getTotal(){
		// Rounds price plus tax up to the next multiple of 10: 1171 gives (1171+9)/10, truncated
		// to 118, so 1180, while 1180 stays 1180.
		return (int)((Double.parseDouble(this.price) + Double.parseDouble(this.commission_tax)+9)/10) *10 + "";
	}

	public String getTotalString(int preSelectedPos) {
		if(preSelectedPos < 0 || preSelectedPos > 2)
			preSelectedPos = 0;

		double totalRequiredAmt = Double.parseDouble(getTotal());
		try {
			if (preSelectedPos == 1)
				totalRequiredAmt = Double.parseDouble(getPriceStandardString().substring(1));
			else if (preSelectedPos == 2)
				totalRequiredAmt = Double.parseDouble(getPricePremiumString().substring(1));
		}catch (NumberFormatException e){

		}
		return (int)totalRequiredAmt + "";
	}




	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getCommission_tax() {
		return commission_tax;
	}

	public void setCommission_tax(String commission_tax) {
		this.commission_tax = commission_tax;
	}

	public String getProfessional_amount_tax() {
		return professional_amount_tax;
	}

	public void setProfessional_amount_tax(String professional_amount_tax) {
		this.professional_amount_tax = professional_amount_tax;
	}

	public SimpleProfessional getProfessional_details() {
		return professional_details;
	}

	public void setProfessional_details(SimpleProfessional professional_details) {
		this.professional_details = professional_details;
	}

	public int getProfessional() {
		return professional;
	}

	public void setProfessional(int professional) {
		this.professional = professional;
	}

	public int getProduct() {
		return product;
	}

	public void setProduct(int product) {
		this.product = product;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getActual_amount_enter_by_professional() {
		return actual_amount_enter_by_professional;
	}

	public void setActual_amount_enter_by_professional(
			String actual_amount_enter_by_professional) {
		this.actual_amount_enter_by_professional = actual_amount_enter_by_professional;
	}
}
