package gov.va.ccd.components.impl;

import gov.va.ccd.components.AbstractComponent;

import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;

/**
 * Standardizes the procedures section of a CCD.
 */
public class ProcedureComponent extends AbstractComponent {
	public ProcedureComponent(ContinuityOfCareDocument doc) {
		super(doc.getProceduresSection());
	}
}
