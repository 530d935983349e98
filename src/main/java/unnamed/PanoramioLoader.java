package unnamed;

/**
 * Loads the photos around the application's centre from the photo service.
 */
public class PanoramioLoader extends Thread {
	// TODO(photos issue)
}
