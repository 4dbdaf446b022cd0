package sipl.YuantaiLogistics.properties;

/**
 * This Class is used to store Packet status data
 */
public class PacketStatusDetailGetterSetter {


	int _id;
	String _Packets;

	// Empty constructor
	public PacketStatusDetailGetterSetter(){

	}
	// constructor
	public PacketStatusDetailGetterSetter(int id, String Packets){
		this._id = id;
		this._Packets = Packets;
	}

	// constructor
	public PacketStatusDetailGetterSetter(String _Packets){
		this._Packets = _Packets;
	}



	/**
	 * To Get Packet Status Describtion
	 */
	public String getPacket(){
		return this._Packets;
	}

	/**
	 * To Set Packet Status Describtion
	 */
	public void setPacket(String Packets){
		this._Packets = Packets;
	}




}
