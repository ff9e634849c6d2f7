/*
 * Holds three strings, id, title and description, all null until assigned.
 */
package com.net.packet;

public final class NameInfo
{
    public String id;
    public String title;
    public String description;
}
