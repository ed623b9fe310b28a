package se.jalvelia.filerandomizer.core;

import java.io.File;

/**
 * A matching file and the file it is, or would be, renamed to.
 */
public class RenameItem {

	private final File file;
	private final File newFile;

	public RenameItem(File file, File newFile) {
		this.file = file;
		this.newFile = newFile;
	}

	/**
	 * Example: "/music/a/042_song.mp3 -> 7_song.mp3".
	 */
	@Override
	public String toString() {
		return file.getPath() + " -> " + newFile.getName();
	}
}
