package com.allavo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
  /**
   * A fixed US pattern and locale keep format and parse output consistent with each
   * other, and with the date strings the program is given, on any Java.
   */
  private static DateFormat formatter =
    new SimpleDateFormat("MMMM d, yyyy h:mm:ss a z", Locale.US);

  public static String format(Date date) {
    return formatter.format(date);
  }
  public static Date parse(String dateString) throws ParseException {
    return formatter.parse(dateString);
  }
}
