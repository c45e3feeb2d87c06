package galtezo.fotoandfileredirect;

/**
 * Holds one redirection's source and destination paths for a row in the list.
 */
public class RedirectionEntry {

	private String pathFrom;
	private String pathTo;
	
	// creating a redirection entry from its source and destination paths
	public RedirectionEntry(String from, String to) {
		pathFrom = from;
		pathTo = to;
	}
	
	// take Path FROM information
	public String getPathFrom() {
		return pathFrom;
	}
	
	// take Path TO information
	public String getPathTo() {
		return pathTo;
	}

}
