/*
 * Serializable snapshot of a file: its name and its whole byte content, read from the given path
 * when the object is built.
 */
package storage.data;

import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Fitxer implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private String nom;
	private byte[] contingut;

	public Fitxer(String cami) {
		Path cami_path = Paths.get(cami);
		this.nom = cami_path.getFileName().toString();
		// On a read error the trace is printed, nom is still set and contingut stays null.
		try {
			this.contingut = Files.readAllBytes(cami_path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String nom() {
		return nom;
	}

	public byte[] contingut() {
		return contingut;
	}

	@Override
	public String toString() {
		return "Fitxer [nom=" + nom + "]";
	}

}
