/*
 * Checks that a Fitxer built from a path gives the file's bare name and its bytes, and that a
 * ResultStorage keeps its success flag, its result text and the files added to it.
 */
package storage.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResultStorageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void carriesTheResultAndTheFilesReadFromDisk() throws Exception {
		File file = folder.newFile("resultat.txt");
		byte[] bytes = { 1, 2, 3 };
		Files.write(file.toPath(), bytes);
		Fitxer fitxer = new Fitxer(file.getPath());
		assertEquals("resultat.txt", fitxer.nom());
		assertArrayEquals(bytes, fitxer.contingut());

		ResultStorage resultStorage = new ResultStorage();
		resultStorage.setSuccess(true);
		resultStorage.setResult("ok");
		// A new ResultStorage starts with an empty file list, not null.
		assertFalse(resultStorage.teFitxers());
		assertTrue(resultStorage.obteFitxers().isEmpty());
		resultStorage.afegeixFitxer(fitxer);
		assertTrue(resultStorage.teFitxers());
		// The one added Fitxer is the only entry.
		assertEquals(Arrays.asList(fitxer), resultStorage.obteFitxers());
		assertTrue(resultStorage.isSuccess());
		assertEquals("ok", resultStorage.getResult());
	}

}
