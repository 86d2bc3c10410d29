/*
 * Declares the package-private contract for a rider profile as getter and setter pairs: its name,
 * active and business flags, one payment method, a float tip percentage and a company name.
 */
package wizz.taxi.wizzcustomer.pojo.customer;

import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;

interface IProfile {

	String getName();
	void setName(String name);

	boolean isActive();
	void setActive(boolean active);

	boolean isBusiness();
	void setBusiness(boolean business);

	PaymentMethod getPaymentMethod();
	void setPaymentMethod(PaymentMethod paymentMethod);

	float getTipPercentage();
	void setTipPercentage(float tipPercentage);

	String getCompanyName();
	void setCompanyName(String companyName);
}
