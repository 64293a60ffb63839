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

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportAndRecordTest {

	@TempDir
	Path dir;

	private File file(String name) throws IOException {
		return Files.writeString(dir.resolve(name), "v 0 0 0").toFile();
	}

	@Test
	void importCopiesOrMovesTheFile() throws IOException {
		Path folder = dir.resolve("imports");
		ImportEntry copy = new ImportEntry(null, file("a.obj"));
		copy.importInto(folder);
		assertTrue(Files.exists(dir.resolve("a.obj")));
		ImportEntry move = new ImportEntry(null, file("b.obj"));
		move.setMove(true);
		move.importInto(folder);
		assertFalse(Files.exists(dir.resolve("b.obj")));
		assertTrue(Files.exists(folder.resolve("a.obj")) && Files.exists(folder.resolve("b.obj")));
		assertEquals("", copy.getReport().getText());
	}

	@Test
	void importKeepsAnExistingFileUnlessItOverwrites() throws IOException {
		Path folder = Files.createDirectories(dir.resolve("imports"));
		Files.writeString(folder.resolve("a.obj"), "old");
		ImportEntry entry = new ImportEntry(null, file("a.obj"));
		entry.importInto(folder);
		assertEquals("old", Files.readString(folder.resolve("a.obj")));
		assertEquals(1, entry.getReport().getMessages(Severity.ERROR.getLevel()).size());
		entry.setOverwrite(true);
		entry.importInto(folder);
		assertEquals("v 0 0 0", Files.readString(folder.resolve("a.obj")));
	}

	@Test
	void formatGroupFindsTheReaderAndListsTheFilters() {
		assertSame(ExportFormat.RVM, FileGroup.GROUP.findHandler(new DimensionSpec("plant.RVM")));
		assertNull(FileGroup.GROUP.findHandler(new DimensionSpec("notes.txt")));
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
		assertSame(Result2.SUCCESS, handler.copyTo(file("new.cache")));
		assertSame(Result2.SKIP, handler.copyTo(dir.resolve("none.cache").toFile()));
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
		RecordingTask task = new RecordingTask(view, (fraction, message) -> {
			last[0] = fraction;
			framed.countDown();
			if (fraction != null && fraction >= 1) {
				done.countDown();
			}
		});
		try {
			SwingUtilities.invokeAndWait(() -> view.setSize(40, 30));
			Path file = dir.resolve("take.mp4");
			assertTrue(task.start(file));
			assertFalse(task.isDone());
			assertTrue(framed.await(5, TimeUnit.SECONDS));
			assertTrue(task.stop());
			assertTrue(done.await(5, TimeUnit.SECONDS));
			assertEquals(1f, last[0]);
			assertTrue(task.isDone());
			assertFalse(task.stop());
			FrameGrab video = FrameGrab.createFrameGrab(NIOUtils.readableChannel(file.toFile()));
			assertTrue(video.getVideoTrack().getMeta().getTotalFrames() > 0);
			Picture frame = video.getNativeFrame();
			assertEquals(40, frame.getCroppedWidth());
			assertEquals(30, frame.getCroppedHeight());
		} finally {
			task.stop();
			view.getExecutor().shutdownNow();
		}
	}
}
