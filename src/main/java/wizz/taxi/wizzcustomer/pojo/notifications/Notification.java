/*
 * A notification that holds only its type string, which toString also returns.
 */
package wizz.taxi.wizzcustomer.pojo.notifications;

class Notification {
    private String type;

    public String getType() {
        return type;
    }

    private void setType(String type) {
        this.type = type;
    }

    public Notification(String type) {
        setType(type);
    }

    @Override
    public String toString() {
        return type;
    }
}
