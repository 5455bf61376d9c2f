package unnamed;

/**
 * Thrown when a line of a <tt>RELEASE_INFO</tt> file is not in the
 * expected format; the message names the fault.
 * 
 */
public class PropertyFormatException extends Exception
{
  /**
   * The message is the only state kept; callers read it back with getMessage.
   */
  public PropertyFormatException(String message)
  {
    super(message);
  }
}
