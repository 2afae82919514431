package gov.va.ccd.components.impl;

import gov.va.ccd.components.AbstractComponent;

import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;

/**
 * Standardizes the payers section of a CCD.
 */
public class PayersComponent extends AbstractComponent {
	public PayersComponent(ContinuityOfCareDocument doc) {
		super(doc.getPayersSection());
	}
}
