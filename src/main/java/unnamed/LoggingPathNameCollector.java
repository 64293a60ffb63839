/*
 * Walks a file tree and records the absolute path string of every file and directory whose last
 * name element matches a PathMatcher. The pattern is a fixed prefix followed by the caller's
 * filter. The caller passes an instance to a tree walk and reads matchedNames afterwards. Entries
 * that cannot be visited are reported and the walk goes on.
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

public class LoggingPathNameCollector extends SimpleFileVisitor<Path>
{
	private final PathMatcher matcher;
	private int matchCount = 0;
	public List<String> matchedNames = new ArrayList<>();

	// stored scrambled, unscrambled at class load
	private static final String patternPrefix = unscramble("", 35);

	public LoggingPathNameCollector(String filter)
	{
		// getPathMatcher expects a syntax:pattern string, so the prefix plus the filter must form
		// one, or the call throws IllegalArgumentException.
		String pattern = patternPrefix + filter;
		this.matcher = FileSystems.getDefault().getPathMatcher(pattern);
		this.matchedNames.clear();
	}

	private static String unscramble(String scrambled, int key)
	{
		final int[] table = { 66, 115, 5, 65, 119, 62, 81 };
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

		// Only the last name element is matched. A root such as "/" has no file name, so it is
		// skipped.
		if (thePathFile != null && this.matcher.matches(thePathFile))
		{
			matchCount++;

			matchedNames.add(thePath.toAbsolutePath().toString());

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
		// Directories are tested against the same matcher before their contents are visited.
		collectMatch(dir);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exc)
	{
		// With a logger present, the error is also printed to the console only in mode 0. With no
		// logger, it is always printed.
		final boolean echoToConsole = (FileReader2.getMode() == 0);

		if (Log.logger != null)
		{
			Log.logger.error(exc);
			if (echoToConsole)
			{
				System.out.println(exc);
			}
		}
		else
		{
			System.out.println(exc);
		}

		// Returning CONTINUE keeps one unreadable entry from ending the whole walk.
		return FileVisitResult.CONTINUE;
	}
}
