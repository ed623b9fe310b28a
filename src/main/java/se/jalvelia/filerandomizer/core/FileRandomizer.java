package se.jalvelia.filerandomizer.core;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.SwingWorker;

/**
 * Finds files whose whole name matches a regex and builds each new name from the capture groups.
 * The name can optionally be prefixed with a zero-padded random number that is unique within its
 * folder.
 */
public class FileRandomizer {

	public FileRandomizer() {
	}
	
	/**
	 * Lists all matches to the regular expression <code>regex</code> in the
	 * directory <code>path</code>.
	 * 
	 * @param path
	 * @param regex
	 * @param subdirectories
	 * @param prepend
	 * @return A list of {@link RenameItem}s
	 */
	public List<RenameItem> listMatches(String path, String regex, boolean subdirectories, boolean prepend) {
	    // execute followed by get blocks the caller until the background work finishes. An
	    // interruption gives an empty list; a failure in the background work is thrown.
	    Worker task = process(path, regex, subdirectories, prepend, false);
	    task.execute();
	    try {
            return task.get();
        } catch (InterruptedException e) {
            // do nothing
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
	    return new LinkedList<RenameItem>();
	}
	
	/**
	 * Renames all the matched files.
	 * <p>
	 * The new filename is built from the regex groups, optionally prepended with a random number.
	 * </p>
	 * 
	 * @param path
	 * @param regex
	 * @param subdirectories
	 * @param prepend
	 * @return A list of {@link RenameItem}s
	 */
	public List<RenameItem> renameFiles(String path, String regex, boolean subdirectories, boolean prepend) {
        // Same as listMatches, but files are renamed on disk. A failure midway leaves earlier
        // renames in place and is thrown.
        Worker task = process(path, regex, subdirectories, prepend, true);
        task.execute();
        try {
            return task.get();
        } catch (InterruptedException e) {
            // do nothing
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
        return new LinkedList<RenameItem>();
	}
	
	/**
	 * Creates a new {@link Worker} which generates the list of renamed items.
	 * <p>
	 * Performs checks on some parameters before creating {@link Worker}.
	 * </p>
	 * @param path
	 * @param regex
	 * @param subdirectories
	 * @param prepend
	 * @param rename
	 * @return A background worker {@link Worker}
	 */
	public Worker process(String path, String regex, boolean subdirectories, boolean prepend, boolean rename) {
	    File folder = null;
	    Pattern pattern = null;
		// new File(null) throws NullPointerException, which is reported as a bad path. The path is
		// not checked here; a path that is not a directory gives an empty result.
		try {
		    folder = new File(path);
		} catch ( NullPointerException e ) {
		    throw new IllegalArgumentException("path must be a directory.", e);
		}
		try {
		    pattern = Pattern.compile(regex);
		} catch ( PatternSyntaxException e ) {
		    throw new IllegalArgumentException("regex must be a valid regular expression.", e);
		}
		return new Worker(folder, pattern, subdirectories, prepend, rename);
	}
	
	/**
	 * Initializes the list of unique numbers from 0 up to, but not including, <code>numElements</code>.
	 * 
	 * @param numElements the number of unique numbers needed
	 * @return a shuffled list containing the numbers from 0 up to, but not including, <code>numElements</code>
	 */
	private List<Integer> initializeNumbers(int numElements) {
        // Example: 3 gives a shuffled 0, 1, 2 such as [2, 0, 1]. Each number appears once, so
        // prefixes within a folder never repeat.
        List<Integer> numbers = new ArrayList<Integer>();
        
        for ( int i = 0; i < numElements; i++ ) {
            numbers.add(i);
        }
        Collections.shuffle(numbers);
        
        return numbers;
	}
	
	/**
	 * Generate a random number suitable for prepending a filename.
	 * 
	 * @param numbers A shuffled list containing unique numbers from 0 and up
	 * @param currentNumber The index of the current number to use from the passed
	 * list
	 * @param numDigits the number of digits the number should contain
	 * @return A random number suitable for prepending a filename
	 */
	private String generateRandomPart(List<Integer> numbers, int currentNumber, int numDigits) {
        // A missing list or an out-of-range index gives no prefix, and the file keeps only the
        // group-based name.
        if ( numbers == null || numbers.isEmpty() || currentNumber >= numbers.size() || currentNumber < 0 ) {
            return "";
        } else {
            // Example: numDigits 2 and number 7 give "07_". Equal-width prefixes make the names
            // sort in numeric order.
            return String.format("%0" + numDigits + "d_", numbers.get(currentNumber));
        }
	}
	
	/**
	 * Convenience method to get the number of files that will be matched.
	 * 
	 * @param folder
	 * @param regex
	 * @param subdirectories
	 * @return The total number of files in a folder <code>folder</code> and it's
	 * sub folders that matches the regular expression <code>regex</code>
	 */
	public int getNumFiles(File folder, Pattern regex, boolean subdirectories) {
	    // Counts recursively so that progress can be reported as a share of all matching files.
	    if ( folder != null && folder.isDirectory() ) {
	        if ( regex != null ) {
	            int count = 0;
	            // add the files in the current folder to the counter; a folder that cannot be read
	            // counts as empty
	            count += Objects.requireNonNullElse(folder.list(new FileRegexFilter(regex)), new String[0]).length;
	            // if the subfolders should also be randomized, 
	            // add their files to the counter
	            if ( subdirectories ) {
	                File[] folders = Objects.requireNonNullElse(folder.listFiles(), new File[0]);
	                for ( File file : folders ) {
	                    if ( file.isDirectory() ) {
	                        count += getNumFiles(file, regex, subdirectories);
	                    }
	                }
	            }
	            return count;
	        } else {
	            throw new IllegalArgumentException("regex must be a valid regular expression.");
	        }
	    } else {
	        throw new IllegalArgumentException("path must be a directory.");
	    }
	}
	
    /**
     * Helper class that extends {@link SwingWorker} and performs the processing.
     * <p>
     * Thanks to this class not having to run in the EDT, it won't block the UI.
     * </p>
     *
     */
    public final class Worker extends SwingWorker<List<RenameItem>, Integer> {
        private Pattern regex;
        private boolean subdirectories;
        private boolean prepend;
        private boolean rename;
        /**
         * -1 means not yet counted. The count is taken once, from the first folder processed, on
         * the background thread.
         */
        private int totalNumFiles = -1;
        private List<RenameItem> result = new LinkedList<RenameItem>();
        /**
         * Folders still to scan. Subfolders are appended as each folder is scanned, so traversal
         * is breadth first.
         */
        private Queue<File> queue = new LinkedBlockingQueue<File>();

        /**
         * Creates a new Worker with <code>subdirectories</code> and 
         * <code>prepend</code> being true and <code>rename</code> false.
         * 
         * @param folder
         * @param regex
         */
        public Worker(File folder, Pattern regex) {
            this(folder, regex, true, true, false);
        }

        public Worker(File folder, Pattern regex, boolean subdirectories, boolean prepend, boolean rename) {
            if ( regex != null ) {
                this.regex = regex;
            } else {
                throw new IllegalArgumentException("regex must be a valid regular expression.");
            }
            this.subdirectories = subdirectories;
            this.prepend = prepend;
            this.rename = rename;
            // LinkedBlockingQueue rejects null, so a null folder throws NullPointerException here.
            queue.add(folder);
        }

        /**
         * Controls the execution of the algorithm.
         */
        @Override
        protected List<RenameItem> doInBackground() throws Exception {
            setProgress(0);
            while ( !isDone() && !queue.isEmpty() ) {
                List<RenameItem> batchResult = processNext();
                if ( batchResult != null ) {
                    // A new folder has been processed
                    result.addAll(batchResult);
                    // This guard avoids dividing by zero when nothing matches. Example: 30 of 120
                    // matches gives progress 25.
                    if ( totalNumFiles > 0 ) {
                        setProgress(100 * result.size() / totalNumFiles);
                    }
                }
            }
            // Progress is set to 100 here because result.size() can stay below totalNumFiles:
            // matching files without capture groups are counted but produce no item.
            setProgress(100);
            return result;
        }

        private List<RenameItem> processNext() {
            // poll returns null once the queue is empty.
            File folder = queue.poll();

            if ( folder != null && folder.isDirectory() ) {
                
                // initialize totalNumFiles if not already done
                if ( totalNumFiles < 0 ) {
                    // The first folder is the starting folder, so with subdirectories set the
                    // total covers the whole tree.
                    totalNumFiles = getNumFiles(folder, regex, subdirectories);
                    if ( totalNumFiles < 0 ) {
                        return null;
                    }
                }
                
                // Only directories are queued. Renames below affect files only, so the queued
                // folders stay valid. A folder that cannot be read lists as empty.
                if ( subdirectories ) {
                    // get all subdirectories
                    File[] arrFolders =  Objects.requireNonNullElse(folder.listFiles(new FolderFilter()), new File[0]);
                    // convert them to a list
                    List<File> folders = Arrays.asList(arrFolders);
                    // add the folders to the queue of folders to be processed
                    queue.addAll(folders);
                }

				// Items for this folder only; doInBackground merges them into the worker's result.
				List<RenameItem> result = new ArrayList<RenameItem>();
				
                File[] files = Objects.requireNonNullElse(folder.listFiles(new FileRegexFilter(regex)), new File[0]);
                int numDigits = 0;
                List<Integer> numbers = null;
                int currentNumber = 0;
                // numDigits is the digit count of the number of files. Example: 120 files give
                // floor(log10 120) + 1 = 3, so the numbers 0 to 119 become 000 to 119.
                if (prepend) {
                    // the number of digits random number has to have
                    numDigits = (int) Math.floor(Math.log10(Math.abs(files.length))) + 1;
                    // initialize a list of unique numbers 
                    numbers = initializeNumbers(files.length);
                }
                for ( File file : files ) {
                    // Cancellation is checked per file. Returning null drops this folder's items,
                    // but renames already done stay on disk.
                    if ( isCancelled() ) {
                        return null;
                    }
                    Matcher matcher = regex.matcher(file.getName());
                    // matches() needs the whole name to match. A regex without capture groups
                    // produces no new name, so the file is skipped.
                    if ( matcher.matches() && matcher.groupCount() > 0 ) {
                        String newName = "";
                        // Example: the regex (.*)-\d+(\.mp3) on song-12.mp3 joins the groups into
                        // song.mp3.
                        String preservedName = "";
                        // use all of the regex groups as the new name
                        for (int i = 1; i <= matcher.groupCount(); i++) {
                            // an optional group that matched nothing adds nothing
                            preservedName = preservedName + Objects.toString(matcher.group(i), "");
                        }
                        if (prepend) {
                            // if a random number should be prepended to the name
                            // generate a part that will be prepended onto the name
                            newName = generateRandomPart(numbers, currentNumber, numDigits);
                            currentNumber++;
                        }
                        newName = newName + preservedName;
                        // The new file stays in the same folder; only the name changes.
                        File newFile = new File(folder, newName);
                        result.add(new RenameItem(file, newFile));
                        // When renaming, another file that already has the new name is never
                        // replaced, and a file that was not renamed leaves the result.
                        if ( rename ) {
                            // should the file be renamed
                            if ( (!newFile.equals(file) && newFile.exists()) || !file.renameTo(newFile) ) {
                                result.remove(result.size() - 1);
                            }
                        }
                    }
                }
                return result;
            } else {
                // invalid arguments
                return null;
            }
        }
    }
	
    /**
     * Accepts plain files whose whole name matches. Directories are excluded even when their name
     * matches.
     */
    private class FileRegexFilter implements FilenameFilter {

        private Pattern pattern;

        public FileRegexFilter(Pattern regex) {
            if ( regex != null ) {
                setPattern(regex);
            } else {
                throw new IllegalArgumentException("regex must not be null");
            }
        }

        public FileRegexFilter(String regex) {
            setPattern(Pattern.compile(regex));
        }

        @Override
        public boolean accept(File dir, String name) {
            File file = new File(dir, name);
            // real files, not directories, matching the regex are accepted
            return !file.isDirectory() && getPattern().matcher(file.getName()).matches();
        }

        private void setPattern(Pattern pattern) {
            this.pattern = pattern;
        }

        public Pattern getPattern() {
            return this.pattern;
        }

    }
    
    /**
     * Filters out only directories
     *
     */
    private class FolderFilter implements FileFilter {

        @Override
        public boolean accept(File folder) {
            return folder.isDirectory();
        }


    }   

}
