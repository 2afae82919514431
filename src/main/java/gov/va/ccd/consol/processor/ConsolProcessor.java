package gov.va.ccd.consol.processor;

import org.openhealthtools.mdht.uml.cda.ClinicalDocument;
import org.openhealthtools.mdht.uml.cda.consol.GeneralHeaderConstraints;

public class ConsolProcessor {
	/**
	 * Every consolidated CDA document type extends the US Realm header, so this is true for any
	 * document that the loader made as consolidated.
	 */
	public static boolean isConsolDoc(ClinicalDocument doc) {
		return doc instanceof GeneralHeaderConstraints;
	}
}
