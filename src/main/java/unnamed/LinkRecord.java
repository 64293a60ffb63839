package unnamed;

import java.util.ArrayList;

/**
 * A link of a report: its name, the two ends it joins and the entries of the schedule it concerns.
 */
public class LinkRecord {

	private final String name;
	private final ArrayList<Endpoint> endpoints;
	private final ArrayList<EntryRef> entries;

	public LinkRecord(String name, ArrayList<Endpoint> endpoints, ArrayList<EntryRef> entries) {
		this.name = name;
		this.endpoints = endpoints;
		this.entries = entries;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Endpoint> getEndpoints() {
		return endpoints;
	}

	public ArrayList<EntryRef> getEntries() {
		return entries;
	}
}
