/*
 * Tests StandardizeXML end to end on small CCD documents built as strings. The helpers nest one or
 * more sections inside a ClinicalDocument with a chosen template id. process sends the XML through
 * as UTF-8 bytes and reads the result back as UTF-8, and each test checks the output text. The
 * tests check which references get their narrative text, that consolidated and unknown documents
 * pass through unfilled, the base64 and non-ASCII round trips, and that unreadable input throws.
 */
package gov.va.ccd.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.va.ccd.consol.processor.ConsolProcessor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StandardizeXMLTest {
	/**
	 * Each pair holds a section name and a suffix. The name serves as the narrative ID, its text
	 * and the reference target, and the suffix goes on the end of the section's template id.
	 */
	private static final String[][] SECTIONS = { { "Alerts", "2" }, { "AdvanceDirectives", "1" },
			{ "Encounters", "3" }, { "Immunizations", "6" }, { "Problems", "11" }, { "VitalSigns", "16" },
			{ "Medications", "8" }, { "Procedures", "12" }, { "Payers", "9" }, { "PlanOfCare", "10" },
			{ "Results", "14" } };

	private static String document(String templateId, String sections) {
		return "<ClinicalDocument xmlns=\"urn:hl7-org:v3\"><templateId root=\"" + templateId
				+ "\"/><component><structuredBody>" + sections + "</structuredBody></component></ClinicalDocument>";
	}

	/** A section whose narrative holds "NAME text" under ID NAME, and whose entries hold the EDs given. */
	private static String section(String name, String number, String... eds) {
		StringBuilder entries = new StringBuilder();
		for (String ed : eds) {
			entries.append("<entry><act classCode=\"ACT\" moodCode=\"EVN\"><text>").append(ed)
					.append("</text></act></entry>");
		}
		// For section("Alerts", "2", reference("#Alerts")) this gives template root ending in
		// .1.2, narrative content ID Alerts holding "Alerts text", and one act whose text is the
		// bare reference.
		return "<component><section><templateId root=\"2.16.840.1.113883.10.20.1." + number
				+ "\"/><text><content ID=\"" + name + "\">" + name + " text</content></text>" + entries
				+ "</section></component>";
	}

	private static String reference(String value) {
		return "<reference value=\"" + value + "\"/>";
	}

	private static String process(String xml) throws Exception {
		return new String(new StandardizeXML(xml.getBytes("UTF-8")).processDocument(), "UTF-8");
	}

	@Test
	public void eachSectionComponentFillsItsReferences() throws Exception {
		StringBuilder sections = new StringBuilder();
		for (String[] s : SECTIONS) {
			sections.append(section(s[0], s[1], reference("#" + s[0])));
		}
		String out = process(document("2.16.840.1.113883.10.20.1", sections.toString()));
		for (String[] s : SECTIONS) {
			// A filled ED keeps its reference after the inserted text, so the expected text is
			// "Alerts text" followed by the reference element. The message names the section that
			// failed.
			assertTrue(s[0], out.contains("<text>" + s[0] + " text" + reference("#" + s[0]) + "</text>"));
		}
	}

	@Test
	public void onlyReferencesWithoutTextToKnownIdsAreFilled() throws Exception {
		// Only the last section is present: the absent ones before it must not stop it, nor log a failure.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.err is swapped to catch any failure log, and the finally block restores it even
		// if processing throws.
		System.setErr(new PrintStream(log));
		String out;
		try {
			// Covers four EDs: bare #Results is filled, one with its own text "Own" stays as it
			// is, #Unknown names no narrative ID, and /Results lacks the leading #.
			out = process(document("2.16.840.1.113883.10.20.1", section("Results", "14", reference("#Results"),
					"Own" + reference("#Results"), reference("#Unknown"), reference("/Results"))));
		} finally {
			System.setErr(err);
		}
		assertFalse(log.toString(), log.toString().contains("Failed to process"));
		assertTrue(out.contains("<text>Results text" + reference("#Results") + "</text>"));
		assertTrue(out.contains("<text>Own" + reference("#Results") + "</text>"));
		assertTrue(out.contains("<text>" + reference("#Unknown") + "</text>"));
		assertTrue(out.contains("<text>" + reference("/Results") + "</text>"));
	}

	@Test
	public void consolidatedAndUnknownDocumentsComeBackUnchanged() throws Exception {
		String sections = section("Alerts", "2", reference("#Alerts"));
		String consolidated = document("2.16.840.1.113883.10.20.22.1.1", sections);
		String unknown = document("1.2.3", sections);
		// ccdDocument is read directly because this test sits in the same package.
		assertTrue(ConsolProcessor.isConsolDoc(new StandardizeXML(consolidated.getBytes()).ccdDocument));
		assertFalse(ConsolProcessor.isConsolDoc(new StandardizeXML(unknown.getBytes()).ccdDocument));
		for (String xml : new String[] { consolidated, unknown }) {
			assertTrue(process(xml).contains("<text>" + reference("#Alerts") + "</text>"));
		}
	}

	@Test
	public void base64ComesBackAsBase64() throws Exception {
		String xml = document("2.16.840.1.113883.10.20.1", section("Alerts", "2", reference("#Alerts")));
		// The output is base64 too: decoding it is what exposes the filled text.
		byte[] out = new StandardizeXML(StandardizeXML.encode(xml.getBytes("UTF-8"), "base64")).processDocument();
		String decoded = new String(StandardizeXML.decode(out, "base64"), "UTF-8");
		assertTrue(decoded.contains("<text>Alerts text" + reference("#Alerts") + "</text>"));
	}

	@Test
	public void nonAsciiTextComesBackAsUtf8PlainAndBase64() throws Exception {
		// The build runs the tests with ISO-8859-1 as the platform charset.
		String xml = document("2.16.840.1.113883.10.20.1", section("Alerts", "2", reference("#Alerts")))
				.replace("Alerts text", "Alerts t\u00e9xt");
		byte[] encoded = new StandardizeXML(StandardizeXML.encode(xml.getBytes("UTF-8"), "base64")).processDocument();
		// Both the plain route and the base64 route must keep the accented character.
		for (String out : new String[] { process(xml), new String(StandardizeXML.decode(encoded, "base64"), "UTF-8") }) {
			assertTrue(out, out.contains("<text>Alerts t\u00e9xt" + reference("#Alerts") + "</text>"));
		}
	}

	@Test(expected = Exception.class)
	public void bytesNeitherXmlNorBase64Throw() throws Exception {
		// The trailing < is outside the base64 alphabet, so the bytes fail both as XML and as
		// base64, and the constructor must throw.
		new StandardizeXML("neither XML nor base64 <".getBytes());
	}
}
