/*
 * Holds the values of one service row as private strings. Each field has a plain getter and
 * setter, and values are stored as given, including null. OnlinServiceActivity fills the service
 * id and name, the department name and id, and the live field from each JSON row, and reads them
 * back when the row is tapped.
 */
package in.mpo.loksevamp;

public class OnlineService {

	private String onlineServiceName;
	private String onlineServiceId;
	private String onlineDepartmentName;
	private String serviceMPO;
	private String serviceLSK;
	private String serviceEKyc;
	private String onlineServiceType;
	private String onlineDepartmentId;
	/**
	 * Holds the MobURL string from the service JSON, which OnlinServiceActivity forwards under the
	 * IS_SER_LIVE extra.
	 */
	private String onlineServiceLive;

	public String getOnlineServiceLive() {
		return onlineServiceLive;
	}

	public void setOnlineServiceLive(String onlineServiceLive) {
		this.onlineServiceLive = onlineServiceLive;
	}

	public String getOnlineDepartmentId() {
		return onlineDepartmentId;
	}

	public void setOnlineDepartmentId(String onlineDepartmentId) {
		this.onlineDepartmentId = onlineDepartmentId;
	}

	public String getOnlineServiceType() {
		return onlineServiceType;
	}

	public void setOnlineServiceType(String onlineServiceType) {
		this.onlineServiceType = onlineServiceType;
	}

	public String getServiceEKyc() {
		return serviceEKyc;
	}

	public void setServiceEKyc(String serviceEKyc) {
		this.serviceEKyc = serviceEKyc;
	}

	public String getServiceLSK() {
		return serviceLSK;
	}

	public void setServiceLSK(String serviceLSK) {
		this.serviceLSK = serviceLSK;
	}

	public String getServiceMPO() {
		return serviceMPO;
	}

	public void setServiceMPO(String serviceMPO) {
		this.serviceMPO = serviceMPO;
	}

	public String getOnlineDepartmentName() {
		return onlineDepartmentName;
	}

	public void setOnlineDepartmentName(String onlineDepartmentName) {
		this.onlineDepartmentName = onlineDepartmentName;
	}

	public String getOnlineServiceName() {
		return onlineServiceName;
	}

	public void setOnlineServiceName(String onlineServiceName) {
		this.onlineServiceName = onlineServiceName;
	}

	public String getOnlineServiceId() {
		return onlineServiceId;
	}

	public void setOnlineServiceId(String onlineServiceId) {
		this.onlineServiceId = onlineServiceId;
	}
}
