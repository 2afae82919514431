package gov.va.ccd.components.impl;

import gov.va.ccd.components.AbstractComponent;

import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;

/**
 * Standardizes the advance directives section of a CCD.
 */
public class AdvanceDirectiveComponent extends AbstractComponent {
	public AdvanceDirectiveComponent(ContinuityOfCareDocument doc) {
		super(doc.getAdvanceDirectivesSection());
	}
}
