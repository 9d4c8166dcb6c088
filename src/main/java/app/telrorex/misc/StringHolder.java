/*
 * Mutable holder for one string, kept in its public name field.
 */
package app.telrorex.misc;

public final class StringHolder
{
    public String name;

}
