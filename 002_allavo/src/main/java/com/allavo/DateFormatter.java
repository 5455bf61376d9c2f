package com.allavo;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
  /**
   * A fixed US locale keeps format and parse output consistent with each other.
   */
  private static DateFormat formatter =
    DateFormat.getDateTimeInstance(
      DateFormat.LONG,
      DateFormat.LONG,
      Locale.US);

  public static String format(Date date) {
    return formatter.format(date);
  }
  public static Date parse(String dateString) throws ParseException {
    return formatter.parse(dateString);
  }
}
