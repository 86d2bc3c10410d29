package wizz.taxi.wizzcustomer.pojo.country;

/**
 * A country of the phone step: name, ISO 3166 alpha-2 code (the phone-number region) and dial
 * code such as "+44".
 */
public class Country {

    private final String name;
    private final String code;
    private final String dialCode;

    public Country(String name, String code, String dialCode) {
        this.name = name;
        this.code = code;
        this.dialCode = dialCode;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getDialCode() {
        return dialCode;
    }

    /**
     * A name, a two-letter code and a dial code of "+" and digits.
     */
    public boolean isValid() {
        return name != null && !name.trim().isEmpty()
                && code != null && code.matches("[A-Za-z]{2}")
                && dialCode != null && dialCode.matches("\\+[0-9][0-9 ]*");
    }

    /**
     * What the closed country spinner shows: the dial code.
     */
    @Override
    public String toString() {
        return dialCode;
    }
}
