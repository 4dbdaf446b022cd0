/*
 * Carries a user's id, password, _iemeino value, app version, server date and user group, with
 * getters and setters that read and write the fields directly.
 */
package sipl.YuantaiLogistics.properties;

/**
 * User is a POJO class holds information about pod application such as userid,
 * password, application version, iemeino
 */
public class PODUser {

	/**
	 * Leaves every field null until setters or direct field writes fill it.
	 */
	public PODUser() {
		super();
	}
	/**
	 * The last parameter, pUserGroup, is stored in _UserGroup.
	 */
	public PODUser(String pUserID, String pPassword, String pIEMEINO,
			String pAppVersion, String pServerDate, String pUserGroup) {

		// Each argument is stored as given, with no checks, so null or empty values pass straight
		// through.
		this._UserID = pUserID;
		this._Password = pPassword;
		this._iemeino = pIEMEINO;
		this._AppVersion = pAppVersion;
		this._ServerDate = pServerDate;
        this._UserGroup = pUserGroup;
	}

	/**
	 * The fields are public, so code can change them without going through the setters.
	 */
	public String _UserID;
	public String _Password;
	public String _iemeino;
	public String _AppVersion;
	public String _ServerDate;
	public String _UserGroup;

    public String get_UserGroup() {
        return _UserGroup;
    }

    public void set_UserGroup(String _UserGroup) {
        this._UserGroup = _UserGroup;
    }

    public void setUserID(String pUserID) {
		_UserID = pUserID;
	}
	public String getUserID() {
		return _UserID;
	}	
	public void setPassword(String pPassword) {
		_Password = pPassword;
	}
	public String getPassword() {
		return _Password;
	}
	/**
	 * setIEMEINO and getIEMEINO read and write _iemeino under a differently spelled name.
	 */
	public void setIEMEINO(String pIEMEINO) {
		_iemeino = pIEMEINO;
	}
	public String getIEMEINO() {
		return _iemeino;
	}
	public String get_AppVersion() {
		return _AppVersion;
	}
	public void set_AppVersion(String _AppVersion) {
		this._AppVersion = _AppVersion;
	}
	public String get_ServerDate() {
		return _ServerDate;
	}
	public void set_ServerDate(String _ServerDate) {
		this._ServerDate = _ServerDate;
	}
}
