/*
 * Writes hand-built MRT bytes to a temporary file, loads and parses them with
 * MRTRoutesImportExport, and checks each record's timestamp, type, subtype and body. The second
 * test checks that a missing file fails to load and parsing afterwards yields no messages.
 */
package ch.zenvefen.network_simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MRTRoutesImportExportTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void loadsAndSplitsRecordsIntoMessages() throws Exception {
		// Two records, each a 12-byte header (4-byte seconds, 2-byte type, 2-byte subtype, 4-byte
		// body length) followed by a body of 5 and then 3 bytes, written big-endian as ByteBuffer
		// does by default.
		ByteBuffer data = ByteBuffer.allocate(12 + 5 + 12 + 3);
		// 2005-01-01 00:00:00 UTC, BGP4MP, update, body "hello"
		data.putInt(1104537600).putShort((short)16).putShort((short)1).putInt(5).put("hello".getBytes());
		data.putInt(0x80000000).putShort((short)12).putShort((short)0).putInt(3).put("abc".getBytes());
		File f = m_tmp.newFile("updates.mrt");
		Files.write(f.toPath(), data.array());

		MRTRoutesImportExport mrt = new MRTRoutesImportExport(f.getAbsolutePath());
		assertTrue(mrt.loadRouteUpdateFile());
		mrt.parseRouteUpdateData();
		mrt.printRouteUpdateData();

		assertEquals(2, mrt.mrtFileMessages.size());
		MRTRoutesImportExport.MRTMessage first = (MRTRoutesImportExport.MRTMessage)mrt.mrtFileMessages.get(0);
		// The Date holds milliseconds, so the stored seconds are multiplied by 1000.
		assertEquals(1104537600000L, first.timestamp.getTime());
		assertEquals(MRTRoutesImportExport.MRTMessage.TYPE_BGP4MP, first.type);
		assertEquals(MRTRoutesImportExport.MRTMessage.SUBTYPE_BGP_UPDATE, first.subtype);
		assertEquals("hello", new String(first.message));
		MRTRoutesImportExport.MRTMessage second = (MRTRoutesImportExport.MRTMessage)mrt.mrtFileMessages.get(1);
		// the high timestamp bit is not a sign
		assertEquals(0x80000000L * 1000, second.timestamp.getTime());
		assertEquals("abc", new String(second.message));
	}

	@Test
	public void missingFileIsNotLoadedAndNothingIsParsed(){
		// The path lies in the temporary folder but the file is never created.
		MRTRoutesImportExport mrt = new MRTRoutesImportExport(new File(m_tmp.getRoot(), "none.mrt").getPath());
		assertFalse(mrt.loadRouteUpdateFile());
		// Parsing after a failed load must leave the message list empty rather than throw.
		mrt.parseRouteUpdateData();
		assertEquals(0, mrt.mrtFileMessages.size());
	}
}
