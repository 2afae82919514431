package gov.va.ccd.components.impl;

import gov.va.ccd.components.AbstractComponent;

import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;

/**
 * Standardizes the alerts section of a CCD.
 */
public class AllergyComponent extends AbstractComponent {
	public AllergyComponent(ContinuityOfCareDocument doc) {
		super(doc.getAlertsSection());
	}
}
