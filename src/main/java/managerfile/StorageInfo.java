/*
 * Package-private fields for one volume's usage, filled by SdCardNotificationManager and shown by
 * SdCardNotificationView.
 */
package managerfile;

public class StorageInfo{
		String name;
		String path;
		String usedText;
		String totalText;
		int totalMb;
		int usedMb;
		long totalBytes;
		long usedBytes;
		String percentText;
		int percent;
		boolean selected;
}
