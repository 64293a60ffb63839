/*
 * Tree-walk visitor that collects every file and directory whose last name element matches a
 * PathMatcher. The matcher is built from a fixed prefix plus the caller's filter. Each match is
 * stored twice: as an absolute path string in matchedNames and as the visited Path in
 * matchedPaths. The two lists stay index-aligned. Failed visits are printed to standard error and
 * the walk goes on.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class PathListCollector extends SimpleFileVisitor<Path>
{
	private final PathMatcher matcher;
	private int matchCount = 0;
	public List<String> matchedNames = new ArrayList<>();
	/**
	 * Same order and length as matchedNames, but holds the Path exactly as the walker supplied it,
	 * which may be relative.
	 */
	public List<Path> matchedPaths = new ArrayList<>();

	// stored scrambled, unscrambled at class load
	private static final String patternPrefix = unscramble("", 25);

	public PathListCollector(String filter)
	{
		// getPathMatcher needs a syntax:pattern string; if the combined text lacks that form, the
		// constructor throws IllegalArgumentException.
		String pattern = patternPrefix + filter;

		this.matcher = FileSystems.getDefault().getPathMatcher(pattern);

		this.matchedNames.clear();
		this.matchedPaths.clear();
	}

	private static String unscramble(String scrambled, int key)
	{
		final int[] table = { 84, 41, 7, 25, 17, 44, 116 };
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ (key ^ table[i % 7]));
		}
		return new String(chars).intern();
	}

	void collectMatch(Path thePath)
	{
		Path thePathFile = thePath.getFileName();

		// Roots have no file name element, so getFileName is null and they are never collected.
		if (thePathFile != null && this.matcher.matches(thePathFile))
		{
			matchCount++;

			matchedNames.add(thePath.toAbsolutePath().toString());

			matchedPaths.add(thePath);

		}
	}

	public void onFinished()
	{
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
	{
		collectMatch(file);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
	{
		// Directories are checked too, before their entries are visited.
		collectMatch(dir);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exc)
	{
		System.err.println(exc);
		// CONTINUE lets the walk carry on past an entry that could not be read.
		return FileVisitResult.CONTINUE;
	}
}
