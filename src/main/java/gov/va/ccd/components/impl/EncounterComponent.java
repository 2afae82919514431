package gov.va.ccd.components.impl;

import gov.va.ccd.components.AbstractComponent;

import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;

/**
 * Standardizes the encounters section of a CCD.
 */
public class EncounterComponent extends AbstractComponent {
	public EncounterComponent(ContinuityOfCareDocument doc) {
		super(doc.getEncountersSection());
	}
}
