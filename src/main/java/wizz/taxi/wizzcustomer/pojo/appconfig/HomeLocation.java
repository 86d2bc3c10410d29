package wizz.taxi.wizzcustomer.pojo.appconfig;

/**
 * The area's home location; the app reads no part of it.
 */
public class HomeLocation {
}
