package com.allavo;

public
interface StringFilter
{
    /**
     Test a string for a condition.

     @param s The String to test.
     @return true if the condition is found, false if not.
     */
    public boolean matches(String s);
}
