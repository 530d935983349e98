package unnamed;

/**
 * Boundaries for model region.
 */
class GeomagBounds {

  /** Pointer to the model. */
  final GeomagModel model;

  /** Latitude minimum */
  public double minLat;

  /** Longitude minimum */
  public double minLon;

  /** Latitude maximum */
  public double maxLat;

  /** Longitude maximum */
  public double maxLon;

  /**
   * Constructor.
   * @param model data source
   * @param minLat latitude min
   * @param minLon longitude min
   * @param maxLat latitude max
   * @param maxLon longitude max
   */
  GeomagBounds(GeomagModel model, double minLat, double minLon,
               double maxLat, double maxLon) {
    // Bounds are stored exactly as passed; nothing checks that each minimum lies below its
    // maximum.
    this.model = model;
    this.minLat = 0;
    this.minLon = 0;
    this.maxLat = 0;
    this.maxLon = 0;
    this.minLat = minLat;
    this.minLon = minLon;
    this.maxLat = maxLat;
    this.maxLon = maxLon;
  }

}
