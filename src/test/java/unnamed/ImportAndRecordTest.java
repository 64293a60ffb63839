/*
 * Tests the import of a model file into a folder and into a destination bone's container, the
 * registry of file formats and their filters, an export handler that copies and releases cache
 * files, and a recording task that writes an MP4 of a view on another thread. Each test works
 * inside its own temporary directory. The recording test sets the view size on the Swing thread,
 * waits on latches fed by the task's progress callback, then decodes the file to check the frame
 * size.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import javafx.stage.FileChooser.ExtensionFilter;

import geometry.Matrix4;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.specific.AVCMP4Adaptor;
import org.jcodec.common.SeekableDemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportAndRecordTest {

	@TempDir
	Path dir;

	/**
	 * Any name gets the same one-vertex text, which the overwrite test later reads back to tell
	 * the new file from the old one.
	 */
	private File file(String name) throws IOException {
		return Files.writeString(dir.resolve(name), "v 0 0 0").toFile();
	}

	/** An entry as the import dialog makes it with its defaults: moved into the imported files, source kept. */
	private static ImportEntry dialogEntry(File file, Bone destination) {
		ImportEntry entry = new ImportEntry(null, file);
		entry.setCopy(false);
		entry.setMove(true);
		entry.setKeepSource(true);
		entry.setValidate(true);
		entry.setRepair(true);
		entry.setCreateFolders(true);
		entry.setDestination(destination.getContainer());
		return entry;
	}

	@Test
	void importReadsTheModelIntoItsDestinationAndMovesTheFileOnlyWithoutKeepingTheSource() throws IOException {
		// Two g lines give the two meshes, and the quad and the triangle are the faces behind the
		// expected polygon count of 3.
		File obj = Files.writeString(dir.resolve("house.obj"),
				"v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\ng wall\nf 1 2 3 4\ng roof\nf 1 2 3\n").toFile();
		Bone destination = new Project().getFolder(CharsetHolder.ImportedFiles);
		Path folder = dir.resolve("imports");
		ImportEntry kept = dialogEntry(obj, destination);
		Matrix4 unitScale = new Matrix4();
		unitScale.setIdentity();
		// The scale of 2 reappears as m00 of the first attachment's matrix, so the entry's
		// transform is applied to what it attaches.
		unitScale.setScale(2);
		kept.setTransform(unitScale);
		kept.importInto(folder);
		// Move is set, but with keepSource the original stays in place while a copy lands in the
		// folder.
		assertTrue(obj.exists() && Files.exists(folder.resolve("house.obj")));
		assertEquals(2, destination.getAttachments().size());
		assertEquals(2, kept.getMeshCount());
		assertEquals(3, kept.getPolygonCount());
		assertEquals(2f, destination.getAttachments().get(0).getMatrix().m00);
		// The attachment refers to the copy in the folder, not to the file it was read from.
		assertEquals(folder.resolve("house.obj").toFile(), destination.getAttachments().get(0).getSource());

		ImportEntry moved = dialogEntry(obj, destination);
		moved.setKeepSource(false);
		// With merge on, the same two-group file adds only one attachment, taking the count from 2
		// to 3.
		moved.setMerge(true);
		// Overwrite is needed because house.obj is already in the folder from the first import.
		moved.setOverwrite(true);
		moved.importInto(folder);
		assertFalse(obj.exists());
		assertEquals(3, destination.getAttachments().size());
		assertEquals("", moved.getReport().getText());
	}

	@Test
	void importKeepsAnExistingFileUnlessItOverwrites() throws IOException {
		Path folder = Files.createDirectories(dir.resolve("imports"));
		Files.writeString(folder.resolve("a.rvm"), "old");
		// A bare entry with no overwrite meets the existing "old" file.
		ImportEntry entry = new ImportEntry(null, file("a.rvm"));
		entry.importInto(folder);
		assertEquals("old", Files.readString(folder.resolve("a.rvm")));
		// The existing file is left as it was and exactly one error-level message is reported.
		assertEquals(1, entry.getReport().getMessages(Severity.ERROR.getLevel()).size());
		entry.setOverwrite(true);
		entry.importInto(folder);
		assertEquals("v 0 0 0", Files.readString(folder.resolve("a.rvm")));
	}

	@Test
	void formatGroupFindsTheReaderAndListsTheFilters() {
		// The extension matches regardless of case, since "plant.RVM" finds RVM; an unknown
		// extension gives null.
		assertSame(ExportFormat.RVM, FileGroup.GROUP.findHandler(new DimensionSpec("plant.RVM")));
		assertNull(FileGroup.GROUP.findHandler(new DimensionSpec("notes.txt")));
		// With both flags set, the first filter gathers every format's extensions and the last one
		// is "*.*"; with neither set there is exactly one filter per format.
		List<ExtensionFilter> filters = FileGroup.GROUP.getExtensionFilters(true, true);
		assertEquals(ExportFormat.values().length, filters.get(0).getExtensions().size());
		assertEquals(List.of("*.*"), filters.get(filters.size() - 1).getExtensions());
		assertEquals(ExportFormat.values().length, FileGroup.GROUP.getExtensionFilters(false, false).size());
	}

	@Test
	void exportKeepsTheFreshCopyAndDropsTheReplacedOne() throws IOException {
		CameraModel camera = new CameraModel();
		camera.setPath(dir.resolve("model.xml"));
		Path export = Files.createDirectories(dir.resolve("export"));
		Files.writeString(export.resolve("old.cache"), "old");
		ExportHandler handler = new ExportHandler(camera);
		// A copy of an existing file succeeds and lands in the export folder, while a copy of a
		// file that does not exist is skipped.
		assertSame(Result2.SUCCESS, handler.copyTo(file("new.cache")));
		assertSame(Result2.SKIP, handler.copyTo(dir.resolve("none.cache").toFile()));
		// Release is called with paths outside the export folder and yet acts on the export copies
		// of the same names: new.cache is kept and old.cache is deleted.
		handler.release(dir.resolve("new.cache"));
		handler.release(dir.resolve("old.cache"));
		assertTrue(Files.exists(export.resolve("new.cache")));
		assertFalse(Files.exists(export.resolve("old.cache")));
	}

	@Test
	void recordingWritesAVideoOfTheViewUntilItStops() throws Exception {
		Query view = new Query(new AppContext(), false, false, ViewMode.DEFAULT);
		CountDownLatch framed = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(1);
		Float[] last = new Float[1];
		// Every report opens framed, a fraction of 1 or more opens done, and last keeps the newest
		// fraction so its final value can be checked.
		RecordingTask task = new RecordingTask(view, (fraction, message) -> {
			last[0] = fraction;
			framed.countDown();
			if (fraction != null && fraction >= 1) {
				done.countDown();
			}
		});
		try {
			// The size is set on the Swing thread before start, and 1920 by 1440 is what the
			// decoded frame must show.
			SwingUtilities.invokeAndWait(() -> view.setSize(1920, 1440));
			Path file = dir.resolve("take.mp4");
			assertTrue(task.start(file));
			assertFalse(task.isDone());
			assertTrue(framed.await(5, TimeUnit.SECONDS));
			// a picture this large takes longer to write than a frame's time: the stop comes while one is written
			Thread.sleep(100);
			// The first stop returns true; once the task is done, a second stop returns false.
			assertTrue(task.stop());
			assertTrue(done.await(5, TimeUnit.SECONDS));
			assertEquals(1f, last[0]);
			assertTrue(task.isDone());
			assertFalse(task.stop());
			// read as MP4: FrameGrab.createFrameGrab probes only the first 64 KB and takes this one for another container
			SeekableDemuxerTrack track = (SeekableDemuxerTrack) MP4Demuxer
					.createMP4Demuxer(NIOUtils.readableChannel(file.toFile())).getVideoTrack();
			assertTrue(track.getMeta().getTotalFrames() > 0);
			// The first frame is decoded, and its cropped size must equal the view size set above.
			Picture frame = new FrameGrab(track, new AVCMP4Adaptor(track.getMeta())).getNativeFrame();
			assertEquals(1920, frame.getCroppedWidth());
			assertEquals(1440, frame.getCroppedHeight());
		} finally {
			// Stopping again covers a failed assertion that left the task running, and shutdownNow
			// ends the view's executor threads.
			task.stop();
			view.getExecutor().shutdownNow();
		}
	}
}
