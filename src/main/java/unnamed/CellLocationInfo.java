/*
 * Holds one cell tower reading (network codes, area and cell id, signal strength, radio type,
 * generation and carrier) and renders every field in toString for logging.
 */
package unnamed;

public final class CellLocationInfo {
	public String carrier;

	public long time;
	public int mcc;
	public int mnc;
	public int lac;
	public int cid;
	public int signalStrength;
	public String radioType;
	public String generation;

	@Override
	public String toString() {
		final StringBuilder builder = (new StringBuilder("JLocationCellInfo{time=")).append(this.time);
		builder.append(", mcc=")
				.append(this.mcc);
		builder.append(", mnc=")
				.append(this.mnc);
		builder.append(", lac=")
				.append(this.lac);
		builder.append(", cid=")
				.append(this.cid);
		// The signal strength appears under the label "bsss" in the output.
		builder.append(", bsss=")
				.append(this.signalStrength);
		builder.append(", radioType=\'");
		StrHelper.appendWithChar(builder, this.radioType, '\'', ", generation=\'");
		StrHelper.appendWithChar(builder, this.generation, '\'', ", carrier=\'");
		builder.append(this.carrier)
				.append('\'')
				.append('}');
		return builder.toString();
	}
}
