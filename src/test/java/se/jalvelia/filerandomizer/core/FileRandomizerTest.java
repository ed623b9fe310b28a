package se.jalvelia.filerandomizer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Exercises FileRandomizer directly on a temporary folder. It covers how a new name is built from
 * the regex groups and that renaming never replaces an existing file. It checks that the random
 * prefix has as many digits as its folder's file count and is unique within that folder, and that
 * subfolders are searched only when asked. Missing folders, plain files, unreadable folders and
 * bad patterns are covered too. touch creates empty files together with their folders, and lines
 * turns results into sorted strings so the order files are found in does not matter.
 */
public class FileRandomizerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final FileRandomizer randomizer = new FileRandomizer();

	private File touch(String path) throws IOException {
		File file = new File(tmp.getRoot(), path);
		// mkdirs creates every missing folder on the path; createNewFile leaves an existing file
		// unchanged.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	private static List<String> lines(List<RenameItem> items) {
		List<String> lines = new ArrayList<String>();
		for (RenameItem item : items) {
			lines.add(item.toString());
		}
		// Sorting makes the comparison independent of the order in which files are found.
		Collections.sort(lines);
		return lines;
	}

	@Test
	public void newNameJoinsTheGroupsAndSkipsMatchesWithoutGroups() throws IOException {
		File song = touch("song-12.mp3");
		touch("song.ogg");
		// The groups song and .mp3 are joined with nothing between them, so song-12.mp3 becomes
		// song.mp3, while song.ogg fails the whole-name match.
		assertEquals(List.of(song.getPath() + " -> song.mp3"),
				lines(randomizer.listMatches(tmp.getRoot().getPath(), "(.*)-\\d+(\\.mp3)", true, false)));
		// A pattern with no groups matches the song files but gives no new name, so they are left
		// out of the result.
		assertEquals(List.of(), randomizer.listMatches(tmp.getRoot().getPath(), "song.*", true, false));
		// The optional group (x) takes no part in the match and adds nothing, so the new name is
		// still song.mp3.
		assertEquals(List.of(song.getPath() + " -> song.mp3"),
				lines(randomizer.listMatches(tmp.getRoot().getPath(), "(.*)-\\d+(x)?(\\.mp3)", true, false)));
	}

	@Test
	public void renameReplacesNoFileAndListsOnlyWhatWasRenamed() throws IOException {
		Files.writeString(touch("0_a.mp3").toPath(), "first");
		Files.writeString(touch("1_a.mp3").toPath(), "second");
		// Both files map to a.mp3. Whichever is renamed first takes that name; the other would
		// replace it, so it keeps its name and is left out of the result.
		assertEquals(1, randomizer.renameFiles(tmp.getRoot().getPath(), "(?:\\d_)?(a\\.mp3)", true, false).size());
		// a.mp3 and the file that kept its name
		assertEquals(2, tmp.getRoot().list().length);
	}

	@Test
	public void unreadableFolderCountsAsEmpty() throws Exception {
		// Every listing method returns null, as File does for a folder it cannot read, while the
		// path itself still exists.
		File unreadable = new File(tmp.getRoot().getPath()) {
			private static final long serialVersionUID = 1L;
			@Override
			public String[] list(FilenameFilter filter) {
				return null;
			}
			@Override
			public File[] listFiles() {
				return null;
			}
			@Override
			public File[] listFiles(FileFilter filter) {
				return null;
			}
			@Override
			public File[] listFiles(FilenameFilter filter) {
				return null;
			}
		};
		touch("a.mp3");
		// Worker is an inner class, so it is created through the randomizer instance; get waits
		// for the background run and returns its items.
		FileRandomizer.Worker worker = randomizer.new Worker(unreadable, Pattern.compile("(.*)"));
		worker.execute();
		// a.mp3 exists on disk, so the empty result shows that a null listing is taken to mean no
		// files.
		assertEquals(List.of(), worker.get());
	}

	@Test
	public void prefixHasTheDigitsOfTheCountAndIsUniqueWithinItsFolder() throws IOException {
		// The twelve top-level files need the two-digit prefixes 00 to 11. Because i % 3 repeats,
		// sub holds only g0 to g2, so the single digits 0 to 2 are enough there.
		for (int i = 0; i < 12; i++) {
			touch("f" + i);
			touch("sub/g" + i % 3);
		}
		List<String> top = new ArrayList<String>();
		List<String> sub = new ArrayList<String>();
		for (RenameItem item : randomizer.renameFiles(tmp.getRoot().getPath(), "(.+)", true, true)) {
			// Keeps only the new name, then takes the part before its first underscore, which is
			// the prefix.
			String name = item.toString().replaceAll(".* -> ", "");
			(item.toString().contains("/sub/") ? sub : top).add(name.substring(0, name.indexOf('_')));
		}
		Collections.sort(top);
		Collections.sort(sub);
		assertEquals(List.of("00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11"), top);
		assertEquals(List.of("0", "1", "2"), sub);
		// Twelve renamed files plus the sub folder: no rename replaced another file.
		assertEquals(13, tmp.getRoot().list().length);
	}

	@Test
	public void subdirectoriesAreSearchedOnlyWhenAsked() throws IOException {
		File top = touch("a.txt");
		File deep = touch("x/y/b.txt");
		// With subdirectories on, b.txt two levels down is found too.
		assertEquals(List.of(top.getPath() + " -> a", deep.getPath() + " -> b"),
				lines(randomizer.listMatches(tmp.getRoot().getPath(), "(.)\\.txt", true, false)));
		assertEquals(List.of(top.getPath() + " -> a"),
				lines(randomizer.listMatches(tmp.getRoot().getPath(), "(.)\\.txt", false, false)));
	}

	@Test
	public void pathThatIsNotADirectoryGivesNothing() throws IOException {
		File file = touch("a.txt");
		// A plain file given as the folder lists nothing and is not renamed.
		assertTrue(randomizer.listMatches(file.getPath(), "(.*)", true, true).isEmpty());
		// A missing folder also gives an empty result rather than an error.
		assertTrue(randomizer.renameFiles(new File(tmp.getRoot(), "missing").getPath(), "(.*)", true, true).isEmpty());
		assertTrue(file.exists());
	}

	/**
	 * The pattern is compiled as given, so an invalid one raises PatternSyntaxException, which is
	 * a kind of IllegalArgumentException.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void badRegexIsRefused() {
		randomizer.listMatches(tmp.getRoot().getPath(), "(unclosed", true, true);
	}
}
