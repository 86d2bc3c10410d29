package wizz.taxi.wizzcustomer.pojo.appconfig;

/**
 * One entry of the downloaded config list (api/v2/config/download), one per company. Gson keeps
 * the field defaults for missing keys, so no part is ever null.
 */
public class AppConfig {
    private Company company = new Company();
    private Payment payment = new Payment();
    private Options options = new Options();
    private Area area = new Area();
    private Vehicle vehicle = new Vehicle();
    private Client client = new Client();

    public Company getCompany() {
        return company;
    }

    public Payment getPayment() {
        return payment;
    }

    public Options getOptions() {
        return options;
    }

    public Area getArea() {
        return area;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public Client getClient() {
        return client;
    }
}
