package unnamed;

/** This interface contains reference strings. */
public interface GeomagFiles {

  /** list of available models */
  String MODEL_LIST_FILE = "ModelList.txt";

}
