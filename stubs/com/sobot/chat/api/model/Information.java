// Stand-in for the Sobot chat SDK (com.sobot, not served): the settings a chat is opened with.
package com.sobot.chat.api.model;

public class Information {
    public String app_key;
    public int custom_title_url;
    public String partnerid;
    public String user_nick;
}
