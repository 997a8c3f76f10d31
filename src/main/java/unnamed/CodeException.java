/*
 * Checked exception that carries a numeric code with its message; toString prints the code in
 * parentheses, then the localized message.
 */
package unnamed;

public final class CodeException extends Exception {
	public final int code;


	public CodeException(final int code, final String message) {
		super(message);
		this.code = code;
	}


	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder("JException(");
		builder.append(this.code);
		builder.append("):");
		builder.append(this.getLocalizedMessage());
		return builder.toString();
	}
}
