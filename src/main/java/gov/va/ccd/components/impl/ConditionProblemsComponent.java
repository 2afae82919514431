package gov.va.ccd.components.impl;

import gov.va.ccd.components.AbstractComponent;

import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;

/**
 * Standardizes the problems section of a CCD.
 */
public class ConditionProblemsComponent extends AbstractComponent {
	public ConditionProblemsComponent(ContinuityOfCareDocument doc) {
		super(doc.getProblemSection());
	}
}
