package wizz.taxi.wizzcustomer.activity.artracking.exceptions

/**
 * Thrown when the location provider can't be used.
 */
class IllegalLocationProviderStateException : Exception()
