package wizz.taxi.wizzcustomer.pojo.appconfig;

/**
 * The operator's contact details from the config.
 */
public class Client {
    private String contactPhone = "";

    public String getContactPhone() {
        return contactPhone;
    }
}
