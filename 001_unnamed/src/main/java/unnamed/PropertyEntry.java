package unnamed;

/**
 * A structure which holds information about a single property within a 
 * <tt>RELEASE_INFO</tt> file.
 * 
 */
class PropertyEntry
{
  /**
   * Type code of the entry: 0 for "no value", 1 for a <tt>Boolean</tt>,
   * 2 for a <tt>String</tt>, 3 for an <tt>Integer</tt>, 4 for a
   * <tt>Double</tt> and 5 for a <tt>Date</tt>.
   */  
  public int type = 0;

  /**
   * The value that is saved for the property.  If this value is <tt>null</tt>,
   * it is interpreted as "no value specified" (use the default value instead).
   */  
  public Object value = null;

  /**
   * The default value for the property.  If the value is <tt>null</tt>,
   * then it is interpreted as "no default value specified".  Furthermore,
   * if <tt>value</tt> is also <tt>null</tt>, it is interpreted as "undefined
   * value" (property was never specified); otherwise, <tt>value</tt> is
   * used instead of null.
   */  
  public Object defaultValue = null;

  /**
   * A flag indicating whether the value entry came from an external file
   * (<tt>true</tt>) or was provided internally (<tt>false</tt>).
   */  
  public boolean fromFile = false;
  
  /**
   * The comment for the value (may be <tt>null</tt>).
   */  
  public String comment;
  
  /**
   * Starts as type 0 with neither value nor default, which getValue reports as null.
   */
  public PropertyEntry()
  {
  }
}
