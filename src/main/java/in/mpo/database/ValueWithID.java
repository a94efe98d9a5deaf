/*
 * Holds four strings set once through the constructor, in the order id, value, valueId, valueNo,
 * and read back through getters. toString returns only the value, so anything that renders the
 * object as text shows just that.
 */
package in.mpo.database;

public class ValueWithID 
{
	private String databaseValue;
	private String databaseId;
	private String databaseValueId;
	private String databaseValueNo;
	
	public ValueWithID(String id,String value,String valueId,String valueNo) {
		this.databaseId = id;
		this.databaseValue = value;
		this.databaseValueId = valueId;
		this.databaseValueNo = valueNo;
	}
	
	public String getId() {
		return databaseId;
	}
	
	public String getValue() {
		return this.databaseValue;
	}
	
	public String getDatabaseValueId() {
		return this.databaseValueId;
	}
	
	public String getDatabaseValueNo() {
		return this.databaseValueNo;
	}
	
	@Override
	public String toString() {
		return databaseValue;
	}
}
