/*
 * Orders properties by parsing both keys as integers, so key "9" sorts before key "10".
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import java.util.Comparator;

public class EnvironmentPropertyComparator implements Comparator<EnvironmentProperty> {

	@Override
	public int compare(EnvironmentProperty o1, EnvironmentProperty o2)
	{
		return Integer.valueOf(o1.getKey()).compareTo(Integer.valueOf(o2.getKey()));
	}
	

}
