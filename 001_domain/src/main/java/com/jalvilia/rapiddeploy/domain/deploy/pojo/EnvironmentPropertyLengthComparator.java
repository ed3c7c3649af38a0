/*
 * Orders properties by key length, longest first: key "db.url" (6) sorts before "db" (2), and
 * equal lengths tie.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import java.util.Comparator;

public class EnvironmentPropertyLengthComparator implements Comparator<EnvironmentProperty>
{
    public int compare(EnvironmentProperty o1, EnvironmentProperty o2)
    {
        return Integer.valueOf(o2.getKey().length()).compareTo(o1.getKey().length());
    }      
}
