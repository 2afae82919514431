package gov.va.ccd.components;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;
import org.openhealthtools.mdht.uml.cda.Section;
import org.openhealthtools.mdht.uml.cda.StrucDocText;
import org.openhealthtools.mdht.uml.hl7.datatypes.ED;

/**
 * Standardizes one section: each ED in its entries that only points into the section's narrative
 * gets the narrative text it points at, in front of the reference, which stays.
 */
public abstract class AbstractComponent {
	protected final Section section;

	protected AbstractComponent(Section section) {
		this.section = section;
	}

	/**
	 * An absent section, or one without narrative, is left as it is.
	 */
	public void execute() {
		if (section == null || section.getText() == null) {
			return;
		}
		StrucDocText narrative = section.getText();
		TreeIterator<EObject> contents = section.eAllContents();
		while (contents.hasNext()) {
			EObject object = contents.next();
			if (object instanceof ED) {
				fill((ED) object, narrative);
			}
		}
	}

	/**
	 * Text of its own, a reference that does not start with # and an id that the narrative does not
	 * hold all leave the ED unchanged.
	 */
	private static void fill(ED ed, StrucDocText narrative) {
		String own = ed.getText();
		if (ed.getReference() == null || ed.getReference().getValue() == null
				|| (own != null && own.trim().length() > 0)) {
			return;
		}
		String value = ed.getReference().getValue();
		if (!value.startsWith("#")) {
			return;
		}
		String text = narrative.getText(value.substring(1));
		if (text != null) {
			ed.getMixed().add(0, XMLTypePackage.Literals.XML_TYPE_DOCUMENT_ROOT__TEXT, text);
		}
	}
}
