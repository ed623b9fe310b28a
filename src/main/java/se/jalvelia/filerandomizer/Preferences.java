/*
 * Keeps the app's settings in the user preference tree under a node named after FileRandomizer's
 * class. The regex list lives in a child node, one serialized byte array per entry. Every load and
 * save calls initPreferences again, so a failed lookup is retried, and while a node is missing
 * load returns null and save does nothing. Callers choose a setting by Name and pass or cast the
 * matching type: String, Boolean, Integer or List of RegexListItem.
 */
package se.jalvelia.filerandomizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.prefs.BackingStoreException;

import se.jalvelia.filerandomizer.core.FileRandomizer;

public class Preferences {

	// Folder path, Subdirectories, Prepend random numbers, Regular expressions, Selected regex
	public static enum Name { FOLDER_PATH, SUBDIRECTORIES, PREPEND_RANDOM, REGULAR_EXPRESSIONS, SELECTED_REGEX };
	/**
	 * Fully qualified, because this class's own name hides java.util.prefs.Preferences.
	 */
	private java.util.prefs.Preferences preferences = null;
	private java.util.prefs.Preferences regularExpressions = null;
	
	public Preferences() {
		this.initPreferences();
	}

	/**
	 * Returns true only when both nodes are resolved. A SecurityException is printed and leaves
	 * that node null for the next call to retry.
	 */
	public boolean initPreferences() {
		if (preferences == null) {
			try {
				preferences = java.util.prefs.Preferences.userRoot().node(FileRandomizer.class.getName());
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		if (preferences != null) {
			if (regularExpressions == null) {
				try {
					regularExpressions = preferences.node("regularexpressions");
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
			if (regularExpressions != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keys that are missing get defaults: an empty folder, both flags true, and regex index 0.
	 * Returns null when the nodes are unavailable, when a removed node throws the silently caught
	 * IllegalStateException, or when listing keys fails.
	 */
	public Object load(final Name name) {
		if (initPreferences()) {
			try {
				switch (name) {
				case FOLDER_PATH:
					return preferences.get(name.toString(), "");
				case SUBDIRECTORIES:
					return preferences.getBoolean(name.toString(), true);
                case PREPEND_RANDOM:
                    return preferences.getBoolean(name.toString(), true);
				case SELECTED_REGEX:
					return preferences.getInt(name.toString(), 0);
				case REGULAR_EXPRESSIONS:
					// Entries that fail to deserialize or read as null are skipped. keys() has no set
					// order; the keys differ only in their index, so sorting by length and then text
					// puts REGULAR_EXPRESSIONS_2 before REGULAR_EXPRESSIONS_10, the saved order.
					final String[] children = regularExpressions.keys();
					Arrays.sort(children, Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
					final List<RegexListItem> items = new ArrayList<RegexListItem>();
					for (final String child : children) {
						try {
							final RegexListItem item = RegexListItem.fromByteArray(regularExpressions.getByteArray(child, null));
							if (item != null) {
								items.add(item);
							}
						} catch (final IOException e) {
							e.printStackTrace();
						} catch (final ClassNotFoundException ce) {
							ce.printStackTrace();
						}
					}
					return items;
				}
			} catch (final IllegalStateException e) {
			} catch (final BackingStoreException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public void save(final Name name, final Object value) {
		// Checked before any store access, for every Name. A value of the wrong type throws an
		// uncaught ClassCastException at its cast.
		if (value == null)
			throw new IllegalArgumentException("Value must not be null");
		if (initPreferences()) {
			try {
				switch (name) {
				case FOLDER_PATH:
					preferences.put(name.toString(), (String) value);
					break;
				case SUBDIRECTORIES:
					preferences.putBoolean(name.toString(), (Boolean) value);
					break;
                case PREPEND_RANDOM:
                    preferences.putBoolean(name.toString(), (Boolean) value);
                    break;
				case SELECTED_REGEX:
					preferences.putInt(name.toString(), (Integer) value);
					break;
				case REGULAR_EXPRESSIONS:
					// Cleared first, so a shorter list leaves no stale entries behind from a
					// longer one.
					regularExpressions.clear();
					final List<RegexListItem> items = (List<RegexListItem>) value;
					int count = 0;
					for (final RegexListItem item : items) {
						try {
							regularExpressions.putByteArray(name.toString() + "_" + count, item.toByteArray());
							// Counts only entries that were stored, so keys stay contiguous. If
							// the second of three items fails to serialize, it is dropped and the
							// third is stored as REGULAR_EXPRESSIONS_1.
							count++;
						} catch (final IOException e) {
						}
					}
					break;
				}
			} catch (final IllegalStateException e) {
			} catch (final BackingStoreException e) {
				e.printStackTrace();
			}
		}
	}
}
