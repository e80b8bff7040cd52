/*
 * Serializable response header carrying a result code and a message.
 */
package cn.ellevel.user.entity;

import java.io.Serializable;

public class Head implements Serializable {

	private static final long serialVersionUID = 3553295573827140989L;
	public String code;
	public String msg;
}
