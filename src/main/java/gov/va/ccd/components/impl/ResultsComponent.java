package gov.va.ccd.components.impl;

import gov.va.ccd.components.AbstractComponent;

import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;

/**
 * Standardizes the results section of a CCD.
 */
public class ResultsComponent extends AbstractComponent {
	public ResultsComponent(ContinuityOfCareDocument doc) {
		super(doc.getResultsSection());
	}
}
