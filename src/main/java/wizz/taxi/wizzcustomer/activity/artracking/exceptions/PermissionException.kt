package wizz.taxi.wizzcustomer.activity.artracking.exceptions

/**
 * Thrown when the permissions named are needed and not granted.
 */
class PermissionException(vararg val permissions: String) :
    Exception("Missing permissions: " + permissions.joinToString())
