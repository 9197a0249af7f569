package geo

/** A place on the map, longitude first, both as text. */
class Coordinates(val longitude: String, val latitude: String)
