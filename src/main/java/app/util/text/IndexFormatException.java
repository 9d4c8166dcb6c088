/*
 * Runtime exception tagged with an int kind. The factories build messages that quote a bracketed
 * span of the input with trimmed context, and both use kind 4.
 */
package app.util.text;

public class IndexFormatException extends RuntimeException {

  final public int kind;

  public IndexFormatException(String message, int kind) {
    super(message);
    this.kind = kind;
  }

  public IndexFormatException(Throwable cause) {
    super(cause);
    // Wrapping a cause sets kind 9, so the stack trace is still captured.
    kind = 9;
  }

  public IndexFormatException(int kind) {
    super();
    this.kind = kind;
  }

  public static IndexFormatException create(int begin, int end, String message, String value) {
    return new IndexFormatException(formatMessage(begin, end, message, value), 4);
  }

  public static IndexFormatException createAt(int begin, String message, String value) {
    // Marks the single character at begin.
    return new IndexFormatException(formatMessage(begin, begin + 1, message, value), 4);
  }

  /**
   * Example: for a 20-char value with begin 10 and end 12, the result is 'msg: ...' plus chars
   * 5-9, then '[' chars 10-11 ']', then chars 12-19, since only 8 remain. A negative end means up
   * to the end of value.
   */
  public static String formatMessage(int begin, int end, String message, String value) {

    if (end < 0) {
      end = value.length();
    }

    StringBuilder errorMsg = new StringBuilder(message).append(": ");
    if (begin > 8) {
      errorMsg.append("...").append(value, begin - 5, begin);
    } else {
      errorMsg.append(value, 0, begin);
    }
    errorMsg.append('[').append(value.substring(begin, end)).append(']');

    if (value.length() - end > 8) {
      errorMsg.append(value, end, end + 5).append("...");
    } else {
      errorMsg.append(value, end, value.length());
    }

    return errorMsg.toString();
  }

  // Kind 4 skips capturing a stack trace.
  @Override
  public Throwable fillInStackTrace() {
    switch (this.kind) {
      case 4:
        synchronized (this) {
        }
        return this;
      default:
        return super.fillInStackTrace();
    }
  }

  public IndexFormatException(int kind, String message, Throwable cause) {
    super(message, cause);
    this.kind = kind;
  }

}
