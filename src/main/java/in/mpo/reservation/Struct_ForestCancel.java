package in.mpo.reservation;

/**
 * One ticket cancellation: the ticket and its identity proof, and the bank account that the
 * refund goes to. ForestCancelTripSubmit builds the InserCancelDtls request from it.
 */
public class Struct_ForestCancel {

	private String _TicketNo;
	private String _IdProof;
	private String _AccountHolderName;
	private String _AccountNo;
	private String _BankName;
	private String _Ifsc;
	private String _Reason;

	public Struct_ForestCancel(String TicketNo, String IdProof, String AccountHolderName,
			String AccountNo, String BankName, String Ifsc, String Reason) {
		this._TicketNo = TicketNo;
		this._IdProof = IdProof;
		this._AccountHolderName = AccountHolderName;
		this._AccountNo = AccountNo;
		this._BankName = BankName;
		this._Ifsc = Ifsc;
		this._Reason = Reason;
	}

	public String get_TicketNo() {
		return _TicketNo;
	}

	public String get_IdProof() {
		return _IdProof;
	}

	public String get_AccountHolderName() {
		return _AccountHolderName;
	}

	public String get_AccountNo() {
		return _AccountNo;
	}

	public String get_BankName() {
		return _BankName;
	}

	public String get_Ifsc() {
		return _Ifsc;
	}

	public String get_Reason() {
		return _Reason;
	}
}
