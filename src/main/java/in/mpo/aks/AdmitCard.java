package in.mpo.aks;

/**
 * Admit card of AKS University: the same screen and service ("BU" key) as Barkatullah's, saving
 * the PDF under MPMobile/AKS.
 */
public class AdmitCard extends in.mpo.bu.AdmitCard {
	{
		universityFolder = "AKS";
		menu = LinkActivity.class;
	}
}
