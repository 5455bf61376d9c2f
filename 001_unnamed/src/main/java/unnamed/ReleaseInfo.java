package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Parses and stores the information from a 
 * <tt>RELEASE_INFO</tt> resource file.
 * 
 */
public class ReleaseInfo
{
  private DateFormat dateFormat;
  private HashMap entries; 
  
  public ReleaseInfo()
  {
    dateFormat = DateFormat.getDateTimeInstance(
        DateFormat.LONG, DateFormat.LONG, Locale.US);
    // A LinkedHashMap keeps keys in first-seen order, and a repeated key keeps its first position.
    entries = new LinkedHashMap();
  }

  public Object getValue(String key)
  {
    PropertyEntry entry = (PropertyEntry)entries.get(key);
    if (entry == null)
      return null;
    else
    {
      // A loaded value wins over the default; a missing key and a key with neither both give null.
      if (entry.value == null)
        return entry.defaultValue;
      else
        return entry.value;
    }
  }

  /**
   * Parses a string which has been quoted with the Java escape conventions.
   * 
   * @param from The string to parse.
   * 
   * @return The parsed string.
   */
  private static String unescape(String from) throws PropertyFormatException
  {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < from.length(); i++)
    {
      char c = from.charAt(i);
      if (c == '\\')
      {
        i++;
        // A trailing backslash is a format error, since i moves past the end.
        if (i == from.length())
          throw new PropertyFormatException("Escape format");
        char c2 = from.charAt(i);
        if (c2 == '"')
          out.append('"');
        else if (c2 == '\\')
          out.append('\\');
        else if (Character.isDigit(c2))
        {
          // A digit after the backslash starts four hex digits, e.g. "\0041" gives 'A'; too few
          // or non-hex digits are a format error.
          if (i + 4 > from.length())
            throw new PropertyFormatException("Escape format");
          String unicode = from.substring(i, i + 4);
          // Only three are added here, because the loop adds the fourth.
          i += 3;
          try
          {
            out.append((char)Integer.parseInt(unicode, 16));
          }
          catch (NumberFormatException e)
          {
            throw new PropertyFormatException("Escape format");
          }
        }
        else
        {
          // Any other escape is kept as written, so "\n" stays a backslash and 'n'.
          out.append('\\');
          out.append(c2);
        }
      }
      else
        out.append(c);
    }
    return out.toString();
  }
  
  /**
   * Loads information from a text stream which is assumed to contain values
   * that conform to the <tt>RELEASE_INFO</tt> file format.
   * 
   * @param fp The file to be loaded.
   * 
   * @throws IOException
   * @throws PropertyFormatException
   */
  public void load(BufferedReader fp) 
         throws IOException, PropertyFormatException
  {
    String line;
    while ((line = fp.readLine()) != null)
    {
      // Ignore any empty lines or lines that begin with "#" (comments)
      if (line.length() == 0)
        continue;
      if (line.charAt(0) == '#')
        continue;
      
      // Split the line up into a key/value pair (plus comment, if relevant)
      String comment = null;
      // A comment must start with a tab before "//", so a plain "//" inside a value stays part of
      // it.
      int commentPos = line.indexOf("\t//");
      if (commentPos != -1)
      {
        comment = line.substring(commentPos + "\t//".length());
        line = line.substring(0, commentPos);
      }
      
      // The first '=' splits the line, so a key can never contain '=' while a value can.
      int splitPos = line.indexOf('='); 
      if (splitPos == -1)
        throw new PropertyFormatException("Missing '='");

      String key = line.substring(0, splitPos);
      String property = line.substring(splitPos + 1);
      int pLen = property.length();

      // See if there is already such a key there
      PropertyEntry prop = (PropertyEntry)entries.get(key);
      if (prop == null)
        prop = new PropertyEntry();
      // The first comment seen for a key is kept; later lines never replace it.
      if (prop.comment == null && comment != null)
        prop.comment = unescape(comment);
      
      // "KEY=" stores no value, so getValue falls back to the default.
      if (pLen < 1)
      {
        prop.value = null;
        prop.type = 0; // no value
      }
      else if (property.charAt(0) == '"')
      {
        // A lone '"' is rejected here, as pLen < 2 covers it.
        if (pLen < 2 || property.charAt(pLen - 1) != '"')
          throw new PropertyFormatException("Unmatched quote");

        prop.value = unescape(property.substring(1, pLen - 1));
        prop.type = 2; // string
      }
      else if (property.charAt(0) == '-' ||
               Character.isDigit(property.charAt(0)))
      {
        try
        {
          // See if it is a floating-point number
          if (property.indexOf(".") != -1)
          {
            prop.value = Double.parseDouble(property);
            prop.type = 4; // floating-point
          }
          // Otherwise, it must be an integer
          else
          {
            prop.value = Integer.parseInt(property);
            prop.type = 3; // integer
          }
        }
        catch (NumberFormatException e)
        {
          throw new PropertyFormatException("Number format");
        }
      }
      else if (property.indexOf(" ") != -1)
      {
        try
        {
          prop.value = dateFormat.parse(property);
        }
        catch (ParseException e)
        {
          throw new PropertyFormatException("Date format");
        }
        prop.type = 5; // date/time
      }
      else
      {
        // Any word other than "true", in any case, parses as false instead of failing.
        prop.value = Boolean.parseBoolean(property);
        prop.type = 1; // boolean
      }

      // A repeated key reuses its entry, so the last line's value wins.
      prop.fromFile = true;
      entries.put(key, prop);
    }
  }

  /**
   * Loads information from an input stream which is assumed to contain values
   * that conform to the <tt>RELEASE_INFO</tt> file format.
   * 
   * @param is The stream to be loaded.
   * 
   * @throws IOException
   * @throws PropertyFormatException
   */
  public void load(InputStream is) 
         throws IOException, PropertyFormatException
  {
    // Uses the platform default charset.
    load(new BufferedReader(new InputStreamReader(is)));
  }
}
