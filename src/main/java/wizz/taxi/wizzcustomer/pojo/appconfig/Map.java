/*
 * Holds one map setting, a polyline flag, which is false unless set.
 */
package wizz.taxi.wizzcustomer.pojo.appconfig;

public class Map {
    private boolean polyLine;

    public boolean getPolyLine() {
        return polyLine;
    }

    public void setPolyLine(boolean polyLine) {
        this.polyLine = polyLine;
    }

    @Override
    public String toString() {
        return "ClassPojo [polyLine = " + polyLine + "]";
    }
}
