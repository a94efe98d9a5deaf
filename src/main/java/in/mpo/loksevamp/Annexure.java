/*
 * Plain holder for one annexure: its code, details, mandatory flag, delete flag and image path.
 * Each value is a String with a getter and a setter that perform no checks. Every field is null
 * until it is set, and the two flags are kept as text rather than as booleans.
 */
package in.mpo.loksevamp;

public class Annexure {

	private String annexureCode;
    private String annexureDetails;
    private String annexureMandatory;
    private String annexureDeleteFlag;
    /**
     * Stores the path exactly as given; nothing here checks that a file exists at that path.
     */
    private String annexureImagePath;

    public String getAnnexureImagePath(){return annexureImagePath;}
    public void setAnnexureImagePath(String annexureImagePath){this.annexureImagePath=annexureImagePath;}

    public String getAnnexureCode() {
        return annexureCode;
    }

    public void setAnnexureCode(String annexureCode) {
        this.annexureCode = annexureCode;
    }

    public String getAnnexureDetails() {
        return annexureDetails;
    }

    public void setAnnexureDetails(String annexureDetails) {
        this.annexureDetails = annexureDetails;
    }

    public String getAnnexureMandatory() {
        return annexureMandatory;
    }

    public void setAnnexureMandatory(String annexureMandatory) {
        this.annexureMandatory = annexureMandatory;
    }

    public String getAnnexureDeleteFlag() {
        return annexureDeleteFlag;
    }

    public void setAnnexureDeleteFlag(String annexureDeleteFlag) {
        this.annexureDeleteFlag = annexureDeleteFlag;
    }
	
	
}
