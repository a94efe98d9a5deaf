/*
 * Two-field ksoap2 serializable value: index 0 maps to Country and index 1 to State in
 * getProperty, getPropertyInfo and setProperty, and getPropertyCount reports these two slots.
 */
package in.mpo.mpmobile;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Bean implements  KvmSerializable {
	

	public Bean()
	{
		
	}
	
	
	public Bean(String country, String state) {
		
		this.Country = country;
		this.State = state;
	}
		
		public String  Country,State;
		
		public Object getProperty(int index) {
			switch(index){
	        case 0:
	            return Country;
	      
	        case 1:
	            return State;
	      
	        }
			// Any index other than 0 or 1 yields null.
			return null;
		}
				    
		public int getPropertyCount() {
			// Must stay equal to the number of indexes handled by the switches.
			return 2;
		}
		
		public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
			
				switch(index){
		        case 0:
		            info.type = PropertyInfo.STRING_CLASS;
		            info.name = "Country";
		            break;
		        case 1:
		            info.type = PropertyInfo.STRING_CLASS;
		            info.name = "State";
		            break;
		        default:
		        break;
			}
				
		}
		
		public void setProperty(int index, Object value) {

			switch (index) {
			case 0:
				// Because value.toString() is called, a null value throws NullPointerException
				// rather than clearing the field.
				Country = value.toString();
				break;

			case 1:
				State = value.toString();
				break;
			default:
				break;
			}

		}
		
	}
