/*
 * Annotation used only at source level, carrying four int constants for priority status, numbered
 * 0 to 3.
 */
package wizz.taxi.wizzcustomer.pojo.appconfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention discards the annotation at compile time; the int constants remain usable as
 * plain constants.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PriorityStatus {

    int PRIORITY_DISABLED = 0;
    int PRIORITY_FOR_CASH = 1;
    int PRIORITY_FOR_CARD = 2;
    int PRIORITY_ENABLED = 3;
}
