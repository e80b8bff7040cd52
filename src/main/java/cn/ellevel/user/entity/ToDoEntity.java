/*
 * Holds three strings, no, fundCode and msg, and implements Serializable directly.
 */
package cn.ellevel.user.entity;

import java.io.Serializable;

public class ToDoEntity implements Serializable {
    public String no;
    public String fundCode;
    public String msg;
}
