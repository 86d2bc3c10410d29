/*
 * Checks a phone number with libphonenumber against the chosen country's region.
 */
package wizz.taxi.wizzcustomer.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import wizz.taxi.wizzcustomer.pojo.country.Country;

public class PhoneNumberHelper {

    public boolean isValidMobileNumber(String number, Country country){
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // The country code, e.g. "GB", is the default region for numbers written without +;
            // the result is true only when the number is both possible and valid there, and parse
            // failures give false.
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(number, country.getCode());
            if (phoneUtil.isPossibleNumber(number, country.getCode()) && phoneUtil.isValidNumberForRegion(numberProto, country.getCode())){
                return true;
            }
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
