/*
 * Keeps the coin total as one int in record 1 of a record store that the constructor opens or
 * creates. load reads it back, save overwrites it or creates the record, and flush closes the
 * store, so flush comes after the last load or save. Every failure is printed and swallowed, and
 * load then gives 0.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's coin total, kept as one int in record 1 of the "coins" record store.
 */
public class CoinStore {
	private RecordStore rs;

	public CoinStore() {
		try {
			rs = RecordStore.openRecordStore("coins", true);
		} catch (Exception e) {
			System.out.println("Can't open coin RMS");
		}
	}

	public int load() {
		try {
			if (rs.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(
						new ByteArrayInputStream(rs.getRecord(1)));
				int coins = in.readInt();
				in.close();
				return coins;
			}
		} catch (Exception e) {
			System.out.println("Can't load coin RMS");
		}
		return 0;
	}

	public void save(int coins) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(coins);
			byte[] data = bytes.toByteArray();
			// In an empty store, addRecord makes the record that load and later saves reach as
			// record 1.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			out.close();
		} catch (Exception e) {
			System.out.println("Can't save coin RMS");
		}
	}

	public void flush() {
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't close coin RMS");
		}
	}
}
