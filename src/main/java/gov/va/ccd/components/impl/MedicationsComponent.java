package gov.va.ccd.components.impl;

import gov.va.ccd.components.AbstractComponent;

import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;

/**
 * Standardizes the medications section of a CCD.
 */
public class MedicationsComponent extends AbstractComponent {
	public MedicationsComponent(ContinuityOfCareDocument doc) {
		super(doc.getMedicationsSection());
	}
}
