import gov.va.ccd.service.StandardizeXML;

/**
 * Standardizes the CCD named on the command line and prints it.
 */
public class Standardize {
	public static void main(String[] args) throws Exception {
		System.out.println(new String(new StandardizeXML(args[0]).processDocument(), "UTF-8"));
	}
}
