/*
 * JAXB wrapper that writes a list of UserDetail as repeated userDetail elements under a
 * userDetails root.
 */
package com.jalvilia.rapiddeploy.domain.security;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@XmlRootElement (name = "userDetails")
public class Users{
	
	private List<UserDetail> userDetail;
	
	public Users() {
		this.userDetail = new ArrayList<>();
	}
	
	public Users(final Collection<UserDetail> userDetails) {
		// The collection is copied into a new list, and null gives an empty list.
		this.userDetail = (userDetails != null) ? new ArrayList<>(userDetails) : new ArrayList<>(); 
	}
	
	@SuppressWarnings("unused")
    @XmlElement(name = "userDetail")
    public List<UserDetail> getUserDetail() {
		return userDetail;
	}
	
	@SuppressWarnings("unused")
    public void setUserDetail(final List<UserDetail> userDetail) {
		this.userDetail = userDetail;
	}
	
}
