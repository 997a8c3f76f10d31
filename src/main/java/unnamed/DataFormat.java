/*
 * Distinguishes raw byte content from text content.
 */
package unnamed;

public enum DataFormat {
	BYTES,
	TEXT;

	private DataFormat(
			) {
	}
}
