/*
 * Serializable outcome of an operation: a success flag, an arbitrary result object and an optional
 * list of Fitxer attachments created on demand.
 */
package storage.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultStorage implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private boolean correcte;
	private Object resultat;

	private List<Fitxer> fitxers = null;

	public boolean isSuccess() {
		return correcte;
	}

	public void setSuccess(boolean correcte) {
		this.correcte = correcte;
	}

	public Object getResult() {
		return resultat;
	}

	public void setResult(Object resultat) {
		this.resultat = resultat;
	}

	/**
	 * The list is created on the first add, so it exists only once a file has been attached.
	 */
	public void afegeixFitxer(Fitxer fitxer) {
		if (fitxers == null) {
			fitxers = new ArrayList<Fitxer>();
		}
		fitxers.add(fitxer);
	}

	/**
	 * True once afegeixFitxer has run at least once, because that is the only place the list is
	 * created.
	 */
	public boolean teFitxers() {
		if (fitxers != null) {
			return true;
		}
		return false;
	}
	
	public List<Fitxer> obteFitxers() {
		// With no files this returns a new empty list, so anything added to it is not stored here;
		// otherwise it returns the live list itself.
		return (fitxers == null) ? new ArrayList<Fitxer>() : fitxers;
	}

	@Override
	public String toString() {
		return "ResultStorage [correcte=" + correcte + ", resultat=" + resultat + ", te fitxers=" + teFitxers() + "]";
	}

}
