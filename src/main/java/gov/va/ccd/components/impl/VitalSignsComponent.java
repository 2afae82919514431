package gov.va.ccd.components.impl;

import gov.va.ccd.components.AbstractComponent;

import org.openhealthtools.mdht.uml.cda.ccd.ContinuityOfCareDocument;

/**
 * Standardizes the vital signs section of a CCD.
 */
public class VitalSignsComponent extends AbstractComponent {
	public VitalSignsComponent(ContinuityOfCareDocument doc) {
		super(doc.getVitalSignsSection());
	}
}
