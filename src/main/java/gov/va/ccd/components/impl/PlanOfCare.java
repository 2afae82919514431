package gov.va.ccd.components.impl;

import gov.va.ccd.components.AbstractComponent;

import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;

/**
 * Standardizes the plan of care section of a CCD.
 */
public class PlanOfCare extends AbstractComponent {
	public PlanOfCare(ContinuityOfCareDocument doc) {
		super(doc.getPlanOfCareSection());
	}
}
