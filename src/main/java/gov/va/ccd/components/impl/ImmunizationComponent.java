package gov.va.ccd.components.impl;

import gov.va.ccd.components.AbstractComponent;

import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;

/**
 * Standardizes the immunizations section of a CCD.
 */
public class ImmunizationComponent extends AbstractComponent {
	public ImmunizationComponent(ContinuityOfCareDocument doc) {
		super(doc.getImmunizationsSection());
	}
}
