/*
 * Loads a clinical CDA document from a file or a byte array, runs section-by-section
 * standardization components over it when it is a CCD, and writes it back out as bytes. Byte input
 * is parsed first as raw XML and then as base64, and the isEncoded flag records which one worked
 * so that processDocument returns its output in the same form. Every constructor runs init, which
 * registers the model packages, before anything is loaded. Consolidated documents are saved back
 * out without any section processing.
 */
package gov.va.ccd.service;

import gov.va.ccd.components.impl.AdvanceDirectiveComponent;
import gov.va.ccd.components.impl.AllergyComponent;
import gov.va.ccd.components.impl.ConditionProblemsComponent;
import gov.va.ccd.components.impl.EncounterComponent;
import gov.va.ccd.components.impl.ImmunizationComponent;
import gov.va.ccd.components.impl.MedicationsComponent;
import gov.va.ccd.components.impl.PayersComponent;
import gov.va.ccd.components.impl.PlanOfCare;
import gov.va.ccd.components.impl.ProcedureComponent;
import gov.va.ccd.components.impl.ResultsComponent;
import gov.va.ccd.components.impl.VitalSignsComponent;
import gov.va.ccd.consol.processor.ConsolProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.mail.internet.MimeUtility;

import org.openhealthtools.mdht.uml.cda.CDAPackage;
import org.openhealthtools.mdht.uml.cda.ClinicalDocument;
import org.openhealthtools.mdht.uml.cda.ccd.AdvanceDirectivesSection;
import org.openhealthtools.mdht.uml.cda.ccd.AlertsSection;
import org.openhealthtools.mdht.uml.cda.ccd.CCDPackage;
import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;
import org.openhealthtools.mdht.uml.cda.ccd.EncountersSection;
import org.openhealthtools.mdht.uml.cda.ccd.ImmunizationsSection;
import org.openhealthtools.mdht.uml.cda.ccd.ProblemSection;
import org.openhealthtools.mdht.uml.cda.consol.ConsolPackage;
import org.openhealthtools.mdht.uml.cda.util.CDAUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardizeXML {
	private static final Logger logger = LoggerFactory.getLogger(StandardizeXML.class);
	/**
	 * The document that setDocBytes or the file constructor loads and that processDocument changes
	 * in place; it stays null when loading from a file fails.
	 */
	ClinicalDocument ccdDocument = null;
	/**
	 * Set by setDocBytes to say whether the input needed base64 decoding; processDocument reads it
	 * to decide whether its output is re-encoded.
	 */
	boolean isEncoded = false;

	/**
	 * Touching each package's eINSTANCE registers that model, so CDAUtil.load can build the CCD
	 * and consolidated document types that processSections later tests for.
	 */
	public static void init() {
		// Initialize and register the base CDA and consolidated CDA packages
		CDAPackage.eINSTANCE.eClass();
		ConsolPackage.eINSTANCE.eClass();
		// also need to register the CCD package
		CCDPackage.eINSTANCE.eClass();
	}

	public StandardizeXML() {
		// We must perform various initializations prior to working with the API
		init();
	}

	public StandardizeXML(byte[] docBytes) throws Exception {
		this();
		setDocBytes(docBytes);
	}

	/**
	 * Load failures here are logged, not thrown, so the object can be built with a null document;
	 * only the IOException from closing the stream reaches the caller.
	 */
	public StandardizeXML(String fileName) throws IOException {
		this();
		FileInputStream fis = null;
		try {
			// check parameters
			if (fileName != null && fileName.length() > 0) {
				fis = new FileInputStream(fileName);
				ccdDocument = CDAUtil.load(fis);
			} else {
				logger.error("Please provide valid file name!");
			}
		} catch (FileNotFoundException e) {
			logger.error("File Not found!");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error occurred", e);
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * Null input is ignored and leaves the current document and isEncoded as they were. A failed
	 * plain-XML parse is caught so the base64 attempt can still run.
	 */
	public void setDocBytes(byte[] docBytes) throws Exception {
		if (docBytes != null) {
			InputStream is = null;
			try {
				is = new ByteArrayInputStream(docBytes);

				isEncoded = false;
				ccdDocument = CDAUtil.load(is);
				logger.debug("Processing as plain text.");
			} catch (Exception ex) {
				logger.error("Failed to load bytes.");
				logger.error("Error occurred", ex);
				ccdDocument = null;
			}
			// Only reached when the plain parse threw or returned null; any failure in decoding or
			// parsing the decoded bytes is rethrown to the caller.
			if (ccdDocument == null) {
				try {
					is = new ByteArrayInputStream(decode(docBytes, "base64"));
					ccdDocument = CDAUtil.load(is);
					isEncoded = true;
					logger.debug("Processing as encoded.");
				} catch (Exception ex) {
					logger.debug("Failed to decode incoming bytes.");
					throw ex;
				}
			}
			// Covers a decoded parse that returns null without throwing.
			if (ccdDocument == null) {
				logger.debug("Not a Continuity of Care Document can not process.");
				throw new Exception("Not a Continuity of Care Document can not process.");
			}
		}
	}

	/**
	 * Section processing changes ccdDocument in place before it is saved, so the saved XML
	 * reflects every component that succeeded. The text is turned into UTF-8 bytes in both
	 * branches, and base64 is added only when the input arrived encoded.
	 */
	public byte[] processDocument() throws Exception {
		processSections();
		StringWriter sw = new StringWriter();
		CDAUtil.save(ccdDocument, sw);
		logger.debug("StyleSheet Printing Doc.");
		logger.debug(sw.getBuffer().toString());
		if (isEncoded) {
			logger.debug("Returning encoded.");
			return encode(sw.getBuffer().toString().getBytes("UTF-8"), "base64");
		} else {
			logger.debug("Returning string bytes.");
			return sw.getBuffer().toString().getBytes("UTF-8");
		}
	}

	/**
	 * Closing the encoding stream writes out the final partial group and its padding, so it must
	 * come before toByteArray; for example, 4 input bytes become 8 output characters ending in
	 * "==".
	 */
	public static byte[] encode(byte[] b, String encodingType) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStream b64os = MimeUtility.encode(baos, encodingType);
		b64os.write(b);
		b64os.close();

		return baos.toByteArray();
	}

	/**
	 * The temporary buffer is sized to the input because base64 output is always shorter than its
	 * input, for example 8 encoded characters decode to 6 bytes; res is then trimmed to the n
	 * bytes actually read.
	 */
	public static byte[] decode(byte[] b, String encodingType) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		InputStream b64is = MimeUtility.decode(bais, encodingType);

		byte[] tmp = new byte[b.length];
		int n = b64is.read(tmp);
		byte[] res = new byte[n];
		System.arraycopy(tmp, 0, res, 0, n);

		return res;
	}

	private void processSections() {
		if (ccdDocument == null) {
			return;
		}

		// A CCD goes through the HITSP components. A consolidated document is accepted but left
		// unchanged, and any other type is only logged.
		if (ccdDocument instanceof ContinuityOfCareDocument) {
			logger.debug("Processing document as HITSP Doc.");
			processHitspSections();
		} else if (!ConsolProcessor.isConsolDoc(ccdDocument)) {
			// consolidated documents are left unchanged
			logger.error("Failed to determine type of document.");
		}
	}

	/**
	 * Each component runs in its own try block that catches Throwable, so a failure in one section
	 * is logged and the remaining sections are still processed. The first five components run only
	 * when their section exists. The others are always created and run here.
	 */
	private void processHitspSections() {
		assert ccdDocument != null;
		ContinuityOfCareDocument doc = (ContinuityOfCareDocument) ccdDocument;
		if (doc == null) {
			return;
		}

		try {
			AlertsSection alertSection = doc.getAlertsSection();
			if (alertSection != null) {
				AllergyComponent allergy = new AllergyComponent(doc);
				allergy.execute();
			}

		} catch (Throwable exception) {
			logger.error("Failed to process Alerts", exception);
		}

		try {
			AdvanceDirectivesSection ad = doc.getAdvanceDirectivesSection();
			if (ad != null) {
				AdvanceDirectiveComponent adc = new AdvanceDirectiveComponent(doc);
				adc.execute();
			}

		} catch (Throwable exception) {
			logger.error("Failed to process Advanced Directive", exception);
		}

		try {
			EncountersSection encounterSection = doc.getEncountersSection();
			if (encounterSection != null) {
				EncounterComponent encounter = new EncounterComponent(doc);
				encounter.execute();
			}
		} catch (Throwable exception) {
			logger.error("Failed to process Encounters", exception);
		}
		try {
			ImmunizationsSection immunSection = doc.getImmunizationsSection();
			if (immunSection != null) {
				ImmunizationComponent immun = new ImmunizationComponent(doc);
				immun.execute();
			}
		} catch (Throwable exception) {
			logger.error("Failed to process Immunizations", exception);
		}
		try {
			ProblemSection problemSection = doc.getProblemSection();
			if (problemSection != null) {
				ConditionProblemsComponent problem = new ConditionProblemsComponent(doc);
				problem.execute();
			}
		} catch (Throwable exception) {
			logger.error("Failed to process Problems", exception);
		}

		// From here to the end, no section presence check is made before the component is
		// constructed.
		try {
			VitalSignsComponent vitalSigns = new VitalSignsComponent(doc);
			vitalSigns.execute();
		} catch (Throwable exception) {
			logger.error("Failed to process Vitals", exception);
		}

		try {
			MedicationsComponent medicationsComponent = new MedicationsComponent(doc);
			medicationsComponent.execute();
		} catch (Throwable exception) {
			logger.error("Failed to process Medications", exception);
		}

		try {
			ProcedureComponent procedureComponent = new ProcedureComponent(doc);
			procedureComponent.execute();
		} catch (Throwable exception) {
			logger.error("Failed to process Procedures", exception);
		}

		try {
			PayersComponent payersComponent = new PayersComponent(doc);
			payersComponent.execute();
		} catch (Throwable exception) {
			logger.error("Failed to process Payers", exception);
		}

		try {
			PlanOfCare plansComponent = new PlanOfCare(doc);
			plansComponent.execute();
		} catch (Throwable exception) {
			logger.error("Failed to process Plan of Care", exception);
		}

		try {
			ResultsComponent results = new ResultsComponent(doc);
			results.execute();
		} catch (Throwable exception) {
			logger.error("Failed to process Results", exception);
		}
	}
}
