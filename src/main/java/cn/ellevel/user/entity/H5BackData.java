/*
 * Serializable carrier of a response tag, token, two mobile fields and an extra text field, with
 * no behavior.
 */
package cn.ellevel.user.entity;

import java.io.Serializable;

public class H5BackData implements Serializable {


	private static final long serialVersionUID = 129728064251131838L;

	public String ResponseTag;
	public String token;
	public String other;
	public String mobile;
	public String originalMobile;
}
