/*
 * Keeps one UTF-8 string as record 1 of a named record store, so what save writes, load returns
 * after a restart. Each call opens the store, creating it if absent; errors are printed, not
 * thrown, and load then returns an empty string.
 */
import javax.microedition.rms.RecordStore;

// keeps the top-score string in the phone's record store, so that it survives a restart
public class SettingsStore
{
	private static final String STORE_NAME = "CareBearsinPairs";

	public static String load()
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
			String s = "";
			if(rs.getNumRecords() > 0)
				s = new String(rs.getRecord(1), "UTF-8");
			rs.closeRecordStore();
			return s;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	public static void save(String s)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_NAME, true);
			byte[] data = s.getBytes("UTF-8");
			// The first record added to a fresh store gets ID 1, which is the record load reads.
			if(rs.getNumRecords() > 0)
				rs.setRecord(1, data, 0, data.length);
			else
				rs.addRecord(data, 0, data.length);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(rs != null)
					rs.closeRecordStore();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
