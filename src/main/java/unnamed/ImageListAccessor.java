package unnamed;

/**
 * Marker type of the observers' second constructor argument.
 */
public class ImageListAccessor {
}
