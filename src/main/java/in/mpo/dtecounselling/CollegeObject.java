/*
 * Holds one string value and returns it from both getValue and toString, so any text built from
 * toString shows that same value.
 */
package in.mpo.dtecounselling;

class CollegeObject {
    private String databaseValue;

    public CollegeObject(String databaseValue) {
        this.databaseValue = databaseValue;
    }

    public String getValue() {
        return databaseValue;
    }

    @Override
    public String toString() {
        return databaseValue;
    }
}
