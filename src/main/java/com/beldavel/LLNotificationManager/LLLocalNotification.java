package com.beldavel.LLNotificationManager;

import java.util.Date;

/**
 * One scheduled notification; the alarm carries its fire date. Its id comes from idKey, so the
 * same key always gives the same id.
 */
public class LLLocalNotification
{
    private final int _id;
    private final String _iconName;
    private final String _title;
    private final String _text;

    public LLLocalNotification(String idKey, String iconName, String title, String text, Date fireDate)
    {
        // This is the key's hashCode, so different keys can still give the same id, and a null key
        // throws.
        _id = idKey.hashCode();
        _iconName = iconName;
        _title = title;
        _text = text;
    }

    public int getId()
    {
        return _id;
    }

    public String getIconName()
    {
        return _iconName;
    }

    public String getTitle()
    {
        return _title;
    }

    public String getText()
    {
        return _text;
    }
}
