/*
 * Reads a binary MRT routing dump from the file given to the constructor and splits it into
 * records. loadRouteUpdateFile must run first, because it fills routeUpdateData.
 * parseRouteUpdateData then walks that array. It decodes each 12-byte big-endian header
 * (timestamp, type, subtype, length) and the length message bytes after it into an MRTMessage,
 * prints it and appends it to mrtFileMessages. printRouteUpdateData prints again whatever that
 * vector holds.
 */
package ch.zenvefen.network_simulator;

import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.Vector;

public class MRTRoutesImportExport {
	String m_routeUpdateFile = null;
	byte[] routeUpdateData = null;
	/**
	 * Decoded records in file order; never cleared, so each parse call appends to what is already
	 * here.
	 */
	Vector mrtFileMessages = new Vector();
	
    // Type values for routing messages
	public class MRTMessage {
		public static final short	    TYPE_NULL    		= 0;
		public static final short		TYPE_START			= 1;
		public static final short		TYPE_DIE			= 2;
		public static final short		TYPE_I_AM_DEAD 		= 3;
		public static final short		TYPE_PEER_DOWN		= 4;
		public static final short		TYPE_BGP			= 5;
		public static final short		TYPE_RIP			= 6; 
		public static final short		TYPE_IDRP			= 7;
		public static final short		TYPE_RIPNG			= 8;
		public static final short		TYPE_BGP4PLUS		= 9;
		public static final short		TYPE_BGP4PLUS_01	= 10;
		public static final short		TYPE_OSPF			= 11;
		public static final short		TYPE_TABLE_DUMP		= 12;
		public static final short		TYPE_BGP4MP		    = 16;
		public static final short		TYPE_BGP4MP_ET		= 17;
		public static final short		TYPE_ISIS			= 32;
		public static final short		TYPE_ISIS_ET		= 33;
		public static final short		TYPE_OSPF_ET		= 64;
		
		// Subtype values for BGP messages
		public static final short		SUBTYPE_BGP_NULL		= 0;
		public static final short		SUBTYPE_BGP_UPDATE		= 1;
		public static final short		SUBTYPE_BGP_PREF_UPDATE	= 2;
		public static final short		SUBTYPE_BGP_STATE_CHANGE= 3;
		public static final short		SUBTYPE_BGP_SYNC		= 4;
		public static final short		SUBTYPE_BGP_OPEN		= 5;   
		public static final short		SUBTYPE_BGP_NOTIFY		= 6;
		public static final short		SUBTYPE_BGP_KEEPALIVE	= 7;
		
		// Variables
		public Timestamp timestamp = null;
		public short type;
		public short subtype;
		/**
		 * Number of message bytes that follow the 12-byte header.
		 */
		public int length;
		public byte[] message = null;
	}
	
	public MRTRoutesImportExport(String updateFile){
		m_routeUpdateFile = updateFile;
	}
	
	/**
	 * Reads the file in one read call into an array sized by available(); returns false on any
	 * exception, for example when the file cannot be opened.
	 */
	public boolean loadRouteUpdateFile(){
		FileInputStream fis;
		
		try {
			fis = new FileInputStream(m_routeUpdateFile);
			routeUpdateData = new byte[fis.available()];
			fis.read(routeUpdateData);
			fis.close();
			return true;
		} catch (Exception e) { return false; }
	}
	
	public void parseRouteUpdateData(){
		int i = 0;
		
		// There is nothing to parse before a successful load.
		if (routeUpdateData == null)
			return;
		
		while (i < routeUpdateData.length){
			long secs = 0;
			MRTMessage msg = new MRTMessage();
			
			// 4 bytes timestamp
			secs += routeUpdateData[i++] & 0x000000ffL;
			// Builds the big-endian value one byte at a time, so bytes 00 00 01 00 give 256
			// seconds; the & 0xff mask keeps a byte such as 0x80 from entering as -128.
			secs = secs << 8;
			secs += routeUpdateData[i++] & 0x000000ffL;
			secs = secs << 8;
			secs += routeUpdateData[i++] & 0x000000ffL;
			secs = secs << 8;
			secs += routeUpdateData[i++] & 0x000000ffL;
			// MRT counts seconds since 1970; Timestamp takes milliseconds.
			msg.timestamp = new Timestamp(secs*1000);
			
			// 2 bytes type
			msg.type += routeUpdateData[i++] & 0x000000ff;
			// The shift yields an int, so it is cast back to short; type bytes 00 0C give 12,
			// which is TYPE_TABLE_DUMP.
			msg.type = (short) (msg.type<<8);
			msg.type += routeUpdateData[i++] & 0x000000ff;

			// 2 bytes subtype
			msg.subtype += routeUpdateData[i++] & 0x000000ff;
			msg.subtype = (short) (msg.subtype<<8);
			msg.subtype += routeUpdateData[i++] & 0x000000ff;
			
			// 4 bytes length
			msg.length += routeUpdateData[i++] & 0x000000ff;
			msg.length = msg.length << 8;
			msg.length += routeUpdateData[i++] & 0x000000ff;
			msg.length = msg.length << 8;
			msg.length += routeUpdateData[i++] & 0x000000ff;
			msg.length = msg.length << 8;
			msg.length += routeUpdateData[i++] & 0x000000ff;
			
			// Message
			msg.message = new byte[msg.length];
			// i now points just past the header, so the message is the next length bytes.
			System.arraycopy(routeUpdateData, i, msg.message, 0, msg.length);
			System.out.println("MRTMessage # :");
			System.out.println("Timestamp= "+msg.timestamp);
			System.out.println("Type= "+msg.type);
			System.out.println("Subtype= "+msg.subtype);
			System.out.println("Length= "+msg.length);
			System.out.println("Message= "+new String(msg.message));
			// Once the read position passes 1000000 the loop ends, and the record just read is
			// printed but not stored.
			if (i>1000000)
				break;
			
			// Add message to message array
 			mrtFileMessages.add(msg);
			// Skips the message body so i lands on the next header; a record with length 5 puts
			// the next record 17 bytes after its start.
			i+=msg.length;
		}
	}
	
	/**
	 * Message bytes are shown as text in the platform default charset.
	 */
	public void printRouteUpdateData() {
		for (int i=0; i<mrtFileMessages.size(); i++){
			System.out.println("MRTMessage # "+i+":");
			System.out.println("Timestamp= "+((MRTMessage)mrtFileMessages.elementAt(i)).timestamp);
			System.out.println("Type= "+((MRTMessage)mrtFileMessages.elementAt(i)).type);
			System.out.println("Subtype= "+((MRTMessage)mrtFileMessages.elementAt(i)).subtype);
			System.out.println("Length= "+((MRTMessage)mrtFileMessages.elementAt(i)).length);
			System.out.println("Message= "+new String(((MRTMessage)mrtFileMessages.elementAt(i)).message));
		}
	}
	
}
